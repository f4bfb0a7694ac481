/*
 * Maps an encerramento row with an int key, an optional description and two boolean flags. None of
 * the constructors takes the flags, so FlRemocao and FlAtendimento start false and change only
 * through setFlRemocao and setFlAtendimento.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Entidade que representa um encerramento de atendimento.
 * 
 */
@Table(name = "EncerramentoAtendimento")
public class EncerramentoAtendimento {

	/**
	 * Has no NotNull, unlike the Descricao columns of Aph and Bairro, so the description may be
	 * stored as null.
	 */
	@Column(name = "Descricao")
	private String descricao;

	@Column(name = "Id")
	@PrimaryKey
	private int id;

	@Column(name = "FlRemocao")
	private boolean flRemocao;

	@Column(name = "FlAtendimento")
	private boolean flAtendimento;

	public EncerramentoAtendimento(int id) {
		setId(id);
	}

	public EncerramentoAtendimento(String value) {
		setDescricao(value);
	}

	public EncerramentoAtendimento(int principal, String value) {
		setId(principal);
		setDescricao(value);
	}

	public EncerramentoAtendimento() {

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

	public boolean isFlAtendimento() {
		return flAtendimento;
	}

	public void setFlAtendimento(boolean flAtendimento) {
		this.flAtendimento = flAtendimento;
	}

	public boolean isFlRemocao() {
		return flRemocao;
	}

	public void setFlRemocao(boolean isFlRemocao) {
		this.flRemocao = isFlRemocao;
	}

}
