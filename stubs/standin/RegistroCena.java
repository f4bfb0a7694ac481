/*
 * Stand-in for the dispatch/configuration server: one scene record (RegistroCenaTO) posted by a
 * device, keyed by its mobile id, with the ids the stand-in gave it and the centre's bed answers.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RegistroCena {
    public String mac;
    public String idCenaMobile, idRegistroCenaMobile;
    public int idCenaAtendimento, idRegistroCenaAtendimento, idControle;
    public int envios;
    /** Last posted RegistroCenaTO, including its RegulacaoVagas (the bed requests). */
    public JsonObject dados;
    /** CenaAtendimentoRemocaoTO answers entered by the centre (IdMotivoVagaNegada null = accepted). */
    public final List<JsonObject> respostasVaga = new CopyOnWriteArrayList<>();
}
