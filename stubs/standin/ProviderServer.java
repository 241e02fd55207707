package standin;

/*
 * Stand-in for the IPTV provider's Xtream Codes panel and for the app's own backend: a small
 * HTTP server on 127.0.0.1 answering from stubs/standin/provider-data.json (or -Dstandin.data /
 * --data). Start: ProviderServer.start(port) (0 = free port) or main("--port", "8080") (or -Dstandin.port).
 * "{base}" in the data is this server's base URL, "{alt}" the same server as http://localhost:PORT/.
 *
 * Provider (Xtream Codes), GET or POST form:
 *   /player_api.php?username=&password=             login: {user_info:{username,password,message,auth:1,
 *        status Active|Banned|Disabled|Expired,exp_date,is_trial,active_cons,created_at,max_connections,
 *        allowed_output_formats}, server_info:{url,port,https_port,server_protocol,rtmp_port,timezone,
 *        timestamp_now,time_now}}; unknown user or wrong password: {"user_info":{"auth":0}}
 *   &action=get_live_categories|get_vod_categories|get_series_categories  [{category_id,category_name,parent_id}]
 *   &action=get_live_streams[&category_id=]  [{num,name,stream_type:"live",stream_id,stream_icon,epg_channel_id,
 *        added,category_id,custom_sid,tv_archive,direct_source,tv_archive_duration}]
 *   &action=get_vod_streams[&category_id=]   [{num,name,stream_type:"movie",stream_id,stream_icon,rating,
 *        rating_5based,added,category_id,container_extension,custom_sid,direct_source}]
 *   &action=get_series[&category_id=]        [{num,name,series_id,cover,plot,cast,director,genre,releaseDate,
 *        last_modified,rating,rating_5based,backdrop_path,youtube_trailer,episode_run_time,category_id}]
 *   &action=get_vod_info&vod_id=             {info:{movie_image,tmdb_id,name,o_name,plot,cast,director,genre,
 *        releasedate,duration_secs,duration,rating,backdrop_path,youtube_trailer},movie_data:{stream_id,name,
 *        added,category_id,container_extension,custom_sid,direct_source}}
 *   &action=get_series_info&series_id=       {seasons:[{air_date,episode_count,id,name,overview,season_number,
 *        cover,cover_big}],info:{...as get_series},episodes:{"1":[{id,episode_num,title,container_extension,
 *        info:{plot,duration_secs,duration,movie_image},custom_sid,added,season,direct_source}]}}
 *   &action=get_short_epg&stream_id=[&limit=4] and get_simple_data_table&stream_id=
 *        {epg_listings:[{id,epg_id,title(base64),lang,start,end,description(base64),channel_id,
 *        start_timestamp,stop_timestamp,now_playing,has_archive}]}
 *   A non-active account gets {"user_info":{"auth":0}} for every action; unknown ids 404 {"error":...}.
 *   /live|movie|series/{user}/{pass}/{id}.{ext} and /{user}/{pass}/{id}: 200 video/mp2t (.m3u8: an HLS
 *        playlist of the .ts), 404 unknown id, 403 bad/blocked/expired account or past max_connections
 *        (a player, i.e. client address and User-Agent, holds one connection for 60 s after its last
 *        stream request; the data's active_cons are connections held elsewhere).
 *   /images/{name}.png|jpg: a small generated PNG.
 * Backend (prefix /backend/, see Backend.java):
 *   licence checks, any method, always 403 {"success":false,"valid":false,"error":"blocked","message":...}:
 *        /backend/device/provision, /backend/device/provision/delete, /backend/device/provision/reconcile,
 *        /backend/mac/verify, /backend/challenge, /backend/vpn/request, /backend/vpn/release,
 *        /backend/report/{crash|heartbeat|analytics|...} (and anything else under /backend/device/,
 *        /backend/mac/, /backend/challenge, /backend/vpn/, /backend/report/)
 *   GET  /backend/favorites/backup?device_id=   {success:true,has_backup,favorites:[...],updated_at}
 *   POST /backend/favorites/backup  body {device_id,favorites:[...]}  -> {success:true,count}
 *   GET  /backend/notifications?since=EPOCH_S&mac=  {success:true,server_time,notifications:[{id,title,message,created_at}]}
 *   GET  /backend/update?version_code=N   {success:true,update_available,version_code,version_name,changelog,mandatory,apk_url}
 *   GET  /backend/apk/app.apk   a few bytes, application/vnd.android.package-archive
 *   GET  /backend/branding      the data file's branding (servers: this server and {alt}; kidsUsers: the
 *        kids style of user demo)
 */

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

