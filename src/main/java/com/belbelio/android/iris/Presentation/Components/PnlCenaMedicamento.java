/*
 * Builds a collapsible form panel for recording the medicines and materials used in a care scene.
 * It holds one editable entry in the form fields and a list of already added entries, each shown
 * as a PnlItemCenaMedicamento row inside pnlItensMedicamento. The form's state lives in the
 * medicamento transfer object, which popularObjeto refreshes from the widgets before each read or
 * check. Choosing a medicine reloads the dependent unit, lot and kit combos. The add button checks
 * the form, rejects a repeated medicine and unit pair, moves the entry into a new row and resets
 * the form, while getMedicamentos and validate serve callers that read the panel.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.RegistroCenaAtendimentoMedicamentoTO;
import com.belbelio.android.iris.core.Infra.Data.Models.sync.Medicamento;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.ComboBox;
import com.belbelio.android.ui.components.ImageButton;
import com.belbelio.android.ui.components.SearchComboBox;
import com.belbelio.android.utils.FuncoesGerais;

import java.util.ArrayList;
import java.util.List;

public class PnlCenaMedicamento  extends LinearLayout {
    /**
     * The unit, lot and kit combos depend on the selected medicine and are reloaded each time it
     * changes.
     */
    private ComboBox ddlUnidadeMedicamento, ddlCdLote, ddlKit;
    private SearchComboBox ddlMedicamento;
    private ComboBox ddlPessoaResponsavel;
    private EditText txtQtMedicamento, txtCdLote;
    private ImageButton btnAddMedicamento;
    /**
     * Entry being edited in the form; it is replaced by a fresh object after each add or reset, so
     * a row that received the previous object keeps it.
     */
    private RegistroCenaAtendimentoMedicamentoTO medicamento;
    private LinearLayout pnlItensMedicamento;
    private LinearLayout pnlHeaderMedicamento, pnlBodyMedicamento;
    private ImageView imgCollapseExpandMedicamento;
    private TextView lblError, lblKit;
    /**
     * Kept in a field so the dialog's own button listener can reach it to dismiss it.
     */
    private AlertDialog alert;
    /**
     * Messages from the last validate; clearErros replaces this list rather than emptying it.
     */
    private List<String> erros;

    public PnlCenaMedicamento(Context context){
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.panel_medicamento, this);

        bindElements();
        bindEvents();
        medicamento = new RegistroCenaAtendimentoMedicamentoTO();
    }

    /**
     * Binding is skipped in edit mode so the layout editor preview never reaches the data loads in
     * bindElements; medicamento then stays null.
     */
    public PnlCenaMedicamento(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.panel_medicamento, this);

        if(!this.isInEditMode()) {
            bindElements();
            bindEvents();
            medicamento = new RegistroCenaAtendimentoMedicamentoTO();
        }
    }

    /**
     * The list must hold at least one entry: the first fills the form and each later one becomes
     * an item row, in list order.
     */
    public PnlCenaMedicamento(Context context, List<RegistroCenaAtendimentoMedicamentoTO> listMedicamentos){
        super(context);
        LayoutInflater mInflater = LayoutInflater.from(context);
        mInflater.inflate(R.layout.panel_medicamento, this);

        bindElements();
        bindEvents();

        setMedicamento(listMedicamentos.get(0));
        for(int i = 1; i < listMedicamentos.size(); i++)
            pnlItensMedicamento.addView(new PnlItemCenaMedicamento(context, this, listMedicamentos.get(i)));
    }

    private void bindElements(){
        ddlUnidadeMedicamento = (ComboBox) findViewById(R.id.ddlUnidadeMedicamento);
        ddlPessoaResponsavel  = (ComboBox) findViewById(R.id.ddlPessoaResponsavel);
        ddlCdLote             = (ComboBox) findViewById(R.id.ddlCdLote);
        ddlKit                = (ComboBox) findViewById(R.id.ddlKit);

        lblKit                = (TextView) findViewById(R.id.lblKit);
        ddlMedicamento = (SearchComboBox) findViewById(R.id.ddlMedicamento);

        // The medicine and responsible-person combos are filled once here; the unit combo stays
        // empty until a medicine is chosen.
        UiUtils.CarregarSearchCombo(getContext(), ddlMedicamento, CenaAtendimentoBLL.carregarMedicamento());

        UiUtils.CarregarCombo(getContext(), ddlPessoaResponsavel, CenaAtendimentoBLL.carregarProfissionaisMedicos());

        txtQtMedicamento      = (EditText) findViewById(R.id.txtQtMedicamento);
        txtCdLote             = (EditText) findViewById(R.id.txtCdLote);
        btnAddMedicamento     = (ImageButton) findViewById(R.id.btnAddMedicamento);
        pnlItensMedicamento   = (LinearLayout) findViewById(R.id.pnlItensMedicamento);
        lblError              = (TextView) findViewById(R.id.lblError);
        pnlHeaderMedicamento = (LinearLayout)findViewById(R.id.pnlHeaderMedicamento);
        pnlBodyMedicamento = (LinearLayout)findViewById(R.id.pnlBodyMedicamento);
        imgCollapseExpandMedicamento = (ImageView) findViewById(R.id.imgCollapseExpandMedicamento);
        // The kit combo and its label stay hidden until carregaComboKit finds more than one kit
        // entry.
        ddlKit.setVisibility(View.GONE);
        lblKit.setVisibility(View.GONE);

        // The lot is typed rather than picked; popularObjeto uses this text whenever the lot combo
        // has no value or holds "-1".
        ddlCdLote.setVisibility(View.GONE);
        txtCdLote.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the form for a new entry with a new transfer object, no medicine selected, emptied
     * dependent combos and blank text fields, after clearing errors.
     */
    private void limparCampos(){
        clearErros();
        medicamento = new RegistroCenaAtendimentoMedicamentoTO();
        ddlMedicamento.setSelectedValue(0);
        ((ArrayAdapter)ddlUnidadeMedicamento.getAdapter()).clear();
        ((ArrayAdapter)ddlUnidadeMedicamento.getAdapter()).notifyDataSetChanged();
        ((ArrayAdapter)ddlKit.getAdapter()).clear();
        ((ArrayAdapter)ddlCdLote.getAdapter()).notifyDataSetChanged();
        txtQtMedicamento.setText("");
        txtCdLote.setText("");
    }

    /**
     * Refreshes the form entry from the widgets, then returns it followed by each row's entry in
     * view order. The form entry is included only with a medicine, a unit, and either a
     * responsible person or a type other than 2; quantity is not checked here. A type 2 medicine
     * with no responsible person is therefore left out, while rows are added unconditionally.
     */
    public List<RegistroCenaAtendimentoMedicamentoTO> getMedicamentos(){
        List<RegistroCenaAtendimentoMedicamentoTO> listMedicamentos = new ArrayList<RegistroCenaAtendimentoMedicamentoTO>();
        popularObjeto();
        if(((medicamento.IdPessoaResponsavel > 0 || medicamento.IdTipoMedicamento != 2)
                    && medicamento.IdMedicamento > 0) && medicamento.IdUnidadeMedicamento > 0)
            listMedicamentos.add(medicamento);

        for(int i = 0; i < pnlItensMedicamento.getChildCount(); i++){
            listMedicamentos.add(((PnlItemCenaMedicamento) pnlItensMedicamento.getChildAt(i)).getMedicamento());
        }

        return listMedicamentos;
    }

    /**
     * Each field is written only when its widget holds a usable value, so an empty or non-positive
     * selection leaves the value already in the object.
     */
    private void popularObjeto(){

        //Medicamento
        String idMedicamento = ddlMedicamento.getSelectedValue();
        if(!FuncoesGerais.isNullOrEmpty(idMedicamento)){
            int id = Integer.parseInt(idMedicamento);

            // The type comes from the stored record for this id; the checks compare it with 2 to
            // decide whether a responsible person is required.
            if(id > 0) {

                Medicamento me = CenaAtendimentoBLL.carregarMedicamento(id);
                medicamento.IdTipoMedicamento = me.getTipoMedicamentoId();

                medicamento.IdMedicamento = id;
                medicamento.NmMedicamento = ddlMedicamento.getSelectedText();

                //Unidade de Medicamento
                String idUnidadeMedicamento = ddlUnidadeMedicamento.getSelectedValue();
                // The unit is read only inside the medicine branch, so with no medicine selected
                // the unit is not updated either.
                if (!FuncoesGerais.isNullOrEmpty(idUnidadeMedicamento)) {
                    int idUnidade = Integer.parseInt(idUnidadeMedicamento);
                    if (idUnidade > 0) {
                        medicamento.IdUnidadeMedicamento = idUnidade;
                        medicamento.NmUnidadeMedicamento = ddlUnidadeMedicamento.getSelectedText();
                    }
                }
            }
        }

        //Responsavel
        String idResponsavel = ddlPessoaResponsavel.getSelectedValue();
        if(!FuncoesGerais.isNullOrEmpty(idResponsavel)){
            int id = Integer.parseInt(idResponsavel);
            if(id>0){
                medicamento.IdPessoaResponsavel = id;
                medicamento.NmPessoaResponsavel = ddlPessoaResponsavel.getSelectedText();
            }
        }

        String qtMedicamento = txtQtMedicamento.getText().toString();
        if(!FuncoesGerais.isNullOrEmpty(qtMedicamento)){
            // Text that is not a valid double, such as "2,5" with a comma, sets the quantity to 0,
            // which the add check rejects; empty text leaves the previous quantity.
            try {
                double qt = Double.parseDouble(qtMedicamento);
                medicamento.QtMedicamento = qt;
            }catch (Exception ex){
                medicamento.QtMedicamento = 0;
            }
        }

        // The combo value is used only when it is set and is not "-1"; otherwise the typed lot is
        // taken.
        if(FuncoesGerais.isNullOrEmpty(ddlCdLote.getSelectedValue()) || "-1".equals(ddlCdLote.getSelectedValue()))
            medicamento.CdLote = txtCdLote.getText().toString();
        else
            medicamento.CdLote = ddlCdLote.getSelectedValue();

        // The kit id is written only when the kit combo has a value, otherwise any earlier IdKit
        // stays.
        if(!FuncoesGerais.isNullOrEmpty(ddlKit.getSelectedValue()))
            medicamento.IdKit = Integer.parseInt(ddlKit.getSelectedValue());
    }

    /**
     * The lot listener has empty handlers; the medicine listener drives the dependent combos.
     */
    private void bindEvents(){
        btnAddMedicamento.setOnClickListener(btnAdicionarMedicamento_Click());
        ddlMedicamento.setOnItemSelectedListener(ddlMedicamento_Change());
        ddlCdLote.setOnItemSelectedListener(ddlCdLote_Change());
        pnlHeaderMedicamento.setOnClickListener(pnlHeaderMedicamento_click());

    }

    /**
     * Same refresh as getMedicamentos, but it returns only the form entry, with no completeness
     * check.
     */
    private RegistroCenaAtendimentoMedicamentoTO getMedicamento(){
        popularObjeto();
        return medicamento;
    }

    /**
     * Loads a saved entry into the form and makes it the current object. The unit, lot and kit
     * combos are loaded for its medicine before their values are selected, since a value can only
     * be selected once its item exists.
     */
    private void setMedicamento(RegistroCenaAtendimentoMedicamentoTO med){
        medicamento = med;
        ddlMedicamento.setSelectedValue(medicamento.IdMedicamento);
        ddlPessoaResponsavel.setSelectedValue(medicamento.IdPessoaResponsavel);
        UiUtils.CarregarCombo(getContext(), ddlUnidadeMedicamento, CenaAtendimentoBLL.carregarUnidadeMedicamento(medicamento.IdMedicamento));
        carregaComboCdLote(medicamento.IdMedicamento);
        carregaComboKit(medicamento.IdMedicamento);
        ddlUnidadeMedicamento.setSelectedValue(medicamento.IdUnidadeMedicamento);
        txtQtMedicamento.setText(String.valueOf(medicamento.QtMedicamento));
        // The lot goes into both the text box and the combo, so whichever one popularObjeto reads
        // holds it.
        txtCdLote.setText(medicamento.CdLote);
        ddlCdLote.setSelectedValue(medicamento.CdLote);
        ddlKit.setSelectedValue(medicamento.IdKit);
    }

    /**
     * Expects a non-empty list; rows are appended after any existing ones rather than replacing
     * them.
     */
    public void setMedicamento(List<RegistroCenaAtendimentoMedicamentoTO> listMedicamentos){
        setMedicamento(listMedicamentos.get(0));
        for(int i = 1; i < listMedicamentos.size(); i++)
            pnlItensMedicamento.addView(new PnlItemCenaMedicamento(getContext(), this, listMedicamentos.get(i)));
    }

    //Click to add "MEDICAMENTO E MATERIAL"
    public View.OnClickListener btnAdicionarMedicamento_Click(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Called only to refresh medicamento from the widgets; the returned list is not
                // used.
                getMedicamentos();
                // Unlike getMedicamentos this also requires a non-zero quantity, so 0 or
                // unparsable quantity text fails here.
                if(!(medicamento.IdMedicamento!=0
                        && medicamento.QtMedicamento!=0
                        && medicamento.IdUnidadeMedicamento!=0
                        && (medicamento.IdPessoaResponsavel!=0
                                || medicamento.IdTipoMedicamento!=2))) {

                    lblError.setText("É obrigatório informar Medicamento, Unidade, Quantidade e Responsável pela liberação para registrar o medicamento / material.");
                    // The message appears both in lblError and in a dialog whose button closes it;
                    // errors while dismissing are ignored.
                    alert = UiUtils.alert_danger(getContext(), "Error!", "É obrigatório informar Medicamento, Unidade, Quantidade e Responsável pela liberação para registrar o medicamento / material.", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (alert != null && alert.isShowing())
                                    alert.dismiss();
                            } catch (Exception ex) {
                                //Falha
                            }
                        }
                    });
                    return;
                }

                // A repeat means the same medicine with the same unit, so the same medicine in
                // another unit is accepted; the first match stops the scan.
                boolean valido = true;
                //Evitar repetir o medicamento na lista
                for(int i = 0; i < pnlItensMedicamento.getChildCount(); i++){
                    RegistroCenaAtendimentoMedicamentoTO itemConferir = ((PnlItemCenaMedicamento) pnlItensMedicamento.getChildAt(i)).getMedicamento();
                    if(itemConferir.IdMedicamento == medicamento.IdMedicamento && itemConferir.IdUnidadeMedicamento == medicamento.IdUnidadeMedicamento) {
                        valido = false;

                        lblError.setText("Este medicamento já foi adicionado.");
                        alert = UiUtils.alert_danger(getContext(), "Error!", "Este medicamento já foi adicionado.", new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (alert != null && alert.isShowing())
                                        alert.dismiss();
                                } catch (Exception ex) {
                                    //Falha
                                }
                            }
                        });
                        break;
                    }
                }
                if(valido) {
                    // The row takes the current object and limparCampos then creates a new one, so
                    // later form edits do not change the added row.
                    pnlItensMedicamento.addView(new PnlItemCenaMedicamento(getContext(), PnlCenaMedicamento.this, medicamento));
                    limparCampos();
                }
            }
        };
    }

    public AdapterView.OnItemSelectedListener ddlMedicamento_Change(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // A non-positive parsed id makes the three loaders empty their combos instead of
                // loading them.
                int idMedicamento = Integer.parseInt(ddlMedicamento.getSelectedValue());
                carregaComboUnidadeMedicamento(idMedicamento);
                carregaComboCdLote(idMedicamento);
                carregaComboKit(idMedicamento);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    public AdapterView.OnItemSelectedListener ddlCdLote_Change(){
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        };
    }

    /**
     * Reselecting the current entry's unit keeps a saved unit when setMedicamento loads an entry;
     * a non-positive id empties the combo.
     */
    public void carregaComboUnidadeMedicamento(int idMedicamento){
        if(idMedicamento > 0) {
            UiUtils.CarregarCombo(getContext(), ddlUnidadeMedicamento, CenaAtendimentoBLL.carregarUnidadeMedicamento(idMedicamento));
            ddlUnidadeMedicamento.setSelectedValue(medicamento.IdUnidadeMedicamento);
        }else {
            ((ArrayAdapter)ddlUnidadeMedicamento.getAdapter()).clear();
            ((ArrayAdapter)ddlUnidadeMedicamento.getAdapter()).notifyDataSetChanged();
        }
    }

    public void carregaComboCdLote(int idMedicamento){
        if(idMedicamento > 0) {
            UiUtils.CarregarComboString(getContext(), ddlCdLote, CenaAtendimentoBLL.carregarLotes(idMedicamento));
            // With exactly two lot entries, the entry with value -1 is selected, which
            // popularObjeto treats as no choice and falls back to the typed text.
            if(ddlCdLote.getCount() == 2 )
                ddlCdLote.setSelectedValue(-1);
        }else {
            ((ArrayAdapter)ddlCdLote.getAdapter()).clear();
            ((ArrayAdapter)ddlCdLote.getAdapter()).notifyDataSetChanged();
        }
    }

    public void carregaComboKit(int idMedicamento){
        if(idMedicamento > 0) {
            UiUtils.CarregarCombo(getContext(), ddlKit, CenaAtendimentoBLL.carregarKits(idMedicamento));
            // A count of one or less hides the combo and label; for a non-positive id the adapter
            // is emptied but visibility is left as it was.
            if(ddlKit.getCount()>1) {
                ddlKit.setVisibility(View.VISIBLE);
                lblKit.setVisibility(View.VISIBLE);
            }else{
                ddlKit.setVisibility(View.GONE);
                lblKit.setVisibility(View.GONE);
            }
        }else {
            ((ArrayAdapter)ddlKit.getAdapter()).clear();
            ((ArrayAdapter)ddlKit.getAdapter()).notifyDataSetChanged();
        }
    }

    /**
     * Passes when no medicine is selected. With one chosen, it fails on zero quantity, a missing
     * unit, or a type 2 medicine without a responsible person, adding one message to erros and
     * showing it; rows are not checked.
     */
    public boolean validate(){
        boolean valido = true;

        clearErros();
        getMedicamentos();

        if(medicamento.IdMedicamento>0 && (medicamento.QtMedicamento == 0 || medicamento.IdUnidadeMedicamento == 0 || (medicamento.IdPessoaResponsavel == 0 && medicamento.IdTipoMedicamento == 2))){
            valido = false;
            erros.add("É obrigatório informar Unidade, Quantidade e Responsável pela liberação para registrar o medicamento.");
            lblError.setText("É obrigatório informar Unidade, Quantidade e Responsável pela liberação para registrar o medicamento.");
            lblError.setVisibility(View.VISIBLE);
        }
        return valido;
    }

    /**
     * Replaces the list, so a list returned earlier by getErros keeps its old messages.
     */
    public void clearErros(){
        erros = new ArrayList<String>();
        lblError.setText("");
        lblError.setVisibility(View.GONE);
    }

    /**
     * Removes every added row, then resets the form.
     */
    public  void clearData(){
        pnlItensMedicamento.removeAllViews();
        limparCampos();
    }

    public  List<String> getErros(){
        return erros;
    }

    /**
     * Returns the value last written by popularObjeto or setMedicamento; the widgets are not read
     * here.
     */
    public Integer getPessoaResponsavelMedicamento(){
        return medicamento.IdPessoaResponsavel;
    }

    /**
     * Each click shows or hides the body and updates the collapse/expand image through
     * UiUtils.toggle.
     */
    public OnClickListener pnlHeaderMedicamento_click(){
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.toggle(pnlBodyMedicamento, imgCollapseExpandMedicamento);
            }
        };
    }

    /**
     * Container holding the added item rows.
     */
    public LinearLayout getLayoutContainer(){
        return pnlItensMedicamento;
    }

    public View getHeaderId(){
        return pnlHeaderMedicamento;
    }
}
