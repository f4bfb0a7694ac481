/*
 * Fetches the device's configuration from the configuration service on one background thread and
 * turns the service's key/value list into a Configuracao. It stores the result through
 * ConfiguracaoBLL and the CONFIG preference, then hands it to a listener on the main thread. A
 * process-wide singleton owns the single executor, so overlapping init calls run their requests
 * one after another. getConfiguracao reads through ConfiguracaoBLL and does not call the service
 * itself.
 */
package com.belbelio.android.iris.core.Infra.Helpers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.belbelio.android.iris.core.Application.BLL.ConfiguracaoBLL;
import com.belbelio.android.iris.core.Infra.Data.Models.Configuracao;
import com.belbelio.android.iris.core.Infra.Data.WebService.Entities.RequestConfiguracao;
import com.belbelio.android.iris.core.Infra.Data.WebService.Entities.ResponseDispositivoAtivo;
import com.belbelio.android.iris.core.Infra.Data.WebService.Interfaces.IConfiguracao;
import com.belbelio.android.iris.core.R;
import com.belbelio.android.utils.ContextHelper;
import com.belbelio.android.utils.Data.WebService.ServiceGenerator;
import com.belbelio.android.utils.Dispositivo;
import com.belbelio.android.utils.Enums.EnumSharedPreferences;
import com.belbelio.android.utils.Lists.KeyValuePair;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Response;

/**
 * The device's configuration: asked of the configuration service by the device's MAC, then kept
 * in the Configuracao database and the CONFIG preference.
 */
public class ConfiguracaoHelper {

    /**
     * The constant sent as the second value of each RequestConfiguracao, next to the device MAC.
     */
    private static final int SISTEMA = 1;

    private static final ConfiguracaoHelper instance = new ConfiguracaoHelper();

    /**
     * One thread, so successive init calls queue, and their callbacks are posted in call order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface ConfiguracaoListener {
        void onGet(Configuracao config);

        void onError(Throwable ex);
    }

    private ConfiguracaoHelper() {
    }

    public static ConfiguracaoHelper getInstance() {
        return instance;
    }

    /**
     * @return the stored configuration, or null before the first one arrives
     */
    public Configuracao getConfiguracao() {
        return ConfiguracaoBLL.getConfiguracao();
    }

    /**
     * Asks the configuration service off the main thread, stores the answer and reports it to the
     * listener on the main thread.
     */
    public void init(ConfiguracaoListener listener) {
        // Bound to the main looper, so the listener always runs on the main thread, whichever
        // thread called init.
        Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            try {
                Configuracao config = carregar();
                // Stored in both places before the listener is told, so onGet runs after the new
                // value is saved.
                ConfiguracaoBLL.setConfiguracao(config);
                EnumSharedPreferences.CONFIG.putObject(config);
                main.post(() -> listener.onGet(config));
            } catch (Exception e) {
                main.post(() -> listener.onError(e));
            }
        });
    }

    private Configuracao carregar() throws IOException {
        Context context = ContextHelper.getApplicationContext();
        IConfiguracao service = ServiceGenerator.createService(context,
                context.getString(R.string.url_configuracao), IConfiguracao.class, null);
        Response<ResponseDispositivoAtivo> response = service
                .getConfig(new RequestConfiguracao(Dispositivo.getMac(context), SISTEMA)).execute();
        // A non-success status, an empty body or a body without the list all end as an IOException
        // carrying the code, e.g. a 500 reply gives "HTTP 500" at the end of the message.
        if (!response.isSuccessful() || response.body() == null || response.body().getConfiguracao() == null) {
            throw new IOException("Configuração não recebida: HTTP " + response.code());
        }

        Configuracao config = new Configuracao();
        // Keys are matched exactly and case-sensitively. Unknown keys are skipped, and a repeated
        // key leaves its last value.
        for (KeyValuePair<String, String> item : response.body().getConfiguracao()) {
            String valor = item.getValue();
            switch (item.getKey()) {
                case "Ativo":
                    // Only "1", or "true" in any case, means active; "0", "yes" or null give
                    // false.
                    config.setAtivo("1".equals(valor) || "true".equalsIgnoreCase(valor));
                    break;
                case "Auth":
                    config.setAuth(valor);
                    break;
                case "Cidade":
                    // A non-numeric or null value throws NumberFormatException, which init reports
                    // through onError.
                    config.setCidade(Integer.parseInt(valor));
                    break;
                case "UrlWS":
                    config.setUrlWS(valor);
                    break;
                case "Versao":
                    config.setVersao(valor);
                    break;
                case "CdMac":
                    config.setCdMac(valor);
                    break;
            }
        }
        return config;
    }
}
