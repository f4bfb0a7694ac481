/*
 * Builds a collapsible panel that records a scene's belongings and who received them. It inflates
 * panel_pertence, looks up its input views, and wires the header click to show or hide the body.
 * Data moves between the views and the PertenceTO held in pertence: setPertence copies the object
 * into the fields, and getPertence writes the fields back into that same object before returning
 * it. validate reads the fields through getPertence and, when a description is typed, requires
 * date, place, receiver and receiver's role, recording the message in erros and showing it in
 * lblError.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.PertenceTO;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.DateTimePicker;

import java.util.ArrayList;
import java.util.List;

public class PnlCenaPertence extends LinearLayout
{
	private PertenceTO pertence;
	
	private EditText txtReceptorPertence;
	private DateTimePicker dtEntregaPertence;	
	private EditText txtCargoReceptorPertence;
	private EditText txtLocalPertence;
	private EditText txtPertence;
	private TextView lblError;
	/**
	 * Replaced with a new empty list by clearErros, so it is null until clearErros or validate
	 * first runs, and getErros returns null before then.
	 */
	private List<String> erros;			
	private LinearLayout pnlHeaderPertence;
	private LinearLayout pnlBodyPertence;
	private ImageView imgCollapseExpandPertence;
		
	public PnlCenaPertence(Context context)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_pertence, this);
		
		// In the layout editor only the inflated layout is drawn; view binding, the header
		// listener and the empty PertenceTO are set up only at run time.
		if (!isInEditMode())
		{
		
			bindElements();
			bindEvents();
			
			pertence = new PertenceTO();
		}
	}
	
	public PnlCenaPertence(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.panel_pertence, this);
		
		bindElements();
		bindEvents();
		
		pertence = new PertenceTO();
	}
	

	public PnlCenaPertence(Context context, PertenceTO pertenceTO)
	{
		super(context);
		LayoutInflater.from(context).inflate(R.layout.panel_pertence, this);
		
		bindElements();
		bindEvents();
		
		// Unlike the other constructors, the panel starts on the caller's object, so later
		// getPertence calls write the edits into that same instance.
		setPertence(pertenceTO);
	}

	/**
	 * Must run after inflate, because findViewById searches the inflated children; bindEvents
	 * needs pnlHeaderPertence set here.
	 */
	private void bindElements()
	{
		txtReceptorPertence = (EditText) findViewById(R.id.txtReceptorPertence);
		dtEntregaPertence = (DateTimePicker) findViewById(R.id.dtEntregaPertence);
		txtCargoReceptorPertence = (EditText) findViewById(R.id.txtCargoReceptorPertence);
		txtLocalPertence = (EditText) findViewById(R.id.txtLocalPertence);
		txtPertence = (EditText) findViewById(R.id.txtPertence);		
		lblError = (TextView)findViewById(R.id.lblError);
		
		pnlHeaderPertence = (LinearLayout)findViewById(R.id.pnlHeaderPertence);
		pnlBodyPertence = (LinearLayout)findViewById(R.id.pnlBodyPertence);
		imgCollapseExpandPertence = (ImageView)findViewById(R.id.imgCollapseExpandPertence);
	}
	
	
	private void limparCampos()
	{
		clearErros();
		pertence = null;
		txtReceptorPertence.setText("");
		dtEntregaPertence.clear();
		txtCargoReceptorPertence.setText("");
		txtLocalPertence.setText("");
		txtPertence.setText("");
	}
	
	/**
	 * Overwrites all five fields of pertence from the current view contents; pertence must be
	 * non-null at this point.
	 */
	private void popularObjeto()
	{
		pertence.NmReceptorPertence = txtReceptorPertence.getText().toString();
		pertence.DtEntregaPertence = dtEntregaPertence.getDateTime();
		pertence.DsCargoReceptorPertence = txtCargoReceptorPertence.getText().toString();
		pertence.DsLocalPertence = txtLocalPertence.getText().toString();
		pertence.DsPertence = txtPertence.getText().toString();
	}
	
	private void bindEvents() 
	{
		pnlHeaderPertence.setOnClickListener(pnlHeaderPertence_click());
	}


	/**
	 * Returns the held object itself after syncing it from the views, so repeated calls hand back
	 * the same instance.
	 */
	public PertenceTO getPertence() 
	{
		popularObjeto();
		return this.pertence;
	}

	
	public void setPertence(PertenceTO pertence) 
	{
		this.pertence = pertence;
		
		txtReceptorPertence.setText(pertence.NmReceptorPertence);
		dtEntregaPertence.setDate(pertence.DtEntregaPertence);
		txtCargoReceptorPertence.setText(pertence.DsCargoReceptorPertence);
		txtLocalPertence.setText(pertence.DsLocalPertence);
		txtPertence.setText(pertence.DsPertence);
	}
	
	/**
	 * Passes whenever the belongings description is empty, whatever the other fields hold. For
	 * example, description "Relógio" with an empty Local fails and shows the message, while a form
	 * with every field empty passes.
	 */
	public boolean validate()
	{
		// Resetting first keeps an earlier failure's message and list entry from lingering when
		// this run passes.
		clearErros();
		getPertence();
		
		boolean valido = true;
		
		if(!Strings.isNullOrEmpty(this.pertence.DsPertence))
		{
			if(this.pertence.DtEntregaPertence == null || Strings.isNullOrEmpty(this.pertence.DsLocalPertence) || Strings.isNullOrEmpty(this.pertence.NmReceptorPertence) || Strings.isNullOrEmpty(this.pertence.DsCargoReceptorPertence))
			{
				erros.add("É obrigatório informar Data, Local, Receptor e Cargo do receptor para registrar os pertences");
				lblError.setText("É obrigatório informar Data, Local, Receptor e Cargo do receptor para registrar os pertences");
				lblError.setVisibility(View.VISIBLE);
				valido = false;
			}
		}
		
		return valido;
	}
	
	
	public void clearErros()
	{
		erros = new ArrayList<String>();
		lblError.setText("");
		lblError.setVisibility(View.GONE);
	}
		
	public List<String> getErros() {
		return erros;
	}
	
	
	public View.OnClickListener pnlHeaderPertence_click()
    {
        return new View.OnClickListener()
        {
            public void onClick(View view)
            {
                UiUtils.toggle(pnlBodyPertence, imgCollapseExpandPertence);
            }
        };
    }
	
	public View getHeaderId()
	{
		return pnlHeaderPertence;
	}
}
