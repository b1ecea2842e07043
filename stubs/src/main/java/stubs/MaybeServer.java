/*
 * Stand-in for the Maybe REST server, which can't be had here: keeps devices in
 * memory by deviceid and serves the paths of MaybeRESTService.
 *
 *   GET    /devices/?deviceid=ID   a JSON list of the matching devices
 *   POST   /devices/               stores the device as sent and answers it
 *   DELETE /devices/ID/            removes it and answers {}, or 404
 *
 * Run: java stubs.MaybeServer PORT (0 picks a free port).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MaybeServer {
    private static final String DEVICES = "/devices/";

    private final Gson gson = new Gson();
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();
    private final HttpServer server;

    public MaybeServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(DEVICES, this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String id = exchange.getRequestURI().getPath().substring(DEVICES.length()).replaceAll("/$", "");
        if (method.equals("GET") && id.isEmpty()) {
            JsonArray found = new JsonArray();
            JsonObject device = devices.get(queryValue(exchange.getRequestURI().getRawQuery(), "deviceid"));
            if (device != null) {
                found.add(device);
            }
            send(exchange, 200, found);
        } else if (method.equals("POST") && id.isEmpty()) {
            JsonObject device = gson.fromJson(
                    new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
            devices.put(device.get("deviceid").getAsString(), device);
            send(exchange, 201, device);
        } else if (method.equals("DELETE") && !id.isEmpty()) {
            boolean known = devices.remove(URLDecoder.decode(id, StandardCharsets.UTF_8)) != null;
            send(exchange, known ? 200 : 404, new JsonObject());
        } else {
            send(exchange, 404, new JsonObject());
        }
    }

    private static String queryValue(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) {
                    return URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        MaybeServer server = new MaybeServer(Integer.parseInt(args[0]));
        System.out.println("Maybe server stand-in at " + server.baseUrl());
    }
}
