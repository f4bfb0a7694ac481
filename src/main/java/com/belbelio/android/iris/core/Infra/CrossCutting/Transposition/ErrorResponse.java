/*
 * Error payload with a code, a message and arbitrary data. The empty constructor leaves all three
 * null.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition;

public class ErrorResponse {
    public String ErrorCode;
    public String Message;
    public Object Data;

    public ErrorResponse(){}

    public ErrorResponse(String errorCode, String message, Object data){
        ErrorCode = errorCode;
        Message = message;
        Data = data;
    }
}
