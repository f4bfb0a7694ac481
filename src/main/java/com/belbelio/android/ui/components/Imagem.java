/*
 * AppCompat image view with one added int, componente, which callers store and read back
 * unchanged; it starts at 0 until setComponente is called.
 */
package com.belbelio.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class Imagem extends AppCompatImageView {
	public Imagem(Context context) {
		super(context);
	}

	public Imagem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int componente;
	public int getComponente() {
		return componente;
	}
	public void setComponente(int valor) {
		this.componente=valor;
	}

}
