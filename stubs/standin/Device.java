/*
 * Stand-in for the dispatch/configuration server: one registered device (tablet) as the stand-in
 * keeps it in memory. Loaded from dispatch-data.json and changed by what the device posts.
 */
package standin;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Device {
    public String mac;
    public boolean ativo;
    public String auth;
    /** The device's vehicle: Id of its Recurso row. */
    public int idRecurso;
    public String cidade;
    /** Offline atendimentos the device may create (SyncAtendimentoOffline); past it, HTTP 405. */
    public int cotaOffline;
    public int offlineUsados;
    public String fcmToken;
    public String versao, modelo, bateria;
    /** Current StatusVeiculo id of the vehicle, 0 until the crew changes it. */
    public int idStatusVeiculo;
    public final List<StatusAlterado> historicoStatus = new CopyOnWriteArrayList<>();
    public final List<Integer> notificacoesConfirmadas = new CopyOnWriteArrayList<>();
    public final List<String> emailsEnviados = new CopyOnWriteArrayList<>();

    public static class StatusAlterado {
        public int idStatus;
        public String descricao;
        public int idPessoaUsuario;
        public String motivo;
        public Date data;
    }
}
