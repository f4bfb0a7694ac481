package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoCid10TO;
import com.belbelio.android.ui.components.ImageButton;

public class PnlItemCenaCid10 extends LinearLayout {
	private TextView txtCid10;
	private ImageButton btnRemoverCid10;
	private CenaAtendimentoCid10TO cid10;
	private PnlCenaCid10 pnlCids10;
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 */
	public PnlItemCenaCid10(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_item_cid10, this);
		cid10 = new CenaAtendimentoCid10TO();
	}
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 * @param attrs
	 */
	public PnlItemCenaCid10(Context context, AttributeSet attrs){
		super(context, attrs);
		cid10 = new CenaAtendimentoCid10TO();
		LayoutInflater.from(context).inflate(R.layout.panel_item_cid10, this);
	}
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 * @param pnlCids10
	 * @param cid10
	 */
	public PnlItemCenaCid10(Context context, PnlCenaCid10 pnlCids10, CenaAtendimentoCid10TO cid10) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_item_cid10, this);
		
		this.pnlCids10 = pnlCids10;
        
		bindElements();
		bindEvents();
		
		setCid10(cid10);
	}
	
	/**
	 * Linka os elementos de tela com os respectivos componentes
	 */
	private void bindElements(){
		txtCid10 = (TextView) findViewById(R.id.txtCid10);
		btnRemoverCid10 = (ImageButton) findViewById(R.id.btnRemoverCid10);
	}
	
	/**
	 * Carrega os dados visuais
	 */
	private void carregarDados(){
		if (isInEditMode()){
			return;
		}
		
		txtCid10.setText(cid10.NmCid10);
	}
	
	/**
	 * Linka os controles com seus respectivos eventos
	 */
	private void bindEvents(){
		btnRemoverCid10.setOnClickListener(btnRemoverCid10_Click(this));
	}
	
	/**
	 * Retorna o cid10 atual
	 * @return
	 */
	public CenaAtendimentoCid10TO getCid10(){
		return this.cid10;
	}
	
	/**
	 * Indica o cid10 a ser mostrada na tela
	 * @param cid10
	 */
	private void setCid10(CenaAtendimentoCid10TO cid10){
		this.cid10 = cid10;
		
		carregarDados();
	}
	
	/**
	 * Remove um cid10 de um atendimento.
	 * @param layout Layout que contem todo o item (necessario para remover pelo layout pai)
	 * @return
	 */
	public OnClickListener btnRemoverCid10_Click(final View layout) {
		return new OnClickListener() {
			
			public void onClick(View v) {
				if (pnlCids10.getLayoutContainer() != null){
					pnlCids10.getLayoutContainer().removeView(layout);
					pnlCids10.removerDaListaDeAdicionados(cid10.IdCid10);
				}
			}
		};
	}
}
