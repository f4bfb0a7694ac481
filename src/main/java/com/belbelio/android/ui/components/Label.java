/*
 * AppCompat text view holding an int componente that starts at 0; only a Context constructor is
 * declared, so instances are created in code.
 */
package com.belbelio.android.ui.components;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

public class Label extends AppCompatTextView {
	public Label(Context context) {
		super(context);
	}

	private int componente;
	public int getComponente() {
		return componente;
	}
	public void setComponente(int valor) {
		this.componente=valor;
	}

}
