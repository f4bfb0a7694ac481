package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaAtendimentoProcedimentoTO;
import com.belbelio.android.ui.components.ImageButton;

public class PnlItemCenaProcedimento extends LinearLayout {
	private TextView lblProcedimento;
	private EditText txtObsProcedimento;
	private ImageButton btnRemoverProcedimento;
	private RegistroCenaAtendimentoProcedimentoTO procedimento;
	private PnlCenaProcedimento pnlCenaProcedimento;
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 */
	public PnlItemCenaProcedimento(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_item_procedimento, this);
		procedimento = new RegistroCenaAtendimentoProcedimentoTO();
	}
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 * @param attrs
	 */
	public PnlItemCenaProcedimento(Context context, AttributeSet attrs){
		super(context, attrs);
		procedimento = new RegistroCenaAtendimentoProcedimentoTO();
		LayoutInflater.from(context).inflate(R.layout.panel_item_procedimento, this);
	}
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 * @param pnl
	 * @param procedimento
	 */
	public PnlItemCenaProcedimento(Context context, PnlCenaProcedimento pnl, RegistroCenaAtendimentoProcedimentoTO procedimento) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_item_procedimento, this);
		
		this.pnlCenaProcedimento = pnl;
        
		bindElements();
		bindEvents();
		
		setProcedimento(procedimento);
	}
	
	/**
	 * Linka os elementos de tela com os respectivos componentes
	 */
	private void bindElements(){
		lblProcedimento = (TextView) findViewById(R.id.lblProcedimento);
		txtObsProcedimento = (EditText) findViewById(R.id.txtObsProcedimento);
		btnRemoverProcedimento = (ImageButton) findViewById(R.id.btnRemoverProcedimento);
	}
	
	/**
	 * Carrega os dados visuais
	 */
	private void carregarDados(){
		if (isInEditMode()){
			return;
		}
		
		lblProcedimento.setText(procedimento.NmTipoProcedimento + " - " + procedimento.NmProcedimento);
		txtObsProcedimento.setText(procedimento.DsProcedimento);
	}
	
	/**
	 * Linka os controles com seus respectivos eventos
	 */
	private void bindEvents(){
		btnRemoverProcedimento.setOnClickListener(btnRemoverProcedimento_Click(this));
	}
	
	/**
	 * Retorna a procedimento atual
	 * @return
	 */
	public RegistroCenaAtendimentoProcedimentoTO getProcedimento(){
		this.procedimento.DsProcedimento = txtObsProcedimento.getText().toString();
		return this.procedimento;
	}
	
	/**
	 * Indica a procedimento a ser mostrada na tela
	 * @param procedimento
	 */
	private void setProcedimento(RegistroCenaAtendimentoProcedimentoTO procedimento){
		this.procedimento = procedimento;
		
		carregarDados();
	}
	
	/**
	 * Remove uma procedimento de um atendimento.
	 * @param layout Layout que contem todo o item (necessario para remover pelo layout pai)
	 * @return
	 */
	public OnClickListener btnRemoverProcedimento_Click(final View layout) {
		return new OnClickListener() {
			
			public void onClick(View v) {
				if (pnlCenaProcedimento.getLayoutContainer() != null){
					pnlCenaProcedimento.getLayoutContainer().removeView(layout);
					pnlCenaProcedimento.removerDaListaDeAdicionados(procedimento.IdTipoProcedimento, procedimento.IdProcedimento);
				}
			}
		};
	}
}
