// Replacement for the app's backend at AppConstants.BASE_URL: a small HTTP server on 127.0.0.1 that answers
// the paths the app calls with JSON objects, doing the work in memory on a Store seeded from
// stubs/server/data.json. Each area's paths live in their own route class, registered in the constructor.
package com.lanlavel.stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {

    /** The JVM system property AppConstants.BASE_URL reads when it loads. */
    public static final String BASE_URL_PROPERTY = "lanlavel.baseUrl";

    /** One path: answers a request from the store. */
    public interface Route {
        JsonObject answer(Request req, Store store) throws Exception;
    }

    private static StubServer shared;

    public final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private HttpServer server;

    /** Each area's route class adds its paths here, one line each. */
    public StubServer() {
        LoginRoutes.register(routes);
        OrderRoutes.register(routes);
        CommercialRoutes.register(routes);
        AccessoryRoutes.register(routes);
        EcomRoutes.register(routes);
        CorporateRoutes.register(routes);
        HomeRoutes.register(routes);
        TrackingRoutes.register(routes);
        PointRoutes.register(routes);
        WaterRoutes.register(routes);
    }

    /**
     * The one server of this class loader, started on first use, with BASE_URL_PROPERTY pointed at it: on the
     * port the property already names (the build sets it for the tests), else on a free one, in which case
     * call it before anything loads AppConstants.
     */
    public static synchronized StubServer shared() throws IOException {
        if (shared == null) {
            shared = new StubServer().start();
        }
        System.setProperty(BASE_URL_PROPERTY, shared.baseUrl());
        return shared;
    }

    public StubServer start() throws IOException {
        String preset = System.getProperty(BASE_URL_PROPERTY);
        int port = preset == null ? 0 : URI.create(preset).getPort();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Math.max(port, 0)), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Ends with a slash, as AppConstants.BASE_URL does. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static JsonObject success() {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "Success");
        return reply;
    }

    public static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "Failure");
        reply.addProperty("message", message);
        return reply;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject reply;
        try {
            List<String> path = Request.segments(exchange.getRequestURI());
            // the longest leading run of segments that names a route; the rest are its arguments
            int n = path.size();
            while (n > 0 && !routes.containsKey(String.join("/", path.subList(0, n)))) {
                n--;
            }
            if (n == 0) {
                code = 404;
                reply = failure("No such path: " + path);
                System.out.println("[stub server] no route for " + exchange.getRequestMethod() + " " + path);
            } else {
                Request req = new Request(exchange, path.subList(n, path.size()));
                synchronized (store) {
                    TrackingRoutes.advance(store);
                    reply = routes.get(String.join("/", path.subList(0, n))).answer(req, store);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            reply = failure(String.valueOf(e));
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
