/*
 * Maps a bairro row with an int key, a required description and a required CidadeId that points to
 * Cidade, whose loaded object sits in the cidade field. The constructors set only the values they
 * take. The three-argument one fills id, descricao and cidadeId, while Bairro(int) and
 * Bairro(String) leave the other columns at 0 or null.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.NotNull;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Entidade que representa um bairro.
 * 
 */
@Table(name = "Bairro")
public class Bairro {

	@Column(name = "Descricao")
	@NotNull
	private String descricao;

	@Column(name = "Id")
	@PrimaryKey
	private int id;

	/**
	 * A primitive int, so NotNull is met even when unset; an unset value reads 0 rather than null.
	 */
	@Column(name = "CidadeId")
	@NotNull
	private int cidadeId;

	/**
	 * Joined from CidadeId to Cidade.Id. It is read and written through getCidade and
	 * setCidade.
	 */
	@HasOne(pk = "Id", fk = "CidadeId", reference = "Cidade")
	private Cidade cidade;

	public Bairro(int id) {
		setId(id);
	}

	public Bairro(String value) {
		setDescricao(value);
	}

	public Bairro(int principal, String value, int cidadeId) {
		setId(principal);
		setDescricao(value);
		setCidadeId(cidadeId);
	}

	public Bairro() {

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

	public int getCidadeId() {
		return cidadeId;
	}

	public void setCidadeId(int cidadeId) {
		this.cidadeId = cidadeId;
	}

	public Cidade getCidade() {
		return cidade;
	}

	public void setCidade(Cidade cidade) {
		this.cidade = cidade;
	}

}
