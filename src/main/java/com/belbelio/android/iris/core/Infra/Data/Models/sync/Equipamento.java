/*
 * Maps an equipamento row whose key combines Id and TipoEquipamentoId, with a one-to-one
 * TipoEquipamento link joined on TipoEquipamentoId. The constructors set at most Id and Descricao,
 * so TipoEquipamentoId stays 0 and the link stays null until setTipoEquipamentoId and
 * setTipoEquipamento are called.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Entidade que representa um equipamento.
 * 
 */
@Table(name = "Equipamento")
public class Equipamento {

	@Column(name = "Descricao")
	private String descricao;

	@Column(name = "Id")
	@PrimaryKey
	private int id;

	/**
	 * Part of the key, so two rows with the same Id but different TipoEquipamentoId values, say
	 * 5/1 and 5/2, are distinct.
	 */
	@Column(name = "TipoEquipamentoId")
	@PrimaryKey
	private int tipoEquipamentoId;

	@HasOne(pk = "Id", fk = "TipoEquipamentoId", reference = "TipoEquipamento")
	private TipoEquipamento tipoEquipamento;

	public Equipamento(int id) {
		setId(id);
	}

	public Equipamento(String value) {
		setDescricao(value);
	}

	public Equipamento(int principal, String value) {
		setId(principal);
		setDescricao(value);
	}

	public Equipamento() {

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

	public int getTipoEquipamentoId() {
		return tipoEquipamentoId;
	}

	public void setTipoEquipamentoId(int tipoEquipamentoId) {
		this.tipoEquipamentoId = tipoEquipamentoId;
	}

	public TipoEquipamento getTipoEquipamento() {
		return tipoEquipamento;
	}

	public void setTipoEquipamento(TipoEquipamento tipoEquipamento) {
		this.tipoEquipamento = tipoEquipamento;
	}

}
