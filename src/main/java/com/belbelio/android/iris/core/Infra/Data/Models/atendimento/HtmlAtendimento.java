/*
 * Holds two text histories for one atendimento as a single persisted row keyed by idAtendimento.
 * The getters and setters only read and write the fields, with no checks.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Model que armazena o html de um atendimento.
 * 
 */
@Table
public class HtmlAtendimento {

	/**
	 * The key is a boxed Integer, so it stays null until set, unlike the int keys of the other
	 * models here, which default to 0.
	 */
	@PrimaryKey
	@Column
	private Integer idAtendimento;

	@Column
	private String historicoPacienteAtendimento;

	@Column
	private String historicoPacienteIntegracao;

	public Integer getIdAtendimento() {
		return idAtendimento;
	}

	public void setIdAtendimento(Integer idAtendimento) {
		this.idAtendimento = idAtendimento;
	}

	public String getHistoricoPacienteAtendimento() {
		return historicoPacienteAtendimento;
	}

	public void setHistoricoPacienteAtendimento(
			String historicoPacienteAtendimento) {
		this.historicoPacienteAtendimento = historicoPacienteAtendimento;
	}

	public String getHistoricoPacienteIntegracao() {
		return historicoPacienteIntegracao;
	}

	public void setHistoricoPacienteIntegracao(
			String historicoPacienteIntegracao) {
		this.historicoPacienteIntegracao = historicoPacienteIntegracao;
	}

}
