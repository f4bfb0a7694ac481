/*
 * Links one Aph to one TipoAph. AphId and TipoAphId together form the key, and each id is also
 * joined to the Id of its own table as a one-to-one link. The two-int constructor sets only the
 * ids, so aph and tipoAph stay null until their setters run. Changing an id does not touch the
 * linked object.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Entidade que relaciona um aph a um tipo de aph.
 * 
 */
@Table(name = "AphTipoAph")
public class AphTipoAph {

	@Column(name = "AphId")
	@PrimaryKey
	private int aphId;

	@Column(name = "TipoAphId")
	@PrimaryKey
	private int tipoAphId;

	@HasOne(pk = "Id", fk = "TipoAphId", reference = "TipoAph")
	private TipoAph tipoAph;

	@HasOne(pk = "Id", fk = "AphId", reference = "Aph")
	private Aph aph;

	public AphTipoAph(int aphId, int tipoAphId) {
		setAphId(aphId);
		setTipoAphId(tipoAphId);
	}

	public AphTipoAph() {

	}

	public int getAphId() {
		return aphId;
	}

	public void setAphId(int aphId) {
		this.aphId = aphId;
	}

	public int getTipoAphId() {
		return tipoAphId;
	}

	public void setTipoAphId(int tipoAphId) {
		this.tipoAphId = tipoAphId;
	}

	public Aph getAph() {
		return aph;
	}

	public void setAph(Aph aph) {
		this.aph = aph;
	}

	public TipoAph getTipoAph() {
		return tipoAph;
	}

	public void setTipoAph(TipoAph tipoAph) {
		this.tipoAph = tipoAph;
	}
}
