/*
 * Maps an aph row with a required description and a non-generated int key, plus a one-to-many list
 * of AphTipoAph rows joined from Id to their AphId. Each constructor sets only the fields it
 * names: Aph(String) leaves id at 0, Aph(int) leaves descricao null, and none of them fills the
 * list.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasMany;
import com.belbelio.android.sys4orm.Annotations.NotNull;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

import java.util.List;

/**
 * Entidade que representa um aph.
 * 
 */
@Table(name = "Aph")
public class Aph {

	@Column(name = "Descricao")
	@NotNull
	private String descricao;

	@Column(name = "Id")
	@PrimaryKey
	private int id;

	/**
	 * Stays null until setLstAphTipoAph is called.
	 */
	@HasMany(pk = "Id", fk = "AphId", reference = "AphTipoAph")
	private List<AphTipoAph> lstAphTipoAph;

	public Aph(int id) {
		setId(id);
	}

	public Aph(String value) {
		setDescricao(value);
	}

	public Aph(int principal, String value) {
		setId(principal);
		setDescricao(value);
	}

	public Aph() {

	}

	public int getId() {
		return id;
	}

	public void setId(int principal) {
		this.id = principal;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String value) {
		this.descricao = value;
	}

	public List<AphTipoAph> getLstAphTipoAph() {
		return lstAphTipoAph;
	}

	public void setLstAphTipoAph(List<AphTipoAph> lstAphTipoAph) {
		this.lstAphTipoAph = lstAphTipoAph;
	}

}
