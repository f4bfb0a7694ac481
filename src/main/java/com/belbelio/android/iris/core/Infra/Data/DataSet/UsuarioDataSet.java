/*
 * Finds a Usuario through the inherited data set by user name, which is used as the primary key
 * after upper-casing.
 */
package com.belbelio.android.iris.core.Infra.Data.DataSet;

import com.belbelio.android.iris.core.Infra.Data.Models.sync.Usuario;
import com.belbelio.android.sys4orm.Sys4webContext;
import com.belbelio.android.sys4orm.Sys4webDataSet;

public class UsuarioDataSet extends Sys4webDataSet<Usuario> {

    public UsuarioDataSet(Sys4webContext con) {
        super(con, Usuario.class);
    }

    public Usuario findByUserName(String userName) throws Exception {
        if(userName == null)
            return null;

        // A null name returns null before any lookup, and "abc" and "Abc" both look up the key
        // "ABC".
        return findByPk(userName.toUpperCase());
    }
}
