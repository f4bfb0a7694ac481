/*
 * Shows a list of team-member rows, one per supplied team entry, and pads it with empty rows so
 * that at least three are shown. Rows come from carregarDados or from clicks on the
 * add-professional button. Each row is both placed in equipeContainer and kept in
 * pnlItemEquipeAtendimento, and every row receives the same itensAdicionados dictionary instance.
 * getEquipeAtendimento reads each row's value back in creation order and skips rows that return
 * null.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.EquipeAtendimentoTO;
import com.belbelio.android.utils.Lists.Dictionary;

import java.util.ArrayList;
import java.util.List;

public class PnlEquipeAtendimento extends LinearLayout{

    private LinearLayout llAddProfissional;
    private LinearLayout equipeContainer;
    /**
     * One instance is handed to every row this panel creates, so all rows share it.
     */
    private final Dictionary<String, Integer> itensAdicionados = new Dictionary<>();
    /**
     * Rows in creation order; getEquipeAtendimento iterates this list rather than the container's
     * children.
     */
    private final List<PnlItemEquipeAtendimento> pnlItemEquipeAtendimento = new ArrayList<>();

    public PnlEquipeAtendimento(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.controle_recurso_equipe, this);
        bindElements();
        bindEvents();
    }

    public PnlEquipeAtendimento(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.controle_recurso_equipe, this);
        // In the layout editor preview only the layout is inflated; views are not bound and no
        // click listener is attached.
        if(!isInEditMode()){
            bindElements();
            bindEvents();
        }
    }

    public PnlEquipeAtendimento(Context context, List<EquipeAtendimentoTO> equipe){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.controle_recurso_equipe, this);
        bindElements();
        bindEvents();
        // Loading must follow bindElements, because AddNewItem adds rows to equipeContainer.
        carregarDados(equipe);
    }

    private void bindElements(){
        llAddProfissional = findViewById(R.id.ll_add_profissional);
        equipeContainer = findViewById(R.id.equipeContainer);
    }

    private void bindEvents(){
        llAddProfissional.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddNewItem();
            }
        });
    }

    private void AddNewItem(){
        PnlItemEquipeAtendimento equipe = new PnlItemEquipeAtendimento(getContext(), itensAdicionados);
        equipeContainer.addView(equipe);
        pnlItemEquipeAtendimento.add(equipe);
    }

    private void AddNewItem(EquipeAtendimentoTO equipeAtendimentoTO){
        PnlItemEquipeAtendimento equipe = new PnlItemEquipeAtendimento(getContext(), itensAdicionados);
        equipe.carregarDados(equipeAtendimentoTO);
        equipeContainer.addView(equipe);
        pnlItemEquipeAtendimento.add(equipe);
    }

    public List<EquipeAtendimentoTO> getEquipeAtendimento(){
        List<EquipeAtendimentoTO> lstEquipe = new ArrayList<>();
        for (PnlItemEquipeAtendimento equipe : pnlItemEquipeAtendimento){
            EquipeAtendimentoTO equipeTO = equipe.getEquipeAtendimento();
            // A row that returns null is left out, so the result can be shorter than the number of
            // rows.
            if(equipeTO == null) continue;
            lstEquipe.add(equipeTO);
        }
        return lstEquipe;
    }

    public void carregarDados(){
        carregarDados(null);
    }

    /**
     * Appends rows without clearing existing ones, so a second call adds a second set. With 1
     * entry: i=0 is filled and i=1 and i=2 are blank, giving 3 rows. With 5 entries there are 5
     * filled rows. With null there are 3 blank rows.
     */
    public void carregarDados(List<EquipeAtendimentoTO> equipe){

        if(equipe == null){
            equipe = new ArrayList<>();
        }

        for(int i = 0; i<equipe.size() || i<3;i++){
            if(i<equipe.size()) AddNewItem(equipe.get(i));
            else AddNewItem();
        }
    }
}
