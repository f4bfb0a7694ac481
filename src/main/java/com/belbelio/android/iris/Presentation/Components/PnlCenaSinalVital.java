/*
 * Shows one item view per vital sign in a flow container, together with one date-time picker for
 * when the signs were taken. loadData builds the items from a dictionary of sign definitions;
 * setSinalVital fills their values by sign id, and getSinalVitalPreenchido returns the TOs of
 * items with a non-blank value. validate checks only the filled items and requires the date once
 * any is filled. clearData rebuilds empty items and clears the date.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaAtendimentoSinalVitalTO;
import com.belbelio.android.ui.components.DateTimePicker;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.Lists.ExtendDictionary;
import com.belbelio.android.utils.Lists.KeyValuePair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class PnlCenaSinalVital extends RelativeLayout {
    private FlowLayout SVContainer;
    private DateTimePicker dtSinalVital;
    private TextView lblError;
    /**
     * Every item made by newItemSinalVital, in load order; the lookup, collect and validate loops
     * run over this list, not over the container's views.
     */
    private ArrayList<PnlItemCenaSinalVital> sinaisVitais = new ArrayList<PnlItemCenaSinalVital>();
    private ArrayList<String> erros = new ArrayList<>();

    public PnlCenaSinalVital(Context context) {
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.panel_sinalvital, this);
        if (!isInEditMode()) {
            bindElements();
        }
    }

    public PnlCenaSinalVital(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.panel_sinalvital, this);

        if (!isInEditMode()) {
            bindElements();
        }
    }

    /**
     * Wraps a fresh TO holding id, name, regex and default in an item view and records it; the
     * caller adds the view to the container.
     */
    private PnlItemCenaSinalVital newItemSinalVital(int pk, String nome, String regex, String padrao) {
        RegistroCenaAtendimentoSinalVitalTO sinalVital = new RegistroCenaAtendimentoSinalVitalTO();
        sinalVital.IdSinalVital = pk;
        sinalVital.NmSinalVital = nome;
        sinalVital.DsRegex = regex;
        sinalVital.DsPadrao = padrao;

        final PnlItemCenaSinalVital itemSinalVital = new PnlItemCenaSinalVital(this.getContext(), sinalVital);
        if (sinaisVitais == null) {
            sinaisVitais = new ArrayList<>();
        }
        sinaisVitais.add(itemSinalVital);

        return itemSinalVital;
    }

    private void bindElements() {
        SVContainer = (FlowLayout) this.findViewById(R.id.SVContainer);
        dtSinalVital = (DateTimePicker) this.findViewById(R.id.dtSinalVital);
        lblError = (TextView) this.findViewById(R.id.lblError);
    }

    /**
     * Sets the value on every item with this id; an id that was never loaded is ignored.
     */
    private void setSinalVital(int pk, String value) {
        for (PnlItemCenaSinalVital sv : sinaisVitais) {
            if (sv.getSinalVital().IdSinalVital == pk) {
                sv.setSinalVitalValor(value);
            }
        }
    }

    public void setSinalVital(List<RegistroCenaAtendimentoSinalVitalTO> model) {
        for (RegistroCenaAtendimentoSinalVitalTO sinalVital : model) {
            setSinalVital(sinalVital.IdSinalVital, sinalVital.DsValor);
        }
    }

    /**
     * Example: items holding "36.5", "  " and "80" yield two TOs, since a whitespace-only value
     * trims to empty.
     */
    public ArrayList<RegistroCenaAtendimentoSinalVitalTO> getSinalVitalPreenchido() {
        ArrayList<RegistroCenaAtendimentoSinalVitalTO> result = new ArrayList<>();
        for (PnlItemCenaSinalVital sv : sinaisVitais) {
            if (sv.getSinalVital().DsValor.trim().length() > 0) {
                result.add(sv.getSinalVital());
            }
        }
        return result;
    }

    public Date getDtSinalVital() {
        return dtSinalVital.getDateTime();
    }

    /**
     * A null date is ignored, so the picker keeps any earlier value.
     */
    public void setDtSinalVital(Date dtSinalVital) {
        if (dtSinalVital != null) {
            this.dtSinalVital.setDate(dtSinalVital);
        }
    }

    /**
     * Each entry maps key to sign id, value to name, object key to regex and object value to
     * default. Items are appended, so a second call without clearing doubles them; the parameter
     * shadows the field, which newItemSinalVital still fills.
     */
    public void loadData(ExtendDictionary<Integer, String, KeyValuePair<String, String>> sinaisVitais) {
        for (int i = 0; i < sinaisVitais.size(); i++) {
            final PnlItemCenaSinalVital nextItemSinalVital = newItemSinalVital(sinaisVitais.get(i).getKey(), sinaisVitais.get(i).getValue(), sinaisVitais.get(i).getObject().getKey(), sinaisVitais.get(i).getObject().getValue());
            SVContainer.addView(nextItemSinalVital);
        }
    }

    /**
     * Blank items are skipped, so an all-empty panel passes even with no date. Item errors are
     * gathered into erros, but only the date error is shown on lblError.
     */
    public boolean validate() {
        this.clearErros();
        boolean isValid = true;
        boolean isPreenchido = false;
        for (PnlItemCenaSinalVital sv : sinaisVitais) {
            if (!FuncoesGerais.isNullOrEmpty(sv.getSinalVital().DsValor)) {
                isPreenchido = true;
                if (!sv.validate()) {
                    isValid = false;
                    erros.addAll(sv.getErros());
                }
            }
        }

        if (isPreenchido) {
            if (dtSinalVital.getDateTime() == null) {
                isValid = false;
                erros.add("Data e horário do sinal vital é obrigatório.");
                lblError.setText("Data e horário do sinal vital é obrigatório.");
                lblError.setVisibility(VISIBLE);
            }
        }

        return isValid;
    }

    /**
     * Runs at the start of each validate, so erros holds only the latest run.
     */
    public void clearErros() {
        erros = new ArrayList<>();
        lblError.setText("");
        lblError.setVisibility(GONE);
    }

    public void clearData() {
        // The items are built anew and empty: the earlier record keeps the values of the old ones.
        SVContainer.removeAllViews();
        sinaisVitais.clear();
        loadData(CenaAtendimentoBLL.carregarSinaisVitais());
        dtSinalVital.clear();
    }

    public ArrayList<String> getErros() {
        return erros;
    }
}
