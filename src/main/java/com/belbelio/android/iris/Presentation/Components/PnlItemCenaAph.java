package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoAphTO;
import com.belbelio.android.ui.components.ImageButton;
import com.belbelio.android.ui.components.LinearLayout;

public class PnlItemCenaAph extends LinearLayout {
	private TextView lblAph;
	private EditText txtObsAph;
	private ImageButton btnRemoverAph;
	private CenaAtendimentoAphTO aph;
	private PnlCenaAph pnlAph;
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 */
	public PnlItemCenaAph(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_item_aph, this);
		aph = new CenaAtendimentoAphTO();
	}
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 * @param attrs
	 */
	public PnlItemCenaAph(Context context, AttributeSet attrs){
		super(context, attrs);
		aph = new CenaAtendimentoAphTO();
		LayoutInflater.from(context).inflate(R.layout.panel_item_aph, this);
	}
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 * @param pnlAph
	 * @param aph
	 */
	public PnlItemCenaAph(Context context, PnlCenaAph pnlAph, CenaAtendimentoAphTO aph) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_item_aph, this);
		
		this.pnlAph = pnlAph;
        
		bindElements();
		bindEvents();
		
		setAph(aph);
	}
	
	/**
	 * Linka os elementos de tela com os respectivos componentes
	 */
	private void bindElements(){
		lblAph = (TextView) findViewById(R.id.lblAph);
		txtObsAph = (EditText) findViewById(R.id.txtObsAph);
		btnRemoverAph = (ImageButton) findViewById(R.id.btnRemoverAph);
	}
	
	/**
	 * Carrega os dados visuais
	 */
	private void carregarDados(){
		if (isInEditMode()){
			return;
		}
		
		lblAph.setText(aph.NmTipoAph + " - " + aph.NmAph);
		txtObsAph.setText(aph.DsAph);
	}
	
	/**
	 * Linka os controles com seus respectivos eventos
	 */
	private void bindEvents(){
		btnRemoverAph.setOnClickListener(btnRemoverAph_Click(this));
	}
	
	/**
	 * Retorna a aph atual
	 * @return
	 */
	public CenaAtendimentoAphTO getAph(){
		this.aph.DsAph = txtObsAph.getText().toString();
		return this.aph;
	}
	
	/**
	 * Indica a aph a ser mostrada na tela
	 * @param aph
	 */
	private void setAph(CenaAtendimentoAphTO aph){
		this.aph = aph;
		
		carregarDados();
	}
	
	/**
	 * Remove uma aph de um atendimento.
	 * @param layout Layout que contem todo o item (necessario para remover pelo layout pai)
	 * @return
	 */
	public OnClickListener btnRemoverAph_Click(final View layout) {
		return new OnClickListener() {
			
			public void onClick(View v) {
				if (pnlAph.getLayoutContainer() != null){
					pnlAph.getLayoutContainer().removeView(layout);
					pnlAph.removerDaListaDeAdicionados(aph.IdTipoAph, aph.IdAph);
				}
			}
		};
	}
}
