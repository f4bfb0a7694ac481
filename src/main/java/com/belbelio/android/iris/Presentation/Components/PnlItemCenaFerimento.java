package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaAtendimentoFerimentoTO;
import com.belbelio.android.ui.components.ImageButton;

public class PnlItemCenaFerimento extends LinearLayout {
	private TextView lblFerimento;
	private EditText txtObsFerimento;
	private ImageButton btnRemoverFerimento;
	private RegistroCenaAtendimentoFerimentoTO ferimento;
	private PnlCenaFerimento pnlCenaFerimento;
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 */
	public PnlItemCenaFerimento(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_item_ferimento, this);
		ferimento = new RegistroCenaAtendimentoFerimentoTO();
	}
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 * @param attrs
	 */
	public PnlItemCenaFerimento(Context context, AttributeSet attrs){
		super(context, attrs);
		ferimento = new RegistroCenaAtendimentoFerimentoTO();
		LayoutInflater.from(context).inflate(R.layout.panel_item_ferimento, this);
	}
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 * @param pnl
	 * @param ferimento
	 */
	public PnlItemCenaFerimento(Context context, PnlCenaFerimento pnl, RegistroCenaAtendimentoFerimentoTO ferimento) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_item_ferimento, this);
		
		this.pnlCenaFerimento = pnl;
        
		bindElements();
		bindEvents();
		
		setFerimento(ferimento);
	}
	
	/**
	 * Linka os elementos de tela com os respectivos componentes
	 */
	private void bindElements(){
		lblFerimento = (TextView) findViewById(R.id.lblFerimento);
		txtObsFerimento = (EditText) findViewById(R.id.txtObsFerimento);
		btnRemoverFerimento = (ImageButton) findViewById(R.id.btnRemoverFerimento);
	}
	
	/**
	 * Carrega os dados visuais
	 */
	private void carregarDados(){
		if (isInEditMode()){
			return;
		}
		
		lblFerimento.setText(ferimento.NmLocalFerimento + " - " + ferimento.NmFerimento);
		txtObsFerimento.setText(ferimento.DsFerimento);
	}
	
	/**
	 * Linka os controles com seus respectivos eventos
	 */
	private void bindEvents(){
		btnRemoverFerimento.setOnClickListener(btnRemoverFerimento_Click(this));
	}
	
	/**
	 * Retorna a ferimento atual
	 * @return
	 */
	public RegistroCenaAtendimentoFerimentoTO getFerimento(){
		this.ferimento.DsFerimento = txtObsFerimento.getText().toString();
		return this.ferimento;
	}
	
	/**
	 * Indica a ferimento a ser mostrada na tela
	 * @param ferimento
	 */
	private void setFerimento(RegistroCenaAtendimentoFerimentoTO ferimento){
		this.ferimento = ferimento;
		
		carregarDados();
	}
	
	/**
	 * Remove uma ferimento de um atendimento.
	 * @param layout Layout que contem todo o item (necessario para remover pelo layout pai)
	 * @return
	 */
	public OnClickListener btnRemoverFerimento_Click(final View layout) {
		return new OnClickListener() {
			
			public void onClick(View v) {
				if (pnlCenaFerimento.getLayoutContainer() != null){
					pnlCenaFerimento.getLayoutContainer().removeView(layout);
					pnlCenaFerimento.removerDaListaDeAdicionados(ferimento.IdLocalFerimento, ferimento.IdFerimento);
				}
			}
		};
	}
}
