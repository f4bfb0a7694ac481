/*
 * A RadioGroup subclass that builds its buttons from the radiobutton layout, one for each IUIItem
 * passed to loadData, and selects a button by value through setValue. Each button carries the
 * item's id as its value and the item's description as its text, and keeps the item itself as its
 * object.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Utils.IUIItem;
import com.belbelio.android.ui.components.RadioButton;
import com.belbelio.android.ui.components.RadioGroup;

import java.util.List;

public class PnlRadioGroup extends RadioGroup
{
	public PnlRadioGroup(Context context)
	{
		super(context);
	}

	public PnlRadioGroup(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	private RadioButton newRadioButton(int value, String text, int textColor)
	{
		// Inflating with a null parent means the XML root's layout params are not applied; addView
		// later gives the button default params.
		RadioButton rdo = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radiobutton, null);
		rdo.setValue(value);
		rdo.setText(text);
		rdo.setTextColor(textColor);

		return rdo;
	}

	private RadioButton newRadioButton(IUIItem item)
	{
		try
		{
			RadioButton rdo = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radiobutton, null);
			rdo.setValue(item.getId());
			rdo.setText(item.getDescricao());
			// Keeps the whole item on the button so a caller can get it back from the selected
			// button.
			rdo.setObject(item);

			return rdo;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return null;
	}

	private RadioButton newRadioButton(String value, String text, final int textColor)
	{
		RadioButton rdo = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.radiobutton, null);
		rdo.setValue(value);
		rdo.setText(text);
		rdo.setTextColor(textColor);

		return rdo;
	}

	public void setValue(final String value)
	{
		this.setSelectedValue(value);
	}

	/**
	 * Converts to a string so both overloads select through setSelectedValue(String).
	 */
	public void setValue(final int value)
	{
		this.setSelectedValue(String.valueOf(value));
	}

	public void loadData(List<IUIItem> items)
	{
		// A null list adds nothing; buttons are appended after any already present, not swapped
		// for them.
		if(items == null)
		{
			return;
		}
			
		for(int i = 0; i < items.size(); i++)
		{
			RadioButton rdo = newRadioButton(items.get(i));
			addView(rdo);
		}
	}
}
