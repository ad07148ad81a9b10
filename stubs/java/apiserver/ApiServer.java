package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on 127.0.0.1.
 * The app posts a form to /api whose field "api" names the call; the answer is {"code":..,"msg":..,"data":..}.
 * Each module keeps its state in memory, loaded from its JSON data file beside this class, and does the
 * real work: what one call changes, the next call sees. A call without a known session token gets 10101.
 * start() also points the app at it through the system property api.url.
 */
public class ApiServer {
    public interface Api {
        Object call(Request request) throws Exception;
    }

    /** An answer with a code other than 200. */
    public static class Fail extends RuntimeException {
        final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public static class Request {
        public final Map<String, String> params;
        public final JsonObject user;
        public final String enterpriseId, eid;

        Request(Map<String, String> params, JsonObject user, String enterpriseId, String eid) {
            this.params = params;
            this.user = user;
            this.enterpriseId = enterpriseId;
            this.eid = eid;
        }

        public String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }
    }

    private static final Gson GSON = new Gson();
    private static ApiServer server;
    private final HttpServer http;
    private final Map<String, Api> apis = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    /** What the file host holds, by name (the backend's files, and under im/ the IM stand-in's): served at /files/<name>. */
    public final Map<String, byte[]> files = new HashMap<>();
    public UserApi users;
    public MessageApi messages;

    public static synchronized ApiServer start() {
        if (server == null) {
            try {
                server = new ApiServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.url", "http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
        }
        return server;
    }

    private ApiServer() throws IOException {
        System.setProperty("java.awt.headless", "true");
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/api", this::handle);
        http.createContext("/files/", this::file);
        http.start();
    }

    /** Reloads every module from its data file; the IM stand-in's files stay. */
    public synchronized void reset() {
        apis.clear();
        open.clear();
        users = new UserApi(this);
        //evaluation
        new EvaluationApi(this);

        //project lists
        new ProjectApi(this);

        //construction log
        new LogApi(this);

        //settlement, stop-work dates
        new SettlementApi(this);

        //change orders, backlog
        new ChangeApi(this);

        //messages
        messages = new MessageApi(this);

        //chat
        new ChatApi(this);
    }

    public void add(String name, Api api) {
        apis.put(name, api);
    }

    /** A call that needs no session. */
    public void addOpen(String name, Api api) {
        apis.put(name, api);
        open.add(name);
    }

    /** The address at which this server serves one of its files. */
    public static String fileUrl(String name) {
        return System.getProperty("api.url") + "files/" + name;
    }

    public static JsonObject load(String file) {
        try (InputStream in = ApiServer.class.getResourceAsStream(file)) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("data file " + file, e);
        }
    }

    private JsonObject answer(String name, Map<String, String> params, HttpExchange exchange) {
        JsonObject answer = new JsonObject();
        try {
            Api api = apis.get(name);
            if (api == null) {
                throw new Fail(404, "no api " + name);
            }
            JsonObject user = users.session(exchange.getRequestHeaders().getFirst("token"));
            if (user == null && !open.contains(name)) {
                throw new Fail(10101, "登录已失效，请重新登录");
            }
            Object data = api.call(new Request(params, user,
                    String.valueOf(exchange.getRequestHeaders().getFirst("enterprise-id")), String.valueOf(exchange.getRequestHeaders().getFirst("eid"))));
            answer.addProperty("code", 200);
            answer.addProperty("msg", "成功");
            answer.add("data", GSON.toJsonTree(data));
        } catch (Fail fail) {
            answer.addProperty("code", fail.code);
            answer.addProperty("msg", fail.getMessage());
        } catch (Exception e) {
            answer.addProperty("code", 500);
            answer.addProperty("msg", String.valueOf(e));
        }
        return answer;
    }

    private synchronized void file(HttpExchange exchange) throws IOException {
        byte[] bytes = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes == null ? new byte[0] : bytes);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String name = params.getOrDefault("api", "");
        String answer = answer(name, params, exchange).toString();
        System.out.println("[api] " + name + " " + params + " -> " + answer.substring(0, Math.min(200, answer.length())));
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
