/*
 * Checked exception type that Mensagem and Erro wrap as a USER message.
 */
package com.belbelio.android.utils.Exceptions;

public class ValidationException extends Exception {
    private static final long serialVersionUID = 473390380990277008L;
}
