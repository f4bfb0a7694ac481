/*
 * AppCompat radio button carrying a string value, an arbitrary object and a remembered text color,
 * which the RadioGroup in this package reads from the checked button.
 */
package com.belbelio.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class RadioButton extends AppCompatRadioButton {
	private String value;
	private int textColor;
	private Object object;
	
	public RadioButton(Context context) {
		super(context);
	}
	
	public RadioButton(Context context,AttributeSet attrs) {
		super(context, attrs);
	}

	public String getValue() {
		return this.value;
	}
	public void setValue(String valor) {
		this.value=valor;
	}
	/**
	 * Stored as the decimal string, so setValue(5) and setValue("5") match alike in
	 * RadioGroup.setSelectedValue.
	 */
	public void setValue(int valor) {
		this.value=String.valueOf(valor);
	}
	
	public int getTextColor() {
		return textColor;
	}
	
	@Override
	public void setTextColor(int color) {
		super.setTextColor(color);
		// Kept as a plain int because the base class holds a color list; colors set any other way
		// are not recorded, and the field reads 0.
		this.textColor = color;
	}
	
	public Object getObject() {
		return object;
	}

	public void setObject(Object object) {
		this.object = object;
	}
}
