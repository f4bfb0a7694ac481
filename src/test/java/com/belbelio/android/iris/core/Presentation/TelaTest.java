package com.belbelio.android.iris.core.Presentation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.belbelio.android.iris.Aparelho;
import com.belbelio.android.iris.R;
import com.belbelio.android.iris.core.Application.Services.IRISService;
import com.belbelio.android.iris.core.ServidorTest;
import com.belbelio.android.ui.components.ComboBox;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * A crew member at the screens, against the stand-in: the app started on the active device and
 * MEDICO logged in through the login screen; clicks, typing and what the screens show. Run with
 * -Dtelas=true to print the screens.
 */
public abstract class TelaTest extends ServidorTest {

    protected final Aparelho aparelho = new Aparelho(Boolean.getBoolean("telas") ? System.out : new PrintStream(OutputStream.nullOutputStream()));
    private IRISService servico;

    @After
    public void fecharTelas() {
        aparelho.fechar();
    }

    /** From the launcher through the MAC entry, the splash and the login to the main screen. */
    protected MainActivity entrar() throws Exception {
        aparelho.iniciar(MAC_ATIVO);
        assertTrue(aparelho.rodar(30, LoginActivity.class));
        digitar(R.id.et_username, "MEDICO");
        digitar(R.id.et_password, "senha123");
        clicar(R.id.btn_login);
        assertTrue(aparelho.rodar(10, MainActivity.class));
        return (MainActivity) aparelho.tela();
    }

    /**
     * One turn of a loop of IRISService: the Runnable (a private field) its thread starts, run
     * once on a thread of its own while the screens go on.
     */
    protected void servico(String runnable) throws Exception {
        if (servico == null) servico = Robolectric.buildService(IRISService.class).create().get();
        Field campo = IRISService.class.getDeclaredField(runnable);
        campo.setAccessible(true);
        Thread volta = new Thread((Runnable) campo.get(servico));
        volta.start();
        while (volta.isAlive()) {
            aparelho.passo();
        }
        aparelho.passo();
    }

    /** The atendimento cycle the service runs every 10 s. */
    protected void ciclo() throws Exception {
        servico("atendimentosServicesRunnable");
    }

    /** The view with this id in the dialog in front, else in the screen. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T ver(int id) {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        View v = dialogo != null && dialogo.isShowing() ? dialogo.findViewById(id) : null;
        return (T) (v != null ? v : aparelho.tela().findViewById(id));
    }

    protected void clicar(int id) {
        clicar(ver(id));
    }

    protected void clicar(View v) {
        assertTrue(v.performClick());
        aparelho.passo();
    }

    protected void digitar(int id, String texto) {
        ((EditText) ver(id)).setText(texto);
    }

    protected void escolher(int id, String valor) {
        ((ComboBox) ver(id)).setSelectedValue(valor);
    }

    /** The system's back key. */
    protected void voltar() {
        aparelho.tela().onBackPressed();
        aparelho.passo();
    }

    /** The options menu of the screen in front (its toolbar's). */
    protected Menu menu() {
        aparelho.tela().invalidateOptionsMenu();
        aparelho.passo();
        return ((Toolbar) ver(R.id.my_toolbar)).getMenu();
    }

    protected void menu(int item) {
        assertTrue(menu().performIdentifierAction(item, 0));
        aparelho.passo();
    }

    /** The texts of the list's row at this position. */
    protected String linha(int posicao) {
        aparelho.passo();
        return Aparelho.textos(((RecyclerView) ver(R.id.rv_occurrences)).findViewHolderForAdapterPosition(posicao).itemView);
    }

    /** Clicks a button, which must be shown, of the list's row that shows this text. */
    protected void tocar(String linha, int botao) {
        aparelho.passo();
        RecyclerView lista = ver(R.id.rv_occurrences);
        for (int i = 0; i < lista.getChildCount(); i++) {
            if (Aparelho.textos(lista.getChildAt(i)).contains(linha)) {
                View b = lista.getChildAt(i).findViewById(botao);
                assertEquals(View.VISIBLE, b.getVisibility());
                clicar(b);
                return;
            }
        }
        throw new AssertionError("nenhuma linha mostra " + linha);
    }

    /** A button of the screen's AlertDialog in front, e.g. DialogInterface.BUTTON_POSITIVE. */
    protected void responder(int botao) {
        clicar(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(botao));
    }

    /** The texts of the screen in front. */
    protected String textos() {
        return Aparelho.textos(aparelho.tela().getWindow().getDecorView());
    }

    /** The texts of the last dialog shown ("" before any). */
    protected String dialogo() {
        Dialog dialogo = ShadowDialog.getLatestDialog();
        return dialogo == null ? "" : Aparelho.textos(dialogo.getWindow().getDecorView());
    }
}
