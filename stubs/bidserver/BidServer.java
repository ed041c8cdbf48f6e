// Stand-in for the ads S2S bid server (POST /bid, and the win and loss notice urls it hands out) on localhost: no ad exchange here.
package bidserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import adstub.AdStub;

/**
 * Reads the JSON of a bidding.BidRequest. A request with a bidder token gets a bid at the stand-in
 * price (AdStub.price()) if that reaches its bidFloor, otherwise price 0 (no bid). The payload
 * carries the bid id and the token back; nurl and lurl are this server's /win and /loss, which count.
 * By hand: java -cp target/classes:GSON_JAR bidserver.BidServer [port]
 */
public class BidServer {
    private final HttpServer server;
    public final AtomicInteger wins = new AtomicInteger();
    public final AtomicInteger losses = new AtomicInteger();

    private BidServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/bid", this::bid);
        server.createContext("/win", exchange -> notice(exchange, wins));
        server.createContext("/loss", exchange -> notice(exchange, losses));
        server.start();
    }

    /** Starts on localhost at port (0 picks a free one). */
    public static BidServer start(int port) throws IOException {
        return new BidServer(port);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void bid(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(
                new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        String token = request.has("token") ? request.get("token").getAsString() : "";
        double floor = request.has("bidFloor") ? request.get("bidFloor").getAsDouble() : 0;
        double price = token.isEmpty() || AdStub.price() < floor ? 0 : AdStub.price();
        String bidId = UUID.randomUUID().toString();
        String base = "http://localhost:" + getPort();
        JsonObject answer = new JsonObject();
        answer.addProperty("bidId", bidId);
        answer.addProperty("price", price);
        answer.addProperty("payLoad", bidId + ":" + token);
        answer.addProperty("nurl", base + "/win?bid=" + bidId);
        answer.addProperty("lurl", base + "/loss?bid=" + bidId);
        System.out.println("bid server: " + request.get("platId") + " " + request.get("placementId") + " -> " + price);
        send(exchange, answer.toString());
    }

    private void notice(HttpExchange exchange, AtomicInteger count) throws IOException {
        count.incrementAndGet();
        System.out.println("bid server: " + exchange.getRequestURI());
        send(exchange, "");
    }

    private static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        BidServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8680);
        System.out.println("bid server stand-in on http://localhost:" + s.getPort() + "/bid");
    }
}
