/*
 * Holds one item-batch row whose key spans four columns together: idItem, idLote as text,
 * idAlmoxarifado and the UUID idItemLote. Kit id, barcode number and expiry date are plain
 * columns. Only the implicit no-argument constructor exists, so every field starts at its default
 * (0, 0L or null) and must be filled through the setters.
 */
package com.belbelio.android.iris.core.Infra.Data.Models.sync;

import com.belbelio.android.sys4orm.Annotations.Column;
import com.belbelio.android.sys4orm.Annotations.PrimaryKey;
import com.belbelio.android.sys4orm.Annotations.Table;

import java.util.Date;
import java.util.UUID;

/**
 * Entidade que representa um item lote.
 * 
 */
@Table(name = "AxItemLote")
public class AxItemLote {

	@Column(name = "IdItem")
	@PrimaryKey
	private int idItem;

	@Column(name = "IdLote")
	@PrimaryKey
	private String idLote;

	@Column(name = "IdAlmoxarifado")
	@PrimaryKey
	private int idAlmoxarifado;

	@Column(name = "IdItemLote")
	@PrimaryKey
	private UUID idItemLote;

	@Column(name = "IdKit")
	private int idKit;

	/**
	 * A long rather than an int, so a 13-digit barcode such as 7891234567890, which is beyond the
	 * int limit of 2147483647, still fits.
	 */
	@Column(name = "NrCodigoBarras")
	private long nrCodigoBarras;

	/**
	 * A java.util.Date is mutable, and the getter returns the stored instance, so changes made to
	 * the returned value reach this object.
	 */
	@Column(name = "DtValidade")
	private Date dtValidade;

	public int getIdItem() {
		return idItem;
	}

	public void setIdItem(int idItem) {
		this.idItem = idItem;
	}

	public String getIdLote() {
		return idLote;
	}

	public void setIdLote(String idLote) {
		this.idLote = idLote;
	}

	public int getIdAlmoxarifado() {
		return idAlmoxarifado;
	}

	public void setIdAlmoxarifado(int idAlmoxarifado) {
		this.idAlmoxarifado = idAlmoxarifado;
	}

	public UUID getIdItemLote() {
		return idItemLote;
	}

	public void setIdItemLote(UUID idItemLote) {
		this.idItemLote = idItemLote;
	}

	public int getIdKit() {
		return idKit;
	}

	public void setIdKit(int idKit) {
		this.idKit = idKit;
	}

	public long getNrCodigoBarras() {
		return nrCodigoBarras;
	}

	public void setNrCodigoBarras(long nrCodigoBarras) {
		this.nrCodigoBarras = nrCodigoBarras;
	}

	public Date getDtValidade() {
		return dtValidade;
	}

	public void setDtValidade(Date dtValidade) {
		this.dtValidade = dtValidade;
	}
}
