/*
 * A card showing one address and a GPS button that opens that address in an external map app
 * through a geo URI. The constructor inflates the layout, binds the button and text view, fills
 * the text from AtendimentoBLL.getEnderecoCompleto and then wires the button. The address object
 * is kept in a field so the click handler can build the URI when pressed.
 */
package com.belbelio.android.iris.core.Presentation.Components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumEnderecoTO;
import com.belbelio.android.utils.FuncoesGerais;

import java.net.URLEncoder;

public class MapaItemComponents extends CardView {
    private final Context context;
    private final VwComumEnderecoTO endereco;

    private ImageButton btnGPS;
    private TextView tv_endereco;

    public MapaItemComponents(Context context, VwComumEnderecoTO endereco) {
        super(context);

        this.context = context;
        this.endereco = endereco;

        LayoutInflater.from(context).inflate(((IAppIoc) context.getApplicationContext()).getAlert_item_mapaId(), this);

        bindElements();
        carregarDados();
        bindEvents();
    }

    private void bindElements() {
        btnGPS = findViewById(((IAppIoc) context.getApplicationContext()).getBtnGPSId());
        tv_endereco = findViewById(((IAppIoc) context.getApplicationContext()).getTv_enderecoId());
    }

    private void bindEvents() {
        btnGPS.setOnClickListener(new OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          try {
                                              String strUri = "";
                                              // The query joins street, then ", number", " -
                                              // district" and ", city - state", skipping each part
                                              // whose value is empty, and URL-encodes it as UTF-8
                                              // so spaces become "+"; for example street "Rua A"
                                              // with number "10" and nothing else gives
                                              // "Rua+A%2C+10".
                                              String unicodeEncoded = URLEncoder.encode(
                                                      endereco.getNmLogradouro() +
                                                              (FuncoesGerais.isNullOrEmpty(endereco.getNrLogradouro()) ? "" : ", " + endereco.getNrLogradouro()) +
                                                              (FuncoesGerais.isNullOrEmpty(endereco.getNmBairro()) ? "" : " - " + endereco.getNmBairro()) +
                                                              (FuncoesGerais.isNullOrEmpty(endereco.getNmCidade()) ? "" : ", " + endereco.getNmCidade() + " - " + endereco.getNmEstado())
                                                      , "UTF-8");

                                              // With both coordinates present the map is centred
                                              // on them, with commas replaced by dots so a value
                                              // such as "-23,55" becomes "-23.55"; without them
                                              // the URI uses 0,0 and relies only on the address
                                              // query.
                                              if (endereco.getLatitude() != null && endereco.getLongitude() != null) {
                                                  String lat = endereco.getLatitude();
                                                  String lng = endereco.getLongitude();

                                                  // The base entry has no street address, so it is queried by its coordinates
                                                  strUri = "geo:" + lat.replace(",", ".") + "," + lng.replace(",", ".") +
                                                          "?q=" + (unicodeEncoded.equals("Base+de+Atendimento") ?
                                                          lat.replace(",", ".") + "," + lng.replace(",", ".") : unicodeEncoded);
                                              } else
                                                  strUri = "geo:0,0?q=" + unicodeEncoded;


                                              Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUri));
                                              context.startActivity(intent);
                                          } catch (Exception e) {
                                              Toast.makeText(context, "Falha ao exibir endereço no mapa", Toast.LENGTH_LONG).show();
                                          }
                                      }
                                  }
        );
    }

    private void carregarDados() {
        // Runs before bindEvents and only sets text, passing the establishment name alongside the
        // address so the helper can include it in the displayed line.
        tv_endereco.setText(AtendimentoBLL.getEnderecoCompleto(endereco, endereco.NmEstabelecimento));
    }
}
