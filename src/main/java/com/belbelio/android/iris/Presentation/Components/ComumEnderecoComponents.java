/*
 * Inflates an address layout into itself and fills it from a VwComumEnderecoTO, labelled as origin
 * or destination by a flag. Most values come through the record's getters. The header line
 * combines the flag, the postal code and an optional establishment name. One class serves both
 * ends of a trip, and the caller chooses the flag for each instance.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumEnderecoTO;

public class ComumEnderecoComponents extends LinearLayout {

    public TextView lblEndereco;
    public TextView lblNmEstado;
    public TextView lblNmCidade;
    public TextView lblNmBairro;
    public TextView lblNmLocalReferencia;
    public TextView lblNmLogradouro;
    public TextView lblNrLogradouro;
    public TextView lblCdLat;
    public TextView lblCdLng;
    public TextView lblDsComplementoEndereco;
    public TextView lblLocalPaciente;
    public TextView lblNrTelefonePaciente;
    public TextView lblDsSetor;
    public TextView lblNmResponsavel;

    /**
     * A null record is allowed. bindElements still runs, but carregarDados then sets nothing, so
     * the labels keep whatever text the layout defines.
     */
    public ComumEnderecoComponents(Context context, VwComumEnderecoTO vwComumEndereco, boolean isEnderecoOrigem) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.atendimento_endereco,this);
        bindElements();
        carregarDados(vwComumEndereco, isEnderecoOrigem);
    }

    /**
     * The labels are public fields, so callers can read them after construction. The lookups
     * depend on the inflation done in the constructor.
     */
    private void bindElements() {
        lblEndereco = (TextView) findViewById(R.id.lblEndereco);
        this.lblNmEstado = (TextView)findViewById(R.id.lblNmEstado);
        this.lblNmCidade = (TextView)findViewById(R.id.lblNmCidade);
        this.lblNmBairro = (TextView)findViewById(R.id.lblNmBairro);
        this.lblNmLocalReferencia = (TextView)findViewById(R.id.lblNmLocalReferencia);
        this.lblNmLogradouro = (TextView)findViewById(R.id.lblNmLogradouro);
        this.lblNrLogradouro = (TextView)findViewById(R.id.lblNrLogradouro);
        this.lblDsComplementoEndereco = (TextView)findViewById(R.id.lblDsComplementoEndereco);
        this.lblCdLat = (TextView)findViewById(R.id.lblCdLat);
        this.lblCdLng = (TextView)findViewById(R.id.lblCdLng);
        this.lblLocalPaciente = (TextView)findViewById(R.id.lblLocalPaciente);
        this.lblNrTelefonePaciente = (TextView)findViewById(R.id.lblNrTelefonePaciente);
        this.lblDsSetor = (TextView)findViewById(R.id.lblDsSetor);
        this.lblNmResponsavel = (TextView)findViewById(R.id.lblNmResponsavel);
    }

    private void carregarDados(VwComumEnderecoTO vwComumEndereco, boolean isEnderecoOrigem) {
        if (vwComumEndereco != null) {
            // Coordinates are shown exactly as the getters return them, with no formatting applied
            // here.
            this.lblCdLat.setText(vwComumEndereco.getLatitude());
            this.lblCdLng.setText(vwComumEndereco.getLongitude());
            this.lblDsComplementoEndereco.setText(vwComumEndereco.DsComplementoAtendimento);
            // The establishment suffix is added only when NmEstabelecimento is neither null nor
            // empty. For example, with the flag false, getCep returning 123 and an empty name, the
            // header reads ENDEREÇO DESTINO (CEP: 123). With a name X it reads ENDEREÇO DESTINO
            // (CEP: 123) - X.
            this.lblEndereco.setText((isEnderecoOrigem?"ENDEREÇO ORIGEM":"ENDEREÇO DESTINO") + " (CEP: " + vwComumEndereco.getCep() + ")" + (vwComumEndereco.NmEstabelecimento == null || vwComumEndereco.NmEstabelecimento.isEmpty()?"":" - " + vwComumEndereco.NmEstabelecimento));
            this.lblNmBairro.setText(vwComumEndereco.getNmBairro());
            this.lblNmCidade.setText(vwComumEndereco.NmCidade);
            this.lblNmEstado.setText(vwComumEndereco.getNmEstado());
            this.lblNmLocalReferencia.setText(vwComumEndereco.getNmLocalReferencia());
            this.lblNmLogradouro.setText(vwComumEndereco.getNmLogradouro());
            this.lblNrLogradouro.setText(vwComumEndereco.getNrLogradouro());
            this.lblLocalPaciente.setText(vwComumEndereco.getLocalPaciente());
            this.lblNrTelefonePaciente.setText(vwComumEndereco.getNrTelefonePaciente());
            this.lblDsSetor.setText(vwComumEndereco.getDsSetor());
            this.lblNmResponsavel.setText(vwComumEndereco.getNmResponsavel());
        }
    }
}
