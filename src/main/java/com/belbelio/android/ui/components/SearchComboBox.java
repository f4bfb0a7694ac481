/*
 * A searchable spinner whose items are ComboBoxItem entries, each with a string value, a text and
 * an object, with selection by value or by text. addItem creates the adapter on first use, putting
 * a placeholder item ahead of the new one, and appends to the existing adapter afterwards. The
 * getters read the selected item and return fixed fallbacks when nothing is selected.
 */
package com.belbelio.android.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class SearchComboBox extends SearchableSpinner {
	/**
	 * Declared as Object, though setComponente stores only boxed ints.
	 */
	private Object componente;

	public SearchComboBox(Context context) {
		super(context);
	}

	private final ComboBoxItem itemSelecione = new ComboBoxItem(0, "Selecione");

	public SearchComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The title and button text are set only when inflated from XML; the Context constructor
		// leaves the base defaults.
		setTitle("Selecione");
		setPositiveButton("OK");
	}

	@Override
	public ComboBoxAdapter getAdapter() {
		return (ComboBoxAdapter) super.getAdapter();
	}

	public void setAdapter(ComboBoxAdapter adapter) {
		super.setAdapter(adapter);
	}

	public Object getComponente() {
		return componente;
	}

	public void setComponente(int valor) {
		this.componente=valor;
	}

	public String getSelectedValue() {
		Object obj = getSelectedItem();
		if (obj!=null) {
			return ((ComboBoxItem)obj).getValue();
		}
		// With no selected item the value is "0", while getSelectedText gives "" instead.
		return "0";
	}

	public void setSelectedValue(int valor) {
		if (getAdapter()!=null) {
			for (int i = 0; i < getAdapter().getCount(); i++) {
				// Values are compared as decimal strings, so 7 matches an item whose value is "7".
				// With no match the selection stays as it was; without an adapter, position 0 is
				// requested.
				if (((ComboBoxItem)getItemAtPosition(i)).getValue().equals(String.valueOf(valor))) {
					setSelection(i);
					return;
				}
			}
		} else setSelection(0);
	}
	
	public void setSelectedValue(String valor) {
		if (getAdapter()!=null) {
			for (int i = 0; i < getAdapter().getCount(); i++) {
				if (((ComboBoxItem)getItemAtPosition(i)).getValue().equals(valor)) {
					setSelection(i);
					return;
				}
			}
		} else setSelection(0);
	}

	public String getSelectedText() {
		Object obj = getSelectedItem();
		if (obj!=null) return ((ComboBoxItem)obj).getText();

		return "";
	}

	public void setSelectedText(String valor) {
		// Unlike setSelectedValue this needs an adapter. The first item with equal text is
		// selected, and no match changes nothing.
		for (int i = 0; i < getAdapter().getCount(); i++) {
			if (((ComboBoxItem)getItemAtPosition(i)).getText().equals(valor)) {
				setSelection(i);
				break;
			}
		}
	}

	// metodo para inserir um item dentro do combobox.
	public void addItem(String descricao, String valor) {
		ComboBoxItem item = new ComboBoxItem(valor,descricao);
		if (getAdapter()==null){
			// The first item starts the list after the "Selecione" placeholder.
			List<ComboBoxItem> list = new ArrayList<ComboBoxItem>();
			list.add(itemSelecione);
			list.add(item);
			setAdapter(new ComboBoxAdapter(getContext(), list));
		} else {
			// Later items are appended after the placeholder and any earlier items, and
			// notifyDataSetChanged refreshes the spinner.
			getAdapter().add(item);
			getAdapter().notifyDataSetChanged();
		}
	}

	public Object getSelectedObject() {
		Object obj = getSelectedItem();
		if (obj != null) {
			return ((ComboBoxItem)obj).getObject();
		}
		return null;
	}
}
