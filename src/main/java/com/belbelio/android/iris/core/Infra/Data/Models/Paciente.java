package com.belbelio.android.iris.core.Infra.Data.Models;

/**
 * Patient name and age kept as JSON text inside the Cena paciente column. It is not a table of
 * its own, and both values stay null until the setters run.
 */
public class Paciente {
    private String nome;
    private String idade;

    public Paciente() {
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getIdade() {
        return idade;
    }

    public void setIdade(String idade) {
        this.idade = idade;
    }
}
