/*
 * Stand-in for the dispatch/configuration server: one video call between the centre and a
 * device's crew. Status: 1 Chamando, 2 Atendida, 3 Recusada, 4 Perdida, 5 EmAndamento.
 */
package standin;

import com.google.gson.JsonObject;

public class VideoChamada {
    public String idChamada, sala, solicitante, mensagem = "", mac;
    public int status = 1;
    public Integer idUsuario, masterId;
    /** True when the crew started it (IniciarChamada); such calls are not offered back to it. */
    public boolean doDispositivo;
    public boolean finalizada;

    /** The VideoChamadaTO the app reads. */
    JsonObject to() {
        JsonObject o = new JsonObject();
        o.addProperty("Solicitante", solicitante);
        o.addProperty("IdChamada", idChamada);
        o.addProperty("SalaVideoChamada", sala);
        o.addProperty("Status", status);
        o.addProperty("Mensagen", mensagem);
        o.addProperty("IdUsuario", idUsuario);
        o.addProperty("MasterId", masterId);
        return o;
    }
}
