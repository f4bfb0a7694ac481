/*
 * Shows one label/value pair as a simple list row: the constructor inflates item_lista_simples
 * into this LinearLayout, binds both text views and sets them from its arguments.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;

public class ItemListaSimpleComponents extends LinearLayout {
    public TextView lblItemLabel;
    public TextView lblItemLabelData;

    /**
     * Both texts are set once here; later changes must go through the public fields.
     */
    public ItemListaSimpleComponents(Context context, String label, String dado){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_lista_simples, this);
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
