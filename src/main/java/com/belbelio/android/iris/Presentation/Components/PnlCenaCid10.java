/*
 * Android panel that lets the user pick Cid10 codes from a searchable combo and collect them as
 * PnlItemCenaCid10 rows in an inner layout, rejecting blank and repeated codes. A click on the add
 * button fills the shared cid10 object from the combo selection and validates it. It then either
 * appends a row directly or, when the business layer limits Cid10 entry to physicians and the
 * current user is not one, opens a credential dialog that appends the row only after a physician
 * logs in. The itensAdicionados id list tracks the rows and is shrunk through
 * removerDaListaDeAdicionados. getCids10 gathers the rows' objects.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoCid10TO;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ImageButton;
import com.belbelio.android.ui.components.SearchComboBox;
import com.belbelio.android.ui.components.SearchableListDialog;
import com.belbelio.android.utils.FuncoesGerais;
import com.belbelio.android.utils.Lists.Dictionary;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PnlCenaCid10 extends LinearLayout {

    /**
     * Ids of the rows, added through this panel or passed to the list constructor or to
     * setCid10(List), used to reject duplicates by IdCid10 string.
     */
    private ArrayList<String> itensAdicionados = new ArrayList<String>();

    private LinearLayout pnlItensCid10;
    private ImageButton btnAddCid10;
    private SearchComboBox ddlCid10;

    /**
     * Pending entry being edited, filled from the combo by popularObjeto; after each successful
     * add, limparCampos replaces it with a new instance instead of clearing it in place.
     */
    private CenaAtendimentoCid10TO cid10;
    /**
     * Last dialog opened; the add handler returns early while it is still showing, so repeated
     * taps do not stack dialogs.
     */
    private AlertDialog alert;
    private TextView lblError;

    private Dictionary<String, String> erros;


    /**
     * Inflates the layout before binding because bindElements looks up views inside it; binding
     * also loads the full Cid10 list into the combo.
     */
    public PnlCenaCid10(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.panel_cid10, this);

        bindElements();
        bindEvents();

        this.cid10 = new CenaAtendimentoCid10TO();
    }

    /**
     * Layout-inflater constructor; in the editor preview it skips binding, so no business-layer
     * lookup runs there, but then the view fields stay null and no listeners are attached.
     */
    public PnlCenaCid10(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.panel_cid10, this);

        this.cid10 = new CenaAtendimentoCid10TO();

        if(!isInEditMode()) {
            bindElements();
            bindEvents();
        }
    }

    /**
     * Each given entry becomes a row and its IdCid10 is recorded, so the add button later rejects
     * those codes as duplicates.
     */
    public PnlCenaCid10(Context context, List<CenaAtendimentoCid10TO> lista) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.panel_cid10, this);

        bindElements();
        bindEvents();

        this.cid10 = new CenaAtendimentoCid10TO();

        for(int i = 0; i<lista.size(); i++) {
            PnlItemCenaCid10 cid = new PnlItemCenaCid10(context,this, lista.get(i));
            pnlItensCid10.addView(cid);
            itensAdicionados.add(lista.get(i).IdCid10);
        }
    }

    private void bindElements()
    {
        ddlCid10 = (SearchComboBox)findViewById(R.id.ddlCid10);
        // A null filter is passed here, while the search listener passes the typed text.
        UiUtils.CarregarSearchComboString(this.getContext(), ddlCid10, CenaAtendimentoBLL.carregarCid10(null));
        ddlCid10.setTitle("Selecione");
        ddlCid10.setPositiveButton("Ok");
        btnAddCid10 = (ImageButton)findViewById(R.id.btnAddCid10);
        pnlItensCid10 = (LinearLayout)findViewById(R.id.pnlItensCenaCid10);

        lblError = (TextView)findViewById(R.id.lblError);
    }

    /**
     * Resets the form after a successful add; the fresh object has no date or person yet, so
     * popularObjeto fills them again on the next use.
     */
    private void limparCampos() {
        lblError.setText("");
        lblError.setVisibility(View.GONE);
        this.cid10 = new CenaAtendimentoCid10TO();

        ddlCid10.setSelectedValue("");
    }

    /**
     * The result is built only from the rows, in their on-screen order, so a code still selected
     * in the combo but not added is not included. Every child of the container is cast to
     * PnlItemCenaCid10, so nothing else may be added to it.
     */
    public List<CenaAtendimentoCid10TO> getCids10() {
        List<CenaAtendimentoCid10TO> lista = new ArrayList<CenaAtendimentoCid10TO>();
        popularObjeto();

        for(int i =0; i<pnlItensCid10.getChildCount(); i++)
        {
            PnlItemCenaCid10 item = (PnlItemCenaCid10)pnlItensCid10.getChildAt(i);
            lista.add(item.getCid10());
        }

        return lista;
    }

    /**
     * Id and name are overwritten on every call. DtRegistro is set only once: if the first call
     * happens at 10:00, a later call keeps 10:00. IdPessoa comes from the logged-in user only
     * while it is still 0, so an id set earlier is not replaced here.
     */
    private void popularObjeto() {
        cid10.IdCid10 = ddlCid10.getSelectedValue();
        cid10.NmCid10 = ddlCid10.getSelectedText();

        if(cid10.DtRegistro == null) {
            cid10.DtRegistro = new Date();
        }
        if (cid10.IdPessoa == 0) {
            if (UsuarioBLL.usuarioLogado() != null) {
                cid10.IdPessoa = UsuarioBLL.usuarioLogado().PessoaId;
            }
        }
    }

    private void bindEvents() {
        btnAddCid10.setOnClickListener(this.btnAdicionarCid10_Click());
        ddlCid10.setOnSearchTextChangedListener(SearchCid10Listener());
    }

    private CenaAtendimentoCid10TO getCid10() {
        popularObjeto();
        return cid10;
    }

    /**
     * Replaces the pending entry and selects its code in the combo.
     */
    private void setCid10(CenaAtendimentoCid10TO value) {
        cid10 = value;
        ddlCid10.setSelectedValue(value.IdCid10);
    }

    /**
     * Appends rows and ids after the existing ones; nothing already shown is cleared.
     */
    public void setCid10(List<CenaAtendimentoCid10TO> cids) {
        for(int i=0; i<cids.size(); i++) {
            PnlItemCenaCid10 item = new PnlItemCenaCid10(this.getContext(),this, cids.get(i));

            pnlItensCid10.addView(item);
            itensAdicionados.add(cids.get(i).IdCid10);
        }
    }

    public OnClickListener btnAdicionarCid10_Click() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(alert!= null && alert.isShowing()){
                    return;
                }

                // Refreshes cid10 from the combo before the checks below read it.
                getCid10();

                // Shows an error dialog and stops when no code is selected.
                if(FuncoesGerais.isNullOrEmpty(cid10.IdCid10)) {
                    lblError.setText("É obrigatório informar o Cid10.");
                    alert = UiUtils.alert_danger(getContext(),"Error!", "É obrigatório informar o Cid10.", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{
                                if (alert != null && alert.isShowing()) {
                                    alert.dismiss();
                                }
                            } catch (Exception ex) {
                            }
                        }
                    });
                    return;
                }

                // Linear scan with string equality. For example, if "A00" is already listed and
                // selected again, the flag turns false, one error dialog opens and the loop stops.
                boolean adicionar = true;
                if(itensAdicionados != null && itensAdicionados.size() > 0) {
                    for(String i : itensAdicionados) {
                        if(cid10.IdCid10.equals(i)) {
                            adicionar = false;
                            lblError.setText("Este Cid10 já foi adicionado.");
                            alert = UiUtils.alert_danger(getContext(), "Error!", "Este Cid10 já foi adicionado.", new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try{
                                        if (alert != null && alert.isShowing()) {
                                            alert.dismiss();
                                        }

                                    } catch (Exception ex) {
                                    }
                                }
                            });
                            break;
                        }
                    }
                }

                if(!adicionar)
                    return;

                // Sets the person to the logged-in user on every add, so the physician check below
                // tests that user. If nobody is logged in, the value popularObjeto left is kept.
                if(UsuarioBLL.usuarioLogado() != null) {
                    cid10.IdPessoa = UsuarioBLL.usuarioLogado().PessoaId;
                }

                // When only physicians may fill in Cid10, a non-physician user must authenticate a physician first
                if(CenaAtendimentoBLL.isPreenchimentoCid10EAphApenasMedico() && !CenaAtendimentoBLL.isUsuarioFuncaoMedico(cid10.IdPessoa)){

                    // The dialog performs the append itself if a physician validates. Storing it
                    // in alert makes the guard at the top block further clicks while it is open.
                    alert = alert_AdicionarCid10();
                } else {


                    // Appends the row, records its id, and then empties and resets the combo so
                    // the next selection starts clean.
                    PnlItemCenaCid10 cidAtual = new PnlItemCenaCid10(getContext(), PnlCenaCid10.this, cid10);
                    pnlItensCid10.addView(cidAtual);

                    if (itensAdicionados == null) {
                        itensAdicionados = new ArrayList<String>();
                    }
                    itensAdicionados.add(cid10.IdCid10);

                    ddlCid10_Refresh();
                    limparCampos();
                }
            }
        };
    }

    /**
     * Builds and shows a login dialog. The confirm button validates the typed user, requires a
     * physician role, and only then adds the row. On failure the dialog stays open and shows the
     * reason in its own label. Returns the shown dialog.
     */
    public AlertDialog alert_AdicionarCid10()
    {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.alert_adicionar_item_cena, null);

        final TextView lblErrorMessage = (TextView)root.findViewById(R.id.lblErrorMessage);

        ((TextView)root.findViewById(R.id.lblMensagemAlert)).setText(getResources().getString(R.string.msgPermissaoCid10));

        final EditText txtUsuario = (EditText)root.findViewById(R.id.txtUsuario);
        final EditText txtSenha = (EditText)root.findViewById(R.id.txtSenha);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Atenção");
        builder.setView(root);
        builder.setIcon(R.drawable.alert);

        final AlertDialog alertDialog = builder.create();
        root.findViewById(R.id.btnAlert).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                String nomeUsuario = txtUsuario.getText().toString();
                String senha = txtSenha.getText().toString();

                // A result of 0 or less is treated as a failed login.
                int pessoaId = UsuarioBLL.validaUsuario(new UsuarioTO(nomeUsuario, senha));
                if(pessoaId > 0)
                {
                    if(CenaAtendimentoBLL.isUsuarioFuncaoMedico(pessoaId)) {

                        // The validating physician, not the logged-in user, is stored as the
                        // entry's person.
                        cid10.IdPessoa = pessoaId;
                        PnlItemCenaCid10 cidAtual = new PnlItemCenaCid10(getContext(), PnlCenaCid10.this, cid10);

                        pnlItensCid10.addView(cidAtual);

                        if (itensAdicionados == null) {
                            itensAdicionados = new ArrayList<String>();
                        }
                        itensAdicionados.add(cid10.IdCid10);

                        ddlCid10_Refresh();
                        limparCampos();
                        try {
                            if (alertDialog != null && alertDialog.isShowing()) {
                                alertDialog.dismiss();
                            }
                        } catch (Exception ex) {
                        }
                    } else {
                        lblErrorMessage.setText(getResources().getString(R.string.msgFalhaPermissaoCid10));
                        lblErrorMessage.setVisibility(View.VISIBLE);
                    }
                } else {
                    lblErrorMessage.setText(getResources().getString(R.string.msg_error_user_password));
                    lblErrorMessage.setVisibility(View.VISIBLE);
                }
            }
        });

        // Cancel only closes the dialog; the pending entry and the combo selection stay as they
        // were.
        root.findViewById(R.id.btnAlertNao).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                } catch (Exception ex)
                {}
            }
        });

        alertDialog.show();

        return  alertDialog;
    }

    public Dictionary<String, String> getErros(){
        return erros;
    }

    /**
     * Removes the first matching id, skipping null entries, and empties the combo only when
     * something was removed. An unknown id leaves both unchanged.
     */
    public void removerDaListaDeAdicionados(String IdCid10) {
        String cidEncontrado = null;
        for(String i : itensAdicionados)
        {
            if(i != null && i.equals(IdCid10)) {

                cidEncontrado = i;
                break;
            }
        }
        if(cidEncontrado != null){
            itensAdicionados.remove(cidEncontrado);
            ddlCid10_Refresh();
        }
    }

    public LinearLayout getLayoutContainer(){
        return pnlItensCid10;
    }

    /**
     * Loads an empty dictionary, so the combo shows no options until the search listener reloads
     * them from typed text.
     */
    public void ddlCid10_Refresh() {
        UiUtils.CarregarSearchComboString(this.getContext(), ddlCid10, new Dictionary<String, String>());
    }

    /**
     * On each change of the search text, reloads the combo with the codes that carregarCid10
     * returns for that text, then redraws the open search list.
     */
    public SearchableListDialog.OnSearchTextChanged SearchCid10Listener() {
        return new SearchableListDialog.OnSearchTextChanged() {
            @Override
            public void onSearchTextChanged(String strText) {

                UiUtils.CarregarSearchComboString(PnlCenaCid10.this.getContext(), ddlCid10, CenaAtendimentoBLL.carregarCid10(strText));
                ddlCid10.refreshSearchList();
            }
        };
    }
}
