/*
 * Builds a collapsible panel for a scene's procedures. The type combo drives the procedure combo.
 * The add button checks the current pair, rejects it if it is already in itensAdicionados, appends
 * a PnlItemCenaProcedimento row to pnlItensProcedimento, then resets the top inputs.
 * getProcedimentos gathers the top selection, when complete, followed by every row's procedure.
 * setProcedimento(List) loads the first entry into the inputs and the rest as rows.
 * removerDaListaDeAdicionados drops a pair and re-enables the matching ddlProcedimento option.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaAtendimentoProcedimentoTO;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.ui.components.ComboBoxAdapter;
import com.belbelio.android.ui.components.ComboBoxItem;
import com.belbelio.android.ui.components.ImageButton;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

public class PnlCenaProcedimento extends LinearLayout
{
	/**
	 * The entry being edited in the top inputs. limparCampos replaces it with a new instance after
	 * each add, so the object handed to a row is not modified by later edits here.
	 */
	private RegistroCenaAtendimentoProcedimentoTO procedimento;
	/**
	 * Holds the (IdTipoProcedimento, IdProcedimento) pairs of the item rows, added through the
	 * button or loaded. It is used to reject duplicates and to disable matching options in
	 * ddlProcedimento.
	 */
	private Dictionary<Integer, Integer> itensAdicionados = new Dictionary<Integer, Integer>();
	
	private ImageButton btnAddProcedimento;
	private LinearLayout pnlItensProcedimento;
	private ComboBox ddlTipoProcedimento;
	private ComboBox ddlProcedimento;
	private EditText txtObsProcedimento;
	private TextView lblError;
	private AlertDialog alert;
	
	private LinearLayout pnlHeaderProcedimento;
	private LinearLayout pnlBodyProcedimento;
	private ImageView imgCollapseExpandProcedimento;
	
	public PnlCenaProcedimento(Context context)
	{
		super(context);		
		LayoutInflater.from(context).inflate(R.layout.panel_procedimento, this);
		
		bindElements();
		bindEvents();
		procedimento = new RegistroCenaAtendimentoProcedimentoTO();
	}
	
	public PnlCenaProcedimento(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.panel_procedimento, this);
		
		// In the layout editor only the inflated layout is drawn; combos, listeners and the empty
		// TO are set up only at run time.
		if (!isInEditMode())
		{
			bindElements();
			bindEvents();
			procedimento = new RegistroCenaAtendimentoProcedimentoTO();
		}
	}
	

	/**
	 * The list needs at least one element. The first goes into the top inputs, and each later one
	 * becomes an item row whose pair is recorded in itensAdicionados, matching
	 * setProcedimento(List).
	 */
	public PnlCenaProcedimento(Context context, List<RegistroCenaAtendimentoProcedimentoTO> procedimentos)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_procedimento, this);
				
		bindElements();
		bindEvents();
		
		setProcedimento(procedimentos.get(0));
				
		for (int i = 1; i < procedimentos.size(); i++) 
		{
			pnlItensProcedimento.addView(new PnlItemCenaProcedimento(context, this, procedimentos.get(i)));
			itensAdicionados.put(procedimentos.get(i).IdTipoProcedimento, procedimentos.get(i).IdProcedimento);
		}
	}

	private void bindElements()
	{		
		ddlTipoProcedimento = (ComboBox) findViewById(R.id.ddlTipoProcedimento);
		ddlProcedimento = (ComboBox) findViewById(R.id.ddlProcedimento);
		// The type combo is filled once here; the procedure combo is filled later, whenever a type
		// is selected or loaded.
		UiUtils.CarregarCombo(getContext(), ddlTipoProcedimento, CenaAtendimentoBLL.carregarTipoProcedimento());
		txtObsProcedimento = (EditText) findViewById(R.id.txtObsProcedimento);
		btnAddProcedimento = (ImageButton)findViewById(R.id.btnAddProcedimento);
		pnlItensProcedimento = (LinearLayout) findViewById(R.id.pnlItensProcedimento);
		lblError = (TextView)findViewById(R.id.lblError);
		
		pnlHeaderProcedimento = (LinearLayout)findViewById(R.id.pnlHeaderProcedimento);
		pnlBodyProcedimento = (LinearLayout)findViewById(R.id.pnlBodyProcedimento);
		imgCollapseExpandProcedimento = (ImageView)findViewById(R.id.imgCollapseExpandProcedimento);
	}
	
	
	/**
	 * Resets only the top inputs and errors; item rows and itensAdicionados are left untouched.
	 */
	private void limparCampos()
	{
		procedimento = new RegistroCenaAtendimentoProcedimentoTO();
		ddlTipoProcedimento.setSelectedValue(0);
		((ArrayAdapter<ComboBoxItem>)ddlProcedimento.getAdapter()).clear();
		((ArrayAdapter<ComboBoxItem>)ddlProcedimento.getAdapter()).notifyDataSetChanged();
		txtObsProcedimento.setText("");	
		clearErros();
	}
	
	
	/**
	 * The top entry is included only when both ids are positive and always comes first. For
	 * example, type 2 with procedure 5 plus two rows gives three entries; type 2 with no procedure
	 * gives just the two rows.
	 */
	public List<RegistroCenaAtendimentoProcedimentoTO> getProcedimentos()
	{
		List<RegistroCenaAtendimentoProcedimentoTO> lstProcedimento = new ArrayList<RegistroCenaAtendimentoProcedimentoTO>();
		
		popularObjeto();
		
		if(procedimento.IdProcedimento > 0 && procedimento.IdTipoProcedimento > 0)
		{
			lstProcedimento.add(procedimento);
		}
		
		//recuperar procedimentos adicionados
		for(int pos = 0; pos < pnlItensProcedimento.getChildCount(); pos++)
		{
			PnlItemCenaProcedimento item = (PnlItemCenaProcedimento) pnlItensProcedimento.getChildAt(pos);
			lstProcedimento.add(item.getProcedimento());
		}
		
		return lstProcedimento;
	}
	
	/**
	 * Ids are copied only when the selected value is non-empty and positive, and the procedure is
	 * read only after a valid type. Otherwise the ids already on procedimento stay. For example,
	 * type 3 remains if the combo is now on 0. A valid type with no procedure chosen clears the
	 * procedure. DsProcedimento is always overwritten.
	 */
	private void popularObjeto()
	{
		if(!FuncoesGerais.isNullOrEmpty(ddlTipoProcedimento.getSelectedValue()))
		{
			// Integer.parseInt throws NumberFormatException if the selected value is not numeric.
			int IdTipoProcedimento = Integer.parseInt(ddlTipoProcedimento.getSelectedValue());
			
			if(IdTipoProcedimento > 0)
			{
				procedimento.IdTipoProcedimento = IdTipoProcedimento;
				procedimento.NmTipoProcedimento = ddlTipoProcedimento.getSelectedText();
				// Cleared before reading the procedure combo so a procedure from an earlier type
				// does not stay paired with the new type.
				procedimento.IdProcedimento = 0;
				procedimento.NmProcedimento = null;
				
				if(!FuncoesGerais.isNullOrEmpty(ddlProcedimento.getSelectedValue()))
				{
					int IdProcedimento = Integer.parseInt(ddlProcedimento.getSelectedValue());
					
					if(IdProcedimento > 0)
					{
						procedimento.IdProcedimento = IdProcedimento;
						procedimento.NmProcedimento = ddlProcedimento.getSelectedText();
					}
				}
			}
		}
		
		procedimento.DsProcedimento = txtObsProcedimento.getText().toString();
	}
	
	private void bindEvents() 
	{
		btnAddProcedimento.setOnClickListener(btnAdicionarProcedimento_Click());
		ddlTipoProcedimento.setOnItemSelectedListener(ddlTipoProcedimento_Change());
		pnlHeaderProcedimento.setOnClickListener(pnlHeaderProcedimento_click());
	}

	private RegistroCenaAtendimentoProcedimentoTO getProcedimento() 
	{
		popularObjeto();
		return this.procedimento;
	}

	
	/**
	 * Order matters: select the type, reload the procedure combo for that type, then select the
	 * procedure, whose value must exist in the reloaded list.
	 */
	private void setProcedimento(RegistroCenaAtendimentoProcedimentoTO procedimento) 
	{
		this.procedimento = procedimento;
		
		ddlTipoProcedimento.setSelectedValue(procedimento.IdTipoProcedimento);
		UiUtils.CarregarCombo(getContext(), this.ddlProcedimento, CenaAtendimentoBLL.carregarProcedimento(procedimento.IdTipoProcedimento));
		ddlProcedimento.setSelectedValue(procedimento.IdProcedimento);
		txtObsProcedimento.setText(procedimento.DsProcedimento);
	}
	
	/**
	 * Appends rows to any already present; call clearData first to replace the current content.
	 */
	public void setProcedimento(List<RegistroCenaAtendimentoProcedimentoTO> procedimentos) 
	{		
		setProcedimento(procedimentos.get(0));
		
		for (int i = 1; i < procedimentos.size(); i++) 
		{
			pnlItensProcedimento.addView(new PnlItemCenaProcedimento(getContext(), this, procedimentos.get(i)));
			itensAdicionados.put(procedimentos.get(i).IdTipoProcedimento, procedimentos.get(i).IdProcedimento);
		}
		
	}
	
	public View.OnClickListener btnAdicionarProcedimento_Click()
    {
        return new View.OnClickListener()
        {
            public void onClick(View view)
            {
            	// Syncs this.procedimento from the combos; the local variable and the field point
            	// to the same object.
            	RegistroCenaAtendimentoProcedimentoTO procedimento = getProcedimento();
            	
        		// A missing type or procedure leaves the id at 0, because popularObjeto only
        		// copies positive values.
        		if(procedimento.IdProcedimento != 0 && procedimento.IdTipoProcedimento != 0)
        		{
        			boolean adicionar = true;
        			
	        		// Linear scan over every recorded (type, procedure) pair; the first exact
	        		// match blocks the add and stops the loop.
	        		for (KeyValuePair<Integer, Integer> item : itensAdicionados) 
	        		{
	        			if(item.getKey().equals(procedimento.IdTipoProcedimento) && item.getValue().equals(procedimento.IdProcedimento))
	        			{
	        				adicionar = false;
	        				lblError.setText("Este procedimento já foi adicionado.");
	        				alert = UiUtils.alert_danger(getContext(), "Error!", "Este procedimento já foi adicionado.", new OnClickListener() 
							{								
								public void onClick(View v) 
								{
									// Errors raised while dismissing the dialog are ignored, so
									// the click handler never throws.
									try
									{
										if(alert != null && alert.isShowing())
										{
											alert.dismiss();
										}
									}
									catch (Exception e) {}
								}
							});
	        				break;
	        			}
					}
	        		
	        		if(adicionar)
	        		{
	        			// getProcedimento re-syncs and returns the same this.procedimento, which
	        			// the new row receives.
	        			pnlItensProcedimento.addView(new PnlItemCenaProcedimento(getContext(), PnlCenaProcedimento.this, getProcedimento()));
	        			
	        			if(itensAdicionados == null)
	        			{
	        				itensAdicionados = new Dictionary<Integer, Integer>();
	        			}
	        			
	        			// Must read the pair before limparCampos, which replaces this.procedimento
	        			// with an empty instance.
	        			itensAdicionados.put(PnlCenaProcedimento.this.procedimento.IdTipoProcedimento, PnlCenaProcedimento.this.procedimento.IdProcedimento);
	        			limparCampos();
	        		}        			
        		}
        		else
        		{
        			lblError.setText("É obrigatório informar o tipo e o procedimento.");
        			alert = UiUtils.alert_danger(getContext(), "Error!", "É obrigatório informar o tipo e o procedimento.", new OnClickListener() 
					{								
						public void onClick(View v) 
						{
							try
							{
								if(alert != null && alert.isShowing())
								{
									alert.dismiss();
								}
							}
							catch (Exception e) {}
						}
					});
        		}
            }
        };
    }	
	
	public AdapterView.OnItemSelectedListener ddlTipoProcedimento_Change()
	{
		return new AdapterView.OnItemSelectedListener()
		{
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{				
				// Reloads the procedure list on every selection, including the one triggered by
				// setSelectedValue in setProcedimento or limparCampos.
				int IdTipoProcedimento = Integer.parseInt(PnlCenaProcedimento.this.ddlTipoProcedimento.getSelectedValue());
				carregaComboProcedimento(IdTipoProcedimento);			
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{				
			}
		};
	}
	
	/**
	 * For a positive type, loads its procedures and reselects the held IdProcedimento, so a
	 * procedure set by setProcedimento survives the reload; for 0 or less, empties the list.
	 */
	public void carregaComboProcedimento(int idTipoProcedimento)
	{
		if(idTipoProcedimento > 0)
		{
            UiUtils.CarregarCombo(getContext(), 
            					   PnlCenaProcedimento.this.ddlProcedimento, 
            					   CenaAtendimentoBLL.carregarProcedimento(idTipoProcedimento));
             ddlProcedimento.setSelectedValue(procedimento.IdProcedimento);
		}
		else
		{
			((ArrayAdapter<ComboBoxItem>)ddlProcedimento.getAdapter()).clear();
			((ArrayAdapter<ComboBoxItem>)ddlProcedimento.getAdapter()).notifyDataSetChanged();
		}
	}
	
	
	public void clearErros()
	{
		lblError.setText("");
		lblError.setVisibility(View.GONE);
	}
	
	/**
	 * Keeps the last matching pair. If none matches nothing changes; otherwise it removes that
	 * pair and refreshes which options are enabled.
	 */
	public void removerDaListaDeAdicionados(int idTipoProcedimento, int idProcedimento)
	{
		KeyValuePair<Integer, Integer> selectedItem = null;
		
		for (KeyValuePair<Integer, Integer> procedimento : itensAdicionados)
		{
			if(procedimento.getKey().equals(idTipoProcedimento) && procedimento.getValue().equals(idProcedimento))
			{
				selectedItem = procedimento;	
			}
		}
	
		if(selectedItem == null)
			return;
		else
		{
			itensAdicionados.remove(selectedItem);
			ddlProcedimento_Refresh();
		}	
	}
	
	/**
	 * Re-enables every option, then disables each one whose value pairs with the selected type in
	 * itensAdicionados. For example, with type 2 selected and pairs (2,5) and (3,7), only option 5
	 * is disabled.
	 */
	public void ddlProcedimento_Refresh()
	{
		// Integer.parseInt throws if the type combo has no numeric selected value.
		int IdTipoProcedimento = Integer.parseInt(ddlTipoProcedimento.getSelectedValue());
		
		if(IdTipoProcedimento > 0)
		{			
			ComboBoxAdapter adapter = ((ComboBoxAdapter)ddlProcedimento.getAdapter());
			
			for(int i = 0; i < adapter.getCount(); i++)
			{
				adapter.setEnabled(i, true);
				ComboBoxItem selecionado = adapter.getItem(i);
				
				for (KeyValuePair<Integer, Integer> procedimento : itensAdicionados)
				{
					// Comparing int with Integer unboxes the pair values, so this compares numbers
					// rather than references.
					if(IdTipoProcedimento == procedimento.getKey() && Integer.parseInt(selecionado.getValue()) == procedimento.getValue())
					{
						adapter.setEnabled(i, false);
						break;
					}
				}
			}
			
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Removes every row and recorded pair, then resets the top inputs, leaving the panel empty.
	 */
	public void clearData()
	{
		pnlItensProcedimento.removeAllViews();
		itensAdicionados.clear();
		limparCampos();
	}
	
	public LinearLayout getLayoutContainer()
	{
		return pnlItensProcedimento;
		
	}
	
	public View.OnClickListener pnlHeaderProcedimento_click()
    {
        return new View.OnClickListener()
        {
            public void onClick(View view)
            {
                UiUtils.toggle(pnlBodyProcedimento, imgCollapseExpandProcedimento);
            }
        };
    }
	
	public View getHeaderId()
	{
		return pnlHeaderProcedimento;
	}
}
