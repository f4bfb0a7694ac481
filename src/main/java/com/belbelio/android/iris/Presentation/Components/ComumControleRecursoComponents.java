/*
 * Fills an existing resource-control section supplied by the caller, using a
 * ControleRecursoAtendimentoTO, instead of inflating its own layout. The vehicle is resolved
 * through ControleRecursoBLL by its id, and its type name comes from a second lookup. The request
 * time comes from the record's first control-date entry. Construction makes the section visible
 * and populates it in one pass.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.AppCore;
import com.belbelio.android.iris.core.Application.BLL.ControleRecursoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.RecursoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.ControleRecursoAtendimentoTO;
import com.belbelio.android.utils.FuncoesGerais;

public class ComumControleRecursoComponents {
    private final RelativeLayout section_controle_recurso;
    public TextView lblNmVeiculo;
    public TextView lblNmTipoVeiculo;
    public TextView lblNmBaseVeiculo;
    public TextView lblDsObservacaoControleRecurso;
    public TextView lblHrSolicitacao;
    public LinearLayout rowHrSolicitacao;

    /**
     * The section is kept in a final field and every lookup is scoped to it, so view ids that
     * other sections also use resolve inside this one.
     */
    public ComumControleRecursoComponents(RelativeLayout section_controle_recurso, ControleRecursoAtendimentoTO controleRecurso) {
        this.section_controle_recurso = section_controle_recurso;
        bindElements();
        carregarDados(controleRecurso);
    }

    private void bindElements() {
        this.lblNmVeiculo = (TextView) section_controle_recurso.findViewById(R.id.lblNmVeiculo);
        this.lblNmTipoVeiculo = (TextView) section_controle_recurso.findViewById(R.id.lblNmTipoVeiculo);
        this.lblNmBaseVeiculo = (TextView) section_controle_recurso.findViewById(R.id.lblNmBaseVeiculo);
        this.lblDsObservacaoControleRecurso = (TextView) section_controle_recurso.findViewById(R.id.lblDsObservacaoControleRecurso);

        this.lblHrSolicitacao = (TextView) section_controle_recurso.findViewById(R.id.lblHrSolicitacao);
        this.rowHrSolicitacao = (LinearLayout) section_controle_recurso.findViewById(R.id.rowHrSolicitacao);
    }

    /**
     * The record and its ControleRecursoAtendimentoVeiculo must be non-null, because both branches
     * read the vehicle type id unconditionally.
     */
    private void carregarDados(ControleRecursoAtendimentoTO controleRecurso) {
        this.section_controle_recurso.setVisibility(View.VISIBLE);

        RecursoTO veiculoTO = ControleRecursoBLL.getVeiculo(controleRecurso.IdRecurso);

        if(veiculoTO != null){
            this.lblNmVeiculo.setText(veiculoTO.Nome);
            this.lblNmTipoVeiculo.setText(ControleRecursoBLL.getNmTipoVeiculo(controleRecurso.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo));
            this.lblNmBaseVeiculo.setText(veiculoTO.NmBase);
        }else{
            this.lblNmVeiculo.setText(AppCore.getContext().getString(R.string.RecursoRemovido));
            this.lblNmTipoVeiculo.setText(ControleRecursoBLL.getNmTipoVeiculo(controleRecurso.ControleRecursoAtendimentoVeiculo.IdTipoVeiculo));
            this.lblNmBaseVeiculo.setText("");
        }

        this.lblDsObservacaoControleRecurso.setText(controleRecurso.DsObservacaoRecurso);

        // Only the first control-date entry is examined. With entries whose IdControleData values
        // are 2 then 1, the row is hidden even though a later entry has id 1. A null or empty list
        // also hides the row.
        if(controleRecurso.ControleRecursoAtendimentoControleData != null
                && controleRecurso.ControleRecursoAtendimentoControleData.size() > 0) {
            if (controleRecurso.ControleRecursoAtendimentoControleData.get(0).IdControleData == 1) {
                this.lblHrSolicitacao.setText(FuncoesGerais.dateTimeToString(controleRecurso.ControleRecursoAtendimentoControleData.get(0).DtRegistro, "dd/MM/yyyy HH:mm:ss"));
            } else {
                this.rowHrSolicitacao.setVisibility(View.GONE);
            }
        }else{
            this.rowHrSolicitacao.setVisibility(View.GONE);
        }
    }
}
