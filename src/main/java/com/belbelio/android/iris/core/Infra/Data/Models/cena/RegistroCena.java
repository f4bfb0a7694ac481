/*
 * Stores one record that belongs to a Cena: an auto-increment key, the required IdCena foreign
 * key, two required flags and a RegistroCenaTO payload in the RegistroCenaAtendimento column. The
 * cena field mirrors Cena's one-to-many list and joins IdCena back to Cena.Id. The full
 * constructor assigns every column through the setters but leaves the cena link unset.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.cena;

import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaTO;
import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.ForeignKey;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.NotNull;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Defines the RegistroCena class/model
 * 
 */

@Table(name = "RegistroCena")

public class RegistroCena {

	@PrimaryKey(autoIncrement = true)
	@Column(name = "Id")
	private int id;

	@Column(name = "IdCena")
	@ForeignKey(fk = "IdCena", name = "FK_RegistroCena_Cena", pk = "Id", reference = "Cena")
	@NotNull
	private int idCena;

	/**
	 * Kept as primitive booleans, so an unset flag reads false, which fits the NotNull constraint
	 * on these columns.
	 */
	@Column(name = "SomemteLeitura")
	@NotNull
	private boolean somemteLeitura;

	@Column(name = "Enviado")
	@NotNull
	private boolean enviado;
	
	/**
	 * Holds a RegistroCenaTO in a single column without NotNull, so it may be null.
	 */
	@Column(name = "RegistroCenaAtendimento")
	private RegistroCenaTO registroCena;

	@HasOne(pk = "Id", fk = "IdCena", reference = "Cena")
	private Cena cena;

	public RegistroCena() {
	}

	public RegistroCena(int id, int idCena, boolean somemteLeitura,boolean enviado, RegistroCenaTO registroCena) {
		setId(id);
		setIdCena(idCena);
		setSomemteLeitura(somemteLeitura);
		setEnviado(enviado);
		setRegistroCena(registroCena);

	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdCena() {
		return idCena;
	}

	public void setIdCena(int idCena) {
		this.idCena = idCena;
	}

	public boolean isSomemteLeitura() {
		return somemteLeitura;
	}

	public void setSomemteLeitura(boolean somemteLeitura) {
		this.somemteLeitura = somemteLeitura;
	}

	public RegistroCenaTO getRegistroCena() {
		return registroCena;
	}

	public void setRegistroCena(RegistroCenaTO registroCena) {
		this.registroCena = registroCena;
	}

	public boolean isEnviado() {
		return enviado;
	}

	public void setEnviado(boolean enviado) {
		this.enviado = enviado;
	}
}
