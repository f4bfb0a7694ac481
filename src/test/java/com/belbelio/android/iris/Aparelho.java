package com.belbelio.android.iris;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belbelio.android.iris.core.Application.Services.SyncService;
import com.belbelio.android.iris.core.Infra.CrossCutting.Interfaces.IAppIoc;
import com.belbelio.android.iris.core.Presentation.SplashMacAddressActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/**
 * The device around the app under Robolectric, shared by the start and the tests: it opens the
 * launcher activity, starts the activities the app asks for (notes those meant for other apps)
 * and the services the flow needs, lets the main thread run, answers the permission dialog, and
 * prints each screen it reaches with the texts it shows.
 */
public class Aparelho {
    public final Application app = RuntimeEnvironment.getApplication();
    /** Activity names of the screens reached, in order. */
    public final List<String> telas = new ArrayList<>();
    /** Intents for other apps (map, PDF viewer, chooser, settings), in order. */
    public final List<Intent> externas = new ArrayList<>();
    /** The services this device runs when the app asks; the others are only noted. */
    public final List<Class<?>> servicos = new ArrayList<>(List.of(SyncService.class));
    private final Map<String, ServiceController<? extends Service>> rodando = new HashMap<>();
    private final Deque<ActivityController<? extends Activity>> pilha = new ArrayDeque<>();
    private final PrintStream saida;
    private Dialog dialogo;

    public Aparelho(PrintStream saida) {
        this.saida = saida;
    }

    /** The screen in front, or null once the app has closed its last one. */
    public Activity tela() {
        return pilha.isEmpty() ? null : pilha.peek().get();
    }

