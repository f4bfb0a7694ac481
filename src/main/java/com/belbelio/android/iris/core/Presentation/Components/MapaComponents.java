/*
 * Shows a dialog listing a card for the resource's base followed by one card per given address,
 * each card being a MapaItemComponents. The constructor inflates the layout, binds the panel and
 * exit button, fills the panel and then wires the button. Show wraps this view in an AlertDialog
 * kept in alertDialog so the exit button can dismiss it.
 */
package com.belbelio.android.iris.core.Presentation.Components;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.belbelio.android.iris.core.Application.BLL.RecursoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.RecursoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.comun.VwComumEnderecoTO;

import java.util.List;

public class MapaComponents extends LinearLayout {
    private final Context context;
    private AlertDialog alertDialog;

    private LinearLayout pnlItensMapa;
    private Button btnSair;

    public MapaComponents(Context context, List<VwComumEnderecoTO> enderecos) {
        super(context);
        this.context = context;


        LayoutInflater.from(context).inflate(((IAppIoc) context.getApplicationContext()).getAlert_mapaId(), this);

        bindElements();
        carregarDados(enderecos);

        bindEvents();
    }


    /**
     * Any exception while building or showing the dialog is caught and reported with a long toast
     * instead of reaching the caller.
     */
    public void Show(){
        try {
            AlertDialog.Builder Alert = new AlertDialog.Builder(context);
            Alert.setTitle("Endereços");
            Alert.setView(this);

            alertDialog = Alert.create();
            alertDialog.show();
        }catch (Exception e){
            Toast.makeText(context, "Falha ao exibir endereços, verifique se o endereço foi informado corretamente no sistema", Toast.LENGTH_LONG).show();
        }
    }

    private void bindElements() {
        btnSair = findViewById(((IAppIoc) context.getApplicationContext()).getBtnSairId());
        pnlItensMapa = findViewById(((IAppIoc) context.getApplicationContext()).getPnlItensMapaId());
    }

    private void bindEvents() {
        btnSair.setOnClickListener(new OnClickListener(){
                                       @Override
                                       public void onClick(View view) {
                                           // Clearing the reference after dismissing keeps a
                                           // second click from acting on a dialog that is already
                                           // closed.
                                           if(alertDialog != null && alertDialog.isShowing()) {
                                               alertDialog.dismiss();
                                               alertDialog = null;
                                           }
                                       }
                                   }
        );
    }

    /**
     * Loads the resource before reading it; when none is available the base card gets empty
     * coordinates but is still added. A null address list leaves only the base card, otherwise
     * cards follow in list order.
     */
    private void carregarDados(List<VwComumEnderecoTO> enderecos){
        RecursoBLL.carregarRecurso(context);
        RecursoTO recurso = RecursoBLL.getRecurso();

        // The resource's base is always listed first
        VwComumEnderecoTO localBase = new VwComumEnderecoTO();
        localBase.LatitudeAtendimento = recurso != null ? recurso.CdLatBase : "";
        localBase.LongitudeAtendimento = recurso != null ? recurso.CdLngBase : "";
        localBase.NmLogradouroAtendimento = "Base de Atendimento";

        pnlItensMapa.addView(new MapaItemComponents(context, localBase));

        if(enderecos != null)
            for(VwComumEnderecoTO endereco : enderecos)
                pnlItensMapa.addView(new MapaItemComponents(context, endereco));

    }
}
