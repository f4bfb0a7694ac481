/*
 * Describes one sector of a protected area as a table row: its own key, the key of the owning
 * area, a name and an optional coordinate pair. The owning AreaProtegida object is declared as a
 * one-to-one link joined on IdAreaProtegida, separate from the plain IdAreaProtegida column. No
 * setter updates one from the other, so code that changes either must keep them consistent itself.
 * The full constructor fills only the scalar columns, and the linked object stays null until
 * setAreaProtegida is called.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.atendimento;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Entidade que representa um setor de uma área protegida.
 * 
 * 
 */
@Table(name = "SetorAreaProtegida")
public class SetorAreaProtegida {

	@Column(name = "IdSetorAreaProtegida")
	@PrimaryKey
	private int IdSetorAreaProtegida;

	@Column(name = "IdAreaProtegida")
	private int IdAreaProtegida;

	@Column(name = "NmSetorAreaProtegida")
	private String NmSetorAreaProtegida;

	/**
	 * Latitude and longitude are boxed Doubles, so a sector without a position can hold null here
	 * and in CdLng.
	 */
	@Column(name = "CdLat")
	private Double CdLat;

	@Column(name = "CdLng")
	private Double CdLng;

	@HasOne(pk = "IdAreaProtegida", fk = "IdAreaProtegida", reference = "AreaProtegida")
	private AreaProtegida AreaProtegida;

	public SetorAreaProtegida() {
	}

	public SetorAreaProtegida(int idSetorAreaProtegida,
			int idAreaProtegida, String nmSetorAreaProtegida, String NmAreaProtegida,
			Double cdLat, Double cdLng) {
		setIdSetorAreaProtegida(idSetorAreaProtegida);
		setIdAreaProtegida(idAreaProtegida);
		setNmSetorAreaProtegida(nmSetorAreaProtegida);
		setCdLat(cdLat);
		setCdLng(cdLng);
	}

	public int getIdSetorAreaProtegida() {
		return IdSetorAreaProtegida;
	}

	public void setIdSetorAreaProtegida(int idSetorAreaProtegida) {
		IdSetorAreaProtegida = idSetorAreaProtegida;
	}

	public int getIdAreaProtegida() {
		return IdAreaProtegida;
	}

	public void setIdAreaProtegida(int idAreaProtegida) {
		IdAreaProtegida = idAreaProtegida;
	}

	

	public String getNmSetorAreaProtegida() {
		return NmSetorAreaProtegida;
	}

	public void setNmSetorAreaProtegida(String nmSetorAreaProtegida) {
		NmSetorAreaProtegida = nmSetorAreaProtegida;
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

	public AreaProtegida getAreaProtegida() {
		return AreaProtegida;
	}

	public void setAreaProtegida(AreaProtegida areaProtegida) {
		AreaProtegida = areaProtegida;
	}
	

	
	
}
