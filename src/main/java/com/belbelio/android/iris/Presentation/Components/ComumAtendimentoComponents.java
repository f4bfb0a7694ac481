/*
 * Fills an already-inflated view tree with attendance and occurrence details; it inflates nothing
 * and is not itself a view. The constructor binds the widgets from v, writes the texts, shows or
 * hides the optional guide, password and observation panels, then appends one
 * ObservacaoAtendimentoComponents per attendance observation. All widget fields are public and
 * hold the views found in v.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.common.base.Strings;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumAtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumOcorrenciaTO;
import com.belbelio.android.utils.FuncoesGerais;

public class ComumAtendimentoComponents {
    public TextView lblHeaderAtendimento;
    public TextView lblNmSolicitante;
    public TextView lblDtAtendimento;
    public TextView lblTelSolicitante;
    public TextView lblTipoSolicitante;
    public TextView lblDtRegistroAtendimento;
    public TextView lblTipoAtendimento;
    public TextView lblUnidadeAtendimento;
    public TextView lblARM;
    public TextView lblNrGuia;
    public TextView lblNrSenha;
    public TextView lblDtAutorizacaoGuia;

    public TextView lblObsSolicitante;
    public TextView lblObsARM;
    public LinearLayout pnlObservacoesAtendimento;

    public LinearLayout pnlNrGuia;
    public LinearLayout pnlNrSenha;
    public LinearLayout pnlObsSolicitante;
    public LinearLayout pnlObsARM;


    public ComumAtendimentoComponents(View v, VwComumAtendimentoTO atendimento, VwComumOcorrenciaTO ocorrencia){
        // v must contain every id looked up in bindElements; a missing id leaves its field null
        // and the following setText or setVisibility call throws.
        bindElements(v);
        carregarDados(atendimento, ocorrencia);
        // Visibility is set after the texts are written, so each panel's state depends only on the
        // transfer objects, not on label contents.
        controleExibicao(atendimento, ocorrencia);

        // A null Observacoes list adds nothing; otherwise one row per observation is added in list
        // order.
        if (atendimento.Observacoes != null){
            for (int i = 0; i < atendimento.Observacoes.size(); i++) {
                pnlObservacoesAtendimento.addView(new ObservacaoAtendimentoComponents(v.getContext(), atendimento.Observacoes.get(i)));
            }
        }
    }

    private void bindElements(View v) {
        lblHeaderAtendimento = (TextView) v.findViewById(R.id.lblHeaderAtendimento);
        lblNmSolicitante = (TextView) v.findViewById(R.id.lblNmSolicitante);
        lblDtAtendimento = (TextView) v.findViewById(R.id.lblDtAtendimento);
        lblTelSolicitante = (TextView) v.findViewById(R.id.lblTelSolicitante);
        lblTipoSolicitante = (TextView) v.findViewById(R.id.lblTipoSolicitante);
        lblDtRegistroAtendimento = (TextView) v.findViewById(R.id.lblDtRegistroAtendimento);
        lblTipoAtendimento = (TextView) v.findViewById(R.id.lblTipoAtendimento);
        lblUnidadeAtendimento = (TextView) v.findViewById(R.id.lblUnidadeAtendimento);
        lblARM = (TextView) v.findViewById(R.id.lblARM);

        lblNrGuia = (TextView) v.findViewById(R.id.lblNrGuia);
        lblNrSenha = (TextView) v.findViewById(R.id.lblNrSenha);
        lblDtAutorizacaoGuia = (TextView) v.findViewById(R.id.lblDtAutorizacaoGuia);

        lblObsSolicitante = (TextView) v.findViewById(R.id.lblObsSolicitante);
        lblObsARM = (TextView) v.findViewById(R.id.lblObsARM);
        pnlObservacoesAtendimento = (LinearLayout) v.findViewById(R.id.pnlObservacoesAtendimento);

        pnlNrGuia = (LinearLayout) v.findViewById(R.id.pnlNrGuia);
        pnlNrSenha = (LinearLayout) v.findViewById(R.id.pnlNrSenha);
        pnlObsSolicitante = (LinearLayout) v.findViewById(R.id.pnlObsSolicitante);
        pnlObsARM = (LinearLayout) v.findViewById(R.id.pnlObsARM);
    }

    private void carregarDados(VwComumAtendimentoTO atendimento, VwComumOcorrenciaTO ocorrencia) {
        // Example: FlEvento true with NmEvento "Feira" gives "EVENTO (Feira)"; otherwise
        // NrAtendimento 42 gives "ATENDIMENTO (42)".
        if (atendimento.FlEvento){
            lblHeaderAtendimento.setText("EVENTO (" + atendimento.NmEvento + ')');
        }
        else{
            lblHeaderAtendimento.setText("ATENDIMENTO (" + atendimento.NrAtendimento + ')');
        }

        lblNmSolicitante.setText(ocorrencia.NmSolicitante);
        // Start and registration times use day-first date plus 24-hour time with seconds.
        lblDtAtendimento.setText(FuncoesGerais.dateTimeToString(atendimento.DtInicioAtendimento, "dd/MM/yyyy HH:mm:ss"));

        String dsAdicionalTelefone;
        // Example: NrTelSolicitante "5555" with DsTelComplemento "ramal 2" shows "5555, ramal 2";
        // a null or empty complement shows only "5555" with no trailing comma.
        if (FuncoesGerais.isNullOrEmpty(ocorrencia.DsTelComplemento)){ dsAdicionalTelefone = ""; }
        else { dsAdicionalTelefone =  ", " + ocorrencia.DsTelComplemento; }
        lblTelSolicitante.setText(String.format("%s%s", ocorrencia.NrTelSolicitante, dsAdicionalTelefone));

        lblTipoSolicitante.setText(atendimento.NmTipoSolicitante);
        lblDtRegistroAtendimento.setText(FuncoesGerais.dateTimeToString(atendimento.DtRegistroAtendimento, "dd/MM/yyyy HH:mm:ss"));
        lblTipoAtendimento.setText(ocorrencia.NmTipoOcorrencia);
        lblUnidadeAtendimento.setText(ocorrencia.NmUnidadeAtendimento);
        lblARM.setText(atendimento.NmUsuarioAberturaAtendimento);

        lblNrGuia.setText(atendimento.NrGuia);
        lblNrSenha.setText(atendimento.NrSenha);
        // The authorization date is shown as a date only, without a time part.
        lblDtAutorizacaoGuia.setText(FuncoesGerais.dateTimeToString(atendimento.DtAutorizacaoGuia, "dd/MM/yyyy"));

        lblObsSolicitante.setText(ocorrencia.DsObservacao);
        lblObsARM.setText(atendimento.DsAtendente);
    }

    private void controleExibicao(VwComumAtendimentoTO atendimento, VwComumOcorrenciaTO ocorrencia)
    {
        // Guava's Strings.isNullOrEmpty treats null and "" alike, so either hides the guide panel.
        if (Strings.isNullOrEmpty(atendimento.NrGuia)) {
            pnlNrGuia.setVisibility(View.GONE);
        } else {
            pnlNrGuia.setVisibility(View.VISIBLE);
        }

        // This panel stays visible when either a password or an authorization date exists; it is
        // hidden only when both are absent.
        if (Strings.isNullOrEmpty(atendimento.NrSenha) && atendimento.DtAutorizacaoGuia == null) {
            pnlNrSenha.setVisibility(View.GONE);
        } else {
            pnlNrSenha.setVisibility(View.VISIBLE);
        }

        // The requester-observation panel is hidden when the occurrence's observation text is null
        // or empty.
        if (Strings.isNullOrEmpty(ocorrencia.DsObservacao)) {
            pnlObsSolicitante.setVisibility(View.GONE);
        }
        else {
            pnlObsSolicitante.setVisibility(View.VISIBLE);
        }

        // The attendant-observation panel follows DsAtendente, the same text written to lblObsARM.
        if (Strings.isNullOrEmpty(atendimento.DsAtendente)) {
            pnlObsARM.setVisibility(View.GONE);
        }
        else {
            pnlObsARM.setVisibility(View.VISIBLE);
        }
    }
}
