/*
 * A LinearLayout panel that inflates panel_item_sinalvital and shows one vital sign's name with an
 * editable value, then checks that value against the item's regex. Data comes in through
 * setSinalVital, which stores the object and copies its name and value into the views through
 * carregarDados. Data goes out through getSinalVital, which first writes the EditText text back
 * into the held object. validate runs clearErros, then getSinalVital, and then either accepts the
 * value or shows a message in lblError and records it in erros.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaAtendimentoSinalVitalTO;
import com.belbelio.android.utils.FuncoesGerais;

import java.util.ArrayList;

public class PnlItemCenaSinalVital extends LinearLayout
{
	
	private TextView lblSinalVital;
	private EditText txtSinalVital;
	private TextView lblError;
	
	/**
	 * Holds the transfer object being edited; the item constructor stores the caller's instance
	 * here through setSinalVital instead of creating one.
	 */
	private RegistroCenaAtendimentoSinalVitalTO sinalVital;
	/**
	 * Messages from the last validate; clearErros replaces the list rather than emptying it, so a
	 * list obtained earlier from getErros keeps its old messages.
	 */
	private ArrayList<String> erros = new ArrayList<>();	
	
	public PnlItemCenaSinalVital(Context context)
	{
		super(context);
		
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.panel_item_sinalvital, this);

		sinalVital = new RegistroCenaAtendimentoSinalVitalTO();
		
		bindElements();
		bindEvents();
	}
	
	public PnlItemCenaSinalVital(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		sinalVital = new RegistroCenaAtendimentoSinalVitalTO();
		
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.panel_item_sinalvital, this);

		bindElements();
		bindEvents();
	}
	
	public PnlItemCenaSinalVital(Context context, RegistroCenaAtendimentoSinalVitalTO item)
	{
		super(context);
		
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.panel_item_sinalvital, this);

		bindElements();
		bindEvents();
		
		setSinalVital(item);
	}
	
	private void bindElements()
	{
		lblSinalVital = findViewById(R.id.lblSinalVital);
		lblError = findViewById(R.id.lblError);
		txtSinalVital = findViewById(R.id.txtSinalVital);
	}
	
	/**
	 * Updates the object and the field together so that a later getSinalVital, which reads from
	 * the field, returns this same value.
	 */
	public void setSinalVitalValor(String dsValor)
	{
		sinalVital.DsValor = dsValor;
		txtSinalVital.setText(dsValor);
	}
	
	private void carregarDados()
    {
        // In layout-editor preview the held object carries no real data, so the views are left
        // untouched there.
        if (!isInEditMode())
        {
        	lblSinalVital.setText(sinalVital.NmSinalVital);
        	txtSinalVital.setText(sinalVital.DsValor);
	    }
    }
	
	/**
	 * Returns the held instance itself, not a copy, after overwriting DsValor with the current
	 * text, so edits in the field reach the caller.
	 */
	public RegistroCenaAtendimentoSinalVitalTO getSinalVital()
	{
        sinalVital.DsValor = txtSinalVital.getText().toString();
		
		return sinalVital;
	}
	
	public void setSinalVital(RegistroCenaAtendimentoSinalVitalTO item)
	{
		sinalVital = item;
		
		carregarDados();
	}
	
	public boolean validate()
	{
		boolean isVlSinalVitalValido = false;
		
		clearErros();

		// copies the typed value into sinalVital
		getSinalVital();
		
		// Valid when the value is empty, when no regex is set, or when the regex matches; an empty
		// field passes even if DsRegex is set, and validarRegex runs only when both are non-empty.
		if(FuncoesGerais.isNullOrEmpty(sinalVital.DsValor) || FuncoesGerais.isNullOrEmpty(sinalVital.DsRegex) || FuncoesGerais.validarRegex(sinalVital.DsRegex, sinalVital.DsValor))
		{
			isVlSinalVitalValido = true;
		}
		else
		{
			// Uses DsPadrao as the example of a valid value shown to the user.
			String mensagem = "Sinal Vital: \"" + sinalVital.NmSinalVital + "\" inválido. Ex: \"" + sinalVital.DsPadrao + "\"";
			
			erros.add(mensagem);
			lblError.setText(mensagem);
			lblError.setVisibility(VISIBLE);
		}
		
		return isVlSinalVitalValido;
	}
	
	/**
	 * GONE hides the error label and also frees its space in the layout.
	 */
	public void clearErros()
	{
		erros = new ArrayList<>();
		lblError.setText("");
		lblError.setVisibility(GONE);
	}
	
	public ArrayList<String> getErros()
	{
		return erros;
	}
	
	private void bindEvents()
	{

	}
}
