/*
 * Panel for recording one or more entries, each a type and an item picked from two linked combo
 * boxes plus a free-text note. Each accepted entry becomes a PnlItemCenaAph row in pnlItensAph,
 * and getAphs returns the rows, plus the entry still in the fields when doctor-only filling is
 * off. Choosing a type reloads the item combo and disables items already added. itensAdicionados
 * records the (type id, item id) pair of every row, and the add button checks it for duplicates.
 * When filling is limited to doctors and the logged-in user is not one, a row is added only after
 * a doctor's login is confirmed in a dialog.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoAphTO;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.ui.components.ComboBoxAdapter;
import com.belbelio.android.ui.components.ComboBoxItem;
import com.belbelio.android.ui.components.ImageButton;
import com.belbelio.android.utils.Lists.Dictionary;
import com.belbelio.android.utils.Lists.KeyValuePair;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PnlCenaAph extends LinearLayout {

    /**
     * Dialog most recently opened by the add button. While it is showing, further clicks on the
     * button return at once, so only one error or login dialog is open at a time.
     */
    private AlertDialog alert;
    /**
     * One (type id, item id) pair for each row placed in pnlItensAph. It drives the duplicate
     * check and the disabled entries in the item combo, so it must be updated whenever rows are
     * added or removed.
     */
    private Dictionary<Integer, Integer> itensAdicionados = new Dictionary<Integer, Integer>();
    /**
     * Entry bound to the editing fields. popularObjeto writes into it, and after a successful add
     * it is handed to the new row and replaced by limparCampos.
     */
    private CenaAtendimentoAphTO aph;

    private ComboBox ddlTipoAph;
    private ComboBox ddlAph;
    private EditText txtObsAph;
    private ImageButton btnAddAph;

    private TextView lblError;
    private LinearLayout pnlItensAph;

    public PnlCenaAph(Context context) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.panel_aph, this);

        // Views must be looked up before bindEvents attaches listeners to them.
        bindElements();

        bindEvents();

        aph = new CenaAtendimentoAphTO();
    }

    public PnlCenaAph(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.panel_aph, this);

        // In the layout editor preview, the lookups, listeners and business calls are skipped, so
        // aph stays null there.
        if (!this.isInEditMode()) {
            bindElements();
            bindEvents();
            aph = new CenaAtendimentoAphTO();
        }
    }

    public PnlCenaAph(Context context, List<CenaAtendimentoAphTO> aphList) {
        super(context);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.panel_aph, this);

        bindElements();

        bindEvents();

        aph = new CenaAtendimentoAphTO();

        boolean isPreenchimentoCid10EAphApenasMedico = CenaAtendimentoBLL.isPreenchimentoCid10EAphApenasMedico();
        //se o preenchimento de aphs não for apenas por medico
        // busca um aph pra ser carregado no componente principal
        // senão, apenas exibe a lista de hipoteses (Aphs)
        int indiceAphMapeados = 0;
        // When filling is not limited to doctors, the first entry goes into the editing fields and
        // the rest become rows. An empty list throws here. As in setAph(List), these rows are put
        // into itensAdicionados.
        if (!isPreenchimentoCid10EAphApenasMedico) {
            CenaAtendimentoAphTO aphItem = aphList.get(0);
            setAph(aphItem);
            indiceAphMapeados = 1;
        }
        for (int i = indiceAphMapeados; i < aphList.size(); i++) {
            // Rows receive this panel as their owner, as in every other place where rows are
            // built.
            View view = new PnlItemCenaAph(context, PnlCenaAph.this, aphList.get(i));
            pnlItensAph.addView(view);
            itensAdicionados.put(aphList.get(i).IdTipoAph, aphList.get(i).IdAph);
        }

    }

    private void bindElements() {
        ddlTipoAph = (ComboBox) findViewById(R.id.ddlTipoAph);
        ddlAph = (ComboBox) findViewById(R.id.ddlAph);

        // Only the type combo is filled up front; the item combo is filled later from the selected
        // type.
        UiUtils.CarregarCombo(getContext(), ddlTipoAph, CenaAtendimentoBLL.carregarTipoAph());

        txtObsAph = (EditText) findViewById(R.id.txtObsAph);

        btnAddAph = (ImageButton) findViewById(R.id.btnAddAph);

        pnlItensAph = (LinearLayout) findViewById(R.id.pnlItensAph);

        lblError = (TextView) findViewById(R.id.lblError);
    }

    //limpa campos adicionando aph
    private void limparCampos() {

        // A fresh object is needed because the previous one now belongs to a row, and later
        // popularObjeto calls would otherwise overwrite that row's data.
        aph = new CenaAtendimentoAphTO();

        // Type goes back to value 0, which the add check and getAphs treat as not chosen. The item
        // combo is emptied by hand on the next lines.
        ddlTipoAph.setSelectedValue(0);

        ((ArrayAdapter) ddlAph.getAdapter()).clear();
        ((ArrayAdapter) ddlAph.getAdapter()).notifyDataSetChanged();

        txtObsAph.setText("");

        clearErros();
    }

    //retorna lista de aph
    public List<CenaAtendimentoAphTO> getAphs() {
        // Calls popularObjeto first so the fields' current content counts. The editing entry is
        // kept only when filling is not doctor-only and both ids are positive; for example, type 3
        // with item 0 returns just the rows.
        List<CenaAtendimentoAphTO> listAph = new ArrayList<CenaAtendimentoAphTO>();
        popularObjeto();
        if (!CenaAtendimentoBLL.isPreenchimentoCid10EAphApenasMedico()) {
            if (aph.IdAph > 0 && aph.IdTipoAph > 0)
                listAph.add(aph);
        }
        // Every child is cast to PnlItemCenaAph, so pnlItensAph must hold only such rows. Rows are
        // read in display order.
        for (int i = 0; i < this.pnlItensAph.getChildCount(); i++) {
            listAph.add(((PnlItemCenaAph) this.pnlItensAph.getChildAt(i)).getAph());
        }
        return listAph;
    }

    //adiciona dados na entidade
    private void popularObjeto() {
        // Selected values are parsed as integers, so a non-numeric value makes parseInt throw
        // NumberFormatException.
        aph.IdTipoAph = Integer.parseInt(this.ddlTipoAph.getSelectedValue());
        aph.NmTipoAph = this.ddlTipoAph.getSelectedText();


        aph.IdAph = Integer.parseInt(this.ddlAph.getSelectedValue());
        aph.NmAph = this.ddlAph.getSelectedText();

        aph.DsAph = this.txtObsAph.getText().toString();

        // Set only when empty, so repeated calls from getAphs or the add button keep the first
        // registration time.
        if (aph.DtRegistro == null)
            aph.DtRegistro = new Date();

        //#region Configuracao Restricao CID10 Apenas Medicos
        if (aph.IdPessoaRegistro == 0 && UsuarioBLL.usuarioLogado() != null) {
            aph.IdPessoaRegistro = UsuarioBLL.usuarioLogado().PessoaId;
        }
        //#endregion
    }

    //eventos de bind dos componentes
    private void bindEvents() {
        btnAddAph.setOnClickListener(btnAdicionarAph_Click());

        // Selecting a type triggers the reload of the item combo.
        ddlTipoAph.setOnItemSelectedListener(ddlTipoAph_Change());
    }

    //Propriedade Aph
    //retorna o objeto preenchido
    private CenaAtendimentoAphTO getAph() {
        // Refreshes the shared aph object from the fields and returns that same instance.
        popularObjeto();
        return aph;
    }

    //Propriedade Aph
    //Seta aph para preencher os componentes
    private void setAph(CenaAtendimentoAphTO value) {
        // The given object itself is adopted, so later popularObjeto calls write into it.
        aph = value;

        ddlTipoAph.setSelectedValue(aph.IdTipoAph);
        // The item list is loaded here directly so that the next line can find and select the
        // entry's item.
        UiUtils.CarregarCombo(getContext(), ddlAph, CenaAtendimentoBLL.carregarAph(aph.IdTipoAph));
        ddlAph.setSelectedValue(aph.IdAph);

        txtObsAph.setText(aph.DsAph);
    }

    //Propriedade Aph
    //Seta uma lista de aph para popular o componente
    public void setAph(List<CenaAtendimentoAphTO> aphList) {
        //se o preenchimento de aphs não for apenas por medico
        // busca um aph pra ser carregado no componente principal
        // senão, apenas exibe a lista de hipoteses (Aphs)
        boolean isPreenchimentoCid10EAphApenasMedico = CenaAtendimentoBLL.isPreenchimentoCid10EAphApenasMedico();
        // Rows are appended to any existing ones; neither pnlItensAph nor itensAdicionados is
        // cleared first. With doctor-only filling off, an empty list throws at get(0).
        int indiceAphMapeados = 0;
        if (!isPreenchimentoCid10EAphApenasMedico) {
            setAph(aphList.get(0));
            indiceAphMapeados = 1;
        }
        for (int i = indiceAphMapeados; i < aphList.size(); i++) {
            CenaAtendimentoAphTO aphItem = aphList.get(i);
            if (itensAdicionados == null) {
                itensAdicionados = new Dictionary<Integer, Integer>();
            }
            itensAdicionados.put(aphItem.IdTipoAph, aphItem.IdAph);
            View view = new PnlItemCenaAph(getContext(), PnlCenaAph.this, aphItem);
            pnlItensAph.addView(view);
        }
    }

    /**
     * Checks run in this order: both ids chosen, a user logged in, no duplicate pair, then the
     * doctor-only rule. The first failure shows a dialog and stops the add.
     */
    public OnClickListener btnAdicionarAph_Click() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {

                //se houver algum alert aberto pelo evento click do botão "Adicionar"
                //não permite clicar novamente enquanto este não for fechado....
                if (alert != null && alert.isShowing()) {
                    return;
                }

                // Called for its side effect of copying the fields into aph; the checks below read
                // aph.
                getAph();

                // Either id at 0 blocks the add. The message goes both into lblError and into a
                // dialog.
                if (aph.IdAph == 0 || aph.IdTipoAph == 0) {

                    lblError.setText("É obrigatório informar o tipo do diagnóstico e a hipótese diagnóstica.");

                    alert = UiUtils.alert_danger(getContext(), "Error!", "É obrigatório informar o tipo do diagnóstico e a hipótese diagnóstica.", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (alert != null) {
                                    alert.dismiss();
                                }
                            } catch (Exception ex) {
                            }
                        }
                    });

                    return;
                }

                //*#region Configuracao Restricao Aph Apenas Medicos*//
                if (UsuarioBLL.usuarioLogado() == null) {
                    alert = UiUtils.alert_danger(getContext(), "Error!", "Realize o login novamente para continuar.", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                if (alert != null) {
                                    alert.dismiss();
                                }
                            } catch (Exception ex) {
                            }
                        }
                    });

                    return;
                }

                // Compares the chosen pair with each recorded pair. With (2, 15) recorded, type 2
                // and item 15 is rejected, while type 2 and item 16 passes.
                boolean isValido = true;
                for (KeyValuePair<Integer, Integer> item : itensAdicionados) {
                    if (item.getKey() == aph.IdTipoAph && item.getValue() == aph.IdAph) {
                        isValido = false;
                        lblError.setText("Esta hipótese diagnóstica já foi adicionada.");
                        alert = UiUtils.alert_danger(getContext(), "Error!", "Esta hipótese diagnóstica já foi adicionada.", new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    if (alert != null) {
                                        alert.dismiss();
                                    }
                                } catch (Exception ex) {
                                }
                            }
                        });

                        break;
                    }
                }

                if (!isValido) {
                    return;
                }

                if (UsuarioBLL.usuarioLogado() != null) {
                    // The logged-in user becomes the registering person, replacing any value
                    // popularObjeto set.
                    aph.IdPessoaRegistro = UsuarioBLL.usuarioLogado().PessoaId;
                }

                // With doctor-only filling on and a non-doctor user, the row is added only by the
                // login dialog's confirm handler, so this path returns without touching rows or
                // pairs.
                if (CenaAtendimentoBLL.isPreenchimentoCid10EAphApenasMedico() && !CenaAtendimentoBLL.isUsuarioFuncaoMedico(aph.IdPessoaRegistro)) {
                    alert = alert_AdicionarAph();
                    return;
                }


                // The row receives the aph object itself; limparCampos then swaps in a new one, so
                // the row keeps this entry.
                View view = new PnlItemCenaAph(getContext(), PnlCenaAph.this, aph);
                pnlItensAph.addView(view);

                if (itensAdicionados == null) {
                    itensAdicionados = new Dictionary<Integer, Integer>();
                }
                itensAdicionados.put(aph.IdTipoAph, aph.IdAph);
                limparCampos();
            }
        };
    }

    /**
     * Builds and shows a login dialog for adding the current entry. Confirm checks the typed
     * credentials with UsuarioBLL.validaUsuario, where a positive id means they matched. A
     * matching doctor is recorded as the registering person, the row is added as in the click
     * handler, and the dialog closes. Any other outcome shows a message in the dialog and keeps it
     * open. Cancel only closes it, leaving the fields as they were.
     */
    public AlertDialog alert_AdicionarAph() {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent because the dialog supplies its own container through setView.
        View view = inflater.inflate(R.layout.alert_adicionar_item_cena, null);

        final TextView lblErrorMessage = (TextView) view.findViewById(R.id.lblErrorMessage);

        TextView lblMensagemAlert = (TextView) view.findViewById(R.id.lblMensagemAlert);
        lblMensagemAlert.setText(getResources().getString(R.string.msgPermissaoAPH));

        final EditText txtUsuario = (EditText) view.findViewById(R.id.txtUsuario);
        final EditText txtSenha = (EditText) view.findViewById(R.id.txtSenha);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Atenção");
        builder.setView(view);
        builder.setIcon(R.drawable.alert);

        // Created before the button listeners are set so they can capture it and dismiss it.
        final AlertDialog alertDialog = builder.create();

        View btnAlert = view.findViewById(R.id.btnAlert);
        btnAlert.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String login = txtUsuario.getText().toString();
                String senha = txtSenha.getText().toString();

                UsuarioTO user = new UsuarioTO(login, senha);

                int usuarioId = UsuarioBLL.validaUsuario(user);
                // se o usuário existir
                if (usuarioId > 0) {
                    // se o usuário for médico
                    if (CenaAtendimentoBLL.isUsuarioFuncaoMedico(usuarioId)) {
                        // The validated doctor's id replaces the logged-in user's id set by the
                        // click handler.
                        aph.IdPessoaRegistro = usuarioId;
                        View view = new PnlItemCenaAph(getContext(), PnlCenaAph.this, aph);
                        pnlItensAph.addView(view);

                        if (itensAdicionados == null) {
                            itensAdicionados = new Dictionary<Integer, Integer>();
                        }
                        itensAdicionados.put(aph.IdTipoAph, aph.IdAph);
                        limparCampos();
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                    } else {
                        // Credentials matched but the user is not a doctor; the dialog stays open
                        // so another login can be tried.
                        lblErrorMessage.setText(getResources().getString(R.string.msgFalhaPermissaoCid10));
                        lblErrorMessage.setVisibility(VISIBLE);
                    }
                } else {
                    lblErrorMessage.setText(getResources().getString(R.string.msg_error_user_password));
                    lblErrorMessage.setVisibility(VISIBLE);
                }
            }
        });

        View btnAlertNao = view.findViewById(R.id.btnAlertNao);
        btnAlertNao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing here adds nothing; the entry stays in the fields.
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

        return alertDialog;
    }

    public AdapterView.OnItemSelectedListener ddlTipoAph_Change() {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View component, int position, long id) {
                // Reads the type from the combo's selected value rather than from the position
                // argument.
                int tipoAphId = Integer.parseInt(ddlTipoAph.getSelectedValue());
                carregaComboAph(tipoAphId);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        };
    }

    /**
     * For a positive type id, reloads that type's items, reselects aph's current item, and
     * disables items already added. For 0 or less, the item combo is emptied instead.
     */
    public void carregaComboAph(int tipoAphId) {
        if (tipoAphId > 0) {
            UiUtils.CarregarCombo(getContext(), ddlAph, CenaAtendimentoBLL.carregarAph(tipoAphId));

            // Reselecting aph.IdAph keeps an entry's item shown when its type is loaded again.
            ddlAph.setSelectedValue(aph.IdAph);
            ddlAph_Refresh();
        } else {
            ((ArrayAdapter) ddlAph.getAdapter()).clear();
            ((ArrayAdapter) ddlAph.getAdapter()).notifyDataSetChanged();
        }
    }

    public void clearErros() {
        lblError.setText("");
        lblError.setVisibility(View.GONE);
    }

    /**
     * Scans every recorded pair and keeps the last match. Without a match nothing changes. This
     * drops only the pair, not the row view. The refresh then makes that item selectable again in
     * the combo.
     */
    public void removerDaListaDeAdicionados(int tipoAphId, int aphId) {
        KeyValuePair<Integer, Integer> itemParaRemover = null;
        for (KeyValuePair<Integer, Integer> par : itensAdicionados) {
            if (par.getKey() == tipoAphId && par.getValue() == aphId) {
                itemParaRemover = par;
            }
        }

        if (itemParaRemover == null) {
            return;
        }

        itensAdicionados.remove(itemParaRemover);
        ddlAph_Refresh();
    }

    /**
     * Seta todos os Aphs como habilitados e em seguida desabilita apenas os que foram adicionados.
     */
    public void ddlAph_Refresh() {
        // Disabling is only done while a type is selected; with type 0 the combo is left as it is.
        int IdTipoAph = Integer.parseInt(ddlTipoAph.getSelectedValue());
        if (IdTipoAph > 0) {
            ComboBoxAdapter adapter = (ComboBoxAdapter) ddlAph.getAdapter();
            // Each entry is enabled first, then disabled if it matches a recorded pair. With type
            // 4 selected and (4, 9) and (5, 9) recorded, the entry with value 9 is disabled, and
            // only through the (4, 9) pair.
            for (int iAph = 0; iAph < adapter.getCount(); iAph++) {
                adapter.setEnabled(iAph, true);
                ComboBoxItem aph = adapter.getItem(iAph);
                for (KeyValuePair<Integer, Integer> item : itensAdicionados) {
                    if (IdTipoAph == item.getKey() && Integer.parseInt(aph.getValue()) == item.getValue()) {
                        adapter.setEnabled(iAph, false);
                        break;
                    }
                }
            }
            // Tells the combo to redraw so the new enabled states show.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Exposes the row container so callers can reach the added rows directly.
     */
    public LinearLayout getLayoutContainer() {
        return pnlItensAph;
    }

}
