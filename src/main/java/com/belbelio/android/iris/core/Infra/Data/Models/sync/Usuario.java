/*
 * Maps one row of the Usuario table for sys4orm. It is keyed by the string UserName rather than a
 * numeric id, and it holds the stored password hash, a display name and the linked person id, all
 * set through plain accessors.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Row of the Usuario table, a synced user account. UserName is the primary key and holds the
 * upper-case login name.
 */
@Table(name = "Usuario")
public class Usuario {
    /**
     * A string key, so the exact text written here, case included, is the row's identity.
     */
    @Column(name = "UserName")
    @PrimaryKey
    private String userName;
    /**
     * Holds the hash as stored; nothing in this class derives or checks it.
     */
    @Column(name = "PasswordHash")
    private String passwordHash;
    @Column(name = "Nome")
    private String nome;
    /**
     * An int, so a user whose IdPessoa was never set reads as 0.
     */
    @Column(name = "IdPessoa")
    private int idPessoa;

    public Usuario() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPasswordHash() {
        return passwordHash;
    }

    public void setPasswordHash(String passwordHash) {
        this.passwordHash = passwordHash;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public int getIdPessoa() {
        return idPessoa;
    }

    public void setIdPessoa(int idPessoa) {
        this.idPessoa = idPessoa;
    }
}
