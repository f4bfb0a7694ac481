/*
 * AppCompat image button that carries two caller-set values, an int componente and an Object
 * objeto, next to its normal behavior; objeto starts as a fresh plain Object, not null.
 */
package com.belbelio.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class ImageButton extends AppCompatImageButton {
	public ImageButton(Context context) {
		super(context);
	}

	public ImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private int componente;
	public int getComponente() {
		return componente;
	}
	public void setComponente(int valor) {
		this.componente=valor;
	}

	private Object objeto=new Object();
	public Object getObjeto() {
		return objeto;
	}
	public void setObjeto(Object valor) {
		this.objeto=valor;
	}

}
