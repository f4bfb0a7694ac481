package com.belbelio.android.iris.Presentation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belbelio.android.iris.Aparelho;
import com.belbelio.android.iris.Presentation.Activities.CenaActivity;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.BLL.AtendimentoBLL;
import com.belbelio.android.iris.core.Application.BLL.AtualizacaoBLL;
import com.belbelio.android.iris.core.Application.BLL.UsuarioBLL;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.AtendimentoTO;
import com.belbelio.android.iris.core.Infra.CrossCutting.Transposition.UsuarioTO;
import com.belbelio.android.iris.core.ServidorTest;

import com.google.gson.JsonElement;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The crew at the scene screen: an atendimento the stand-in sent, opened as the main list opens it.
 */
public abstract class CenaTest extends ServidorTest {

    protected final Aparelho aparelho = new Aparelho(System.out);
    protected CenaActivity tela;

    @Before
    public void prepararAparelho() throws Exception {
        verificarDispositivo(MAC_ATIVO);
        AtualizacaoBLL.atualizarDadosTabelas();
    }

    protected void entrar(String usuario, String senha) {
        UsuarioBLL.login(new UsuarioTO(usuario, senha));
    }

    /** A new atendimento of this type from the dispatch centre, received by the device. */
    protected AtendimentoTO receber(int idTipoAtendimento) throws Exception {
        int id = servidor.criarAtendimento(MAC_ATIVO, idTipoAtendimento, "Maria da Silva").idAtendimento;
        AtendimentoBLL.checkAtendimentos();
        IRISService.refreshListAtendimentos();
        for (AtendimentoTO item : IRISService.items) if (item.IdAtendimento == id) return item;
        throw new AssertionError("atendimento " + id + " não recebido");
    }

    /** What the IRIS service's cycle does: the sync, the removals, then the list's refresh. */
    protected void sincronizar() throws Exception {
        AtendimentoBLL.syncAtendimentos();
        AtendimentoBLL.checkExcluidos(aparelho.app);
        IRISService.refreshListAtendimentos();
    }

    /** Taps the button of the first row of the main list in front. */
    protected void tocarNaLista(int botao) throws Exception {
        RecyclerView lista = aparelho.tela().findViewById(R.id.rv_occurrences);
        assertTrue(aparelho.ate(5, () -> lista.getChildCount() > 0));
        clicar(lista.getChildAt(0).findViewById(botao));
    }

    /** Opens the scene screen of the atendimento, answering the resource's departure question. */
    protected CenaActivity abrir(AtendimentoTO atendimento, boolean saida) throws Exception {
        Intent intent = new Intent(aparelho.app, CenaActivity.class);
        intent.putExtra("EXTRA_ID_MOBILE", atendimento.IdMobile);
        aparelho.mostrar(intent);
        return carregar(saida);
    }

    /** Waits for the scene screen in front to load, answering the resource's departure question. */
    protected CenaActivity carregar(boolean saida) throws Exception {
        assertTrue(aparelho.rodar(10, CenaActivity.class));
        tela = (CenaActivity) aparelho.tela();
        assertTrue(aparelho.ate(10, () -> dialogo("Deseja informar saída") || carregada()));
        if (!carregada()) {
            Thread.sleep(1100);   // the crew answers a moment later: the screens keep times in whole seconds
            clicar(ShadowDialog.getLatestDialog().findViewById(saida ? R.id.btnAlert : R.id.btnAlertNao));
        }
        assertTrue(aparelho.ate(10, this::carregada));
        return tela;
    }

    private boolean carregada() {
        return tela.findViewById(R.id.progressBar).getVisibility() == View.GONE;
    }

    /** The first view shown under raiz whose text is texto. */
    protected static View achar(View raiz, String texto) {
        if (!raiz.isShown()) return null;
        if (raiz instanceof TextView && texto.equals(((TextView) raiz).getText().toString())) return raiz;
        if (raiz instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) raiz).getChildCount(); i++) {
                View v = achar(((ViewGroup) raiz).getChildAt(i), texto);
                if (v != null) return v;
            }
        return null;
    }

    protected void tocar(View raiz, String texto) throws Exception {
        View v = achar(raiz, texto);
        assertNotNull(texto + " em " + Aparelho.textos(raiz), v);
        while (!v.isClickable() && v.getParent() instanceof View && !(v.getParent() instanceof AdapterView))
            v = (View) v.getParent();   // the label of a button made of a layout
        clicar(v);
    }

    /** Taps the text on the screen in front. */
    protected void tocar(String texto) throws Exception {
        tocar(aparelho.tela().getWindow().getDecorView(), texto);
    }

    /** The row of the resource times that shows this step. */
    protected View horario(String passo) {
        ViewGroup grade = aparelho.tela().findViewById(R.id.gv_horarios);
        for (int i = 0; i < grade.getChildCount(); i++)
            if (achar(grade.getChildAt(i), passo) != null) return grade.getChildAt(i);
        throw new AssertionError(passo + " não está em " + textos(aparelho.tela()));
    }

    /** Taps the text in the dialog in front. */
    protected void tocarNoDialogo(String texto) throws Exception {
        tocar(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texto);
    }

    protected void digitar(View campo, String texto) throws Exception {
        ((EditText) campo).setText(texto);
        esperar();
    }

    /** Picks the item shown as texto in the combo. */
    protected void escolher(Spinner combo, String texto) throws Exception {
        for (int i = 0; i < combo.getCount(); i++)
            if (texto.equals(String.valueOf(combo.getItemAtPosition(i)))) {
                combo.setSelection(i);
                esperar();
                return;
            }
        throw new AssertionError(texto + " não está na lista");
    }

    protected void menu(int id) throws Exception {
        assertTrue(shadowOf(aparelho.tela()).clickMenuItem(id));
        esperar();
    }

    /** Half a second of the device, for what a touch sets going (dialogs, layout, animations). */
    protected void esperar() {
        for (int i = 0; i < 5; i++) aparelho.passo();
    }

    protected void clicar(View view) throws Exception {
        assertTrue(view.isShown());
        if (view.getParent() instanceof AdapterView) {   // a row of a list
            AdapterView<?> lista = (AdapterView<?>) view.getParent();
            int i = lista.getPositionForView(view);
            lista.performItemClick(view, i, lista.getItemIdAtPosition(i));
        } else view.performClick();
        esperar();
    }

    /** True when the dialog in front shows this text. */
    protected static boolean dialogo(String texto) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && Aparelho.textos(d.getWindow().getDecorView()).contains(texto);
    }

    /** "a:b" for each item of the list the stand-in last received with the control. */
    protected List<String> enviados(String lista, String a, String b) {
        List<String> itens = new ArrayList<>();
        for (JsonElement e : servidor.chamados(MAC_ATIVO).get(0).controle.getAsJsonArray(lista))
            itens.add(e.getAsJsonObject().get(a) + ":" + e.getAsJsonObject().get(b));
        return itens;
    }

    protected static String textos(Activity activity) {
        return Aparelho.textos(activity.getWindow().getDecorView());
    }

    protected static String textos(Dialog dialogo) {
        return Aparelho.textos(dialogo.getWindow().getDecorView());
    }
}
