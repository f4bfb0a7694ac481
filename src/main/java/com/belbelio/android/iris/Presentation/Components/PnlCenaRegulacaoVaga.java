/*
 * Builds a chain of linked panels for vacancy entries, each holding one
 * CenaAtendimentoRegulacaoVagaTO whose IdEstabelecimento is -1 when the request box is ticked, 0
 * when nothing is chosen, or the chosen establishment id. The first panel acts as layoutContainer:
 * it hosts the later panels as child views and collects validation errors, while anterior and
 * proximo link the panels in order. Choosing an establishment above zero appends a blank panel,
 * and clearing the choice removes the next one. After each change the head's refresh leaves only
 * the last panel editable, and getregulacaoVagas and validate walk the chain through proximo.
 */
package com.belbelio.android.iris.Presentation.Components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.CenaAtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.cena.CenaAtendimentoRegulacaoVagaTO;
import com.belbelio.android.iris.core.Utils.UiUtils;
import com.belbelio.android.ui.components.Button;
import com.belbelio.android.ui.components.CheckBox;
import com.belbelio.android.ui.components.SearchComboBox;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PnlCenaRegulacaoVaga extends LinearLayout {
    private SearchComboBox ddlEstabelecimento;
    private TextView lblError;
    /**
     * Establishment ids used to filter the combo when the full list is not requested;
     * controleExibicaoRemocao copies it into each appended panel before reloading that panel's
     * combo.
     */
    public List<Long> lstEstabelecimentoBaseAtendimento;
    private LinearLayout panelRegulacaoVagaEstabelecimentos;
    private TextView lblNrTelefoneEstabelecimento;
    private TextView lblEstabelecimentoSelecionado;
    private CheckBox ckbSolicitarVagas;
    private TextView lblVagaSolicitadaCentral;
    private Button btnMostrarTodos;
    /**
     * True while the combo shows every establishment; flipped by btnMostrarTodos and read by
     * refreshElements.
     */
    private boolean todosEstabelecimento = false;
    private static final boolean enableDdlEstabelecimentoChange = false;
    private CenaAtendimentoRegulacaoVagaTO regulacaoVaga;
    /**
     * Head panel of the chain: this for the public constructors, the passed parent for the private
     * ones. It hosts the later panels as child views, owns the shared erros list and is the panel
     * refresh is run on.
     */
    private PnlCenaRegulacaoVaga layoutContainer;
    /**
     * Previous and next panels; the private constructors set both links, and proximo is set back
     * to null when the following panel is removed.
     */
    private PnlCenaRegulacaoVaga anterior;
    private PnlCenaRegulacaoVaga proximo;
    private List<String> erros;

    public PnlCenaRegulacaoVaga(Context context){
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.panel_regulacao_vaga, this);
        layoutContainer = this;
        bindElements();
        bindEvents();
        regulacaoVaga = new CenaAtendimentoRegulacaoVagaTO();
    }

    public PnlCenaRegulacaoVaga(Context context, AttributeSet attrs){
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.panel_regulacao_vaga, this);
        layoutContainer = this;
        // In the layout editor preview nothing is bound, so regulacaoVaga stays null there.
        if (!isInEditMode())
        {
            bindElements();
            bindEvents();
            regulacaoVaga = new CenaAtendimentoRegulacaoVagaTO();
        }
    }

    /**
     * Appends an empty panel after anterior and sets anterior.proximo, so the caller must add the
     * result to parent itself. bindEvents runs before anterior is assigned, so this panel gets the
     * selection listener too.
     */
    private PnlCenaRegulacaoVaga(Context context, PnlCenaRegulacaoVaga parent, PnlCenaRegulacaoVaga anterior){
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.panel_regulacao_vaga, this);
        bindElements();
        bindEvents();

        layoutContainer = parent;
        this.anterior = anterior;
        anterior.proximo = this;
        setRegulacaoVaga(new CenaAtendimentoRegulacaoVagaTO());
    }

    /**
     * Builds a panel for the first TO and, recursively, one panel per remaining TO, each added to
     * the container; the caller's list is emptied as entries are consumed. An empty list yields a
     * panel with a fresh TO. Example: with [B] this panel takes B, the list becomes empty, and no
     * further panel is made.
     */
    private PnlCenaRegulacaoVaga(Context context, PnlCenaRegulacaoVaga parent,
                                 List<CenaAtendimentoRegulacaoVagaTO> lstregulacaoVagas, PnlCenaRegulacaoVaga anterior){
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.panel_regulacao_vaga, this);

        bindElements();
        bindEvents();

        layoutContainer = parent;
        this.anterior = anterior;
        this.anterior.proximo = this;
        if (lstregulacaoVagas.size() > 0)
        {
            setRegulacaoVaga(lstregulacaoVagas.get(0));
            lstregulacaoVagas.remove(regulacaoVaga);
            if (lstregulacaoVagas.size() > 0)
            {
                this.layoutContainer.addView(
                        new PnlCenaRegulacaoVaga(context, this.layoutContainer, lstregulacaoVagas, this));
            }
        }
        else
        {
            setRegulacaoVaga(new CenaAtendimentoRegulacaoVagaTO());
        }
        // Re-run from the head so that, once this panel is linked, the earlier panels are disabled
        // and only the tail stays editable.
        this.layoutContainer.refresh();
    }

    /**
     * Restores saved entries: takes the first TO itself and always builds a follow-up panel from
     * the rest, so the list must not be empty, since get(0) throws, and it ends up emptied.
     * Example: [A] gives A plus a blank panel; [A, B] gives panels for A and B with no blank one.
     */
    public PnlCenaRegulacaoVaga(Context context, List<CenaAtendimentoRegulacaoVagaTO> lstregulacaoVagas){
        super(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.panel_regulacao_vaga, this);
        layoutContainer = this;

        bindElements();
        bindEvents();

        setRegulacaoVaga(lstregulacaoVagas.get(0));
        lstregulacaoVagas.remove(regulacaoVaga);
        addView(new PnlCenaRegulacaoVaga(context, this, lstregulacaoVagas, this));
        this.refresh();
    }

    /**
     * Walks from this panel through proximo: each step disables the two panels before it, and the
     * last panel enables its own fields. Example with P1, P2 and P3, called on P1: P1 and P2 end
     * disabled, with their checkboxes off, and only P3 is editable.
     */
    private void refresh()
    {
        if (anterior != null)
        {
            anterior.setEnableCampos(false);
            anterior.ckbSolicitarVagas.setEnabled(false);
            if (anterior.anterior != null)
            {
                anterior.anterior.setEnableCampos(false);
            }
        }
        if (proximo != null)
        {
            setEnableCampos(false);
            proximo.refresh();
        }
        else
        {
            setEnableCampos(true);
        }
    }

    private void bindElements(){
        ddlEstabelecimento = (SearchComboBox) this.findViewById(R.id.ddlEstabelecimento);
        // lstEstabelecimentoBaseAtendimento is still null here in every constructor, so the first
        // load matches the unfiltered one.
        UiUtils.CarregarSearchCombo(getContext(), ddlEstabelecimento,
                CenaAtendimentoBLL.carregarEstabelecimento(lstEstabelecimentoBaseAtendimento));
        lblError = (TextView) this.findViewById(R.id.lblError);

        panelRegulacaoVagaEstabelecimentos = (LinearLayout) this.findViewById(R.id.panelRegulacaoVagaEstabelecimentos);
        lblNrTelefoneEstabelecimento = (TextView) this.findViewById(R.id.lblNrTelefoneEstabelecimento);
        lblEstabelecimentoSelecionado = (TextView) this.findViewById(R.id.lblEstabelecimentoSelecionado);
        lblVagaSolicitadaCentral = (TextView) this.findViewById(R.id.lblVagaSolicitadaCentral);
        btnMostrarTodos = (Button) this.findViewById(R.id.btnMostrarTodos);
        ckbSolicitarVagas = (CheckBox) this.findViewById(R.id.ckbSolicitarVaga);
        btnMostrarTodos.setOnClickListener(v -> {
            if (todosEstabelecimento)
            {
                btnMostrarTodos.setText("TODOS");
                todosEstabelecimento = false;
            }
            else
            {
                btnMostrarTodos.setText("FILTRAR");
                todosEstabelecimento = true;
            }
            refreshElements();
        });

        // Ticking marks the entry as a request with IdEstabelecimento -1 and hides the
        // establishment choice. The checkbox alone is re-enabled so the box can be unticked.
        // Unticking sets the id to 0 until popularObjeto reads the combo again.
        ckbSolicitarVagas.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked)
            {
                lblEstabelecimentoSelecionado.setText("");
                lblVagaSolicitadaCentral.setText("");
                regulacaoVaga.IdEstabelecimento = -1;
                panelRegulacaoVagaEstabelecimentos.setVisibility(GONE);
                setEnableCampos(false);
                ckbSolicitarVagas.setEnabled(true);
            }
            else
            {
                regulacaoVaga.IdEstabelecimento = 0;
                panelRegulacaoVagaEstabelecimentos.setVisibility(VISIBLE);
                setEnableCampos(true);
            }
        });
    }

    public void refreshElements()
    {
        if (todosEstabelecimento)
        {
            UiUtils.CarregarSearchCombo(getContext(), ddlEstabelecimento,
                    CenaAtendimentoBLL.carregarEstabelecimento(null));
        }
        else
        {
            UiUtils.CarregarSearchCombo(getContext(), ddlEstabelecimento,
                    CenaAtendimentoBLL.carregarEstabelecimento(lstEstabelecimentoBaseAtendimento));
        }
    }

    /**
     * Shows a TO. An id of -1 switches to request mode by ticking the checkbox, whose listener
     * then runs as well. Any other id is selected in the combo and its text is copied to the
     * label, except the Selecione placeholder, which leaves the label empty.
     */
    private void setRegulacaoVaga(CenaAtendimentoRegulacaoVagaTO regulacaoVagaTo)
    {
        if (regulacaoVagaTo.IdEstabelecimento == -1)
        {
            this.regulacaoVaga = regulacaoVagaTo;
            lblEstabelecimentoSelecionado.setText("");
            lblVagaSolicitadaCentral.setText("");
            panelRegulacaoVagaEstabelecimentos.setVisibility(GONE);
            ckbSolicitarVagas.setChecked(true);
            setEnableCampos(false);
        }
        else
        {
            this.regulacaoVaga = regulacaoVagaTo;
            ddlEstabelecimento.setSelectedValue(this.regulacaoVaga.IdEstabelecimento);
            String estabModal = ddlEstabelecimento.getSelectedText();
            if (estabModal.equals("Selecione"))
            {
                lblEstabelecimentoSelecionado.setText("");
            }
            else
            {
                lblEstabelecimentoSelecionado.setText(estabModal);
            }
        }
    }

    /**
     * Loads saved entries into an existing panel, removing each consumed TO from the caller's
     * list, which must not be empty. A first entry of -1 stops there with no further panels.
     * Otherwise the rest go to a chained panel added to this panel, and a lone remaining entry
     * still leaves a blank panel after it.
     */
    public void setRegulacaoVaga(List<CenaAtendimentoRegulacaoVagaTO> lstregulacaoVagas)
    {
        setRegulacaoVaga(lstregulacaoVagas.get(0));
        if (lstregulacaoVagas.get(0).IdEstabelecimento == -1)
        {
            lstregulacaoVagas.remove(regulacaoVaga);
        }
        else
        {
            lstregulacaoVagas.remove(regulacaoVaga);
            addView(new PnlCenaRegulacaoVaga(getContext(), layoutContainer, lstregulacaoVagas, this));
            layoutContainer.refresh();
        }
    }

    /**
     * Resets a panel just before it is removed: its errors are cleared, its TO is dropped and the
     * combo goes back to value 0.
     */
    private void limparCampos()
    {
        clearErros();
        regulacaoVaga = null;
        ddlEstabelecimento.setSelectedValue(0);
    }

    private void setEnableCampos(boolean enable)
    {
        ddlEstabelecimento.setEnabled(enable);
        btnMostrarTodos.setEnabled(enable);
        ckbSolicitarVagas.setEnabled(enable);
    }
    /**
     * Collects entries from this panel to the end of the chain; each panel first copies its combo
     * choice into its TO.
     */
    public List<CenaAtendimentoRegulacaoVagaTO> getregulacaoVagas()
    {
        List<CenaAtendimentoRegulacaoVagaTO> lstregulacaoVagas = new ArrayList<>();
        loadregulacaoVagas(lstregulacaoVagas);

        return lstregulacaoVagas;
    }

    private void loadregulacaoVagas(List<CenaAtendimentoRegulacaoVagaTO> lstregulacaoVagas)
    {
        popularObjeto();

        // Blank panels with id 0 are skipped, while request entries (-1) and chosen establishments
        // are kept.
        if (regulacaoVaga.IdEstabelecimento != 0)
        {
            lstregulacaoVagas.add(regulacaoVaga);
        }

        if (proximo != null)
        {
            proximo.loadregulacaoVagas(lstregulacaoVagas);
        }
    }

    /**
     * Copies the combo value into the TO unless it is in request mode, so getSelectedValue must
     * parse as an int. DtRegistro and IdPessoaRegistro are filled only the first time, so a saved
     * entry keeps its original time and author; with no logged-in user the id stays 0.
     */
    private void popularObjeto()
    {
        if (regulacaoVaga.IdEstabelecimento != -1)
        {
            regulacaoVaga.IdEstabelecimento = Integer.parseInt(ddlEstabelecimento.getSelectedValue());
        }
        if (regulacaoVaga.DtRegistro == null)
        {
            regulacaoVaga.DtRegistro = new Date();
        }
        if (regulacaoVaga.IdPessoaRegistro == 0)
        {
            if (UsuarioBLL.usuarioLogado() != null)
            {
                regulacaoVaga.IdPessoaRegistro = UsuarioBLL.usuarioLogado().PessoaId;
            }
        }
    }

    private void bindEvents()
    {
        // anterior is still null whenever this runs from a constructor, so each panel gets the
        // listener.
        if (anterior == null)
        {
            ddlEstabelecimento.setOnItemSelectedListener(ddlEstabelecimento_Change());
        }
    }

    /**
     * True when the combo holds an id above zero; 0 and -1 give false.
     */
    public boolean isRemocaoSelecionado()
    {
        return Integer.parseInt(ddlEstabelecimento.getSelectedValue()) > 0;
    }

    /**
     * Ignored in request mode. Otherwise the listener updates the label, adds or removes the next
     * panel, then looks up the establishment phone. Tapping the phone label opens the dialer with
     * tel: plus the shown text. A failed lookup is only printed and leaves the previous phone text
     * and click handler in place.
     */
    public AdapterView.OnItemSelectedListener ddlEstabelecimento_Change()
    {
        return new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                if (regulacaoVaga.IdEstabelecimento == -1)
                {
                    return;
                }
                int idEstabelecimento = Integer.parseInt(ddlEstabelecimento.getSelectedValue());
                String estabModal = ddlEstabelecimento.getSelectedText();
                if (estabModal.equals("Selecione"))
                {
                    lblEstabelecimentoSelecionado.setText("");
                }
                else
                {
                    lblEstabelecimentoSelecionado.setText(estabModal);
                }
                controleExibicaoRemocao(idEstabelecimento);

                String telefoneEstabelecimento;
                try
                {
                    telefoneEstabelecimento = CenaAtendimentoBLL.buscarTelefoneEstabelecimento(idEstabelecimento);
                    lblNrTelefoneEstabelecimento.setText(telefoneEstabelecimento);
                    lblNrTelefoneEstabelecimento.setOnClickListener(new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            String nrFone = lblNrTelefoneEstabelecimento.getText().toString();
                            Intent intent = null;

                            intent = new Intent(Intent.ACTION_DIAL);
                            intent.setData(Uri.parse("tel:" + nrFone));
                            getContext().startActivity(intent);
                        }
                    });
                }
                catch (Exception ex)
                {
                ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        };
    }

    /**
     * With an id above zero and no next panel, appends a blank panel that uses the filtered list
     * and hides its request checkbox. With an id of 0 or less, clears, removes and unlinks the
     * next panel. Example: choosing id 12 in the only panel adds a second panel, and the refresh
     * disables the first.
     */
    public void controleExibicaoRemocao(int idEstabelecimento)
    {
        if (layoutContainer != null)
        {
            if (idEstabelecimento > 0 )
            {
                if (proximo == null)
                {
                    // The constructor links this.proximo; the local name shadows the field, which
                    // stays unchanged.
                    PnlCenaRegulacaoVaga regulacaoVaga = new PnlCenaRegulacaoVaga(getContext(), this.layoutContainer, this);
                    regulacaoVaga.lstEstabelecimentoBaseAtendimento = this.lstEstabelecimentoBaseAtendimento;
                    regulacaoVaga.todosEstabelecimento = false;
                    regulacaoVaga.ckbSolicitarVagas.setVisibility(View.GONE);
                    regulacaoVaga.refreshElements();
                    layoutContainer.addView(regulacaoVaga);
                }
            }
            else
            {
                if (proximo != null)
                {
                    proximo.limparCampos();
                    layoutContainer.removeView(proximo);
                    proximo = null;
                }
            }
            this.layoutContainer.refresh();
        }
    }

    /**
     * Clears errors from this panel onward, then validates the chain; the size checked is this
     * panel's own list, which holds the collected errors only when called on the head.
     */
    public boolean validate()
    {
        this.clearErros();
        this.validateChild();
        return erros.size() == 0;
    }

    /**
     * Each failing panel adds its message to the container's list and shows it on its own label,
     * then validation moves on through proximo.
     */
    private void validateChild()
    {
        if (layoutContainer.erros == null)
        {
            layoutContainer.erros = new ArrayList<>();
        }
        popularObjeto();
        boolean isValid = true;
        StringBuilder sbError = new StringBuilder();
        // The blank panel that trails a chosen establishment is not an entry.
        if (regulacaoVaga.IdEstabelecimento == 0 && (anterior == null || proximo != null))
        {
            isValid = false;
            sbError.append("É obrigatório informar o estabelecimento para registrar a vaga negada.");
        }

        if (!isValid)
        {
            layoutContainer.erros.add(sbError.toString());
            this.lblError.setText(sbError.toString());
            this.lblError.setVisibility(VISIBLE);
        }

        if (proximo != null)
        {
            proximo.validateChild();
        }
    }

    /**
     * Gives this and every following panel a fresh empty list and hides their labels; erros stays
     * null until this first runs.
     */
    public void clearErros()
    {
        erros = new ArrayList<>();
        lblError.setText("");
        lblError.setVisibility(GONE);
        if (proximo != null)
        {
            proximo.clearErros();
        }
    }

    public List<String> getErros()
    {
        return erros;
    }
}
