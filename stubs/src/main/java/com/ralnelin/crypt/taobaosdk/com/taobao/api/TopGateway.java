package com.ralnelin.crypt.taobaosdk.com.taobao.api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the company's TOP gateway and Taobao's TOP API, which cannot be reached here: a small
 * HTTP server on loopback. One GET resource takes app_key, session, random_num and, when decrypting,
 * secret_version, and answers {"secret":"&lt;Base64&gt;","secret_version":&lt;version&gt;}. It issues each new
 * app and session a random 16-byte key as version 1 and keeps what it issued while it runs; a version
 * it never issued, or a request without app_key or session, is an HTTP error.
 */
public class TopGateway {

    private final HttpServer server;
    private final Map<String, byte[]> secrets = new HashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();

    /**
     * Starts the gateway on port (0 for any free one).
     */
    public TopGateway(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/router/rest";
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String param : query == null ? new String[0] : query.split("&")) {
            String[] pair = param.split("=", 2);
            params.put(pair[0], pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
        }
        String appKey = params.get("app_key");
        String session = params.get("session");
        String version = params.get("secret_version");
        int status = 200;
        String body;
        if (appKey == null || session == null) {
            status = 400;
            body = "app_key and session are required";
        } else {
            byte[] secret;
            synchronized (secrets) {
                secret = secrets.get(appKey + "\n" + session);
                if (secret == null && version == null) {
                    secret = new byte[16];
                    random.nextBytes(secret);
                    secrets.put(appKey + "\n" + session, secret);
                }
            }
            if (secret == null || (version != null && !"1".equals(version))) {
                status = 404;
                body = "no secret of version " + version;
            } else {
                body = "{\"secret\":\"" + Base64.getEncoder().encodeToString(secret) + "\",\"secret_version\":1}";
            }
        }
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
