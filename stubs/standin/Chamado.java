/*
 * Stand-in for the dispatch/configuration server: one atendimento or event assigned by the
 * dispatch centre to a device's vehicle, with its delivery state and what the crew sent back.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Chamado {
    public enum Estado { NOVO, ENTREGUE, CANCELADO, CANCELAMENTO_CONFIRMADO, FINALIZADO }

    public boolean evento;
    public String mac;
    /** IdAtendimento is 0 for an event; IdEvento is the event's id, or the parent event's. */
    public int idAtendimento, nrAtendimento, idEvento, idControle, idEventoRecurso;
    public Estado estado = Estado.NOVO;
    /** The device's key (IdMobile), learned from a confirmation or an offline post. */
    public String idMobile;
    /** True when the crew removed it (ConfirmarCancelamento without a cancel by the centre). */
    public boolean removidoPelaEquipe;
    public Date dtCriacao = new Date();
    /** Dispatcher's fields (a partial AtendimentoTO), merged over the data file's template. */
    public JsonObject campos = new JsonObject();
    /** Last ControleRecursoAtendimentoTO posted by the device (times, km, team, payment). */
    public JsonObject controle;
    public final List<JsonObject> controlesRecebidos = new CopyOnWriteArrayList<>();
    public int idProfissionalAssinatura;
    public transient byte[] fichaPdf;
}