public final class ProviderServer {
    /** A stream request keeps its account connection open for this long. */
    static final long CONNECTION_MS = 60_000L;

    final JsonObject data;
    final Backend backend;
    private final HttpServer http;
    private final ExecutorService executor;
    /** account -> (client -> time of its last stream request) */
    private final Map<String, Map<String, Long>> connections = new ConcurrentHashMap<>();

    private ProviderServer(JsonObject data, int port) throws IOException {
        this.data = data;
        this.backend = new Backend(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ProviderServer start(int port) throws IOException {
        return start(port, null);
    }

    public static ProviderServer start(int port, String dataPath) throws IOException {
        return new ProviderServer(loadData(dataPath), port);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        // -Dstandin.port too: under `mvn compile exec:java`, -Dexec.args would also reach the aapt exec.
        int port = Integer.getInteger("standin.port", 0);
        String dataPath = null;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--data")) dataPath = args[i + 1];
        }
        ProviderServer server = start(port, dataPath);
        System.out.println("provider stand-in listening on " + server.baseUrl());
    }

    static JsonObject loadData(String path) throws IOException {
        if (path == null) path = System.getProperty("standin.data");
        Path file = Paths.get(path != null ? path : "stubs/standin/provider-data.json");
        InputStream in = Files.exists(file) || path != null ? Files.newInputStream(file)
                : ProviderServer.class.getResourceAsStream("/standin/provider-data.json");
        if (in == null) throw new IOException("provider data not found: " + file.toAbsolutePath());
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    // ---- HTTP plumbing

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    Reply json(int status, JsonElement body) {
        String text = new GsonBuilder().disableHtmlEscaping().create().toJson(body).replace("{base}", baseUrl())
                .replace("{alt}", "http://localhost:" + port() + "/");
        return new Reply(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    Reply error(int status, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return json(status, body);
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            // One player (address and User-Agent) holds one connection, whichever stream it plays.
            String client = ex.getRemoteAddress().getAddress().getHostAddress() + " "
                    + ex.getRequestHeaders().getFirst("User-Agent");
            if (path.equals("/player_api.php")) reply = playerApi(params);
            else if (path.startsWith("/backend/")) reply = backend.handle(method, path.substring(9), params, body);
            else if (path.startsWith("/images/")) reply = image(path);
            else reply = stream(path, client);
        } catch (NumberFormatException e) {
            reply = error(400, "parâmetro inválido: " + e.getMessage());
        } catch (RuntimeException e) {
            reply = error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(reply.status, head ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!head) out.write(reply.body);
        }
    }

    static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null || raw.isEmpty()) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    // ---- accounts

    JsonObject account(String username) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(username)) return e.getAsJsonObject();
        }
        return null;
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    static long expDate(JsonObject account) {
        return now() / 86400L * 86400L + account.get("exp_days").getAsLong() * 86400L;
    }

    static String status(JsonObject account) {
        String status = account.get("status").getAsString();
        return status.equals("Active") && expDate(account) < now() ? "Expired" : status;
    }

    /** Connections open now: the account's own count in the data plus stream requests of the last minute. */
    int activeConnections(JsonObject account) {
        Map<String, Long> open = connections.computeIfAbsent(account.get("username").getAsString(), k -> new ConcurrentHashMap<>());
        long cutoff = System.currentTimeMillis() - CONNECTION_MS;
        open.values().removeIf(t -> t < cutoff);
        return account.get("active_cons").getAsInt() + open.size();
    }

    private JsonObject authorised(Map<String, String> params) {
        JsonObject account = account(params.get("username"));
        if (account == null || !account.get("password").getAsString().equals(params.get("password"))) return null;
        return account;
    }

    private Reply authFailed() {
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("auth", 0);
        JsonObject body = new JsonObject();
        body.add("user_info", userInfo);
        return json(200, body);
    }

    // ---- player_api.php

