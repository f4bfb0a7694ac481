/*
 * Describes one sector of an evento as a table row with its key, the owning event's key, a name
 * and an optional latitude/longitude pair. The Evento object is a one-to-one link joined on
 * IdEvento and is kept apart from the IdEvento column, and setting one never updates the other.
 * The full constructor sets only the scalar columns, so evento stays null until setEvento is
 * called.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Entidade que representa um setor de um evento.
 * 
 * 
 */
@Table(name = "SetorEvento")
public class SetorEvento {

	@Column(name = "IdSetorEvento")
	@PrimaryKey
	private int IdSetorEvento;

	@Column(name = "IdEvento")
	private int IdEvento;

	@Column(name = "NmSetorEvento")
	private String NmSetorEvento;

	/**
	 * Boxed so that a missing coordinate can be null, while the int keys default to 0 when unset.
	 */
	@Column(name = "CdLat")
	private Double CdLat;

	@Column(name = "CdLng")
	private Double CdLng;

	@HasOne(pk = "IdEvento", fk = "IdEvento", reference = "Evento")
	private Evento evento;

	public SetorEvento() {
	}

	public SetorEvento(int idSetorEvento,
			int idEvento, String nmSetorEvento, String NmEvento,
			Double cdLat, Double cdLng) {
		setIdSetorEvento(idSetorEvento);
		setIdEvento(idEvento);
		setNmSetorEvento(nmSetorEvento);
		setCdLat(cdLat);
		setCdLng(cdLng);
	}

	public int getIdSetorEvento() {
		return IdSetorEvento;
	}

	public void setIdSetorEvento(int idSetorEvento) {
		IdSetorEvento = idSetorEvento;
	}

	public int getIdEvento() {
		return IdEvento;
	}

	public void setIdEvento(int idEvento) {
		IdEvento = idEvento;
	}

	

	public String getNmSetorEvento() {
		return NmSetorEvento;
	}

	public void setNmSetorEvento(String nmSetorEvento) {
		NmSetorEvento = nmSetorEvento;
	}

	public Double getCdLat() {
		return CdLat;
	}

	public void setCdLat(Double cdLat) {
		CdLat = cdLat;
	}

	public Double getCdLng() {
		return CdLng;
	}

	public void setCdLng(Double cdLng) {
		CdLng = cdLng;
	}

	public Evento getEvento() {
		return evento;
	}

	public void setEvento(Evento evento) {
		this.evento = evento;
	}	
}
