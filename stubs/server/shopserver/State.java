// Part of the shop-server stand-in (see ShopServer): its in-memory state, seeded from data/*.json.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public final class State {
    /** Each data file is a JSON array, held under its file name (users.json -> "users"). */
    private final Map<String, JsonArray> tables = new HashMap<>();
    /** Phone -> the last verification code issued for it. */
    public final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private int nextId = 10000;

    static State load(Path dir) throws IOException {
        State s = new State();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
            for (Path f : files) {
                String name = f.getFileName().toString().replace(".json", "");
                s.tables.put(name, JsonParser.parseString(new String(Files.readAllBytes(f), StandardCharsets.UTF_8)).getAsJsonArray());
            }
        }
        for (JsonElement u : s.table("users")) {
            JsonObject user = u.getAsJsonObject();
            if (user.has("token") && !user.get("token").getAsString().isEmpty()) s.tokens.put(user.get("token").getAsString(), user);
        }
        return s;
    }

    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, k -> new JsonArray());
    }

    public int newId() {
        return ++nextId;
    }

    public JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && !o.get(field).isJsonNull() && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    public JsonObject userByToken(String token) {
        return tokens.get(token);
    }

    public String issueToken(JsonObject user) {
        String token = java.util.UUID.randomUUID().toString().replace("-", "");
        if (user.has("token")) tokens.remove(user.get("token").getAsString());
        user.addProperty("token", token);
        tokens.put(token, user);
        return token;
    }

    public void dropToken(String token) {
        JsonObject u = tokens.remove(token);
        if (u != null) u.addProperty("token", "");
    }
}
