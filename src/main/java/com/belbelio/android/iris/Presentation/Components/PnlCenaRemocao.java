/*
 * Editing panel for a scene's patient removal, with two modes that both feed getRemocoes. In the
 * default mode, setRemocao splits the loaded records into the refused-bed list and the single
 * editable remocao, and the widgets show that object. Before getRemocoes returns the refused beds
 * followed by the destination, popularObjeto copies the widgets back into remocao. Calling
 * initRemocao switches to signature mode, where setRemocaoAssinatura builds one Parada per record
 * and each Parada copies its own fields and signature. validate checks whichever mode is active
 * and leaves its messages in erros for getErros.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.Presentation.Activities.CenaActivity;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.IAssinatura;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoRemocaoTO;
import com.belbelio.android.iris.core.Infra.Data.Enums.EnumTipoPercurso;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.CheckBox;
import com.belbelio.android.ui.components.Imagem;
import com.belbelio.android.ui.components.SearchComboBox;
import com.belbelio.android.utils.Lists.KeyValuePair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The removal of the patient in a scene record. Normally one destination establishment, chosen
 * among the call's base establishments, with the bed and who received the patient; the
 * establishments that regulation answered with a refused bed (IdMotivoVagaNegada set) are listed
 * read-only and kept. For a REMOCAO call with mobile signature (initRemocao) it holds one block per
 * stop of the route instead, each signed by who took the patient over.
 */
public class PnlCenaRemocao extends LinearLayout {
    /**
     * Base establishment ids handed to CenaAtendimentoBLL.carregarEstabelecimento; assign this
     * before calling refreshElements, because the constructor's first load runs before any caller
     * can set it.
     */
    public List<Long> lstEstabelecimentoBaseAtendimento;

    private SearchComboBox ddlEstabelecimento;
    private CheckBox ckbVagaZero;
    private CheckBox ckbNecessitaApoio;
    private EditText txtNrVaga;
    private EditText txtDsProfissionalRemocao;
    private EditText txtNrConselhoProfissional;
    private EditText txtDsSetor;
    private TextView lblVagasNegadas;
    private TextView lblError;
    private LinearLayout pnlRemocaoEstabelecimento;
    private LinearLayout pnlParadasRemocao;

    /**
     * Starts as an empty record so that refreshElements and popularObjeto have an object to read
     * and write before setRemocao runs; setRemocao replaces it with the loaded record that has no
     * refusal reason.
     */
    private CenaAtendimentoRemocaoTO remocao = new CenaAtendimentoRemocaoTO();
    /**
     * Refused-bed records kept as loaded; getRemocoes returns them ahead of the destination but
     * never edits or re-registers them.
     */
    private final List<CenaAtendimentoRemocaoTO> vagasNegadas = new ArrayList<>();
    private final List<Parada> paradas = new ArrayList<>();
    /**
     * Set only by initRemocao and never cleared; it chooses the branch taken by
     * isRemocaoSelecionado, getRemocoes and validate.
     */
    private boolean assinatura;
    /**
     * Replaced by a new list on each validate, so a list obtained earlier from getErros keeps the
     * older messages.
     */
    private List<String> erros = new ArrayList<>();

