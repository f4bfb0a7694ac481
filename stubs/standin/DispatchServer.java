/*
 * Stand-in for the dispatch/configuration server the IRIS app talks to. The real one cannot be
 * had, so this small HTTP server (JDK com.sun.net.httpserver, 127.0.0.1 only) keeps its state in
 * memory: loaded from the class-path resource standin/dispatch-data.json and changed by what the
 * app posts and by the dispatcher actions (Java methods below, or HTTP under /central/...).
 * Every answer is built from that state.
 */
package standin;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static standin.Chamado.Estado.*;

public class DispatchServer {
    static final String FORMATO = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    static final String NAO_PERTENCE = "O atendimento não pertence mais ao dispositivo";
    static final Gson GSON = new GsonBuilder().setDateFormat(FORMATO).serializeNulls().disableHtmlEscaping().create();

    private HttpServer http;
    private ExecutorService pool;
    private String base, versaoApk;
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private final Map<String, Tabela> tabelas = new LinkedHashMap<>();
    private final List<Chamado> chamados = new CopyOnWriteArrayList<>();
    private final Map<String, RegistroCena> registros = new LinkedHashMap<>();
    private final Map<String, Integer> cenas = new HashMap<>();
    private final List<VideoChamada> videoChamadas = new CopyOnWriteArrayList<>();
    private final Map<String, String> checklists = new LinkedHashMap<>();
    private final Map<String, Integer> falhas = new HashMap<>();
    private JsonObject padraoAtendimento, padraoEvento;
    private int seqAtendimento = 1000, seqNr = 2026000, seqControle = 5000, seqEvento = 700,
            seqEventoRecurso = 800, seqCena = 3000, seqRegistro = 4000, seqRemocao = 6000;

    /** A reference table as DadosTabela sends it: column names, rows of strings, time of last change. */
    static class Tabela {
        List<String> colunas;
        final List<List<String>> linhas = new ArrayList<>();
        long atualizadaEm;
    }

    record Resposta(int status, String corpo, String tipo) {
    }

    static class Falha extends RuntimeException {
        final Resposta r;

        Falha(Resposta r) {
            this.r = r;
        }
    }

    // ---------------------------------------------------------------- life cycle

