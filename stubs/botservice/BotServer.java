/*
 * Stand-in for the chat bot's server (not to be had here): a small HTTP server on 127.0.0.1.
 * POST /api/knowledge answers an ApiRequest from a knowledge data file by matching the query's
 * words to each entry's keywords (no match: {"EmptyResponse": true}); GET /api/Suggetion lists
 * the entries' questions; GET /config/NAME serves the file NAME beside the knowledge file (the
 * app's onboarding config).
 */
package botservice;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public final class BotServer {
    private static final Gson GSON = new Gson();
    private final JsonArray entries;
    private final HttpServer server;

    /** Entries: [{"question": "...", "keywords": ["..."], "answer": {ApiResponse}}]. */
    public BotServer(Path knowledgeFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(knowledgeFile, StandardCharsets.UTF_8)) {
            entries = GSON.fromJson(reader, JsonArray.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/knowledge", this::knowledge);
        server.createContext("/api/Suggetion", this::suggestions);
        server.createContext("/config/", exchange -> {
            Path file = knowledgeFile.resolveSibling(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
            } else {
                send(exchange, 404, "{}");
            }
        });
    }

    /** Starts serving and gives the base URL, http://127.0.0.1:PORT. */
    public String start() {
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The answer of the entry whose keywords most of the query's words match. */
    JsonElement answer(String query) {
        Set<String> words = new HashSet<>(Arrays.asList(
                (query == null ? "" : query).toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")));
        JsonElement best = null;
        int bestScore = 0;
        for (JsonElement e : entries) {
            int score = 0;
            for (JsonElement keyword : e.getAsJsonObject().getAsJsonArray("keywords")) {
                if (words.contains(keyword.getAsString().toLowerCase(Locale.ROOT))) {
                    score++;
                }
            }
            if (score > bestScore) {
                bestScore = score;
                best = e.getAsJsonObject().get("answer");
            }
        }
        if (best != null) {
            return best;
        }
        JsonObject empty = new JsonObject();
        empty.addProperty("EmptyResponse", true);
        return empty;
    }

    private void knowledge(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "{}");
            return;
        }
        try (Reader body = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject request = GSON.fromJson(body, JsonObject.class);
            JsonElement query = request == null ? null : request.get("Query");
            if (query == null || query.isJsonNull()) {
                send(exchange, 400, "{}");
                return;
            }
            send(exchange, 200, GSON.toJson(answer(query.getAsString())));
        } catch (JsonParseException | IllegalStateException e) {
            send(exchange, 400, "{}");
        }
    }

    private void suggestions(HttpExchange exchange) throws IOException {
        JsonArray questions = new JsonArray();
        for (JsonElement e : entries) {
            questions.add(e.getAsJsonObject().get("question"));
        }
        send(exchange, 200, GSON.toJson(questions));
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Runs the stand-in alone: BotServer [knowledge.json] [port]. */
    public static void main(String[] args) throws IOException {
        BotServer bot = new BotServer(Paths.get(args.length > 0 ? args[0] : "stubs/botservice/knowledge.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8088);
        System.out.println("bot stand-in at " + bot.start());
    }
}
