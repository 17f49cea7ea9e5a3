/* Stand-in for the app's backend, which can't be had: a small HTTP server on this machine that answers the login.
 * Start it with: java stubs/server/com/brivotro/kou/server/Backend.java [port] (the port of the server_url setting). */
package com.brivotro.kou.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class Backend {
    private final Map<String, Integer> uids = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 18765).getAddress().getPort();
        System.out.println("backend listening on 127.0.0.1:" + port);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/user/login", new Backend()::login);
        server.start();
        return server;
    }

    /** Gives each new openid the next uid and each login a new token; a login without openid is refused. */
    private synchronized void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2) {
                form.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), URLDecoder.decode(pair[1], StandardCharsets.UTF_8));
            }
        }
        String openid = form.get("openid");
        int status = 400;
        String body = "openid is required";
        if (openid != null && !openid.isEmpty()) {
            int uid = uids.computeIfAbsent(openid, key -> uids.size() + 1);
            status = 200;
            body = "{\"uid\":\"" + uid + "\",\"token\":\"" + new BigInteger(128, random).toString(16) + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