    public PnlCenaRemocao(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.panel_remocao, this);
        bindElements();
    }

    public PnlCenaRemocao(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.panel_remocao, this);
        // In the layout editor preview the views are inflated but not bound, so no establishment
        // list is loaded.
        if (!isInEditMode()) {
            bindElements();
        }
    }

    private void bindElements() {
        ddlEstabelecimento = findViewById(R.id.ddlEstabelecimentoRemocao);
        ckbVagaZero = findViewById(R.id.ckbVagaZero);
        ckbNecessitaApoio = findViewById(R.id.ckbNecessitaApoio);
        txtNrVaga = findViewById(R.id.txtNrVaga);
        txtDsProfissionalRemocao = findViewById(R.id.txtDsProfissionalRemocao);
        txtNrConselhoProfissional = findViewById(R.id.txtNrConselhoProfissional);
        txtDsSetor = findViewById(R.id.txtDsSetor);
        lblVagasNegadas = findViewById(R.id.lblVagasNegadas);
        lblError = findViewById(R.id.lblError);
        pnlRemocaoEstabelecimento = findViewById(R.id.pnlRemocaoEstabelecimento);
        pnlParadasRemocao = findViewById(R.id.pnlParadasRemocao);
        // The base list is not assigned yet, so every establishment is listed until refreshElements.
        refreshElements();
        // A destination chosen or dropped shows or hides the destination times and the belongings.
        ddlEstabelecimento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a CenaActivity host is told to refresh; in any other context a selection
                // changes nothing outside this panel.
                if (getContext() instanceof CenaActivity) ((CenaActivity) getContext()).refreshControleData(null, null);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void refreshElements() {
        UiUtils.CarregarSearchCombo(getContext(), ddlEstabelecimento,
                CenaAtendimentoBLL.carregarEstabelecimento(lstEstabelecimentoBaseAtendimento));
        // Reapplies the destination id held in remocao after the combo's items are replaced.
        ddlEstabelecimento.setSelectedValue(remocao.IdEstabelecimento);
    }

    /**
     * REMOCAO with mobile signature: the route's stops replace the establishment choice.
     */
    public void initRemocao() {
        // This must run before getRemocoes or validate, since both branch on the flag; the stops
        // themselves come from setRemocaoAssinatura.
        assinatura = true;
        pnlRemocaoEstabelecimento.setVisibility(GONE);
        pnlParadasRemocao.setVisibility(VISIBLE);
    }

    public boolean isRemocaoSelecionado() {
        // In signature mode this is true even with no stops; otherwise the selected text is parsed
        // as an int and only an id above 0 counts, so the empty choice 0 gives false.
        return assinatura || Integer.parseInt(ddlEstabelecimento.getSelectedValue()) > 0;
    }

    public void setRemocao(List<CenaAtendimentoRemocaoTO> remocoes) {
        vagasNegadas.clear();
        StringBuilder negadas = new StringBuilder();
        // A record without a refusal reason becomes the editable remocao; if several arrive the
        // last one wins, and if none arrives the previous remocao object stays.
        for (CenaAtendimentoRemocaoTO item : remocoes) {
            if (item.IdMotivoVagaNegada == null) {
                remocao = item;
                continue;
            }
            vagasNegadas.add(item);
            // When the reason id is not in the lookup, the free-text reason is shown instead; two
            // refused records give two lines, for example "VAGA NEGADA: A - reason" then "VAGA
            // NEGADA: B - other text".
            KeyValuePair<Integer, String> motivo = CenaAtendimentoBLL.carregarMotivoVagaNegada().getByKey(item.IdMotivoVagaNegada);
            negadas.append(negadas.length() > 0 ? "\n" : "").append("VAGA NEGADA: ").append(item.NmEstabelecimento)
                    .append(" - ").append(motivo != null ? motivo.getValue() : item.DsOutroMotivoVagaNegada);
        }
        lblVagasNegadas.setText(negadas);
        lblVagasNegadas.setVisibility(vagasNegadas.isEmpty() ? GONE : VISIBLE);

        ddlEstabelecimento.setSelectedValue(remocao.IdEstabelecimento);
        ckbVagaZero.setChecked(remocao.FlVagaZero);
        ckbNecessitaApoio.setChecked(remocao.FlNecessitaApoio);
        txtNrVaga.setText(remocao.NrVaga != null ? String.valueOf(remocao.NrVaga) : "");
        txtDsProfissionalRemocao.setText(remocao.DsProfissionalRemocao);
        txtNrConselhoProfissional.setText(remocao.NrConselhoProfissional);
        txtDsSetor.setText(remocao.DsSetor);
    }

    /**
     * One signed block per stop, in route order: the origin, the destination and, on a round trip
     * (idTipoPercurso 3), the return to the origin.
     */
    public void setRemocaoAssinatura(List<CenaAtendimentoRemocaoTO> remocoes, int idTipoPercurso) {
        // Each Parada adds its own view to pnlParadasRemocao, so the old views and the old list
        // are both cleared first to keep blocks and paradas one-to-one.
        pnlParadasRemocao.removeAllViews();
        paradas.clear();
        for (int i = 0; i < remocoes.size(); i++) {
            // Title by position: index 0 is ORIGEM, index 2 on a round trip is RETORNO À ORIGEM,
            // and any other index is DESTINO, so three stops on a one-way route read ORIGEM,
            // DESTINO, DESTINO.
            String titulo = i == 0 ? "ORIGEM" : (idTipoPercurso == EnumTipoPercurso.IDA_VOLTA.getId() && i == 2 ? "RETORNO À ORIGEM" : "DESTINO");
            paradas.add(new Parada(remocoes.get(i), titulo));
        }
    }

    /**
     * The refused beds first, then the chosen establishment if any; in signature mode, the stops.
     */
    public List<CenaAtendimentoRemocaoTO> getRemocoes() {
        List<CenaAtendimentoRemocaoTO> remocoes = new ArrayList<>();
        if (assinatura) {
            for (Parada parada : paradas) {
                // Copies each stop's typed name and council number into its record before the
                // record is returned.
                parada.popularObjeto();
                remocoes.add(parada.remocao);
            }
            return remocoes;
        }
        remocoes.addAll(vagasNegadas);
        // The same remocao object is written on every call, so returned lists hold a reference
        // that later calls change again.
        popularObjeto();
        // With no destination chosen (id 0) only the refused beds are returned, which may be an
        // empty list.
        if (remocao.IdEstabelecimento > 0) {
            remocoes.add(remocao);
        }
        return remocoes;
    }

    private void popularObjeto() {
        // The combo's selected value is text; it is parsed here, and NmEstabelecimento is cleared
        // when the id is 0 or less.
        remocao.IdEstabelecimento = Integer.parseInt(ddlEstabelecimento.getSelectedValue());
        remocao.NmEstabelecimento = remocao.IdEstabelecimento > 0 ? ddlEstabelecimento.getSelectedText() : null;
        remocao.FlVagaZero = ckbVagaZero.isChecked();
        remocao.FlNecessitaApoio = ckbNecessitaApoio.isChecked();
        // An empty or non-numeric bed number, such as "" or "12a", is stored as null instead of
        // failing.
        try {
            remocao.NrVaga = Integer.parseInt(txtNrVaga.getText().toString());
        } catch (NumberFormatException e) {
            remocao.NrVaga = null;
        }
        remocao.DsProfissionalRemocao = txtDsProfissionalRemocao.getText().toString();
        remocao.NrConselhoProfissional = txtNrConselhoProfissional.getText().toString();
        remocao.DsSetor = txtDsSetor.getText().toString();
        registrar(remocao);
    }

    /**
     * Stamps a record once: the date and the logged-in person are filled only while unset, so
     * later edits keep the first registration; with no logged-in user IdPessoaRegistro stays 0.
     */
    private static void registrar(CenaAtendimentoRemocaoTO item) {
        if (item.DtRegistro == null) {
            item.DtRegistro = new Date();
        }
        if (item.IdPessoaRegistro == 0 && UsuarioBLL.usuarioLogado() != null) {
            item.IdPessoaRegistro = UsuarioBLL.usuarioLogado().PessoaId;
        }
    }

    public boolean validate() {
        erros = new ArrayList<>();
        if (assinatura) {
            for (Parada parada : paradas) {
                // Reads the signature straight from the record that setAssinatura writes, so no
                // popularObjeto call is needed first; two unsigned stops give two messages.
                if (parada.remocao.ImAssinatura == null || parada.remocao.ImAssinatura.isEmpty()) {
                    erros.add("É obrigatório colher a assinatura do responsável em " + parada.titulo + ".");
                }
            }
        } else if (Integer.parseInt(ddlEstabelecimento.getSelectedValue()) <= 0) {
            erros.add("É obrigatório informar o estabelecimento de destino da remoção.");
        }
        // With no errors the joined text is empty and the label is hidden; validate returns true
        // only in that case.
        lblError.setText(String.join("\n", erros));
        lblError.setVisibility(erros.isEmpty() ? GONE : VISIBLE);
        return erros.isEmpty();
    }

    public List<String> getErros() {
        return erros;
    }

    /**
     * One stop of a signed removal: who took the patient over there, and their signature.
     */
    private class Parada implements IAssinatura {
        /**
         * The same object getRemocoes returns for this stop, so edits land in it directly.
         */
        final CenaAtendimentoRemocaoTO remocao;
        final String titulo;
        final EditText txtProfissional;
        final EditText txtConselho;
        final Imagem imgAssinatura;
        /**
         * Kept in a field so the dialog's callback can dismiss what alert_Assinatura returned; the
         * field is read when the callback runs, after assignment.
         */
        AlertDialog dialogo;

        Parada(CenaAtendimentoRemocaoTO remocao, String titulo) {
            this.remocao = remocao;
            this.titulo = titulo;
            // Inflated without attaching, then added to pnlParadasRemocao at the end of the
            // constructor once its fields are filled.
            View item = LayoutInflater.from(getContext()).inflate(R.layout.panel_item_remocao, pnlParadasRemocao, false);
            ((TextView) item.findViewById(R.id.lblParadaRemocao)).setText(titulo + ": " + (remocao.NmEstabelecimento != null ? remocao.NmEstabelecimento : ""));
            txtProfissional = item.findViewById(R.id.txtDsProfissionalRemocao);
            txtConselho = item.findViewById(R.id.txtNrConselhoProfissional);
            imgAssinatura = item.findViewById(R.id.imgAssinaturaRemocao);
            txtProfissional.setText(remocao.DsProfissionalRemocao);
            txtConselho.setText(remocao.NrConselhoProfissional);
            // Shows a signature already stored, or hides the image when there is none.
            setBitMap(getBitMap());
            item.findViewById(R.id.btnAssinarRemocao).setOnClickListener(v ->
                    dialogo = UiUtils.alert_Assinatura(getContext(), "Assinatura - " + titulo, b -> dialogo.dismiss(), this));
            pnlParadasRemocao.addView(item);
        }

        void popularObjeto() {
            remocao.DsProfissionalRemocao = txtProfissional.getText().toString();
            remocao.NrConselhoProfissional = txtConselho.getText().toString();
            registrar(remocao);
        }

        @Override
        public Bitmap getBitMap() {
            // A null or empty signature gives no bitmap; otherwise the stored string goes through
            // PnlCenaAtendimento.getBitmapFromVectorDrawable.
            return remocao.ImAssinatura == null || remocao.ImAssinatura.isEmpty() ? null
                    : PnlCenaAtendimento.getBitmapFromVectorDrawable(remocao.ImAssinatura);
        }

        @Override
        public void setBitMap(Bitmap bitmap) {
            imgAssinatura.setImageBitmap(bitmap);
            imgAssinatura.setVisibility(bitmap != null ? VISIBLE : GONE);
        }

        @Override
        public String getAssinatura() {
            return remocao.ImAssinatura;
        }

        @Override
        public void setAssinatura(String assinatura) {
            remocao.ImAssinatura = assinatura;
        }
    }
}
