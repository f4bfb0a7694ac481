/*
 * Maps a vital-sign row with an int key, a description, a regular expression and a default value
 * stored as strings, and an order number. Its constructors fill different subsets of these fields.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

@Table(
        name = SinalVital.TABLE
)
public class SinalVital {

    protected static final String TABLE = "SinalVital";
    protected static final String ID_COLUMN = "Id";
    protected static final String DESCRICAO_COLUMN = "Descricao";
    protected static final String REGEX_COLUMN = "Regex";
    protected static final String PADRAO_COLUMN = "Padrao";
    protected static final String ORDEM_COLUMN = "Ordem";

    @Column(name = ID_COLUMN)
    @PrimaryKey
    private int id;

    @Column(name = DESCRICAO_COLUMN)
    private String descricao;

    /**
     * Kept only as text; nothing in this class compiles or applies it.
     */
    @Column(name = REGEX_COLUMN)
    private String regex;

    @Column(name = PADRAO_COLUMN)
    private String padrao;

    /**
     * Plain int defaulting to 0; no constructor sets it, only setOrdem does.
     */
    @Column(name = ORDEM_COLUMN)
    private int ordem;

    public SinalVital(int id) {
        setId(id);
    }


    /**
     * Sets only the description; id and ordem stay 0.
     */
    public SinalVital(String descricao) {
        setDescricao(descricao);
    }
    public SinalVital(int id, String descricao) {
        setId(id);
        setDescricao(descricao);
    }

    /**
     * For example, SinalVital(1, "x", r, p) sets id, descricao, regex and padrao but leaves ordem
     * at 0.
     */
    public SinalVital(int id, String descricao, String regex, String padrao) {
        setId(id);
        setDescricao(descricao);
        setRegex(regex);
        setPadrao(padrao);
    }


    /**
     * Leaves id and ordem at 0 and every string null.
     */
    public SinalVital() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescricao() {
        return descricao;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(String regex) {
        this.regex = regex;
    }

    public String getPadrao() {
        return padrao;
    }

    public void setPadrao(String padrao) {
        this.padrao = padrao;
    }

    public int getOrdem() {
        return ordem;
    }

    public void setOrdem(int ordem) {
        this.ordem = ordem;
    }
}
