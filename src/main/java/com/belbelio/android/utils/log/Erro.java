/*
 * Unchecked error that carries a list of Mensagem objects, each tagged SYSTEM or USER.
 * Constructors wrap an exception, a text or ready messages, and the getMensagens overloads return
 * their texts, optionally filtered by tag. Log.RegistraErro(Erro, Context) writes only the SYSTEM
 * ones.
 */
package com.belbelio.android.utils.log;

import android.database.SQLException;

import com.belbelio.android.utils.Enums.TypeErrorMessage;
import com.belbelio.android.utils.Exceptions.ValidationException;

import java.util.ArrayList;
import java.util.List;

public class Erro extends Error{

    private List<Mensagem> mensagens = new ArrayList<>();

    public Erro(SQLException sqle){
        mensagens.add(new Mensagem(sqle));
    }

    public Erro(ValidationException validationException){
        mensagens.add(new Mensagem(validationException));
    }

    public Erro(Mensagem mensagem){
        mensagens.add(mensagem);
    }

    public Erro(Exception exception){
        mensagens.add(new Mensagem(exception));
    }

    public Erro(String string){
        mensagens.add(new Mensagem(string));
    }

    /**
     * Construtor para exceções do banco, incluindo as encadeadas
     */
    public Erro(java.sql.SQLException sqle){
        java.sql.SQLException sqlex = sqle;
        // Walks the getNextException chain so a batch of linked database errors gives one message
        // each, in chain order.
        while(sqlex != null){
            mensagens.add(new Mensagem(sqlex));
            sqlex = sqlex.getNextException();
        }
    }

    public Erro(List<Mensagem> mensagens){
        // Keeps the caller's list itself, so later changes to that list show up here.
        this.mensagens = mensagens;
    }

    public List<String> getMensagens() {
        List<String> list = new ArrayList<>();
        for (Mensagem mensagem:mensagens){
           list.add(mensagem.getMsg());
        }
        return list;
    }

    public List<String> getMensagens(TypeErrorMessage typeErrorMessage) {
        List<String> list = new ArrayList<>();
        for (Mensagem mensagem:mensagens){
            if (mensagem.getTipo().equals(typeErrorMessage))
                list.add(mensagem.getMsg());
        }
        return list;
    }
}
