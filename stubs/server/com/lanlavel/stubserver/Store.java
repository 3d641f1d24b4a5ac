// The data of the backend replacement (StubServer), in memory: named tables of JSON records, seeded from
// stubs/server/data.json (each top-level key a table, each a list of objects), plus the one-time passwords
// sent. Routes read and change it; a test reads it to see what the server now holds.
package com.lanlavel.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Clock;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class Store {

    /** The seed file, relative to the project's root (the working directory of the build and the start). */
    static final String SEED = "stubs/server/data.json";

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    /** The server's clock (dates and hours it answers with); a test may fix it, reset() puts it back. */
    public Clock clock = Clock.systemDefaultZone();

    Store() {
        reset();
    }

    /** Drops all changes and reloads the seed. */
    public synchronized void reset() {
        tables.clear();
        otps.clear();
        clock = Clock.systemDefaultZone();
        try (Reader in = new InputStreamReader(Files.newInputStream(Paths.get(SEED)), StandardCharsets.UTF_8)) {
            for (Entry<String, JsonElement> e : JsonParser.parseReader(in).getAsJsonObject().entrySet()) {
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    table(e.getKey()).add(row.getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("can't read " + SEED, e);
        }
    }

    /** The table's records (live), an empty one made if none is seeded. */
    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    /** The records whose field, as text, equals value (ignoring case). */
    public synchronized List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : table(table)) {
            JsonElement v = row.get(field);
            if (v != null && v.isJsonPrimitive() && v.getAsString().equalsIgnoreCase(value)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The first record whose field equals value, or null. */
    public synchronized JsonObject find(String table, String field, String value) {
        List<JsonObject> found = where(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Adds the record, giving it the next numeric "id" of its table unless it has one. */
    public synchronized JsonObject insert(String table, JsonObject row) {
        if (!row.has("id")) {
            long max = 0;
            for (JsonObject r : table(table)) {
                if (r.has("id")) {
                    max = Math.max(max, r.get("id").getAsLong());
                }
            }
            row.addProperty("id", max + 1);
        }
        table(table).add(row);
        return row;
    }

    /** Copies of the records, as a JSON array for a reply. */
    public static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            array.add(row.deepCopy());
        }
        return array;
    }

    /** Makes a new one-time password for the number, "sends" it by printing it, and keeps it. */
    public synchronized String newOtp(String mobileNumber) {
        String otp = String.format("%04d", (int) (Math.random() * 10000));
        otps.put(mobileNumber, otp);
        System.out.println("[stub server] SMS to " + mobileNumber + ": your one-time password is " + otp);
        return otp;
    }

    /** The last one-time password sent to the number, or null. */
    public synchronized String lastOtp(String mobileNumber) {
        return otps.get(mobileNumber);
    }

    /** True when otp is the last one sent to the number. */
    public synchronized boolean checkOtp(String mobileNumber, String otp) {
        return !otp.isEmpty() && otp.equals(otps.get(mobileNumber));
    }
}
