// Stand-in for the network hosts the app calls: translate.googleapis.com (translate_a/single),
// translation.googleapis.com (Cloud Translation v2 REST), oauth2.googleapis.com (/token) and
// site-one.example (/appImgBanner/ banner JSON and image). One JDK server on this machine:
// HTTPS on 127.0.0.1:443 (keystore from -Dstubserver.keystore, password changeit), HTTP on 127.0.0.1:80,
// reached through -Djdk.net.hosts.file=stubs/server/hosts; it dispatches by the Host header.
// Every answer is computed from its request: translations from stubs/server/glossary.txt,
// banners from stubs/server/banners.json.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final Path DIR = Paths.get("stubs", "server");
    private static final char[] PASSWORD = "changeit".toCharArray();

    private static Glossary glossary;
    private static Map<String, Object> banners;
    private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());

    private StubServer() {
    }

    /**
     * Starts the server once per JVM; later calls do nothing. The flag is a system property, as each
     * Robolectric sandbox loads this class again in a class loader of its own.
     */
    public static synchronized void start() {
        if (Boolean.getBoolean("stubserver.started")) {
            return;
        }
        try {
            glossary = new Glossary(DIR.resolve("glossary.txt"));
            banners = Json.parseObject(new String(Files.readAllBytes(DIR.resolve("banners.json")), StandardCharsets.UTF_8));

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stubserver.keystore"))) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            ExecutorService workers = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            });
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            for (HttpServer server : new HttpServer[]{https, http}) {
                server.createContext("/", StubServer::handle);
                server.setExecutor(workers);
            }
            // The servers' dispatcher threads take the daemon flag of the thread that starts them,
            // so the JVM can still end when the tests or the app are done.
            Thread starter = new Thread(() -> {
                https.start();
                http.start();
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.setProperty("stubserver.started", "true");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
            String path = ex.getRequestURI().getPath();
            Map<String, List<String>> params = parseForm(ex.getRequestURI().getRawQuery());
            if (ex.getRequestMethod().equals("POST")) {
                parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).forEach(
                        (k, v) -> params.computeIfAbsent(k, x -> new ArrayList<>()).addAll(v));
            }
            if (host.equals("translate.googleapis.com") && path.equals("/translate_a/single")) {
                quickTranslate(ex, params);
            } else if (host.equals("translation.googleapis.com") && path.equals("/language/translate/v2")) {
                cloudTranslate(ex, params);
            } else if (host.equals("oauth2.googleapis.com") && path.equals("/token")
                    && ex.getRequestMethod().equals("POST")) {
                token(ex, params);
            } else if (host.equals("site-one.example") && path.equals("/appImgBanner/")) {
                banner(ex, params);
            } else if (host.equals("site-one.example") && path.startsWith("/appImgBanner/")) {
                bannerFile(ex, path.substring("/appImgBanner/".length()));
            } else {
                send(ex, 404, "text/plain; charset=UTF-8", "Not found: " + host + path);
            }
        } finally {
            ex.close();
        }
    }

    // translate_a/single: [[["<translation>","<source>",null,null,1]],null,"<source language>"]
    private static void quickTranslate(HttpExchange ex, Map<String, List<String>> params) throws IOException {
        String q = first(params, "q");
        String tl = first(params, "tl");
        if (q == null || tl == null) {
            send(ex, 400, "text/plain; charset=UTF-8", "q and tl are required");
            return;
        }
        String[] result = glossary.translate(q, first(params, "sl"), tl);
        send(ex, 200, "application/json; charset=UTF-8", "[[[" + Json.quote(result[0]) + "," + Json.quote(q)
                + ",null,null,1]],null," + Json.quote(result[1]) + "]");
    }

    // Cloud Translation v2: GET /language/translate/v2?format=text&q=...&target=..[&source=..], Bearer token
    private static void cloudTranslate(HttpExchange ex, Map<String, List<String>> params) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) {
            send(ex, 401, "application/json; charset=UTF-8", "{\"error\":{\"code\":401,\"message\":"
                    + "\"Request had invalid authentication credentials.\",\"status\":\"UNAUTHENTICATED\"}}");
            return;
        }
        String target = first(params, "target");
        List<String> qs = params.get("q");
        if (target == null || qs == null) {
            send(ex, 400, "application/json; charset=UTF-8", "{\"error\":{\"code\":400,\"message\":"
                    + "\"Missing required field " + (target == null ? "target" : "q") + ".\",\"status\":\"INVALID_ARGUMENT\"}}");
            return;
        }
        String source = first(params, "source");
        StringBuilder out = new StringBuilder("{\"data\":{\"translations\":[");
        for (int i = 0; i < qs.size(); i++) {
            String[] result = glossary.translate(qs.get(i), source, target);
            out.append(i > 0 ? "," : "").append("{\"translatedText\":").append(Json.quote(result[0]));
            if (source == null) {
                out.append(",\"detectedSourceLanguage\":").append(Json.quote(result[1]));
            }
            out.append('}');
        }
        send(ex, 200, "application/json; charset=UTF-8", out.append("]}}").toString());
    }

    // OAuth token endpoint: an access token for any signed JWT assertion.
    private static void token(HttpExchange ex, Map<String, List<String>> params) throws IOException {
        String assertion = first(params, "assertion");
        String[] parts = assertion == null ? new String[0] : assertion.split("\\.", -1);
        boolean signed = parts.length == 3 && !parts[2].isEmpty();
        try {
            if (signed) {
                Base64.getUrlDecoder().decode(parts[0]);
                Base64.getUrlDecoder().decode(parts[1]);
                Base64.getUrlDecoder().decode(parts[2]);
            }
        } catch (IllegalArgumentException e) {
            signed = false;
        }
        if (!"urn:ietf:params:oauth:grant-type:jwt-bearer".equals(first(params, "grant_type")) || !signed) {
            send(ex, 400, "application/json; charset=UTF-8",
                    "{\"error\":\"invalid_grant\",\"error_description\":\"Invalid JWT assertion.\"}");
            return;
        }
        String token = "ya29.stub-" + UUID.randomUUID();
        tokens.add(token);
        send(ex, 200, "application/json; charset=UTF-8", "{\"access_token\":" + Json.quote(token)
                + ",\"expires_in\":3600,\"token_type\":\"Bearer\"}");
    }

    // Banner JSON chosen by lang ("en" when that language has none). Sent as UTF-8 bytes with no
    // charset named, as the app reads it as ISO-8859-1 and decodes title and intro again as UTF-8.
    @SuppressWarnings("unchecked")
    private static void banner(HttpExchange ex, Map<String, List<String>> params) throws IOException {
        Object entry = banners.get(String.valueOf(first(params, "lang")));
        Map<String, Object> b = (Map<String, Object>) (entry instanceof Map ? entry : banners.get("en"));
        String host = ex.getRequestHeaders().getFirst("Host");
        send(ex, 200, "text/html", "{\"img\":" + Json.quote("http://" + host + "/appImgBanner/" + b.get("img"))
                + ",\"link\":" + Json.quote((String) b.get("link"))
                + ",\"status\":" + Json.quote((String) b.get("status"))
                + ",\"title\":" + Json.quote((String) b.get("title"))
                + ",\"intro\":" + Json.quote((String) b.get("intro")) + "}");
    }

    private static void bannerFile(HttpExchange ex, String name) throws IOException {
        Path file = DIR.resolve(name).normalize();
        if (name.isEmpty() || name.contains("/") || !file.getParent().equals(DIR.normalize()) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain; charset=UTF-8", "Not found: " + name);
            return;
        }
        byte[] body = Files.readAllBytes(file);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".png") ? "image/png" : "application/octet-stream");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
    }

    private static Map<String, List<String>> parseForm(String raw) {
        Map<String, List<String>> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return params;
    }

    private static String first(Map<String, List<String>> params, String name) {
        List<String> values = params.get(name);
        return values == null ? null : values.get(0);
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