    /** Opens the manifest's launcher activity and, on a device without a MAC, types this one. */
    public void iniciar(String mac) throws Exception {
        mostrar(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        passo();
        if (tela() instanceof SplashMacAddressActivity) {
            IAppIoc ioc = (IAppIoc) app;
            ((EditText) tela().findViewById(ioc.getMacAddressEditText())).setText(mac);
            Button salvar = tela().findViewById(ioc.getSaveMacAddressButton());
            saida.println("   (digita " + mac + " e toca em " + salvar.getText() + ")");
            salvar.performClick();
        }
    }

    /**
     * Lets the app run until the screen in front is one of destinos (true), the app has closed its
     * last screen, or the seconds have passed.
     */
    @SafeVarargs
    public final boolean rodar(int segundos, Class<? extends Activity>... destinos) throws Exception {
        long fim = System.currentTimeMillis() + segundos * 1000L;
        while (System.currentTimeMillis() < fim) {
            passo();
            if (pilha.isEmpty()) return false;
            for (Class<? extends Activity> destino : destinos) {
                if (destino.isInstance(tela())) return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Lets the app run until the condition holds (true) or the seconds have passed. */
    public boolean ate(int segundos, BooleanSupplier condicao) throws Exception {
        for (long fim = System.currentTimeMillis() + segundos * 1000L; System.currentTimeMillis() < fim; Thread.sleep(20)) {
            passo();
            if (condicao.getAsBoolean()) return true;
        }
        return false;
    }

    /** The crew leaves the app (home) and comes back to it: the screen in front stops and starts again. */
    public void sairEVoltar() {
        pilha.peek().pause().stop();
        passo();
        pilha.peek().restart().resume();
    }

    /** Closes the screens left open, as when the app's task is removed. */
    public void fechar() {
        for (boolean topo = true; !pilha.isEmpty(); topo = false) {
            ActivityController<? extends Activity> tela = pilha.pop();
            if (!tela.get().isFinishing()) tela.get().finish();
            if (topo) tela.pause().stop();
            tela.destroy();
        }
    }

    /** Lets the main thread run 100 ms, then starts what the app asked for. */
    public void passo() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String classe = intent.getComponent().getClassName(), nome = classe.replaceAll(".*\\.", "");
            // The sync is what the splash waits for (its COMPLETE broadcast moves it on); the
            // FCM token and IRIS services the app also asks for are not needed up to the login.
            Class<?> servico = servicos.stream().filter(c -> c.getName().equals(classe)).findFirst().orElse(null);
            if (servico != null) {
                saida.println("[serviço] " + nome);
                // A running service gets the new start; one that stopped itself is made anew.
                ServiceController<? extends Service> s = rodando.get(classe);
                if (s == null || shadowOf(s.get()).isStoppedBySelf()) {
                    if (s != null) s.destroy();
                    rodando.put(classe, s = Robolectric.buildService(servico.asSubclass(Service.class), intent).create());
                }
                s.withIntent(intent).startCommand(0, 1);
            } else {
                saida.println("[serviço] " + nome + " pedido, não iniciado");
            }
        }
        Dialog ultimo = ShadowDialog.getLatestDialog();
        if (ultimo != dialogo && ultimo != null && ultimo.isShowing()) {
            dialogo = ultimo;
            saida.println("[diálogo] " + textos(ultimo.getWindow().getDecorView()));
        }
        for (List<Intent> pedidas = emOrdem(shadowOf(app)::getNextStartedActivity); !pedidas.isEmpty(); pedidas = emOrdem(shadowOf(app)::getNextStartedActivity)) {
            for (Intent pedida : pedidas) {
                if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(pedida.getAction())) permitir();
                else mostrar(pedida);
            }
        }
        while (!pilha.isEmpty() && tela().isFinishing()) {
            pilha.pop().pause().stop().destroy();
            if (!pilha.isEmpty()) pilha.peek().restart().resume();
        }
    }

    /** The activities the app started since the last step, in its order (Robolectric hands out the latest first). */
    private static List<Intent> emOrdem(Supplier<Intent> proximo) {
        Deque<Intent> pedidos = new ArrayDeque<>();
        for (Intent i = proximo.get(); i != null; i = proximo.get()) pedidos.push(i);
        return new ArrayList<>(pedidos);
    }

    /** Opens the activity the intent names, over the screen in front. */
    public void mostrar(Intent intent) {
        if (intent.getComponent() == null) {
            externas.add(intent);
            saida.println("[outro app] " + intent);
            return;
        }
        Class<? extends Activity> classe;
        try {
            classe = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // singleTop (manifest): a start of the screen already in front reaches it as a new intent.
            if (classe.isInstance(tela()) && app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TOP) {
                pilha.peek().newIntent(intent);
                saida.println("[tela] " + classe.getSimpleName() + " recebe " + intent);
                return;
            }
        } catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (!pilha.isEmpty()) pilha.peek().pause().stop();
        ActivityController<? extends Activity> tela = Robolectric.buildActivity(classe, intent).setup();
        pilha.push(tela);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        telas.add(classe.getSimpleName());
        saida.println("[tela] " + classe.getSimpleName() + ": " + textos(tela.get().getWindow().getDecorView()));
    }

    /** The system's permission dialog, answered by a crew member who allows everything asked. */
    private void permitir() {
        ShadowActivity.PermissionsRequest pedido = shadowOf(tela()).getLastRequestedPermission();
        saida.println("[permissões] " + pedido.requestedPermissions.length + " pedidas, concedidas");
        shadowOf(app).grantPermissions(pedido.requestedPermissions);
        int[] concedidas = new int[pedido.requestedPermissions.length];
        Arrays.fill(concedidas, PackageManager.PERMISSION_GRANTED);
        tela().onRequestPermissionsResult(pedido.requestCode, pedido.requestedPermissions, concedidas);
    }

    /** The texts a view shows: labels, [buttons] and <hints> of empty fields. */
    public static String textos(View view) {
        List<String> textos = new ArrayList<>();
        juntar(view, textos);
        return String.join(" | ", textos);
    }

    private static void juntar(View view, List<String> textos) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView texto = (TextView) view;
            if (texto.getText().length() > 0) {
                textos.add(view instanceof Button ? "[" + texto.getText() + "]" : texto.getText().toString());
            } else if (view instanceof EditText && texto.getHint() != null) {
                textos.add("<" + texto.getHint() + ">");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                juntar(((ViewGroup) view).getChildAt(i), textos);
            }
        }
    }
}
