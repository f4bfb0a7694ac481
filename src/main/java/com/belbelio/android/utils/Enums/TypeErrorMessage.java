/*
 * Classifies each Mensagem as a system message or a user message.
 */
package com.belbelio.android.utils.Enums;

public enum  TypeErrorMessage {
    SYSTEM,
    USER
}