    private Reply playerApi(Map<String, String> q) {
        JsonObject account = authorised(q);
        if (account == null) return authFailed();
        String action = q.getOrDefault("action", "");
        if (action.isEmpty()) return json(200, login(account));
        if (!status(account).equals("Active")) return authFailed();
        Catalog catalog = new Catalog(data);
        String category = q.get("category_id");
        switch (action) {
            case "get_live_categories": return json(200, data.get("live_categories"));
            case "get_vod_categories": return json(200, data.get("vod_categories"));
            case "get_series_categories": return json(200, data.get("series_categories"));
            case "get_live_streams": return json(200, catalog.live(category));
            case "get_vod_streams": return json(200, catalog.vod(category));
            case "get_series": return json(200, catalog.series(category));
            case "get_vod_info": {
                JsonObject info = catalog.vodInfo(q.get("vod_id"));
                return info == null ? error(404, "filme não encontrado") : json(200, info);
            }
            case "get_series_info": {
                JsonObject info = catalog.seriesInfo(q.get("series_id"));
                return info == null ? error(404, "série não encontrada") : json(200, info);
            }
            case "get_short_epg":
                return json(200, catalog.epg(q.get("stream_id"), Integer.parseInt(q.getOrDefault("limit", "4")), true));
            case "get_simple_data_table":
                return json(200, catalog.epg(q.get("stream_id"), Integer.MAX_VALUE, false));
            default: return error(400, "ação desconhecida: " + action);
        }
    }

    private JsonObject login(JsonObject account) {
        long now = now();
        JsonObject user = new JsonObject();
        user.addProperty("username", account.get("username").getAsString());
        user.addProperty("password", account.get("password").getAsString());
        user.addProperty("message", account.get("message").getAsString());
        user.addProperty("auth", 1);
        user.addProperty("status", status(account));
        user.addProperty("exp_date", String.valueOf(expDate(account)));
        user.addProperty("is_trial", account.get("is_trial").getAsString());
        user.addProperty("active_cons", String.valueOf(activeConnections(account)));
        user.addProperty("created_at", String.valueOf(now / 86400L * 86400L - account.get("created_days").getAsLong() * 86400L));
        user.addProperty("max_connections", account.get("max_connections").getAsString());
        JsonArray formats = new JsonArray();
        formats.add("m3u8");
        formats.add("ts");
        user.add("allowed_output_formats", formats);
        JsonObject server = new JsonObject();
        server.addProperty("url", "127.0.0.1");
        server.addProperty("port", String.valueOf(port()));
        server.addProperty("https_port", "");
        server.addProperty("server_protocol", "http");
        server.addProperty("rtmp_port", "");
        server.addProperty("timezone", data.get("timezone").getAsString());
        server.addProperty("timestamp_now", now);
        server.addProperty("time_now", dateTime(now, data.get("timezone").getAsString()));
        JsonObject body = new JsonObject();
        body.add("user_info", user);
        body.add("server_info", server);
        return body;
    }

    static String dateTime(long epochSeconds, String timezone) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone(timezone));
        return format.format(new Date(epochSeconds * 1000L));
    }

    // ---- streams and images

    private Reply stream(String path, String client) {
        String[] parts = path.substring(1).split("/");
        if (parts.length == 3) parts = new String[] {"live", parts[0], parts[1], parts[2]};
        if (parts.length != 4 || !(parts[0].equals("live") || parts[0].equals("movie") || parts[0].equals("series"))) {
            return error(404, "não encontrado");
        }
        Map<String, String> credentials = new HashMap<>();
        credentials.put("username", parts[1]);
        credentials.put("password", parts[2]);
        JsonObject account = authorised(credentials);
        if (account == null || !status(account).equals("Active")) return error(403, "acesso negado");
        int dot = parts[3].lastIndexOf('.');
        String id = dot < 0 ? parts[3] : parts[3].substring(0, dot);
        String ext = dot < 0 ? "ts" : parts[3].substring(dot + 1);
        if (!new Catalog(data).hasStream(parts[0], id)) return error(404, "stream não encontrado");
        synchronized (connections) {
            int active = activeConnections(account);
            Map<String, Long> open = connections.get(account.get("username").getAsString());
            if (!open.containsKey(client) && active >= account.get("max_connections").getAsInt()) {
                return error(403, "limite de conexões atingido");
            }
            open.put(client, System.currentTimeMillis());
        }
        if (ext.equals("m3u8")) {
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:10.0,\n" + baseUrl() + path.substring(1, path.length() - 4) + "ts\n";
            return new Reply(200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
        }
        // Two MPEG-TS null packets: sync byte 0x47, PID 0x1FFF, stuffing.
        byte[] ts = new byte[188 * 2];
        Arrays.fill(ts, (byte) 0xFF);
        for (int p = 0; p < ts.length; p += 188) {
            ts[p] = 0x47;
            ts[p + 1] = 0x1F;
            ts[p + 2] = (byte) 0xFF;
            ts[p + 3] = 0x10;
        }
        return new Reply(200, "video/mp2t", ts);
    }

    /**
     * Every image path gets a 16 by 9 PNG filled with one colour taken from the path's hash, never
     * real artwork.
     */
    private Reply image(String path) {
        BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 16, 9);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
