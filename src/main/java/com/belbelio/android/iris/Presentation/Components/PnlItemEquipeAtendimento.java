/*
 * A row panel for choosing a function and then a professional from two ComboBoxes, recording
 * choices in a Dictionary shared across rows so that two rows cannot hold the same professional.
 * Each row lazily gets a random UUID key and stores its selected professional id under that key in
 * itensAdicionados. Choosing a function reloads the professional list through
 * carregaComboProfissional. Choosing a professional runs ProfissionalSelecionado, which refuses a
 * duplicate by resetting the combo to 0. carregarDados restores a saved EquipeAtendimentoTO, and
 * getEquipeAtendimento reads the selection back, returning null when no professional is chosen.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.google.common.base.Strings;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.EquipeAtendimentoTO;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.KeyValuePair;

import java.util.UUID;

public class PnlItemEquipeAtendimento extends LinearLayout
{
	private ComboBox ddlFuncao;
	private ComboBox ddlProfissional;

	private String id = null; //o uuid é necessário para alterar os itens da lista sem conflito
	/**
	 * Supplied by the caller and shared by all rows; maps each row's UUID to the professional id
	 * that row holds, and is only added to or removed from here.
	 */
	private final Dictionary<String, Integer> itensAdicionados;

	public PnlItemEquipeAtendimento(Context context, Dictionary<String, Integer> itensAdicionados)
	{
		super(context);

		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.item_controle_recurso_equipe, this);

		this.itensAdicionados = itensAdicionados;

		bindElements();
		bindEvents();
	}

	private void bindElements()
	{
		this.ddlFuncao = findViewById(R.id.ddlFuncao);
		// Only the function combo is filled at bind time; the professional combo stays empty until
		// a function is chosen.
		UiUtils.CarregarCombo(getContext(), this.ddlFuncao, CenaAtendimentoBLL.carregarFuncoes());

		this.ddlProfissional = findViewById(R.id.ddlProfissional);
	}

	private void bindEvents()
	{
		this.ddlFuncao.setOnItemSelectedListener(ddlFuncao_Change());
		this.ddlProfissional.setOnItemSelectedListener(ddlProfissional_Change());
	}

	/**
	 * Created on first use and kept for the life of the view, so every add and remove made by this
	 * row uses the same key.
	 */
	private String getUUID()
	{
		if(this.id == null)
		{
			this.id = UUID.randomUUID().toString();
		}

		return this.id;
	}

	private AdapterView.OnItemSelectedListener ddlProfissional_Change()
	{
		return new AdapterView.OnItemSelectedListener() 
		{
	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	        {
	        	// Skips the callback when no item view is supplied.
	        	if (view != null) 
	        	{
					ProfissionalSelecionado();
	        	}
             }
	        
	        @Override
	        public void onNothingSelected(AdapterView<?> parent) 
	        {
				// With nothing selected, this row's entry is dropped so its professional becomes
				// free for other rows.
				itensAdicionados.remove(itensAdicionados.getByKey(getUUID()));
			}
	    };
	}

	private void ProfissionalSelecionado()
	{
		// An empty or non-numeric selected value makes parseInt throw here.
		final int idPessoaProfissional = Integer.parseInt(this.ddlProfissional.getSelectedValue());

		if(idPessoaProfissional > 0)
		{
			// Example: row A holds 7 and row B picks 7; B is reset to value 0 and the dictionary
			// keeps no entry for B's choice.
			if(this.itensAdicionados.existsValueInDifferentKey(getUUID(), idPessoaProfissional))
			{
				this.ddlProfissional.setSelectedValue(0);
			}
			else
			{
				// Removing before adding keeps at most one entry per row; switching from 7 to 9
				// leaves only (uuid, 9).
				this.itensAdicionados.remove(itensAdicionados.getByKey(getUUID()));
				this.itensAdicionados.add(new KeyValuePair<>(getUUID(), idPessoaProfissional));
			}
		}
		else
		{
			// An id of 0 or below counts as no choice and frees this row's entry.
			this.itensAdicionados.remove(itensAdicionados.getByKey(getUUID()));
		}
	}

	private AdapterView.OnItemSelectedListener ddlFuncao_Change()
	{
		return new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				if (view != null)
				{
					final int idFuncao = Integer.parseInt(ddlFuncao.getSelectedValue());
					// The current professional is passed along so it can be reselected if it
					// appears in the list for the new function.
					final int idProfissional = Integer.parseInt(ddlProfissional.getSelectedValue());

					carregaComboProfissional(idFuncao, idProfissional);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{

			}
		};
	}

	public void carregaComboProfissional(final int idFuncao, final int idProfissional)
	{
		// A function id above 0 reloads the list for that function; 0 or below empties and
		// refreshes the professional adapter without touching itensAdicionados.
		if(idFuncao > 0)
		{
			UiUtils.CarregarCombo(getContext(), this.ddlProfissional, CenaAtendimentoBLL.carregarProfissionais(idFuncao));

			if(idProfissional > 0)
			{
				// ProfissionalSelecionado is then called directly, so the dictionary is updated
				// without waiting for the selection listener.
				this.ddlProfissional.setSelectedValue(idProfissional);

				ProfissionalSelecionado();
			}
		}
		else
		{
			((ArrayAdapter) this.ddlProfissional.getAdapter()).clear();
			((ArrayAdapter) this.ddlProfissional.getAdapter()).notifyDataSetChanged();
		}
	}

	public void carregarDados(EquipeAtendimentoTO equipe)
	{
		// The function is set first so the professional list is loaded for it before the saved
		// professional is reselected.
		this.ddlFuncao.setSelectedValue(equipe.IdFuncao);
		carregaComboProfissional(equipe.IdFuncao, equipe.IdPessoaProfissional);
	}

	public EquipeAtendimentoTO getEquipeAtendimento()
	{
		EquipeAtendimentoTO equipeAtendimento = null;

		// Checks for an empty value before parsing, and returns null when no professional above 0
		// is chosen; the function value is parsed without that check.
		if(!Strings.isNullOrEmpty(this.ddlProfissional.getSelectedValue()) && Integer.parseInt(this.ddlProfissional.getSelectedValue()) > 0)
		{
			equipeAtendimento = new EquipeAtendimentoTO();
			equipeAtendimento.IdFuncao = Integer.parseInt(this.ddlFuncao.getSelectedValue());
			equipeAtendimento.IdPessoaProfissional = Integer.parseInt(this.ddlProfissional.getSelectedValue());
		}

		return equipeAtendimento;
	}

}
