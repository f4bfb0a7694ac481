package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaAtendimentoMedicamentoTO;
import com.belbelio.android.ui.components.ImageButton;
import com.belbelio.android.utils.FuncoesGerais;

public class PnlItemCenaMedicamento extends LinearLayout {
	private TextView lblMedicamento;
	private EditText txtQtMedicamento;
	private ImageButton btnRemoverMedicamento;
	private RegistroCenaAtendimentoMedicamentoTO medicamento;
	private PnlCenaMedicamento pnlCenaMedicamento;
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 */
	public PnlItemCenaMedicamento(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_item_medicamento, this);
		medicamento = new RegistroCenaAtendimentoMedicamentoTO();
	}
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 * @param attrs
	 */
	public PnlItemCenaMedicamento(Context context, AttributeSet attrs){
		super(context, attrs);
		medicamento = new RegistroCenaAtendimentoMedicamentoTO();
		LayoutInflater.from(context).inflate(R.layout.panel_item_medicamento, this);
	}
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 * @param pnl
	 * @param medicamento
	 */
	public PnlItemCenaMedicamento(Context context, PnlCenaMedicamento pnl, RegistroCenaAtendimentoMedicamentoTO medicamento) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_item_medicamento, this);
		
		this.pnlCenaMedicamento = pnl;
        
		bindElements();
		bindEvents();
		
		setMedicamento(medicamento);
	}
	
	/**
	 * Linka os elementos de tela com os respectivos componentes
	 */
	private void bindElements(){
		lblMedicamento = (TextView) findViewById(R.id.lblMedicamento);
		txtQtMedicamento = (EditText) findViewById(R.id.txtQtMedicamento);
		btnRemoverMedicamento = (ImageButton) findViewById(R.id.btnRemoverMedicamento);
	}
	
	/**
	 * Carrega os dados visuais
	 */
	private void carregarDados(){
		if (isInEditMode()){
			return;
		}
		
		lblMedicamento.setText(medicamento.NmMedicamento + " - " + medicamento.NmUnidadeMedicamento + (FuncoesGerais.isNullOrEmpty(medicamento.CdLote) ? "" : " Lote: "+medicamento.CdLote));
		txtQtMedicamento.setText(String.valueOf(medicamento.QtMedicamento));
	}
	
	/**
	 * Linka os controles com seus respectivos eventos
	 */
	private void bindEvents(){
		btnRemoverMedicamento.setOnClickListener(btnRemoverMedicamento_Click(this));
	}
	
	/**
	 * Retorna a medicamento atual
	 * @return
	 */
	public RegistroCenaAtendimentoMedicamentoTO getMedicamento(){
		try {
			this.medicamento.QtMedicamento = Double.parseDouble(txtQtMedicamento.getText().toString());
		} catch (NumberFormatException e) {
			// An empty or unreadable quantity keeps the one the item was added with.
		}
		return this.medicamento;
	}
	
	/**
	 * Indica a medicamento a ser mostrada na tela
	 * @param medicamento
	 */
	private void setMedicamento(RegistroCenaAtendimentoMedicamentoTO medicamento){
		this.medicamento = medicamento;
		
		carregarDados();
	}
	
	/**
	 * Remove uma medicamento de um atendimento.
	 * @param layout Layout que contem todo o item (necessario para remover pelo layout pai)
	 * @return
	 */
	public OnClickListener btnRemoverMedicamento_Click(final View layout) {
		return new OnClickListener() {
			
			public void onClick(View v) {
				if (pnlCenaMedicamento.getLayoutContainer() != null){
					pnlCenaMedicamento.getLayoutContainer().removeView(layout);
				}
			}
		};
	}
}
