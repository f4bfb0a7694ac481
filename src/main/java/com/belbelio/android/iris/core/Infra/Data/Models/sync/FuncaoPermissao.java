/*
 * Maps a link row pairing a Funcao id with a permission id. Both columns carry @PrimaryKey, so the
 * pair is the row key, and the Funcao side can also be held as an object. Only a @HasOne relation
 * is declared here, with no @ForeignKey.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = FuncaoPermissao.TABLE
)
public class FuncaoPermissao {

    protected static final String TABLE = "FuncaoPermissao";
    protected static final String FUNCAO_ID_COLUMN = "FuncaoId";
    protected static final String PERMISSAO_ID_COLUMN = "PermissaoId";

    @Column(name = FUNCAO_ID_COLUMN)
    @PrimaryKey
    private int funcaoId;
    @Column(name = PERMISSAO_ID_COLUMN)
    @PrimaryKey
    private int permissaoId;

    /**
     * Stays null after either constructor; only setFuncao fills it, and nothing here keeps it in
     * step with funcaoId.
     */
    @HasOne(fk = "FuncaoId", pk = "Id", reference = "Funcao")
    private Funcao funcao;

    public  FuncaoPermissao(int funcaoId, int permissaoId)
    {
        setFuncaoId(funcaoId);
        setPermissaoId(permissaoId);
    }

    /**
     * Leaves both ids at 0 and funcao null.
     */
    public FuncaoPermissao() {

    }

    public int getFuncaoId() {
        return funcaoId;
    }

    public void setFuncaoId(int funcaoId) {
        this.funcaoId = funcaoId;
    }

    public int getPermissaoId() {
        return permissaoId;
    }

    public void setPermissaoId(int permissaoId) {
        this.permissaoId = permissaoId;
    }

    public Funcao getFuncao() {
        return funcao;
    }

    public void setFuncao(Funcao funcao) {
        this.funcao = funcao;
    }
}
