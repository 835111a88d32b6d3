// Stand-in for the app's API server, which cannot be had (not the product's server): a small
// working replacement on com.sun.net.httpserver, for the tests and the start example. It answers
// the app's POST calls on any path (see Actions) from its own data file, data.json, keeping what
// the app changes in memory while it runs, and serves by GET the images, info pages and play pages
// the answers name.
//
//   ApiServer server = ApiServer.start(0);   // 0 = any free port, bound to the loopback address
//   server.url();                            // "http://127.0.0.1:<port>/"
//   server.calls();                          // the parameters of each POST call received so far
//   server.stop();
package stubserver;

import com.lornevia.lornevia.public_package.cache.ApiConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class ApiServer {

    private static final int DEFAULT_PORT = 8080;

    private final HttpServer server;
    private final ExecutorService executor;
    private final StubData data;
    private final Actions actions;
    private final String url;
    // the parameters of every POST call, in the order they came, for tests to read what was sent
    private final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();

    private ApiServer(HttpServer server, ExecutorService executor, StubData data) {
        this.server = server;
        this.executor = executor;
        this.data = data;
        InetSocketAddress address = server.getAddress();
        String host = address.getAddress().getHostAddress();
        if (address.getAddress() instanceof Inet6Address) {
            host = "[" + host + "]";
        }
        this.url = "http://" + host + ":" + address.getPort() + "/";
        this.actions = new Actions(data, url);
    }

    // Starts a server with a fresh copy of the data on the loopback address; port 0 = any free port.
    public static ApiServer start(int port) throws IOException {
        StubData data;
        try {
            data = StubData.load();
        } catch (JSONException e) {
            throw new IOException("stubserver: data.json is not valid JSON: " + e.getMessage(), e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "stubserver");
            thread.setDaemon(true);
            return thread;
        });
        final ApiServer apiServer = new ApiServer(http, executor, data);
        http.createContext("/", apiServer::handle);
        http.setExecutor(executor);
        http.start();
        return apiServer;
    }

    // the base address, ending in "/"; every answer's "url" is this address
    public String url() {
        return url;
    }

    // the POST calls received so far (their parameters)
    public List<Map<String, String>> calls() {
        return calls;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    // Start example: java ... stubserver.ApiServer [port]  (default 8080, or -Dstubserver.port)
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", DEFAULT_PORT);
        ApiServer server = start(port);
        System.out.println("stub API server running at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            if (method.equalsIgnoreCase("POST")) {
                // the parameters come in the form body (the app's headers carry none)
                byte[] body = StubData.readAll(exchange.getRequestBody());
                Map<String, String> params = parseForm(new String(body, StandardCharsets.UTF_8));
                calls.add(params);
                String query = exchange.getRequestURI().getRawQuery();
                if (query != null) {
                    for (Map.Entry<String, String> entry : parseForm(query).entrySet()) {
                        if (!params.containsKey(entry.getKey())) {
                            params.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                send(exchange, 200, "application/json; charset=utf-8",
                        actions.handle(params).getBytes(StandardCharsets.UTF_8));
            } else if (method.equalsIgnoreCase("GET") || method.equalsIgnoreCase("HEAD")) {
                get(exchange);
            } else {
                send(exchange, 405, "text/plain; charset=utf-8", "method not allowed".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain; charset=utf-8", ("server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(decode(key), decode(value));
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return text;
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    // ---- GET: info pages, uploaded avatars, images and play pages ----

    private void get(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String relative = path.startsWith("/") ? path.substring(1) : path;
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = parseForm(query == null ? "" : query);
        String lang = params.containsValue(ApiConstants.LANG_AR) ? "ar" : "en";
        String lower = relative.toLowerCase();

        // about / terms / privacy / help: "<page path>?<language key>=en|ar&p=<page>"
        String[] pages = {ApiConstants.ABOUT, ApiConstants.TERMS, ApiConstants.PRIVACY, ApiConstants.HELP};
        for (String page : pages) {
            if (page.equals(params.get(ApiConstants.PAGE_P))) {
                JSONObject texts = data.root.optJSONObject("pages") == null ? null : data.root.optJSONObject("pages").optJSONObject(page);
                String body = texts == null ? "" : texts.optString(lang, texts.optString("en"));
                send(exchange, 200, "text/html; charset=utf-8", html(lang, page, body));
                return;
            }
        }
        byte[] upload;
        synchronized (data) {
            upload = data.uploads.get(relative);
        }
        if (upload != null) {
            send(exchange, 200, "image/jpeg", upload);
            return;
        }
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
            send(exchange, 200, "image/png", png(relative));
            return;
        }
        if (lower.endsWith(".html")) {
            // play, embed and share pages are named after the item: <letter><id>.html
            String name = relative.substring(relative.lastIndexOf('/') + 1, relative.length() - ".html".length());
            JSONObject found = null;
            synchronized (data) {
                for (JSONObject item : data.items) {
                    if (Actions.unique(item).equals(name)) {
                        found = item;
                    }
                }
            }
            if (found != null) {
                String title = StubData.text(found, "title", lang);
                String body = "<h2>" + title + "</h2><img src=\"/" + Actions.cover(found) + "\" alt=\"\"/>"
                        + "<p id=\"player\" data-item=\"" + name + "\" data-autoplay=\""
                        + (params.containsKey("autoplay") ? params.get("autoplay") : "0") + "\">" + found.optString("author") + "</p>";
                send(exchange, 200, "text/html; charset=utf-8", html(lang, title, body));
                return;
            }
        }
        if (relative.isEmpty()) {
            send(exchange, 200, "text/html; charset=utf-8", html(lang, "stubserver", "<p>" + url + "</p>"));
            return;
        }
        send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] html(String lang, String title, String body) {
        String page = "<!DOCTYPE html><html lang=\"" + lang + "\" dir=\"" + ("ar".equals(lang) ? "rtl" : "ltr") + "\">"
                + "<head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body>" + body + "</body></html>";
        return page.getBytes(StandardCharsets.UTF_8);
    }

    // A small PNG (32 x 32) whose colours come from the path, so each image differs.
    static byte[] png(String seed) throws IOException {
        int size = 32;
        int hash = seed.hashCode();
        int[] light = {0x80 | (hash & 0x7f), 0x80 | ((hash >> 8) & 0x7f), 0x80 | ((hash >> 16) & 0x7f)};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean stripe = ((x + y) / 8) % 2 == 0;
                for (int channel = 0; channel < 3; channel++) {
                    raw.write(stripe ? light[channel] : light[channel] / 2);
                }
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, size);
        writeInt(header, size);
        header.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] content) throws IOException {
        writeInt(out, content.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        out.write(name);
        out.write(content);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(content);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
