/*
 * Result of a signed record, with a pdf string, a file name, a Boolean success that can be null,
 * and an error.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition;

public class FichaAtendimentoAssinadaTO {
    public String pdf;
    public String filename;
    public Boolean success;
    public String error;
}
