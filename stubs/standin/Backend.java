package standin;

// Stand-in for the app maker's own backend (paths under /backend/, listed in ProviderServer).
// Its licence checks (device provisioning, MAC verification, server challenge, VPN leases, crash
// and analytics reports) always refuse; favourites backup, notifications, update check and
// branding answer from memory and the data file.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Backend {
    private static final String[] LICENCE_PREFIXES = {"device/", "mac/", "challenge", "vpn/", "report/"};

    private final ProviderServer server;
    private final Map<String, JsonObject> backups = new ConcurrentHashMap<>();

    Backend(ProviderServer server) {
        this.server = server;
    }

    private JsonObject backendData() {
        return server.data.getAsJsonObject("backend");
    }

    ProviderServer.Reply handle(String method, String route, Map<String, String> params, byte[] body) {
        for (String prefix : LICENCE_PREFIXES) {
            if (route.startsWith(prefix)) {
                JsonObject refusal = new JsonObject();
                refusal.addProperty("success", false);
                refusal.addProperty("valid", false);
                refusal.addProperty("error", "blocked");
                refusal.addProperty("message", "Dispositivo não autorizado");
                return server.json(403, refusal);
            }
        }
        JsonObject json = null;
        if (body.length > 0 && !(method.equals("GET") || method.equals("HEAD"))) {
            try {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                return server.error(400, "corpo JSON inválido");
            }
        }
        boolean get = method.equals("GET") || method.equals("HEAD");
        if (route.equals("favorites/backup")) return get ? restore(params) : backup(params, json);
        if (route.equals("notifications") && get) return notifications(params);
        if (route.equals("update") && get) return update(params);
        if (route.equals("branding") && get) {
            JsonObject out = backendData().getAsJsonObject("branding").deepCopy();
            out.addProperty("success", true);
            return server.json(200, out);
        }
        if (route.equals("apk/app.apk") && get) {
            byte[] apk = ("PK\u0003\u0004stand-in apk " + backendData().getAsJsonObject("update").get("version_name").getAsString())
                    .getBytes(StandardCharsets.ISO_8859_1);
            return new ProviderServer.Reply(200, "application/vnd.android.package-archive", apk);
        }
        return server.error(404, "rota desconhecida: " + method + " /backend/" + route);
    }

    private ProviderServer.Reply ok(String key, Number value) {
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty(key, value);
        return server.json(200, out);
    }

    private static String deviceId(Map<String, String> params, JsonObject json) {
        if (json != null && json.has("device_id")) return json.get("device_id").getAsString();
        return params.get("device_id");
    }

    private ProviderServer.Reply backup(Map<String, String> params, JsonObject json) {
        String device = deviceId(params, json);
        if (device == null || device.isEmpty()) return server.error(400, "device_id ausente");
        if (json == null || !json.has("favorites") || !json.get("favorites").isJsonArray()) {
            return server.error(400, "lista de favoritos ausente");
        }
        JsonObject saved = new JsonObject();
        saved.add("favorites", json.getAsJsonArray("favorites").deepCopy());
        saved.addProperty("updated_at", ProviderServer.now());
        backups.put(device, saved);
        return ok("count", saved.getAsJsonArray("favorites").size());
    }

    private ProviderServer.Reply restore(Map<String, String> params) {
        String device = params.get("device_id");
        if (device == null || device.isEmpty()) return server.error(400, "device_id ausente");
        JsonObject saved = backups.get(device);
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("has_backup", saved != null);
        out.add("favorites", saved == null ? new JsonArray() : saved.getAsJsonArray("favorites"));
        if (saved != null) out.add("updated_at", saved.get("updated_at"));
        return server.json(200, out);
    }

    private ProviderServer.Reply notifications(Map<String, String> params) {
        long now = ProviderServer.now();
        long since = Long.parseLong(params.getOrDefault("since", "0"));
        JsonArray list = new JsonArray();
        for (JsonElement e : backendData().getAsJsonArray("notifications")) {
            JsonObject n = e.getAsJsonObject();
            long created = now - n.get("minutes_ago").getAsLong() * 60L;
            if (created <= since) continue;
            JsonObject o = new JsonObject();
            o.add("id", n.get("id"));
            o.add("title", n.get("title"));
            o.add("message", n.get("message"));
            o.addProperty("created_at", created);
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("success", true);
        out.addProperty("server_time", now);
        out.add("notifications", list);
        return server.json(200, out);
    }

    private ProviderServer.Reply update(Map<String, String> params) {
        JsonObject latest = backendData().getAsJsonObject("update");
        int current = Integer.parseInt(params.getOrDefault("version_code", "0"));
        JsonObject out = latest.deepCopy();
        out.addProperty("success", true);
        out.addProperty("update_available", latest.get("version_code").getAsInt() > current);
        return server.json(200, out);
    }
}
