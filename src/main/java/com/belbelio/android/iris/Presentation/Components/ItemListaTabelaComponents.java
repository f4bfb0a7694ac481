/*
 * Shows one label/value pair as a table row. The constructor inflates item_lista_tabela into this
 * LinearLayout and sets both text views from its arguments. ComumRegistroCenaComponents builds one
 * of these for each medication.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;

public class ItemListaTabelaComponents extends LinearLayout {
    public TextView lblItemLabel;
    public TextView lblItemLabelData;

    /**
     * Inflation must come before binding, because both views are looked up in the inflated tree.
     */
    public ItemListaTabelaComponents(Context context, String label, String dado){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_lista_tabela, this);
        bindElements();
        carregarDados(label, dado);
    }

    private void bindElements(){
        lblItemLabel = (TextView) findViewById(R.id.lblItemLabel);
        lblItemLabelData = (TextView) findViewById(R.id.lblItemLabelData);
    }

    private void carregarDados(String label, String dado){
        lblItemLabel.setText(label);
        lblItemLabelData.setText(dado);
    }
}
