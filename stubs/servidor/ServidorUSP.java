package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in, nesta máquina, dos servidores da universidade, que não se alcançam daqui: o login
 * OAuth 1.0a (/wsusuario/oauth, um substituto simples, sem conferir assinaturas) e os serviços da
 * pós-graduação (/mobile/servicos). Os dados vêm de dados.json, ao lado deste arquivo.
 * Uso: java servidor.ServidorUSP [porta] [dados.json]
 */
public class ServidorUSP {
    private static final Pattern PARAMETRO_OAUTH = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private final JSONArray usuarios;
    private final HttpServer servidor;
    /** Token de requisição -> {callback, login, verifier}. */
    private final Map<String, Map<String, String>> requisicoes = new HashMap<>();
    /** Token de acesso -> login. */
    private final Map<String, String> acessos = new HashMap<>();
    private final List<JSONObject> registros = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        ServidorUSP s = iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? args[1] : "stubs/servidor/dados.json");
        System.out.println("Servidor em " + s.endereco() + " (-Dusp.servidor=" + s.endereco() + ")");
    }

    public static ServidorUSP iniciar(int porta, String arquivoDados) throws Exception {
        return new ServidorUSP(porta, new String(Files.readAllBytes(Paths.get(arquivoDados)), StandardCharsets.UTF_8));
    }

    private ServidorUSP(int porta, String dados) throws Exception {
        usuarios = new JSONObject(dados).getJSONArray("usuarios");
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/", t -> {
            try {
                atender(t);
            } catch (Exception e) {
                responder(t, 500, e.toString(), "text/plain");
            }
        });
        servidor.start();
    }

    public String endereco() {
        return "http://127.0.0.1:" + servidor.getAddress().getPort();
    }

    public synchronized List<JSONObject> registros() {
        return new ArrayList<>(registros);
    }

    private synchronized void atender(HttpExchange t) throws Exception {
        String caminho = t.getRequestURI().getPath();
        String corpo = new String(t.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (caminho.startsWith("/wsusuario/oauth/")) {
            oauth(t, caminho.substring("/wsusuario/oauth/".length()), corpo);
            return;
        }
        JSONObject pedido = new JSONObject(corpo);
        JSONObject usuario = procurar(usuarios, "wsuserid", pedido.optString("token"));
        if (usuario == null) {
            responder(t, 401, "token desconhecido", "text/plain");
            return;
        }
        switch (caminho) {
            case "/mobile/servicos/oauth/registrar":
                registros.add(pedido);
                responder(t, 200, "{}", "application/json");
                return;
            case "/mobile/servicos/posgraduacao/listarNotificacoes":
                responder(t, 200, usuario.getJSONArray("notificacoes").toString(), "application/json");
                return;
            case "/mobile/servicos/posgraduacao/listarCursosAluno":
                JSONArray cursos = new JSONArray();
                for (int i = 0; i < usuario.getJSONArray("cursos").length(); i++) {
                    JSONObject curso = new JSONObject(usuario.getJSONArray("cursos").getJSONObject(i).toString());
                    curso.remove("ficha");
                    curso.remove("creditos");
                    cursos.put(curso);
                }
                responder(t, 200, cursos.toString(), "application/json");
                return;
        }
        JSONObject curso = null;
        for (int i = 0; i < usuario.getJSONArray("cursos").length(); i++) {
            JSONObject c = usuario.getJSONArray("cursos").getJSONObject(i);
            if (c.getString("codare").equals(pedido.optString("codare")) && c.getString("numseqpgm").equals(pedido.optString("numseqpgm"))) {
                curso = c;
            }
        }
        if (curso == null) {
            responder(t, 404, "curso desconhecido", "text/plain");
        } else if (caminho.equals("/mobile/servicos/posgraduacao/obterFichaAluno")) {
            responder(t, 200, new JSONArray().put(curso.getJSONObject("ficha")).toString(), "application/json");
        } else if (caminho.equals("/mobile/servicos/posgraduacao/listarCreditos")) {
            responder(t, 200, curso.getJSONObject("creditos").toString(), "application/json");
        } else {
            responder(t, 404, "serviço desconhecido", "text/plain");
        }
    }

    private void oauth(HttpExchange t, String passo, String corpo) throws Exception {
        Map<String, String> oauth = new HashMap<>();
        String cabecalho = t.getRequestHeaders().getFirst("Authorization");
        if (cabecalho != null) {
            Matcher m = PARAMETRO_OAUTH.matcher(cabecalho);
            while (m.find()) {
                oauth.put(m.group(1), URLDecoder.decode(m.group(2), "UTF-8"));
            }
        }
        Map<String, String> consulta = formulario(t.getRequestURI().getRawQuery());
        Map<String, String> requisicao = requisicoes.get(oauth.getOrDefault("oauth_token", consulta.get("oauth_token")));
        switch (passo) {
            case "request_token":
                if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_callback") == null) break;
                String token = UUID.randomUUID().toString();
                Map<String, String> nova = new HashMap<>();
                nova.put("callback", oauth.get("oauth_callback"));
                requisicoes.put(token, nova);
                // The token secret is random and never kept. OAuth 1.0a has the client sign later
                // requests with it and the server check that signature, but here no signature is
                // checked.
                responder(t, 200, "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                        + "&oauth_callback_confirmed=true", "text/plain");
                return;
            case "authorize":
                if (requisicao == null) break;
                if (t.getRequestMethod().equals("GET")) {
                    responder(t, 200, "<html><body><form method=\"post\">Login USP <input name=\"login\">"
                            + "<input type=\"submit\" value=\"Entrar\"></form></body></html>", "text/html");
                    return;
                }
                String login = formulario(corpo).get("login");
                if (procurar(usuarios, "login", login) == null) break;
                requisicao.put("login", login);
                requisicao.put("verifier", UUID.randomUUID().toString());
                t.getResponseHeaders().set("Location", requisicao.get("callback") + "?oauth_token="
                        + consulta.get("oauth_token") + "&oauth_verifier=" + requisicao.get("verifier"));
                responder(t, 302, "", "text/plain");
                return;
            case "access_token":
                if (requisicao == null || requisicao.get("verifier") == null
                        || !requisicao.get("verifier").equals(oauth.get("oauth_verifier"))) break;
                requisicoes.remove(oauth.get("oauth_token"));
                String acesso = UUID.randomUUID().toString();
                acessos.put(acesso, requisicao.get("login"));
                responder(t, 200, "oauth_token=" + acesso + "&oauth_token_secret=" + UUID.randomUUID(), "text/plain");
                return;
            case "usuariousp":
                JSONObject usuario = procurar(usuarios, "login", acessos.get(oauth.get("oauth_token")));
                if (usuario == null) break;
                responder(t, 200, new JSONObject().put("nomeUsuario", usuario.getString("nomeUsuario"))
                        .put("wsuserid", usuario.getString("wsuserid"))
                        .put("loginUsuario", usuario.getString("login")).toString(), "application/json");
                return;
        }
        responder(t, 401, "não autorizado", "text/plain");
    }

    private static Map<String, String> formulario(String texto) throws IOException {
        Map<String, String> campos = new HashMap<>();
        if (texto != null) {
            for (String par : texto.split("&")) {
                String[] p = par.split("=", 2);
                campos.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
            }
        }
        return campos;
    }

    private static JSONObject procurar(JSONArray lista, String chave, String valor) throws Exception {
        for (int i = 0; i < lista.length(); i++) {
            if (lista.getJSONObject(i).getString(chave).equals(valor)) return lista.getJSONObject(i);
        }
        return null;
    }

    private static void responder(HttpExchange t, int codigo, String corpo, String tipo) throws IOException {
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        t.getResponseHeaders().set("Content-Type", tipo + "; charset=UTF-8");
        t.sendResponseHeaders(codigo, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = t.getResponseBody()) {
            os.write(bytes);
        }
    }
}
