/*
 * Builds the catalogue JSON replies from the loaded data object. It produces live, movie and
 * series lists filtered by category_id, a detail object for one movie or series, EPG listings and
 * a check that a stream id exists. Day offsets such as added_days and modified_days, and EPG start
 * offsets in minutes, become epoch seconds against the one now captured when the Catalog is built.
 * ProviderServer builds a new Catalog for each request, so a reply always sits around the current
 * time instead of carrying fixed dates. Missing string fields come out as empty strings, but a
 * missing numeric field such as rating or duration_secs throws.
 */
package standin;

// Stand-in for the IPTV provider's catalogue: the Xtream Codes JSON shapes computed from the data file.

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Catalog {
    private final JsonObject data;
    private final long now = ProviderServer.now();

    Catalog(JsonObject data) {
        this.data = data;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    private String daysAgo(JsonObject o, String key) {
        return String.valueOf(now - o.get(key).getAsLong() * 86400L);
    }

    private JsonObject find(String list, String idKey, String id) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), idKey).equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonArray byCategory(String list, String category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) {
            JsonObject item = e.getAsJsonObject();
            if (category == null || category.isEmpty() || str(item, "category_id").equals(category)) out.add(item);
        }
        return out;
    }

    JsonArray live(String category) {
        JsonArray out = new JsonArray();
        int num = 0;
        for (JsonElement e : byCategory("live_streams", category)) {
            JsonObject s = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("num", ++num);
            o.addProperty("name", str(s, "name"));
            o.addProperty("stream_type", "live");
            o.addProperty("stream_id", s.get("stream_id").getAsInt());
            o.addProperty("stream_icon", str(s, "stream_icon"));
            o.addProperty("epg_channel_id", str(s, "epg_channel_id"));
            o.addProperty("added", daysAgo(s, "added_days"));
            o.addProperty("category_id", str(s, "category_id"));
            o.addProperty("custom_sid", "");
            o.addProperty("tv_archive", 0);
            o.addProperty("direct_source", "");
            o.addProperty("tv_archive_duration", 0);
            out.add(o);
        }
        return out;
    }

    private JsonObject movie(JsonObject s, int num) {
        JsonObject o = new JsonObject();
        o.addProperty("num", num);
        o.addProperty("name", str(s, "name"));
        o.addProperty("stream_type", "movie");
        o.addProperty("stream_id", s.get("stream_id").getAsInt());
        o.addProperty("stream_icon", str(s, "stream_icon"));
        o.addProperty("rating", str(s, "rating"));
        o.addProperty("rating_5based", s.get("rating").getAsDouble() / 2.0);
        o.addProperty("added", daysAgo(s, "added_days"));
        o.addProperty("category_id", str(s, "category_id"));
        o.addProperty("container_extension", str(s, "container_extension"));
        o.addProperty("custom_sid", "");
        o.addProperty("direct_source", "");
        return o;
    }

    JsonArray vod(String category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : byCategory("vod_streams", category)) out.add(movie(e.getAsJsonObject(), out.size() + 1));
        return out;
    }

    JsonObject vodInfo(String vodId) {
        JsonObject s = find("vod_streams", "stream_id", vodId);
        if (s == null) return null;
        JsonObject info = new JsonObject();
        info.addProperty("movie_image", str(s, "stream_icon"));
        info.addProperty("tmdb_id", str(s, "tmdb_id"));
        info.addProperty("name", str(s, "name"));
        info.addProperty("o_name", str(s, "name"));
        for (String key : new String[] {"plot", "cast", "director", "genre", "releasedate", "rating"}) {
            info.addProperty(key, str(s, key));
        }
        int secs = s.get("duration_secs").getAsInt();
        info.addProperty("duration_secs", secs);
        info.addProperty("duration", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
        info.add("backdrop_path", new JsonArray());
        info.addProperty("youtube_trailer", "");
        JsonObject movieData = movie(s, 1);
        for (String key : new String[] {"num", "stream_type", "stream_icon", "rating", "rating_5based"}) movieData.remove(key);
        JsonObject out = new JsonObject();
        out.add("info", info);
        out.add("movie_data", movieData);
        return out;
    }

    private JsonObject seriesItem(JsonObject s, int num) {
        JsonObject o = new JsonObject();
        o.addProperty("num", num);
        o.addProperty("name", str(s, "name"));
        o.addProperty("series_id", s.get("series_id").getAsInt());
        for (String key : new String[] {"cover", "plot", "cast", "director", "genre", "releaseDate"}) {
            o.addProperty(key, str(s, key));
        }
        o.addProperty("last_modified", daysAgo(s, "modified_days"));
        o.addProperty("rating", str(s, "rating"));
        o.addProperty("rating_5based", s.get("rating").getAsDouble() / 2.0);
        JsonArray backdrop = new JsonArray();
        backdrop.add(str(s, "cover"));
        o.add("backdrop_path", backdrop);
        o.addProperty("youtube_trailer", "");
        o.addProperty("episode_run_time", str(s, "episode_run_time"));
        o.addProperty("category_id", str(s, "category_id"));
        return o;
    }

    JsonArray series(String category) {
        JsonArray out = new JsonArray();
        for (JsonElement e : byCategory("series", category)) out.add(seriesItem(e.getAsJsonObject(), out.size() + 1));
        return out;
    }

    JsonObject seriesInfo(String seriesId) {
        JsonObject s = find("series", "series_id", seriesId);
        if (s == null) return null;
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonElement e : s.getAsJsonArray("seasons")) {
            JsonObject season = e.getAsJsonObject();
            int number = season.get("season_number").getAsInt();
            JsonArray list = new JsonArray();
            for (JsonElement ep : season.getAsJsonArray("episodes")) {
                JsonObject src = ep.getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("plot", str(src, "plot"));
                int secs = src.get("duration_secs").getAsInt();
                info.addProperty("duration_secs", secs);
                info.addProperty("duration", String.format("%02d:%02d:%02d", secs / 3600, secs / 60 % 60, secs % 60));
                info.addProperty("movie_image", str(s, "cover"));
                JsonObject o = new JsonObject();
                o.addProperty("id", str(src, "id"));
                o.addProperty("episode_num", src.get("episode_num").getAsInt());
                o.addProperty("title", str(src, "title"));
                o.addProperty("container_extension", str(src, "container_extension"));
                o.add("info", info);
                o.addProperty("custom_sid", "");
                o.addProperty("added", daysAgo(s, "modified_days"));
                o.addProperty("season", number);
                o.addProperty("direct_source", "");
                list.add(o);
            }
            episodes.add(String.valueOf(number), list);
            JsonObject out = new JsonObject();
            out.addProperty("air_date", str(season, "air_date"));
            out.addProperty("episode_count", list.size());
            out.addProperty("id", s.get("series_id").getAsInt() * 100 + number);
            out.addProperty("name", str(season, "name"));
            out.addProperty("overview", str(season, "overview"));
            out.addProperty("season_number", number);
            out.addProperty("cover", str(s, "cover"));
            out.addProperty("cover_big", str(s, "cover"));
            seasons.add(out);
        }
        JsonObject info = seriesItem(s, 1);
        info.remove("num");
        info.remove("series_id");
        JsonObject out = new JsonObject();
        out.add("seasons", seasons);
        out.add("info", info);
        out.add("episodes", episodes);
        return out;
    }

    /** EPG of a live stream; upcoming only cuts programmes already over and keeps at most limit. */
    JsonObject epg(String streamId, int limit, boolean upcomingOnly) {
        JsonArray listings = new JsonArray();
        JsonObject stream = find("live_streams", "stream_id", streamId);
        String channel = stream == null ? "" : str(stream, "epg_channel_id");
        JsonArray programmes = data.getAsJsonObject("epg").getAsJsonArray(channel);
        if (programmes != null) {
            long minute = now / 60L * 60L;
            List<JsonObject> sorted = new ArrayList<>();
            for (JsonElement e : programmes) sorted.add(e.getAsJsonObject());
            sorted.sort(Comparator.comparingLong(p -> p.get("start").getAsLong()));
            int index = 0;
            for (JsonObject p : sorted) {
                index++;
                long start = minute + p.get("start").getAsLong() * 60L;
                long stop = start + p.get("minutes").getAsLong() * 60L;
                if (upcomingOnly && stop <= now || listings.size() >= limit) continue;
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(stream.get("stream_id").getAsInt() * 100 + index));
                o.addProperty("epg_id", String.valueOf(index));
                o.addProperty("title", ProviderServer.base64(str(p, "title")));
                o.addProperty("lang", "pt");
                o.addProperty("start", dateTime(start));
                o.addProperty("end", dateTime(stop));
                o.addProperty("description", ProviderServer.base64(str(p, "description")));
                o.addProperty("channel_id", channel);
                o.addProperty("start_timestamp", String.valueOf(start));
                o.addProperty("stop_timestamp", String.valueOf(stop));
                o.addProperty("now_playing", start <= now && now < stop ? 1 : 0);
                o.addProperty("has_archive", 0);
                listings.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("epg_listings", listings);
        return out;
    }

    private String dateTime(long epochSeconds) {
        return ProviderServer.dateTime(epochSeconds, data.get("timezone").getAsString());
    }

    boolean hasStream(String type, String id) {
        if (type.equals("live")) return find("live_streams", "stream_id", id) != null;
        if (type.equals("movie")) return find("vod_streams", "stream_id", id) != null;
        for (JsonElement s : data.getAsJsonArray("series")) {
            for (JsonElement season : s.getAsJsonObject().getAsJsonArray("seasons")) {
                for (JsonElement ep : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (str(ep.getAsJsonObject(), "id").equals(id)) return true;
                }
            }
        }
        return false;
    }
}
