package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoEvolucaoTO;
import com.belbelio.android.ui.components.ImageButton;
import com.belbelio.android.utils.FuncoesGerais;

import java.util.ArrayList;
import java.util.Date;

public class PnlItemCenaEvolucaoConduta extends LinearLayout {
	private TextView lblEvolucao;
	private EditText txtEvolucao;
	private TextView lblError;
	private final ArrayList<String> erros = new ArrayList<String>();
	private ImageButton btnRemoverEvolucao;
	private CenaAtendimentoEvolucaoTO evolucaoConduta;
	private LinearLayout layoutContainer;
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 */
	public PnlItemCenaEvolucaoConduta(Context context){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_item_evolucaoconduta, this);
		evolucaoConduta = new CenaAtendimentoEvolucaoTO();
	}
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 * @param attrs
	 */
	public PnlItemCenaEvolucaoConduta(Context context, AttributeSet attrs){
		super(context, attrs);
		evolucaoConduta = new CenaAtendimentoEvolucaoTO();
		LayoutInflater.from(context).inflate(R.layout.panel_item_evolucaoconduta, this);
	}
	
	/**
	 * Instancia um item de atendimento
	 * @param context
	 * @param container
	 * @param evolucaoConduta
	 */
	public PnlItemCenaEvolucaoConduta(Context context, LinearLayout container, CenaAtendimentoEvolucaoTO evolucaoConduta){
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_item_evolucaoconduta, this);
		
		layoutContainer = container;
        
		bindElements();
		bindEvents();
		
		setEvolucaoConduta(evolucaoConduta);
	}
	
	/**
	 * Linka os elementos de tela com os respectivos componentes
	 */
	private void bindElements(){
		lblEvolucao = (TextView) findViewById(R.id.lblEvolucao);
		txtEvolucao = (EditText) findViewById(R.id.txtEvolucao);
		lblError = (TextView) findViewById(R.id.lblError);
		btnRemoverEvolucao = (ImageButton) findViewById(R.id.btnRemoverEvolucao);
	}
	
	/**
	 * Carrega os dados visuais
	 */
	private void carregarDados(){
		if (isInEditMode()){
			return;
		}
		
		String titulo = FuncoesGerais.dateTimeToString(evolucaoConduta.DtEvolucao, "dd/MM/yyyy HH:mm:ss") + " - " +
															  CenaAtendimentoBLL.ConsultaNomeFuncao(evolucaoConduta.IdFuncao) + ":" +
															  CenaAtendimentoBLL.ConsultaNomeProfissional(evolucaoConduta.IdPessoa);
		
		lblEvolucao.setText(titulo);
		txtEvolucao.setText(evolucaoConduta.DsCenaEvolucao);
	}
	
	/**
	 * Linka os controles com seus respectivos eventos
	 */
	private void bindEvents(){
		btnRemoverEvolucao.setOnClickListener(btnRemoverConduta_Click(this));
	}
	
	/**
	 * Retorna a evolucao / conduta atual
	 * @return
	 */
	public CenaAtendimentoEvolucaoTO getEvolucaoConduta(){
		this.evolucaoConduta.DsCenaEvolucao = txtEvolucao.getText().toString();
		return this.evolucaoConduta;
	}
	
	/**
	 * Indica a evolucao / conduta a ser mostrada na tela
	 * @param evolucaoConduta
	 */
	private void setEvolucaoConduta(CenaAtendimentoEvolucaoTO evolucaoConduta){
		this.evolucaoConduta = evolucaoConduta;
		
		carregarDados();
	}
	
	/**
	 * Remove uma evolucao / conduta de um atendimento.
	 * @param layout Layout que contem todo o item (necessario para remover pelo layout pai)
	 * @return
	 */
	public OnClickListener btnRemoverConduta_Click(final View layout) {
		return new OnClickListener() {
			
			public void onClick(View v) {
				if (layoutContainer != null){
					layoutContainer.removeView(layout);
				}
			}
		};
	}
	
	/**
	 * Valida a evolucao / conduta
	 * @return
	 */
	public boolean validate(Date dataAtendimento){
		clearErros();
		
		getEvolucaoConduta();
		
		if ((evolucaoConduta.DtEvolucao != null) && (evolucaoConduta.IdFuncao > 0)){
			
			boolean valid = true;
			if (FuncoesGerais.isNullOrEmpty(evolucaoConduta.DsCenaEvolucao)){
				erros.add("o conteúdo da evolução / conduta é obrigatório.");
				lblError.setText("o conteúdo da evolução / conduta é obrigatório.");
				lblError.setVisibility(View.VISIBLE);
				valid = false;
			}
			
			if (dataAtendimento == null){
				erros.add("A data de início do atendimento não foi recebida, aguarde o recebimento do atendimento para dar continuidade.");
				lblError.setText("A data de início do atendimento não foi recebida, aguarde o recebimento do atendimento para dar continuidade.");
				lblError.setVisibility(View.VISIBLE);
				valid = false;
			}
			
			return valid;
		}
		
		return true;
	}
	
	/**
	 * Limpa o histórico de erros
	 */
	public void clearErros(){
		erros.clear();
		lblError.setText("");
		lblError.setVisibility(View.GONE);
		getEvolucaoConduta();
	}
	
	/**
	 * Retorna os erros encontrados até o momento do item de evolução / conduta
	 * @return
	 */
	public ArrayList<String> getErros(){
		return erros;
	}
}
