/*
 * Links one Ferimento to one LocalFerimento. FerimentoId and LocalFerimentoId together are the
 * key, and each is also joined to the Id of its own table as a one-to-one link. Because the key is
 * the pair, one ferimento can appear with several local ids, for example 3/1 and 3/2, but a given
 * pair only once. The two-int constructor sets only the ids, so both linked objects stay null.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.HasOne;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

/**
 * Entidade que relaciona um ferimento a um local de ferimento.
 * 
 */
@Table(name = "FerimentoLocalFerimento")
public class FerimentoLocalFerimento {

	@Column(name = "FerimentoId")
	@PrimaryKey
	private int ferimentoId;

	@Column(name = "LocalFerimentoId")
	@PrimaryKey
	private int localFerimentoId;

	@HasOne(pk = "Id", fk = "FerimentoId", reference = "Ferimento")
	private Ferimento ferimento;

	@HasOne(pk = "Id", fk = "LocalFerimentoId", reference = "LocalFerimento")
	private LocalFerimento localFerimento;

	public FerimentoLocalFerimento(int ferimentoId, int localFerimentoId) {
		setFerimentoId(ferimentoId);
		setLocalFerimentoId(localFerimentoId);
	}

	public FerimentoLocalFerimento() {

	}

	public int getFerimentoId() {
		return ferimentoId;
	}

	public void setFerimentoId(int ferimentoId) {
		this.ferimentoId = ferimentoId;
	}

	public int getLocalFerimentoId() {
		return localFerimentoId;
	}

	public void setLocalFerimentoId(int localFerimentoId) {
		this.localFerimentoId = localFerimentoId;
	}

	public Ferimento getFerimento() {
		return ferimento;
	}

	public void setFerimento(Ferimento ferimento) {
		this.ferimento = ferimento;
	}

	public LocalFerimento getLocalFerimento() {
		return localFerimento;
	}

	public void setLocalFerimento(LocalFerimento localFerimento) {
		this.localFerimento = localFerimento;
	}
}
