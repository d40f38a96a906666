// Stand-in for the shop's API server (the app's net/Apiservice.kt), which can't be had here: a small
// in-memory server on 127.0.0.1, seeded from the JSON files in stubs/server/data/. Each endpoint does
// the work its name says on that state and answers in the app's BaseResponse shape
// ({"code":0,"msg":...,"data":...,"count":...}). Runs point the app at it through the JVM's proxy
// settings (http.proxyHost/http.proxyPort), and it routes on the request path. Every payment status is
// answered as unpaid; only a test's own in-process call (markOrderPaid) may mark an order paid.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ShopServer {
    public static final int OK = 0;
    public static final int ERROR = -1;
    public static final int TOKEN_INVALID = -2;

    /** A request: its path, its fields (form or JSON body, and the query), and the caller's token. */
    public static final class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public JsonObject json = new JsonObject();
        public String token;

        Req(String path) {
            this.path = path;
        }

        public String get(String key) {
            return params.get(key);
        }

        public String get(String key, String def) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? def : v;
        }

        public int getInt(String key, int def) {
            try {
                return Integer.parseInt(get(key, String.valueOf(def)).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    /** A refusal with the server's code and message. */
    public static final class ApiError extends RuntimeException {
        final int code;

        public ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public interface Handler {
        Object handle(Req req);
    }

    final Gson gson = new Gson();
    public final State state;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer http;

    private ShopServer(State state) {
        this.state = state;
        UserApi.register(this);
        HomeApi.register(this);
        AccountApi.register(this);
        CouponApi.register(this);
        WalletApi.register(this);
        StoreApi.register(this);
        GoodsApi.register(this);
        BagOrderApi.register(this);
    }

    /** Starts a server seeded from stubs/server/data on a free port of 127.0.0.1. */
    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer(State.load(dataDir()));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::serve);
        server.http.start();
        return server;
    }

    static Path dataDir() {
        Path p = Paths.get("stubs/server/data");
        return Files.isDirectory(p) ? p : Paths.get(System.getProperty("user.dir"), "stubs", "server", "data");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Points this JVM's HTTP clients (OkHttp follows these) at the server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** A test's stand-in for the payment provider's notice: the order counts as paid from now on. */
    public synchronized void markOrderPaid(String orderId) {
        BagOrderApi.markPaid(state, orderId);
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Serves a plain file (such as the region file the app downloads) at a path. */
    public void file(String path, byte[] content) {
        files.put(path, content);
    }

    private void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath().replaceAll("^/+", "").trim();
        byte[] body;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try {
            if (files.containsKey(path)) {
                body = files.get(path);
                type = "application/octet-stream";
            } else {
                Handler handler = routes.get(path);
                if (handler == null) {
                    status = 404;
                    body = reply(ERROR, "no such endpoint: " + path, null).getBytes(StandardCharsets.UTF_8);
                } else {
                    Req req = parse(ex, path, uri.getRawQuery());
                    String out;
                    try {
                        Object data;
                        synchronized (this) {
                            data = handler.handle(req);
                        }
                        out = data instanceof Raw ? gson.toJson(((Raw) data).body) : reply(OK, "success", data);
                    } catch (ApiError e) {
                        out = reply(e.code, e.getMessage(), null);
                    }
                    body = out.getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            status = 500;
            body = reply(ERROR, String.valueOf(e), null).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private String reply(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        float count = 0;
        if (data instanceof Counted) {
            Counted c = (Counted) data;
            count = c.count;
            if (c.totalAccount != null) o.addProperty("totalAccount", c.totalAccount);
            data = c.data;
        }
        o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        o.addProperty("count", count);
        return gson.toJson(o);
    }

    /** Data with the reply's top-level count (as the goods-count endpoints give it). */
    public static final class Counted {
        final Object data;
        final float count;
        Integer totalAccount;

        public Counted(Object data, float count) {
            this.data = data;
            this.count = count;
        }

        /** Also gives the reply's top-level totalAccount (the store goods list's count of both tabs). */
        public Counted(Object data, float count, int totalAccount) {
            this(data, count);
            this.totalAccount = totalAccount;
        }
    }

    /** A reply sent as it is, not wrapped in BaseResponse (as common/getQiniuToken answers). */
    public static final class Raw {
        final JsonElement body;

        public Raw(JsonElement body) {
            this.body = body;
        }
    }

    private Req parse(HttpExchange ex, String path, String query) throws IOException {
        Req req = new Req(path);
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        req.token = auth != null ? auth : ex.getRequestHeaders().getFirst("token");
        decodeForm(query, req.params);
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) {
            req.json = JsonParser.parseString(body).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : req.json.entrySet()) {
                JsonElement v = e.getValue();
                req.params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.isJsonNull() ? "" : v.toString());
            }
        } else {
            decodeForm(body, req.params);
        }
        return req;
    }

    private static void decodeForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // ---- helpers the endpoint groups share ----

    /** The signed-in user of a request, or a token-invalid refusal. */
    JsonObject user(Req req) {
        JsonObject u = req.token == null ? null : state.userByToken(req.token);
        if (u == null) throw new ApiError(TOKEN_INVALID, "登录已失效，请重新登录");
        return u;
    }

    /** A page of a list in the app's ListBean shape ({list,total,totalCount}), paged by pageNum/pageSize. */
    static JsonObject page(JsonArray all, Req req) {
        int size = req.getInt("pageSize", 20);
        int num = Math.max(1, req.getInt("pageNum", req.getInt("page", 1)));
        JsonArray list = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(all.size(), num * size); i++) list.add(all.get(i));
        JsonObject o = new JsonObject();
        o.add("list", list);
        o.addProperty("total", all.size());
        o.addProperty("totalCount", all.size());
        return o;
    }

    static JsonObject listBean(JsonArray all) {
        JsonObject o = new JsonObject();
        o.add("list", all);
        o.addProperty("total", all.size());
        o.addProperty("totalCount", all.size());
        return o;
    }
}
