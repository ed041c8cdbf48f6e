// Stand-in for the app's sensitive-word server (POST /sensitive/v1/text/check and /sensitive/v1/image/check) on 127.0.0.1. Image moderation can't be done here: the image path always answers levelFlag false.
package sensitiveserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reads the form field ENCODE_DATA: percent-encoded (EncodeUtils.encode) Base64 (the native encoder's stand-in)
 * of the JSON of the request fields. A text is flagged when it holds a word of the word list (one word a line,
 * case ignored). One word list serves both lexicons.
 * By hand: java -cp target/classes:GSON_JAR sensitiveserver.SensitiveWordServer [port] [word file]
 */
public class SensitiveWordServer {
    private static final Gson gson = new Gson();
    private final HttpServer server;
    private final List<String> words = new ArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();

    private SensitiveWordServer(int port, String wordFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(wordFile), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty()) {
                words.add(line.trim().toLowerCase(Locale.ROOT));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sensitive/v1/text/check", ex -> answer(ex, true));
        server.createContext("/sensitive/v1/image/check", ex -> answer(ex, false));
    }

    /** Starts on 127.0.0.1 at port (0 picks a free one). */
    public static SensitiveWordServer start(int port, String wordFile) throws IOException {
        SensitiveWordServer s = new SensitiveWordServer(port, wordFile);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Requests answered so far. */
    public int getRequestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange ex, boolean text) throws IOException {
        requests.incrementAndGet();
        int status = 200;
        Map<String, Object> body = new LinkedHashMap<>();
        Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String encoded = form.get("ENCODE_DATA");
        Map<?, ?> fields = encoded == null ? null : gson.fromJson(new String(Base64.getDecoder()
                .decode(URLDecoder.decode(encoded, StandardCharsets.UTF_8)), StandardCharsets.UTF_8), Map.class);
        if (fields == null) {
            status = 400;
            body.put("code", "400");
            body.put("msg", "no ENCODE_DATA");
        } else {
            Map<String, Object> data = new LinkedHashMap<>();
            // The verdict rests on the text field alone, matched as a plain case-folded substring;
            // other decoded fields are ignored, and a missing text is checked as the string
            // "null".
            data.put("levelFlag", text && flagged(String.valueOf(fields.get("text"))));
            data.put("requestId", UUID.randomUUID().toString());
            body.put("code", "200");
            body.put("msg", "success");
            body.put("data", data);
        }
        byte[] out = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private boolean flagged(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : words) {
            // Any listed word inside a longer word also counts, so a short entry can flag many
            // unrelated texts.
            if (lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    public static void main(String[] args) throws IOException {
        SensitiveWordServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8632,
                args.length > 1 ? args[1] : "stubs/sensitiveserver/words.txt");
        System.out.println("sensitive-word stand-in on http://127.0.0.1:" + s.getPort()
                + "  (app setting: -Dvolley.host.api.example=http://127.0.0.1:" + s.getPort() + ")");
    }
}
