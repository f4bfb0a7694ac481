/*
 * Holds one error text and its TypeErrorMessage tag, set once by the constructor. Plain strings
 * and ValidationException give USER; SQL exceptions and other exceptions give SYSTEM. Exception
 * texts join getMessage and getLocalizedMessage, e.g. new Exception("x") gives "Messagem:x|
 * Localized Message:x".
 */
package com.belbelio.android.utils.log;

import com.belbelio.android.utils.Enums.TypeErrorMessage;
import com.belbelio.android.utils.Exceptions.ValidationException;

import java.sql.SQLException;

public class Mensagem {

    private final TypeErrorMessage tipo;
    private final String msg;

    public Mensagem(String msg){
        tipo = TypeErrorMessage.USER;
        this.msg = msg;
    }

    public Mensagem(SQLException sqle){
        tipo = TypeErrorMessage.SYSTEM;
        // The java.sql form also appends SQL state and error code, e.g. message x, state S and
        // code 5 give "Messagem:x| Localized Message:xState:S| ErrorCode5".
        msg = "Messagem:"+sqle.getMessage()
                + "| Localized Message:"+sqle.getLocalizedMessage()
                + "State:"+sqle.getSQLState()
                + "| ErrorCode"+sqle.getErrorCode() ;
    }

    public Mensagem(android.database.SQLException sqle){
        tipo = TypeErrorMessage.SYSTEM;
        msg = "Messagem:"+sqle.getMessage()
                + "| Localized Message:"+sqle.getLocalizedMessage();
    }

    public Mensagem(ValidationException validationException){
        tipo = TypeErrorMessage.USER;
        msg = "Messagem:"+validationException.getMessage()
                + "| Localized Message:"+validationException.getLocalizedMessage() ;
    }

    public Mensagem(Exception exception){
        tipo = TypeErrorMessage.SYSTEM;
        msg = "Messagem:"+exception.getMessage()
               + "| Localized Message:"+exception.getLocalizedMessage();
    }

    public TypeErrorMessage getTipo() {
        return tipo;
    }

    public String getMsg() {
        return msg;
    }
}