    /** Loads the seed, listens on 127.0.0.1:port (0 = any free port) and returns the running server. */
    public static DispatchServer start(int port) {
        DispatchServer s = new DispatchServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.base = "http://127.0.0.1:" + s.port() + "/";
        s.carregar();
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "standin-dispatch");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::atender);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        DispatchServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("Dispatch stand-in at " + s.baseUrl() + " (configuration: " + s.configUrl() + ")");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The UrlWS handed to devices: http://127.0.0.1:port/ */
    public String baseUrl() {
        return base;
    }

    /** Base URL of the configuration service (POST carregarConfiguracaoSistema under it). */
    public String configUrl() {
        return base + "ConfiguracaoService/";
    }

    private void carregar() {
        JsonObject d;
        try (InputStream in = DispatchServer.class.getResourceAsStream("/standin/dispatch-data.json")) {
            if (in == null) throw new IllegalStateException("standin/dispatch-data.json is not on the class path");
            d = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (JsonElement e : d.getAsJsonArray("dispositivos")) {
            Device dv = GSON.fromJson(e, Device.class);
            dv.mac = dv.mac.toUpperCase(Locale.ROOT);
            devices.put(dv.mac, dv);
        }
        for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("tabelas").entrySet()) {
            Tabela t = new Tabela();
            t.atualizadaEm = System.currentTimeMillis() - 86_400_000L;
            for (JsonElement linha : e.getValue().getAsJsonArray()) {
                List<String> r = new ArrayList<>();
                for (JsonElement v : linha.getAsJsonArray()) r.add(v.isJsonNull() ? null : v.getAsString().replace("{BASE}", base));
                if (t.colunas == null) t.colunas = r;
                else t.linhas.add(r);
            }
            tabelas.put(e.getKey(), t);
        }
        versaoApk = d.get("versaoApk").getAsString();
        padraoAtendimento = d.getAsJsonObject("padraoAtendimento");
        padraoEvento = d.getAsJsonObject("padraoEvento");
        d.getAsJsonObject("checklists").entrySet().forEach(e -> checklists.put(e.getKey(), e.getValue().getAsString()));
        for (JsonElement e : d.getAsJsonArray("atendimentos")) {
            JsonObject a = e.getAsJsonObject();
            criar(a.get("mac").getAsString(), b(a, "evento"), a.getAsJsonObject("campos"));
        }
    }

    // ---------------------------------------------------------------- dispatcher actions (tests and /central)

    /** New atendimento for the device's vehicle; campos is a partial AtendimentoTO (may be null). */
    public synchronized Chamado criarAtendimento(String mac, JsonObject campos) {
        return criar(mac, false, campos);
    }

    public Chamado criarAtendimento(String mac, int idTipoAtendimento, String nmPaciente) {
        return criarAtendimento(mac, o("IdTipoAtendimento", idTipoAtendimento, "NmPaciente", nmPaciente));
    }

    /** New event for the device's vehicle (IdAtendimento 0, FlEvento true, IdTipoAtendimento 3). */
    public synchronized Chamado criarEvento(String mac, JsonObject campos) {
        return criar(mac, true, campos);
    }

    /** Merges campos into the atendimento and lists it again for the device (e.g. address changed). */
    public synchronized boolean alterarAtendimento(int idAtendimento, JsonObject campos) {
        return alterar(atendimento(idAtendimento), campos);
    }

    public synchronized boolean alterarEvento(int idEvento, JsonObject campos) {
        return alterar(evento(idEvento), campos);
    }

    public synchronized boolean cancelarAtendimento(int idAtendimento) {
        return cancelar(atendimento(idAtendimento));
    }

    /** Cancels the event and its open atendimentos. */
    public synchronized boolean cancelarEvento(int idEvento) {
        for (Chamado c : chamados) if (!c.evento && c.idEvento == idEvento) cancelar(c);
        return cancelar(evento(idEvento));
    }

    /** The centre's answer to the bed requests of a scene record; IdMotivoVagaNegada absent = accepted. */
    public synchronized JsonObject responderVaga(String idRegistroCenaMobile, JsonObject resposta) {
        RegistroCena r = registroCena(idRegistroCenaMobile);
        if (r == null) throw new IllegalArgumentException("registro de cena desconhecido: " + idRegistroCenaMobile);
        resposta = resposta == null ? new JsonObject() : resposta;
        JsonElement pedidos = r.dados.get("RegulacaoVagas");
        int idEst = i(resposta, "IdEstabelecimento", pedidos != null && pedidos.isJsonArray() && pedidos.getAsJsonArray().size() > 0
                ? i(pedidos.getAsJsonArray().get(0).getAsJsonObject(), "IdEstabelecimento", 0) : 0);
        String agora = fmt(new Date());
        JsonObject a = o("IdCenaAtendimentoRemocao", ++seqRemocao, "IdCenaAtendimento", r.idCenaAtendimento,
                "FlVagaZero", false, "FlNecessitaApoio", false, "IdEstabelecimento", idEst,
                "NmEstabelecimento", descricao("Estabelecimento", "" + idEst), "DtRegistro", agora, "DtLigacao", agora,
                "IdTipoVeiculo", num(recurso(devices.get(r.mac)).get("IdTipoVeiculo")), "IdPessoaRegistro", 0);
        mesclar(a, resposta);
        r.respostasVaga.add(a);
        return a;
    }

    /** The centre calls the device's crew; the device finds it with VerificarNovasChamadas. */
    public synchronized VideoChamada iniciarChamadaEquipe(String mac, String solicitante) {
        VideoChamada v = new VideoChamada();
        v.mac = dispositivo(mac).mac;
        v.idChamada = UUID.randomUUID().toString();
        v.sala = "iris-" + v.idChamada.substring(0, 8);
        v.solicitante = solicitante == null ? "Central de Regulação" : solicitante;
        videoChamadas.add(v);
        return v;
    }

    /**
     * The next vezes calls of an API action (e.g. "Atendimento/FinalizarAtendimento") get what a
     * gateway gives while the server is down: HTTP 502 with an empty body. vezes 0 ends it.
     */
    public synchronized void falhar(String acao, int vezes) {
        falhas.put(acao, vezes);
    }

    public synchronized void alterarParametro(String id, String valor) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("Id", id);
        m.put("Valor", valor);
        alterarLinhaTabela("Parametro", m);
    }

    /**
     * Inserts or updates one row (column name to value) and marks the table changed now. The row
     * is matched by Id (UserName for Usuario, IdItemLote for AxItemLote); in link tables by all values.
     */
    public synchronized void alterarLinhaTabela(String nome, Map<String, String> valores) {
        Tabela t = tabelas.get(nome);
        if (t == null || !t.colunas.containsAll(valores.keySet())) throw new IllegalArgumentException("tabela ou coluna desconhecida: " + nome + valores.keySet());
        String chave = t.colunas.contains("Id") ? "Id" : t.colunas.contains("UserName") ? "UserName" : t.colunas.contains("IdItemLote") ? "IdItemLote" : null;
        if (chave != null && !valores.containsKey(chave)) throw new IllegalArgumentException("falta a coluna " + chave);
        List<String> alvo = null;
        for (List<String> r : t.linhas)
            if (valores.entrySet().stream().allMatch(e -> (chave != null && !chave.equals(e.getKey()))
                    || Objects.equals(r.get(t.colunas.indexOf(e.getKey())), e.getValue()))) alvo = r;
        if (alvo == null) {
            alvo = new ArrayList<>();
            for (String ignored : t.colunas) alvo.add(null);
            t.linhas.add(alvo);
        }
        for (Map.Entry<String, String> e : valores.entrySet()) alvo.set(t.colunas.indexOf(e.getKey()), e.getValue());
        t.atualizadaEm = System.currentTimeMillis();
    }

    // ---------------------------------------------------------------- state for the tests

    public synchronized Device device(String mac) {
        return mac == null ? null : devices.get(mac.toUpperCase(Locale.ROOT));
    }

    public synchronized List<Chamado> chamados(String mac) {
        return filtro(chamados, c -> c.mac.equalsIgnoreCase(mac));
    }

    public synchronized Chamado atendimento(int idAtendimento) {
        List<Chamado> l = filtro(chamados, c -> !c.evento && c.idAtendimento == idAtendimento);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized Chamado evento(int idEvento) {
        List<Chamado> l = filtro(chamados, c -> c.evento && c.idEvento == idEvento);
        return l.isEmpty() ? null : l.get(0);
    }

    /** A scene record by its IdRegistroCenaMobile. */
    public synchronized RegistroCena registroCena(String idRegistroCenaMobile) {
        return idRegistroCenaMobile == null ? null : registros.get(idRegistroCenaMobile.toLowerCase(Locale.ROOT));
    }

    public synchronized List<RegistroCena> registrosCena(String mac) {
        return filtro(registros.values(), r -> r.mac.equalsIgnoreCase(mac));
    }

    public synchronized VideoChamada videoChamada(String idChamada) {
        List<VideoChamada> l = filtro(videoChamadas, v -> v.idChamada.equalsIgnoreCase(idChamada));
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized List<VideoChamada> videoChamadas(String mac) {
        return filtro(videoChamadas, v -> v.mac.equalsIgnoreCase(mac));
    }

    public synchronized String parametro(String id) {
        Map<String, String> r = linha("Parametro", "Id", id);
        return r == null ? null : r.get("Valor");
    }

    /** Header row plus rows, as DadosTabela sends them (Recurso unfiltered); null if unknown. */
    public synchronized List<List<String>> tabela(String nome) {
        Tabela t = tabelas.get(nome);
        if (t == null) return null;
        List<List<String>> l = new ArrayList<>();
        l.add(new ArrayList<>(t.colunas));
        t.linhas.forEach(r -> l.add(new ArrayList<>(r)));
        return l;
    }

    /**
     * The full AtendimentoTO the device receives for this atendimento or event: built from the
     * ids, the vehicle's tables and what the crew posted, then the dispatcher's campos on top
     * (campos.Comum is merged into the type's Comum* block: Atendimento, Ocorrencia, Endereco, ...).
     */
    public synchronized JsonObject registro(Chamado c) {
        Device d = devices.get(c.mac);
        Map<String, String> rec = recurso(d), tv = linha("TipoVeiculo", "Id", rec.get("IdTipoVeiculo"));
        JsonObject k = c.campos, extra = k.get("Comum") instanceof JsonObject x ? x : new JsonObject();
        Chamado pai = c.evento ? c : evento(c.idEvento);
        int tipo = c.evento ? 3 : i(k, "IdTipoAtendimento", c.idEvento > 0 ? 3 : 1), idAt = c.idAtendimento;
        int idPrio = i(k, "IdPrioridade", num(tabelas.get("Prioridade").linhas.get(0).get(0)));
        Map<String, String> prio = linha("Prioridade", "Id", "" + idPrio);
        String nmPrio = prio == null ? null : prio.get("Descricao"), cor = prio == null ? "#9E9E9E" : prio.get("Cor");
        String nmEvento = pai == null ? null : s(pai.campos, "NmEvento", null), pac = s(k, "NmPaciente", null);
        String tp = s(k, "TpIdade", "A"), idade = pac == null ? null : s(k, "NrIdade", "0") + ("M".equals(tp) ? " Meses" : "D".equals(tp) ? " Dias" : " Anos");
        String sexo = "F".equals(s(k, "IdSexo", "")) ? "Feminino" : "M".equals(s(k, "IdSexo", "")) ? "Masculino" : null;
        String criado = fmt(c.dtCriacao), veiculo = rec.get("Nome"), nmTipoVeiculo = tv == null ? null : tv.get("Descricao");
        int idTipoVeiculo = num(rec.get("IdTipoVeiculo")), idTipoRecurso = num(rec.get("IdTipoRecurso"));

        JsonArray kits = new JsonArray(), lotes = new JsonArray();
        tabelas.get("AxKits").linhas.forEach(kt -> kits.add(o("IdKit", num(kt.get(0)), "NmKit", kt.get(1))));
        Tabela tl = tabelas.get("AxItemLote");   // ItemLoteTO: same names; Gson reads "1" as an int
        tl.linhas.forEach(l -> lotes.add(GSON.toJsonTree(mapa(tl, l))));
        JsonObject r = o("IdAtendimento", idAt, "NrAtendimento", c.nrAtendimento, "IdTipoAtendimento", tipo,
                "IdMobile", c.idMobile, "IdEvento", c.idEvento, "NmEvento", nmEvento, "FlEvento", c.evento,
                "IdPrioridade", idPrio, "IdVeiculo", d.idRecurso, "IdTipoVeiculo", idTipoVeiculo,
                "IdTipoRecurso", idTipoRecurso, "IdTipoPercurso", 1, "FlIgnoraRegulacaoVaga", false,
                "FlCobrarAtendimentoPaciente", false, "VlTotalPagar", 0.0, "IdTipoPagamento", 0, "FlPago", false, "VlPago", 0.0,
                "LstComumRegulacaoMedica", new JsonArray(), "LstEmail", new JsonArray(),
                "LstEstabelecimentoBaseAtendimento", new JsonArray(), "LstKits", kits, "LstLotes", lotes);

        String agenda = fmt(new Date(c.dtCriacao.getTime() + 3_600_000L));
        JsonObject p = tipo == 4 ? o("IdAtendimento", idAt, "DtInicioAgendamento", agenda, "NmRecurso", veiculo, "NmTipoVeiculo", nmTipoVeiculo)
                : tipo == 5 ? o("IdAtendimento", idAt, "DtInicioAgendamento", agenda, "FlSaidaDestino", false, "NmRecurso", veiculo,
                        "NmTipoVeiculo", nmTipoVeiculo, "Questionario", new JsonArray())
                : o("IdAtendimento", idAt, "IdPrioridade", idPrio, "NmPessoaPaciente", pac, "NmTipoIdade", idade, "NmSexoPaciente", sexo,
                        "NmQueixa", s(k, "NmQueixa", null), "NmPrioridade", nmPrio, "CorPrioridade", cor, "Protocolo", new JsonArray(),
                        "Questionario", new JsonArray(), "NmEvento", nmEvento, "DtInicio", pai == null ? null : fmt(pai.dtCriacao));
        JsonObject comum = o(new String[]{"Aph", "AreaProtegida", "Evento", "Procedimento", "Remocao"}[Math.max(0, Math.min(tipo, 5) - 1)], p,
                "Atendimento", o("IdAtendimento", idAt, "NrAtendimento", c.nrAtendimento, "IdTipoAtendimento", tipo,
                        "DtRegistroAtendimento", criado, "DtInicioAtendimento", criado, "NmPrioridade", nmPrio, "CdCorPrioridade", cor,
                        "Observacoes", new JsonArray(), "FlEvento", c.evento, "NmEvento", nmEvento),
                "Ocorrencia", o("IdOcorrencia", c.idControle, "DtOcorrencia", criado, "DtRegistroOcorrencia", criado),
                "Endereco", o("IdAtendimento", idAt, "IdEvento", c.idEvento),
                "EnderecoDestino", o("IdAtendimento", extra.has("EnderecoDestino") ? idAt : 0),
                "PacienteContrato", tipo == 2 ? null : o("IdAtendimento", idAt, "IdPaciente", i(k, "IdPessoaPaciente", 0),
                        "NmPessoaPaciente", pac, "NmTipoIdade", idade, "NmSexoPaciente", sexo));
        for (Map.Entry<String, JsonElement> e : extra.entrySet()) if (comum.has(e.getKey())) mesclar(comum.get(e.getKey()), e.getValue());
        r.add(new String[]{"ComumAph", "ComumAreaProtegida", "ComumEvento", "ComumProcedimento", "ComumRemocao"}[Math.max(0, Math.min(tipo, 5) - 1)], comum);

        JsonArray datas = new JsonArray();
        datas.add(o("IdControleData", 1, "IdControleRecursoAtendimento", c.idControle, "IdOperadorRecurso", 0, "DtRegistro", criado, "VlKm", 0));
        JsonObject ctrl = o("IdControleRecursoAtendimento", c.idControle, "IdAtendimento", idAt, "IdOperadorRecurso", 0,
                "DtInicioOperacaoRecurso", criado, "FlExisteDestino", extra.has("EnderecoDestino"), "FlEnviaMobile", true,
                "RecursoEnviado", veiculo, "IdRecurso", d.idRecurso, "IdTipoRecurso", idTipoRecurso, "FlCenaAtendimento", false,
                "FlEquipeConfirmada", false, "FlCancelado", c.estado == CANCELADO, "IdPercurso", 1, "FlEvento", c.evento,
                "IdEvento", c.idEvento, "FlPago", false, "VlPago", 0.0, "IdTipoPagamento", 0, "DtServidor", fmt(new Date()),
                "ControleRecursoAtendimentoVeiculo", o("IdControleRecursoAtendimento", c.idControle, "IdVeiculo", d.idRecurso,
                        "IdTipoVeiculo", idTipoVeiculo, "IdBaseAtendimento", num(rec.get("IdBase")),
                        "FlEstatico", tv != null && "1".equals(tv.get("FlEstatico"))),
                "ControleRecursoAtendimentoControleData", datas, "EquipeAtendimento", new JsonArray(),
                "RegistroCenaAtendimento", new JsonArray());
        if (c.controle != null) {   // what the crew sent last: times, km, team, payment, route
            for (Map.Entry<String, JsonElement> e : c.controle.entrySet())
                if (!List.of("IdControleRecursoAtendimento", "IdAtendimento", "Atendimento", "RegistroCenaAtendimento",
                        "SyncControleFrota", "dateDiffServidor", "DtServidor", "FlEvento", "IdEvento").contains(e.getKey())
                        && !e.getValue().isJsonNull())
                    ctrl.add(e.getKey(), e.getValue().deepCopy());
            copiar(r, c.controle, "FlPago", "VlPago", "IdTipoPagamento", "DtPagamento");
        }
        r.add("ControleRecursoAtendimento", ctrl);
        if (c.evento) {
            JsonArray ed = new JsonArray();
            ed.add(o("IdControleData", 1, "IdEventoRecurso", c.idEventoRecurso, "IdOperadorRecurso", 0, "DtRegistro", criado, "VlKm", 0));
            r.add("EventoRecurso", o("IdEventoRecurso", c.idEventoRecurso, "IdEvento", c.idEvento, "IdOperadorRecurso", 0,
                    "DtInicioOperacaoRecurso", criado, "FlEnviaMobile", true, "RecursoEnviado", veiculo,
                    "IdRecurso", d.idRecurso, "IdTipoRecurso", idTipoRecurso, "IdPercurso", 1, "EventoRecursoControleData", ed));
        }
        for (Map.Entry<String, JsonElement> e : k.entrySet())   // the dispatcher's own top-level fields win
            if (!e.getKey().equals("Comum")) r.add(e.getKey(), mesclar(r.get(e.getKey()), e.getValue()));
        return r;
    }

    private Chamado criar(String mac, boolean evento, JsonObject campos) {
        Chamado c = new Chamado();
        c.mac = dispositivo(mac).mac;
        c.evento = evento;
        c.campos = (JsonObject) mesclar((evento ? padraoEvento : padraoAtendimento).deepCopy(), campos == null ? new JsonObject() : campos);
        c.idControle = ++seqControle;
        if (evento) {
            c.idEvento = ++seqEvento;
            c.idEventoRecurso = ++seqEventoRecurso;
        } else {
            c.idAtendimento = ++seqAtendimento;
            c.nrAtendimento = i(c.campos, "NrAtendimento", 0) > 0 ? i(c.campos, "NrAtendimento", 0) : ++seqNr;
            c.idEvento = i(c.campos, "IdEvento", 0);
            if (c.idEvento > 0 && evento(c.idEvento) == null) throw new IllegalArgumentException("evento desconhecido: " + c.idEvento);
        }
        chamados.add(c);
        return c;
    }

    private static boolean aberto(Chamado c) {
        return c != null && (c.estado == NOVO || c.estado == ENTREGUE);
    }

    private boolean alterar(Chamado c, JsonObject campos) {
        if (!aberto(c)) return false;
        mesclar(c.campos, campos == null ? new JsonObject() : campos);
        c.estado = NOVO;
        return true;
    }

    private boolean cancelar(Chamado c) {
        if (!aberto(c)) return false;
        c.estado = CANCELADO;
        return true;
    }

    // ---------------------------------------------------------------- HTTP

    private void atender(HttpExchange ex) {
        Resposta r;
        try {
            String corpo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            r = rotear(ex.getRequestURI().getPath(), query(ex.getRequestURI().getRawQuery()),
                    ex.getRequestHeaders().getFirst("Authorization"), corpo);
        } catch (Falha f) {
            r = f.r;
        } catch (IllegalArgumentException e) {
            r = erro(404, "NotFound", e.getMessage());
        } catch (Exception e) {
            r = erro(500, "ServerError", String.valueOf(e));
        }
        try (ex) {
            ex.getResponseHeaders().set("Date", DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
                    .format(ZonedDateTime.now(ZoneOffset.UTC)));
            if (r.tipo() != null) ex.getResponseHeaders().set("Content-Type", r.tipo());
            byte[] b = r.corpo() == null ? null : r.corpo().getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(r.status(), b == null ? -1 : b.length);
            if (b != null) ex.getResponseBody().write(b);
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private synchronized Resposta rotear(String path, Map<String, String> q, String auth, String corpo) {
        if (path.endsWith("/carregarConfiguracaoSistema")) return configuracao(obj(corpo));
        if (path.startsWith("/central/")) return central(path.substring(9), q, corpo);
        if (path.startsWith("/api/")) {
            int falha = falhas.getOrDefault(path.substring(5), 0);
            if (falha > 0) {
                falhas.put(path.substring(5), falha - 1);
                return new Resposta(502, null, null);
            }
            for (Device d : devices.values())
                if (auth != null && auth.trim().equals(d.auth)) return api(path.substring(5), q, d, corpo);
            return erro(401, "Unauthorized", "Authorization ausente ou desconhecida");
        }
        if (path.startsWith("/videochamada/") || path.startsWith("/checklist/")) {   // URL_VIDEO_CHAMADA, URL_BASE
            StringBuilder h = new StringBuilder("<html><body><h1>IRIS ").append(path).append("</h1><ul>");
            for (VideoChamada v : videoChamadas)
                if (path.startsWith("/v") && v.sala.equals(q.get("sala"))) h.append("<li>").append(v.solicitante).append(" - status ").append(v.status);
            for (String k : checklists.keySet()) if (path.startsWith("/c")) h.append("<li>").append(k);
            return new Resposta(200, h.append("</ul></body></html>").toString(), "text/html; charset=utf-8");
        }
        return erro(404, "NotFound", "Caminho desconhecido: " + path);
    }

    private Resposta configuracao(JsonObject b) {
        Device d = devices.get(s(b, "mac", "").toUpperCase(Locale.ROOT));
        JsonArray l = new JsonArray();
        l.add(o("Key", "Ativo", "Value", d != null && d.ativo ? "1" : "0"));
        if (d != null) {
            l.add(o("Key", "Auth", "Value", d.auth));
            l.add(o("Key", "Cidade", "Value", d.cidade));
        }
        l.add(o("Key", "UrlWS", "Value", base));
        l.add(o("Key", "Versao", "Value", versaoApk));
        l.add(o("Key", "CdMac", "Value", d != null ? d.mac : s(b, "mac", "")));
        return json(o("carregarConfiguracaoSistemaResult", l));
    }

    private Resposta central(String p, Map<String, String> q, String corpo) {
        switch (p) {
            case "atendimento": return json(criarAtendimento(q.get("mac"), obj(corpo)));
            case "evento": return json(criarEvento(q.get("mac"), obj(corpo)));
            case "atendimento/alterar": return json(alterarAtendimento(num(q.get("id")), obj(corpo)));
            case "evento/alterar": return json(alterarEvento(num(q.get("id")), obj(corpo)));
            case "atendimento/cancelar": return json(cancelarAtendimento(num(q.get("id"))));
            case "evento/cancelar": return json(cancelarEvento(num(q.get("id"))));
            case "vaga": return json(responderVaga(q.get("registro"), obj(corpo)));
            case "videochamada": return json(iniciarChamadaEquipe(q.get("mac"), q.get("solicitante")).to());
            case "parametro":
                alterarParametro(q.get("id"), q.get("valor"));
                return json(parametro(q.get("id")));
            case "tabela": {
                Map<String, String> m = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> e : obj(corpo).entrySet()) {
                    JsonElement v = e.getValue();
                    m.put(e.getKey(), v.isJsonNull() ? null : v.getAsJsonPrimitive().isBoolean() ? (v.getAsBoolean() ? "1" : "0") : v.getAsString());
                }
                alterarLinhaTabela(q.get("nome"), m);
                return json(tabela(q.get("nome")));
            }
            case "estado": {
                String mac = dispositivo(q.get("mac")).mac;
                return json(o("dispositivo", GSON.toJsonTree(device(mac)), "chamados", GSON.toJsonTree(chamados(mac)),
                        "registrosCena", GSON.toJsonTree(registrosCena(mac)), "videoChamadas", GSON.toJsonTree(videoChamadas(mac))));
            }
            default: return erro(404, "NotFound", "Ação desconhecida: " + p);
        }
    }

    private Resposta api(String p, Map<String, String> q, Device d, String corpo) {
        switch (p) {
            case "Atendimento/ConsultarAtendimentosDispositivo":
            case "Atendimento/Excluidos": {
                Chamado.Estado e = p.endsWith("Excluidos") ? CANCELADO : NOVO;
                JsonArray l = new JsonArray();
                for (Chamado c : chamados(d.mac))
                    if (c.estado == e) l.add(o("IdControleRecursoAtendimento", c.idControle, "IdAtendimento", c.idAtendimento,
                            "NrAtendimento", c.nrAtendimento, "IdMobile", c.idMobile, "IdEvento", c.idEvento,
                            "IdTipoAtendimento", c.evento ? 3 : i(c.campos, "IdTipoAtendimento", c.idEvento > 0 ? 3 : 1),
                            "FlEvento", c.evento, "IdPessoaPaciente", c.campos.get("IdPessoaPaciente")));
                return json(l);
            }
            case "Atendimento/ConsultarHistoricoPacienteAtendimento": {
                int id = num(q.get("idPessoaPaciente"));
                StringBuilder h = new StringBuilder("<html><body><h3>Histórico do paciente ").append(id).append("</h3><ul>");
                for (Chamado c : chamados)
                    if (!c.evento && id != 0 && i(c.campos, "IdPessoaPaciente", 0) == id)
                        h.append("<li>").append(fmt(c.dtCriacao), 0, 10).append(" - Atendimento ").append(c.nrAtendimento)
                                .append(" - ").append(s(c.campos, "NmQueixa", "")).append(" - ").append(c.estado).append("</li>");
                return json(h.append("</ul></body></html>").toString());
            }
            case "Atendimento/ConsultarDadosAtendimento":
            case "Atendimento/ConsultarDadosEvento": {
                Chamado c = achar(d, obj(corpo), p.endsWith("Evento"));
                return c == null ? erro(404, "CouldNotUpdateItem", NAO_PERTENCE) : json(registro(c));
            }
            case "Atendimento/ConfirmarRecebimento":
            case "Atendimento/ConfirmarEventoRecebimento": {
                JsonObject b = obj(corpo);
                Chamado c = achar(d, b, p.contains("Evento"));
                if (c == null) return json(false);
                if (c.estado == NOVO) c.estado = ENTREGUE;
                if (c.estado == ENTREGUE && s(b, "IdMobile", null) != null) c.idMobile = s(b, "IdMobile", null);
                return json(c.estado == ENTREGUE);
            }
            case "Atendimento/ConfirmarCancelamento": {   // also the crew removing one the centre never cancelled
                JsonObject b = obj(corpo);
                Chamado c = achar(d, b, false), ev = i(b, "IdAtendimento", 0) == 0 ? achar(d, b, true) : null;
                String mob = s(b, "IdMobile", null);   // an unsent offline row of an event is not the event
                if (c == null && ev != null && (mob == null || ev.idMobile == null || mob.equalsIgnoreCase(ev.idMobile))) c = ev;
                if (c != null && c.estado != FINALIZADO) {
                    c.removidoPelaEquipe |= aberto(c);
                    c.estado = CANCELAMENTO_CONFIRMADO;
                }
                return json(c == null || c.estado == CANCELAMENTO_CONFIRMADO);
            }
            case "Recurso/AlterarStatusVeiculo": {
                Map<String, String> st = linha("StatusVeiculo", "Id", q.get("idStatusAtendimento"));
                if (st == null) return json(false);
                Device.StatusAlterado h = new Device.StatusAlterado();
                d.idStatusVeiculo = h.idStatus = num(q.get("idStatusAtendimento"));
                h.descricao = st.get("Descricao");
                h.idPessoaUsuario = num(q.get("idPessoaUsuario"));
                h.motivo = q.get("dsMotivo");
                h.data = new Date();
                d.historicoStatus.add(h);
                return json(true);
            }
            case "Atendimento/SyncAtendimentoOffline": return atendimentoOffline(d, obj(corpo));
            case "Atendimento/SyncControleRecurso": {
                JsonObject b = obj(corpo);
                Chamado c = controleDe(d, b);
                if (c.estado == FINALIZADO) return erro(400, "CouldNotUpdateItem", "O atendimento já foi finalizado");
                c.controle = b;
                c.controlesRecebidos.add(b);
                return json(true);
            }
            case "Atendimento/SyncRegistroCenaAtendimento": {
                JsonObject b = obj(corpo);
                String idReg = s(b, "IdRegistroCenaMobile", null), idCena = s(b, "IdCenaMobile", null);
                if (idReg == null || idCena == null) return erro(400, "ServerError", "IdCenaMobile e IdRegistroCenaMobile são obrigatórios");
                Chamado c = controleDe(d, b);
                RegistroCena r = registros.computeIfAbsent(idReg.toLowerCase(Locale.ROOT), x -> new RegistroCena());
                if (r.idRegistroCenaAtendimento == 0) r.idRegistroCenaAtendimento = ++seqRegistro;
                r.idRegistroCenaMobile = idReg.toLowerCase(Locale.ROOT);
                r.idCenaMobile = idCena.toLowerCase(Locale.ROOT);
                r.idCenaAtendimento = cenas.computeIfAbsent(r.idCenaMobile, x -> ++seqCena);
                r.mac = d.mac;
                r.idControle = c.idControle;
                r.dados = b;
                r.envios++;
                return json(List.of(r.idCenaAtendimento, r.idRegistroCenaAtendimento));
            }
            case "Atendimento/SyncRegistroCenaRegulacaoVaga": {
                RegistroCena r = registroCena(s(obj(corpo), "IdRegistroCenaMobile", null));
                if (r == null || !r.mac.equals(d.mac)) return erro(409, "Syncing", "Registro de cena ainda não recebido");
                return json(r.respostasVaga);
            }
            case "Atendimento/Index":
                return json(o("IdRecurso", d.idRecurso, "Abertos", filtro(chamados(d.mac), DispatchServer::aberto).size(),
                        "DtServidor", fmt(new Date())));
            case "Atendimento/GetCheckList": {
                String html = checklists.get(q.get("masterId") + "/" + q.get("idVeiculo") + "/" + q.get("idFormulario"));
                return html == null ? erro(404, "NotFound", "Checklist não cadastrado") : json(html);
            }
            case "Atendimento/AssinarFichaAtendimento": return assinar(d, obj(corpo));
            case "Atendimento/FinalizarAtendimento": {
                int id = num(q.get("idControleRecursoAtendimento"));
                for (Chamado c : chamados(d.mac))
                    if (id > 0 && c.idControle == id) {
                        if (c.estado == CANCELADO || c.estado == CANCELAMENTO_CONFIRMADO) return erro(400, "CouldNotUpdateItem", NAO_PERTENCE);
                        c.estado = FINALIZADO;
                        return json(true);
                    }
                return json(false);
            }
            case "Atendimento/EnviaEmail": {
                Chamado c = atendimento(num(q.get("idAtendimento")));
                if (c == null || !c.mac.equals(d.mac) || q.get("email") == null) return json(false);
                d.emailsEnviados.add(q.get("email") + " <- atendimento " + c.nrAtendimento);
                return json(true);
            }
            case "Notificacao/RegistrarTokenFcm": {
                JsonElement t = JsonParser.parseString(corpo.isBlank() ? "null" : corpo);
                if (t.isJsonPrimitive() && !t.getAsString().isEmpty()) d.fcmToken = t.getAsString();
                return json(t.isJsonPrimitive() && t.getAsString().equals(d.fcmToken));
            }
            case "Notificacao/ConfirmarRecebimento": {
                int id = num(q.get("idNotificacao"));
                if (!d.notificacoesConfirmadas.contains(id)) d.notificacoesConfirmadas.add(id);
                return json(d.notificacoesConfirmadas.contains(id));
            }
            case "Atualizacao/ConsultarTabelasAtualizadas": {
                long desde = q.get("dtUltimaAtualizacao") == null ? Long.MIN_VALUE : data(q.get("dtUltimaAtualizacao"));
                return json(filtro(tabelas.keySet(), t -> tabelas.get(t).atualizadaEm > desde));
            }
            case "Atualizacao/DadosTabela": {   // Recurso: only the device's own vehicle
                List<List<String>> t = tabela(q.getOrDefault("tabela", ""));
                if (t == null) return erro(404, "NotFound", "Tabela desconhecida: " + q.get("tabela"));
                if ("Recurso".equals(q.get("tabela"))) t.removeIf(r -> r != t.get(0) && !r.get(0).equals("" + d.idRecurso));
                return json(t);
            }
            case "Atualizacao/VerificaVersaoApk": return json(versaoApk);
            case "Atualizacao/UpdateApk": return erro(404, "NotFound", "Nenhum APK da versão " + versaoApk + " disponível");
            case "Atualizacao/UpdateVersaoModelo":
                d.versao = q.get("versao");
                d.modelo = q.get("modelo");
                d.bateria = q.get("bateria");
                return json(d.versao);
            case "Atualizacao/GetDateNow": return json(fmt(new Date()));
            case "VideoChamada/VerificarNovasChamadas":
                for (VideoChamada v : videoChamadas(d.mac))
                    if (!v.doDispositivo && !v.finalizada && v.status == 1) return json(v.to());
                return new Resposta(204, null, null);
            case "VideoChamada/MonitorarChamada":
            case "VideoChamada/MonitorarChamadaEmAndamento": {
                VideoChamada v = videoChamada(q.getOrDefault("idChamada", ""));
                return v == null ? erro(404, "NotFound", "Chamada desconhecida") : json(v.status);
            }
            case "VideoChamada/IniciarChamada": {
                VideoChamada v = iniciarChamadaEquipe(d.mac, recurso(d).getOrDefault("Nome", d.mac));
                v.doDispositivo = true;
                v.idUsuario = num(corpo.trim());
                return json(v.to());
            }
            case "VideoChamada/Recusar":
            case "VideoChamada/Atender": {
                JsonObject b = obj(corpo);
                VideoChamada v = videoChamada(s(b, "IdChamada", ""));
                boolean recusar = p.endsWith("Recusar");
                if (v == null || v.finalizada) return recusar ? json(false) : erro(404, "NotFound", "Chamada desconhecida");
                if (s(b, "IdUsuario", null) != null) v.idUsuario = i(b, "IdUsuario", 0);
                v.status = recusar ? 3 : 5;
                return json(recusar ? true : v.to());
            }
            case "VideoChamada/Finalizar": {
                JsonElement id = JsonParser.parseString(corpo.isBlank() ? "null" : corpo);
                VideoChamada v = id.isJsonPrimitive() ? videoChamada(id.getAsString()) : null;
                if (v != null) v.finalizada = true;
                return json(v != null);
            }
            default: return erro(404, "NotFound", "Caminho desconhecido: /api/" + p);
        }
    }

    /** Creates the atendimento a device made offline inside an event, once per IdMobile, within its quota. */
    private Resposta atendimentoOffline(Device d, JsonObject b) {
        JsonObject a = b.get("Atendimento") instanceof JsonObject x ? x : new JsonObject();
        String idMobile = s(a, "IdMobile", null);
        if (idMobile == null) return erro(400, "ServerError", "Atendimento.IdMobile é obrigatório");
        for (Chamado c : chamados(d.mac)) if (idMobile.equalsIgnoreCase(c.idMobile)) return json(c.nrAtendimento);
        int idEvento = i(a, "IdEvento", i(b, "IdEvento", 0));
        Chamado ev = evento(idEvento);
        if (!aberto(ev) || !ev.mac.equals(d.mac))
            return erro(400, "CouldNotUpdateItem", "O evento " + idEvento + " não pertence mais ao dispositivo");
        if (d.offlineUsados >= d.cotaOffline) return erro(405, "Franquia", "Franquia de atendimentos offline excedida");
        JsonObject campos = a.deepCopy();
        for (String f : new String[]{"ControleRecursoAtendimento", "IdAtendimento", "NrAtendimento", "IdMobile", "tipoAtendimento",
                "FlVisualizado", "FlEmitirSom", "FlExcluido", "FlGetSync", "FlPostSync", "FlSyncOffline", "FlFinalizado",
                "ErrorMessage", "IdControleRecurso"})
            campos.remove(f);
        campos.addProperty("IdTipoAtendimento", 3);
        campos.addProperty("IdEvento", idEvento);
        Chamado c = criar(d.mac, false, campos);
        c.idMobile = idMobile.toLowerCase(Locale.ROOT);
        c.controle = b;
        c.controlesRecebidos.add(b);
        d.offlineUsados++;
        return json(c.nrAtendimento);
    }

    /** AssinarFichaAtendimento: a one-page PDF of the stored record, base64 in FichaAtendimentoAssinadaTO. */
    private Resposta assinar(Device d, JsonObject b) {
        Chamado c = atendimento(i(b, "IdAtendimento", 0));
        if (c == null || !c.mac.equals(d.mac))
            return json(o("pdf", JsonNull.INSTANCE, "filename", JsonNull.INSTANCE, "success", false, "error", "Atendimento não encontrado"));
        JsonObject r = registro(c), k = c.campos, end = new JsonObject(), ctrl = r.getAsJsonObject("ControleRecursoAtendimento");
        for (Map.Entry<String, JsonElement> e : r.entrySet()) if (e.getKey().startsWith("Comum")) end = e.getValue().getAsJsonObject().getAsJsonObject("Endereco");
        int idProf = i(b, "IdProfissional", 0);
        Map<String, String> u = linha("Usuario", "IdPessoa", "" + idProf);
        List<String> l = new ArrayList<>(List.of("FICHA DE ATENDIMENTO - IRIS", "Atendimento nº " + c.nrAtendimento + " - "
                        + descricao("TipoAtendimento", s(r, "IdTipoAtendimento", "")) + " - " + descricao("Prioridade", s(r, "IdPrioridade", "")),
                "Paciente: " + s(k, "NmPaciente", "-") + ", " + s(k, "NrIdade", "-") + s(k, "TpIdade", "") + ", " + s(k, "IdSexo", "-"),
                "Queixa: " + s(k, "NmQueixa", "-"), "Veículo: " + recurso(d).get("Nome"),
                "Endereço: " + s(end, "NmLogradouroAtendimento", "-") + ", " + s(end, "NrLogradouro", "s/n") + " - " + s(end, "NmCidade", "")));
        for (JsonElement e : lista(ctrl, "ControleRecursoAtendimentoControleData"))
            l.add("Horário " + s((JsonObject) e, "IdControleData", "") + ": " + s((JsonObject) e, "DtRegistro", "-") + "  km " + s((JsonObject) e, "VlKm", "0"));
        for (JsonElement e : lista(ctrl, "EquipeAtendimento"))
            l.add("Equipe: " + descricao("Profissional", s((JsonObject) e, "IdPessoaProfissional", "")) + " - " + descricao("Funcao", s((JsonObject) e, "IdFuncao", "")));
        if (b(r, "FlPago")) l.add("Pago: R$ " + s(r, "VlPago", "0") + " - " + descricao("TipoPagamento", s(r, "IdTipoPagamento", "")));
        for (RegistroCena rc : registros.values())
            if (rc.idControle == c.idControle)
                l.add("Registro de cena " + rc.idRegistroCenaAtendimento + ": " + s(rc.dados, "NmPaciente", "-") + ", encerramento "
                        + descricao("EncerramentoAtendimento", s(rc.dados, "IdEncerramentoAtendimento", "")) + ", sinais vitais: "
                        + lista(rc.dados, "SinaisVitais").size() + ", procedimentos: " + lista(rc.dados, "Procedimentos").size());
        l.add("Assinado digitalmente por " + (u != null ? u.get("Nome") : descricao("Profissional", "" + idProf)) + " em " + fmt(new Date()));
        c.fichaPdf = FichaPdf.gerar(l);
        c.idProfissionalAssinatura = idProf;
        return json(o("pdf", Base64.getEncoder().encodeToString(c.fichaPdf), "filename", "FichaAtendimento_" + c.nrAtendimento + ".pdf",
                "success", true, "error", JsonNull.INSTANCE));
    }

    /** The device's atendimento or event a summary (AtendimentoCompactoTO) points at, or null. */
    private Chamado achar(Device d, JsonObject cmp, boolean evento) {
        int ctrl = i(cmp, "IdControleRecursoAtendimento", 0), id = i(cmp, "IdAtendimento", 0), ev = i(cmp, "IdEvento", 0);
        String mob = s(cmp, "IdMobile", null);
        List<Chamado> l = filtro(chamados(d.mac), c -> c.evento == evento && (evento ? ev > 0 && c.idEvento == ev
                : ctrl > 0 ? c.idControle == ctrl : id > 0 ? c.idAtendimento == id : mob != null && mob.equalsIgnoreCase(c.idMobile)));
        return l.isEmpty() ? null : l.get(0);
    }

    /** The control a posted ControleRecursoAtendimentoTO or RegistroCenaTO belongs to; else a Falha. */
    private Chamado controleDe(Device d, JsonObject b) {
        int ctrl = i(b, "IdControleRecursoAtendimento", 0);
        String mob = b.get("Atendimento") instanceof JsonObject a ? s(a, "IdMobile", null) : null;
        List<Chamado> l = filtro(chamados, x -> ctrl > 0 ? x.idControle == ctrl : mob != null && mob.equalsIgnoreCase(x.idMobile));
        Chamado c = !l.isEmpty() ? l.get(0) : ctrl > 0 ? null : i(b, "IdAtendimento", 0) > 0 ? atendimento(i(b, "IdAtendimento", 0))
                : b(b, "FlEvento") ? evento(i(b, "IdEvento", 0)) : null;
        if (c == null && ctrl <= 0) throw new Falha(erro(409, "Syncing", "Atendimento ainda não criado no servidor"));
        if (c == null || !c.mac.equals(d.mac) || c.estado == CANCELADO || c.estado == CANCELAMENTO_CONFIRMADO)
            throw new Falha(erro(400, "CouldNotUpdateItem", c != null && c.evento ? NAO_PERTENCE.replace("atendimento", "evento") : NAO_PERTENCE));
        return c;
    }

    // ---------------------------------------------------------------- helpers

    private static <T> List<T> filtro(Collection<T> l, Predicate<T> p) {
        List<T> r = new ArrayList<>();
        for (T x : l) if (p.test(x)) r.add(x);
        return r;
    }

    private Device dispositivo(String mac) {
        Device d = device(mac);
        if (d == null) throw new IllegalArgumentException("dispositivo desconhecido: " + mac);
        return d;
    }

    private Map<String, String> recurso(Device d) {
        Map<String, String> r = d == null ? null : linha("Recurso", "Id", "" + d.idRecurso);
        return r == null ? new HashMap<>() : r;
    }

    private Map<String, String> linha(String tabela, String coluna, String valor) {
        Tabela t = tabelas.get(tabela);
        int k = t == null ? -1 : t.colunas.indexOf(coluna);
        if (k >= 0) for (List<String> r : t.linhas) if (Objects.equals(r.get(k), valor)) return mapa(t, r);
        return null;
    }

    private static Map<String, String> mapa(Tabela t, List<String> r) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int k = 0; k < t.colunas.size(); k++) m.put(t.colunas.get(k), r.get(k));
        return m;
    }

    private String descricao(String tabela, String id) {
        Map<String, String> r = linha(tabela, tabelas.get(tabela).colunas.get(0), id);
        return r == null ? "-" : r.get("Descricao");
    }

    private static Resposta json(Object o) {
        return new Resposta(200, GSON.toJson(o instanceof JsonElement ? o : GSON.toJsonTree(o)), "application/json; charset=utf-8");
    }

    private static Resposta erro(int status, String codigo, String mensagem) {
        return new Resposta(status, GSON.toJson(o("ErrorCode", codigo, "Message", mensagem, "Data", JsonNull.INSTANCE)),
                "application/json; charset=utf-8");
    }

    static String fmt(Date d) {
        SimpleDateFormat f = new SimpleDateFormat(FORMATO, Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    /** Reads the dtUltimaAtualizacao value: with or without millis and offset (no offset = UTC). */
    private static long data(String v) {
        for (String p : new String[]{FORMATO, "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss"}) {
            SimpleDateFormat f = new SimpleDateFormat(p, Locale.ROOT);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            f.setLenient(false);
            try {
                return f.parse(v.trim()).getTime();
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        throw new Falha(erro(400, "ServerError", "Data inválida: " + v));
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null)
            for (String par : raw.split("&")) {
                String[] nv = par.split("=", 2);   // a '+' stays a '+' (dates carry +0000)
                q.put(URLDecoder.decode(nv[0].replace("+", "%2B"), StandardCharsets.UTF_8),
                        nv.length < 2 ? "" : URLDecoder.decode(nv[1].replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        return q;
    }

    private static JsonObject obj(String corpo) {
        JsonElement e;
        try {
            e = JsonParser.parseString(corpo == null || corpo.isBlank() ? "{}" : corpo);
        } catch (RuntimeException ex) {
            throw new Falha(erro(400, "ServerError", "JSON inválido"));
        }
        if (e.isJsonNull()) return new JsonObject();
        if (!e.isJsonObject()) throw new Falha(erro(400, "ServerError", "Esperado um objeto JSON"));
        return e.getAsJsonObject();
    }

    private static int num(String s) {
        try {
            return s == null ? 0 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("número inválido: " + s);
        }
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            String n = (String) kv[k];
            Object v = kv[k + 1];
            if (v instanceof JsonElement e) o.add(n, e);
            else if (v instanceof Number x) o.addProperty(n, x);
            else if (v instanceof Boolean x) o.addProperty(n, x);
            else if (v != null) o.addProperty(n, v.toString());
        }
        return o;
    }

    private static void copiar(JsonObject para, JsonObject de, String... campos) {
        for (String f : campos) if (de.has(f) && !de.get(f).isJsonNull()) para.add(f, de.get(f).deepCopy());
    }

    private static JsonArray lista(JsonObject o, String k) {
        return o.get(k) instanceof JsonArray a ? a : new JsonArray();
    }

    /** Deep merge: objects field by field, anything else replaced by the source. Returns the result. */
    static JsonElement mesclar(JsonElement alvo, JsonElement fonte) {
        if (!(alvo instanceof JsonObject a) || !(fonte instanceof JsonObject f)) return fonte.deepCopy();
        for (Map.Entry<String, JsonElement> e : f.entrySet()) a.add(e.getKey(), mesclar(a.get(e.getKey()), e.getValue()));
        return a;
    }

    static String s(JsonObject o, String k, String def) {
        JsonElement v = o.get(k);
        return v == null || !v.isJsonPrimitive() ? def : v.getAsString();
    }

    static int i(JsonObject o, String k, int def) {
        try {
            String v = s(o, k, null);
            return v == null ? def : (int) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean b(JsonObject o, String k) {
        String v = s(o, k, "false");
        return "true".equalsIgnoreCase(v) || "1".equals(v);
    }
}
