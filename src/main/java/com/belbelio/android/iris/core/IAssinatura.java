/*
 * Contract for a signature kept both as a Bitmap and as a String.
 */
package com.belbelio.android.iris.core;

import android.graphics.Bitmap;

public interface IAssinatura
{
	Bitmap getBitMap ();

	void setBitMap (Bitmap assinatura);

	String getAssinatura ();

	void setAssinatura (String assinatura);
}
