/*
 * User transfer object holding login credentials plus the person id, name and permission ids.
 */
package com.belbelio.android.iris.core.Infra.CrossCutting.Transposition;

import java.util.List;

public class UsuarioTO {

    public int PessoaId;

    public String UserName;

    public String Password;

    /**
     * Only the username and password are set; PessoaId stays 0 and Nome and Permissoes stay null.
     */
    public UsuarioTO (String username, String password) {
        this.UserName = username;
        this.Password = password;
    }

    public String Nome;
    public List<Integer> Permissoes;

}
