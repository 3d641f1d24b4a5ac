// One request to the backend replacement (StubServer): its method, the path segments after the route's
// name, and its fields from the query and the body (form-encoded, or a JSON object).
package com.lanlavel.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class Request {

    public final String method;
    /** The path segments after the route's name, e.g. ["42"] for getcustomerdetails/42. */
    public final List<String> args;
    /** The query and body fields; a JSON body's nested values are kept as JSON text. */
    public final Map<String, String> params = new HashMap<>();
    /** The body when it is a JSON object, else null. */
    public final JsonObject json;

    Request(HttpExchange exchange, List<String> args) throws IOException {
        this.method = exchange.getRequestMethod();
        this.args = args;
        decodeForm(exchange.getRequestURI().getRawQuery());
        StringBuilder body = new StringBuilder();
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            char[] buf = new char[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.append(buf, 0, n);
            }
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.contains("json") && body.length() > 0) {
            json = JsonParser.parseString(body.toString()).getAsJsonObject();
            for (Entry<String, JsonElement> e : json.entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else {
            json = null;
            decodeForm(body.toString());
        }
    }

    /** The field's value, or "" when it wasn't sent. */
    public String get(String name) {
        String value = params.get(name);
        return value == null ? "" : value;
    }

    public String arg(int i) {
        return i < args.size() ? args.get(i) : "";
    }

    /**
     * The path's non-empty segments, read from the URI as sent, since a path starting "//" (as the app's
     * enquiry URL does) parses as an authority.
     */
    static List<String> segments(URI uri) throws UnsupportedEncodingException {
        List<String> segments = new ArrayList<>();
        for (String s : uri.toString().split("[?#]")[0].split("/")) {
            if (!s.isEmpty()) {
                segments.add(URLDecoder.decode(s, "UTF-8"));
            }
        }
        return segments;
    }

    private void decodeForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }
}
