/*
 * Collects evolution/conduct records. A date-time picker, a function combo and a text field make
 * up one pending record, and the add button validates it and appends it as a
 * PnlItemCenaEvolucaoConduta row in pnlItensEvolucaoConduta. The field evolucaoConduta is the
 * shared pending object. popularObjeto copies the form into it, adicionarConduta hands that object
 * to a new row, and limparCampos then replaces it, so later typing fills a new object. Before a
 * record is added, the performer comes from the logged-in user or from a credentials dialog, and
 * CenaAtendimentoBLL must allow that person in the chosen function. getEvolucoesConduta and
 * validate walk the row children.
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
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoEvolucaoTO;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.ui.components.DateTimePicker;
import com.belbelio.android.ui.components.ImageButton;
import com.belbelio.android.utils.FuncoesGerais;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PnlEvolucaoConduta extends LinearLayout{

    private DateTimePicker dtEvolucaoConduta;
    private ComboBox ddlFuncao;
    private EditText txtEvolucao;
    private LinearLayout pnlItensEvolucaoConduta;
    private TextView lblError;
    private ImageButton btnAddEvolucao;
    /**
     * Messages gathered by validate; getErros returns this same list, not a copy.
     */
    private final ArrayList<String> erros = new ArrayList<>();
    private CenaAtendimentoEvolucaoTO evolucaoConduta;
    /**
     * The last dialog opened by the add handler; while it is showing, further add clicks are
     * ignored.
     */
    private AlertDialog alertDialog;

    public PnlEvolucaoConduta(Context context){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.panel_evolucaoconduta, this);
        bindElements();
        bindEvents();
        evolucaoConduta = new CenaAtendimentoEvolucaoTO();
    }

    public PnlEvolucaoConduta(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.panel_evolucaoconduta, this);
        // In the layout editor preview, evolucaoConduta stays null and no views are bound.
        if(!isInEditMode()){
            evolucaoConduta = new CenaAtendimentoEvolucaoTO();
            bindElements();
            bindEvents();
        }
    }

    public PnlEvolucaoConduta(Context context, List<CenaAtendimentoEvolucaoTO> evolucoesConduta){
        super(context);
        LayoutInflater.from(context).inflate(R.layout.panel_evolucaoconduta, this);
        bindElements();
        bindEvents();
        evolucaoConduta = new CenaAtendimentoEvolucaoTO();
        // Each given record becomes a row immediately; the row receives the container as well as
        // the record.
        for (int i = 0; i < evolucoesConduta.size(); i++) {
            pnlItensEvolucaoConduta.addView(new PnlItemCenaEvolucaoConduta(context, pnlItensEvolucaoConduta, evolucoesConduta.get(i)));
        }
    }

    private void bindElements(){
        dtEvolucaoConduta =  findViewById(R.id.dtEvolucaoConduta);

        ddlFuncao=  findViewById(R.id.ddlFuncao);
        // The function combo is filled from CenaAtendimentoBLL.carregarFuncoes each time a panel
        // binds its views.
        UiUtils.CarregarCombo(getContext(), ddlFuncao, CenaAtendimentoBLL.carregarFuncoes());

        txtEvolucao =  findViewById(R.id.txtEvolucao);

        lblError =  findViewById(R.id.lblError);

        btnAddEvolucao =  findViewById(R.id.btnAddEvolucao);

        pnlItensEvolucaoConduta =  findViewById(R.id.pnlItensEvolucaoConduta);
    }

    private void limparCampos(){
        clearErros();
        evolucaoConduta = new CenaAtendimentoEvolucaoTO();
        // 0 is the value the add handler treats as no function chosen.
        ddlFuncao.setSelectedValue(0);
        txtEvolucao.setText("");
        dtEvolucaoConduta.clear();
    }

    public List<CenaAtendimentoEvolucaoTO> getEvolucoesConduta(){
        List<CenaAtendimentoEvolucaoTO> evolucoes = new ArrayList<>();
        for (int i = 0; i < pnlItensEvolucaoConduta.getChildCount(); i++) {
            // The cast relies on every child being a PnlItemCenaEvolucaoConduta, which holds for
            // every view this class adds.
            CenaAtendimentoEvolucaoTO evl = ((PnlItemCenaEvolucaoConduta) pnlItensEvolucaoConduta.getChildAt(i)).getEvolucaoConduta();
            evolucoes.add(evl);
        }
        return evolucoes;
    }

    private void popularObjeto(){
        // The combo's selected value must be a numeric string for parseInt.
        evolucaoConduta.IdFuncao = Integer.parseInt(ddlFuncao.getSelectedValue());
        evolucaoConduta.DsCenaEvolucao = txtEvolucao.getText().toString();
        // DtRegistro is kept if the pending object already has one; limparCampos gives the next
        // record a fresh object and so a new timestamp.
        if(evolucaoConduta.DtRegistro == null){
            evolucaoConduta.DtRegistro = new Date();
        }
        // Any exception from the picker, for example when it is incomplete, leaves DtEvolucao
        // null, which both the add handler and validate read as no date.
        try {
            evolucaoConduta.DtEvolucao = dtEvolucaoConduta.getDateTime();
        }catch (Exception e){
            evolucaoConduta.DtEvolucao = null;
        }
    }

    private void bindEvents(){
        btnAddEvolucao.setOnClickListener(btnAdicionarConduta_Click());
    }

    /**
     * Returning the pending object also refreshes it from the form first.
     */
    private CenaAtendimentoEvolucaoTO getEvolucaoConduta(){
        popularObjeto();
        return evolucaoConduta;
    }

    /**
     * Makes the given record the pending object and shows its values in the form.
     */
    private void setEvolucaoConduta(CenaAtendimentoEvolucaoTO evolucaoConduta){
        this.evolucaoConduta = evolucaoConduta;
        ddlFuncao.setSelectedValue(evolucaoConduta.IdFuncao);
        txtEvolucao.setText(evolucaoConduta.DsCenaEvolucao);
        dtEvolucaoConduta.setDate(evolucaoConduta.DtEvolucao);
    }

    /**
     * Appends rows without removing existing ones.
     */
    public void setEvolucaoConduta(List<CenaAtendimentoEvolucaoTO> evolucoesConduta){
        for (int i = 0; i < evolucoesConduta.size(); i++) {
            pnlItensEvolucaoConduta.addView(new PnlItemCenaEvolucaoConduta(getContext(), pnlItensEvolucaoConduta, evolucoesConduta.get(i)));
        }
    }

    public View.OnClickListener btnAdicionarConduta_Click(){
        return view -> {

            // Keeps a second dialog from stacking on top of one that is still open.
            if(alertDialog != null && alertDialog.isShowing()){
                return;
            }
            getEvolucaoConduta();
            // All three are required: a parsed date, a function other than 0, and non-empty text.
            if(evolucaoConduta.DtEvolucao != null
                    && evolucaoConduta.IdFuncao != 0
                    && !FuncoesGerais.isNullOrEmpty(evolucaoConduta.DsCenaEvolucao)){

                //Obtêm o usuario logado na aplicação ou solicita informar usuário e senha para validar o acesso
                if (UsuarioBLL.usuarioLogado() != null){
                    evolucaoConduta.IdPessoa = UsuarioBLL.usuarioLogado().PessoaId;
                } else {
                    // With nobody logged in, the credentials dialog is opened so a user can
                    // identify themselves; it checks the permission itself.
                    alertDialog = alert_AdicionarConduta();
                    return;
                }

                //Valida se o usuario logado ou informado está habilitado para realizar adição da conduta
                if(CenaAtendimentoBLL.isUsuarioHabilitadoEfetuarConduta(evolucaoConduta.IdPessoa, evolucaoConduta.IdFuncao)) {
                    adicionarConduta();
                }else {
                    alertDialog = alert_AdicionarConduta();
                }
            }else {
                lblError.setText("É obrigatório informar a data e hora, função e o conteúdo da evolução / conduta.");
                // The dismiss callback reads the alertDialog field, which by then refers to this
                // dialog.
                alertDialog = UiUtils.alert_danger(getContext(),"Error!", "É obrigatório informar a data e hora, função e o conteúdo da evolução / conduta.", v -> {
                    try{ //Evita erro ao fechar a mensagem caso a janela for fechada
                        if (alertDialog != null && alertDialog.isShowing())
                            alertDialog.dismiss();
                    }catch (Exception ignore){
                    }
                });
            }
        };
    }

    public void adicionarConduta(){
        // The row receives the pending object itself, so limparCampos must replace it afterwards
        // rather than edit it.
        pnlItensEvolucaoConduta.addView(new PnlItemCenaEvolucaoConduta(getContext(), pnlItensEvolucaoConduta, evolucaoConduta));
        limparCampos();
    }

    /**
     * Builds, shows and returns a dialog that asks for user and password and adds the pending
     * record only if that person passes the permission check.
     */
    public AlertDialog alert_AdicionarConduta() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View alertLayout = inflater.inflate(R.layout.alert_adicionar_conduta, null);

        TextView lblErrorMessage = alertLayout.findViewById(R.id.lblErrorMessage);
        EditText txtUsuario = alertLayout.findViewById(R.id.txtUsuario);
        EditText txtSenha = alertLayout.findViewById(R.id.txtSenha);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Atenção");
        builder.setView(alertLayout);
        builder.setIcon(R.drawable.alert);

        AlertDialog dialog = builder.create();

        View btnAlert = alertLayout.findViewById(R.id.btnAlert);
        btnAlert.setOnClickListener(v -> {
            // A result above 0 is the validated person's id; 0 or below shows the user/password
            // error.
            int idPessoa = UsuarioBLL.validaUsuario(new UsuarioTO(txtUsuario.getText().toString(), txtSenha.getText().toString()));
            if(idPessoa > 0) {
                // The record is credited to the person who typed the credentials, replacing any
                // earlier IdPessoa.
                evolucaoConduta.IdPessoa = idPessoa;
                if(CenaAtendimentoBLL.isUsuarioHabilitadoEfetuarConduta(evolucaoConduta.IdPessoa, evolucaoConduta.IdFuncao)) {
                    // On success the row is added and the dialog closed; if permission is refused,
                    // the dialog stays open with the message.
                    adicionarConduta();
                    try{ //Evita erro ao fechar a mensagem caso a janela for fechada
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }catch (Exception ignore){
                    }
                }else{
                    lblErrorMessage.setText(getResources().getString(R.string.msgFalhaPermissaoConduta));
                    lblErrorMessage.setVisibility(View.VISIBLE);
                }
            } else{
                lblErrorMessage.setText(getResources().getString(R.string.msg_error_user_password));
                lblErrorMessage.setVisibility(View.VISIBLE);
            }
        });

        View btnAlertNao = alertLayout.findViewById(R.id.btnAlertNao);
        // Cancel only closes the dialog; the form keeps its values.
        btnAlertNao.setOnClickListener(v -> {
            try{ //Evita erro ao fechar a mensagem caso a janela for fechada
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }catch (Exception ignore){
            }
        });

        // show alert dialog
        dialog.show();

        return dialog;
    }

    /**
     * Returns false if the pending form or any row fails. The form is checked only when it has a
     * date and a function above 0; an empty form passes. Example: date set, function 2 and empty
     * text gives the required-text error. lblError shows only the last message set.
     */
    public boolean validate(Date dtInicio, Date dtFim){

        boolean valido = true;
        clearErros();

        getEvolucaoConduta();
        if (evolucaoConduta.DtEvolucao != null && evolucaoConduta.IdFuncao > 0) {
            if (FuncoesGerais.isNullOrEmpty(evolucaoConduta.DsCenaEvolucao)){
                erros.add("Evolução / conduta é obrigatório.");
                lblError.setText("Evolução / conduta é obrigatório.");
                lblError.setVisibility(View.VISIBLE);
                valido = false;
            }
            if (dtInicio == null){
                erros.add("A data de início do atendimento não foi recebida, aguarde o recebimento do atendimento para dar continuidade.");
                lblError.setText("A data de início do atendimento não foi recebida, aguarde o recebimento do atendimento para dar continuidade.");
                lblError.setVisibility(View.VISIBLE);
                valido = false;
            }
        }
        // Every row is validated even after an earlier failure, so erros collects a message from
        // each failing row.
        for (int i = 0; i < pnlItensEvolucaoConduta.getChildCount(); i++) {
            PnlItemCenaEvolucaoConduta item = ((PnlItemCenaEvolucaoConduta)pnlItensEvolucaoConduta.getChildAt(i));
            if(!item.validate(dtInicio)){
                // Only the first error of each item is kept
                for (String erro : item.getErros()) {
                    erros.add(erro);
                    break;
                }
                valido = false;
            }
        }
        return valido;
    }

    public void clearErros(){
        erros.clear();
        lblError.setText("");
        lblError.setVisibility(View.GONE);
    }

    public ArrayList<String> getErros() {
        return erros;
    }
}
