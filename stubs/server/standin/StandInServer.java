// Stand-in for the app's backend (not available here): a small HTTP server on the JDK's
// com.sun.net.httpserver with its data in memory. App endpoints answer the app's envelope
// {code, msg, data, needRefresh}; the install-attribution SDK's endpoints answer plain JSON.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class StandInServer {

    /** An app endpoint: returns the envelope's data, or throws a Refusal. */
    public interface Api {
        Object handle(Request request) throws Exception;
    }

    /** An endpoint that answers its own body: a text, or the bytes of a PNG picture. */
    public interface Raw {
        Object handle(Request request) throws Exception;
    }

    /** A non-zero code with its message. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    public class Request {
        public final String path;
        public final String address;
        final Map<String, String> params;
        final String token;

        Request(String path, String address, Map<String, String> params, String token) {
            this.path = path;
            this.address = address;
            this.params = params;
            this.token = token;
        }

        /** A parameter, "" when it was not sent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** A parameter that must not be empty. */
        public String required(String name) throws Refusal {
            String value = param(name);
            if (value.isEmpty()) {
                throw new Refusal(1, "缺少参数" + name);
            }
            return value;
        }

        /** The logged-in user, or null for a guest. An unknown token refuses with 1001. */
        public JSONObject userOrNull() throws Refusal {
            if (token == null || token.isEmpty()) {
                return null;
            }
            return accounts.userOfToken(token);
        }

        /** The logged-in user; refused for a guest. */
        public JSONObject user() throws Refusal {
            JSONObject user = userOrNull();
            if (user == null) {
                throw new Refusal(1, "请先登录");
            }
            return user;
        }
    }

    private final HttpServer http;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Raw> raws = new HashMap<>();
    private boolean holding;
    /** True once a request is being held. */
    public volatile boolean held;
    public final Accounts accounts;
    public final Fates fates;
    public final Reports reports;
    public final Love love;
    public final Bottles bottles;
    public final Messages messages;
    public final Profile profile;
    public final Vip vip;
    public final Settings settings;
    public final Family family;
    public final Admin admin;

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        accounts = new Accounts(this);
        raw("/static/*", r -> picture(r.path));
        new ShareInstallApi(this);
        new Menus(this);
        fates = new Fates(this);
        reports = new Reports(this);
        love = new Love(this);
        bottles = new Bottles(this);
        messages = new Messages(this);
        profile = new Profile(this);
        vip = new Vip(this);
        settings = new Settings(this);
        family = new Family(this);
        admin = new Admin(this);
    }

    public StandInServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base address, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void api(String path, Api api) {
        apis.put(path, api);
    }

    /** Keeps back the path's replies to the given page until release(), serving other requests meanwhile. */
    public synchronized void hold(String path, String page) {
        Api api = apis.get(path);
        holding = true;
        api(path, r -> {
            while (holding && page.equals(r.param("page"))) {
                held = true;
                wait();
            }
            return api.handle(r);
        });
    }

    public synchronized void release() {
        holding = false;
        notifyAll();
    }

    /** Also answers an app endpoint's path in its place, until set back to null. */
    public void raw(String path, Raw raw) {
        raws.put(path, raw);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        Request request = new Request(path, exchange.getRemoteAddress().getAddress().getHostAddress(), params, token);
        Object body;
        int status = 200;
        synchronized (this) {
            Raw raw = route(path);
            if (apis.containsKey(path) && raws.get(path) == null) {
                body = envelope(request, apis.get(path));
            } else if (raw != null) {
                try {
                    body = raw.handle(request);
                } catch (Exception e) {
                    status = 400;
                    body = String.valueOf(e.getMessage());
                }
            } else {
                status = 404;
                body = envelope(404, "没有这个接口", "", false);
            }
        }
        byte[] bytes = body instanceof byte[] ? (byte[]) body : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The route of a path: itself, else the nearest "…/*" above it ("/static/gift/r1.png" → "/static/*"). */
    private Raw route(String path) {
        Raw raw = raws.get(path);
        for (String at = path; raw == null && at.lastIndexOf('/') > 0; ) {
            at = at.substring(0, at.lastIndexOf('/'));
            raw = raws.get(at + "/*");
        }
        return raw;
    }

    private String envelope(Request request, Api api) {
        boolean needRefresh = request.token != null && accounts.needsRefresh(request.token);
        try {
            Object data = api.handle(request);
            return envelope(0, "成功", data == null ? "" : data, needRefresh);
        } catch (Refusal refusal) {
            return envelope(refusal.code, refusal.getMessage(), "", needRefresh);
        } catch (Exception e) {
            return envelope(500, "服务器错误:" + e, "", needRefresh);
        }
    }

    private static String envelope(int code, String msg, Object data, boolean needRefresh) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("code", code);
            reply.put("msg", msg);
            reply.put("data", data);
            reply.put("needRefresh", needRefresh);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return reply.toString();
    }

    private static void parse(String encoded, Map<String, String> into) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The address of a picture the server holds, e.g. image("gift/r1"). */
    public String image(String name) {
        return url() + "/static/" + name + ".png";
    }

    /** A placeholder picture: a 96x96 PNG of one colour, the colour taken from its name. */
    static byte[] picture(String name) throws IOException {
        int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
        byte[] raw = new byte[96 * (1 + 96 * 3)];
        for (int y = 0, i = 0; y < 96; y++) {
            raw[i++] = 0;
            for (int x = 0; x < 96; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, 96, 0, 0, 0, 96, 8, 2, 0, 0, 0});
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflate = new DeflaterOutputStream(data)) {
            deflate.write(raw);
        }
        chunk(png, "IDAT", data.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        png.write(ByteBuffer.allocate(8).putInt(data.length).put(type.getBytes(StandardCharsets.US_ASCII)).array());
        png.write(data);
        png.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Now, as the app's times are written: yyyy-MM-dd HH:mm:ss */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** One page of rows: {pageList, pageCount, pageTotal}, from the page and pageSize params. */
    public static JSONObject page(List<JSONObject> rows, Request request) throws Exception {
        int page = Math.max(1, Integer.parseInt(request.param("page").isEmpty() ? "1" : request.param("page")));
        int size = Math.max(1, Integer.parseInt(request.param("pageSize").isEmpty() ? "20" : request.param("pageSize")));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            list.put(rows.get(i));
        }
        JSONObject data = new JSONObject();
        data.put("pageList", list);
        data.put("pageCount", (rows.size() + size - 1) / size);
        data.put("pageTotal", rows.size());
        return data;
    }

    /** Runs the server alone: java standin.StandInServer [port] */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("stand-in server at " + server.url());
    }
}
