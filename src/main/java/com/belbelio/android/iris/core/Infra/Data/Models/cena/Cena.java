/*
 * Maps a cena row tied to an atendimento from two sides: the numeric IdAtendimento and the UUID
 * IdMobile are each declared as a foreign key into Atendimento. Related data hangs off it as a
 * one-to-one Atendimento link, a Paciente held as a column and a one-to-many list of RegistroCena
 * rows. The three-argument constructor sets only the keys, so the links and the patient start
 * null.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.cena;

import com.belbelio.android.iris.core.Infra.Data.Models.Paciente;
import com.belbelio.android.iris.core.Infra.Data.Models.atendimento.Atendimento;
import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.ForeignKey;
import com.belbelio.android.sys4orm.Annotations.HasMany;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

import java.util.List;
import java.util.UUID;

/**
 * Defines the Cena class/model
 * 
 */

@Table(name = "Cena")
public class Cena {

	/**
	 * Marked auto-increment for the mapper; a Cena built with the default constructor has id 0
	 * until one is assigned.
	 */
	@PrimaryKey(autoIncrement = true)
	@Column(name = "Id")
	private int id;

	@Column(name = "IdAtendimento")
	@ForeignKey(fk = "IdAtendimento", name = "FK_Cena_Atendimento", pk = "IdAtendimento", reference = "Atendimento")
	private int idAtendimento;

	/**
	 * A second foreign key into Atendimento, on its IdMobile column, so a cena can be matched by
	 * UUID as well as by the int key.
	 */
	@Column(name = "IdMobile")
	@ForeignKey(fk = "IdMobile", name = "FK_Cena_AtendimentoMobile", pk = "IdMobile", reference = "Atendimento")
	private UUID idMobile;

	@HasOne(pk = "IdAtendimento", fk = "IdAtendimento", reference = "Atendimento")
	private Atendimento atendimento;

	@Column
	private Paciente paciente;

	/**
	 * Joined from this row's Id to RegistroCena.IdCena, which is the foreign key declared on the
	 * other side.
	 */
	@HasMany(pk = "Id", fk = "IdCena", reference = "RegistroCena")
	private List<RegistroCena> registroCena;

	public Cena() {
	}

	public Cena(int id, int idAtendimento, UUID idMobile) {
		setId(id);
		setIdAtendimento(idAtendimento);
		setIdMobile(idMobile);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIdAtendimento() {
		return idAtendimento;
	}

	public void setIdAtendimento(int idAtendimento) {
		this.idAtendimento = idAtendimento;
	}

	public Atendimento getAtendimento() {
		return atendimento;
	}

	public void setAtendimento(Atendimento atendimento) {
		this.atendimento = atendimento;
	}

	public List<RegistroCena> getRegistroCena() {
		return registroCena;
	}

	public void setRegistroCena(List<RegistroCena> registroCena) {
		this.registroCena = registroCena;
	}

	public UUID getIdMobile() {
		return idMobile;
	}

	public void setIdMobile(UUID idMobile) {
		this.idMobile = idMobile;
	}

	public Paciente getPaciente() {
		return paciente;
	}

	public void setPaciente(Paciente paciente) {
		this.paciente = paciente;
	}
}
