// Part of the stand-in for media3's androidx.media3.exoplayer.ExoPlayer (not the real library;
// renders no video): opens a media item's http(s) URI to learn whether it plays, how long it is
// (an HLS VOD playlist, an MP4 whose header comes first) and which tracks it offers (HLS variants
// and renditions, or the one track a progressive stream's MIME type names).
package androidx.media3.exoplayer;

import android.net.Uri;

import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.ParserException;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.TrackGroup;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.exoplayer.source.UnrecognizedInputFormatException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Probes a media item over HTTP(S) with a blocking HttpURLConnection. probe checks the scheme,
 * then has fetch read up to 1 MiB when the name suggests a playlist, or 16 KiB otherwise. Playlist
 * text goes to hls; anything else gets at most one track, built from its container MIME type, and
 * a duration read from an MP4 header in those first bytes. hls turns a master playlist's variants
 * and renditions into track groups, then fetches the first variant to add up its segment
 * durations; a media playlist gives only a duration. A failure is not thrown but returned as a
 * Result holding a PlaybackException with a media3 error code.
 */
final class StreamProbe {
    // media3's DefaultHttpDataSource defaults
    private static final int CONNECT_TIMEOUT_MS = 8000;
    private static final int READ_TIMEOUT_MS = 8000;
    private static final int PLAYLIST_MAX_BYTES = 1 << 20;
    private static final int MEDIA_HEAD_BYTES = 16 * 1024;
    private static final String HLS_MIME = "application/x-mpegURL";
    private static final Pattern ATTRIBUTE = Pattern.compile("([A-Z0-9-]+)=(\"[^\"]*\"|[^,]*)");

    /** What the probe learned: an error, or the duration and track groups of a stream that plays. */
    static final class Result {
        final PlaybackException error;
        final long durationMs;
        final List<TrackGroup> trackGroups;

        private Result(PlaybackException error, long durationMs, List<TrackGroup> trackGroups) {
            this.error = error;
            this.durationMs = durationMs;
            this.trackGroups = trackGroups;
        }

        static Result plays(long durationMs, List<TrackGroup> trackGroups) {
            return new Result(null, durationMs, trackGroups);
        }

        static Result fails(String message, Throwable cause, int errorCode) {
            return new Result(new PlaybackException(message, cause, errorCode), C.TIME_UNSET, Collections.emptyList());
        }
    }

    private static final class Answer {
        String contentType;
        byte[] body;
    }

    private StreamProbe() {}

    /** Runs on a loader thread: blocks for the server's answer. */
    static Result probe(MediaItem item) {
        if (item.localConfiguration == null) {
            return Result.fails("Source error", new IOException("The media item has no URI"), PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
        }
        Uri uri = item.localConfiguration.uri;
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase(Locale.ROOT);
        // Only http and https get through here, so file, content and asset URIs fail with an IO
        // error, whereas ExoPlayer's default data source plays those schemes as well.
        if (!scheme.equals("http") && !scheme.equals("https")) {
            return Result.fails("Source error", new IOException("Unsupported URI scheme: " + scheme), PlaybackException.ERROR_CODE_IO_UNSPECIFIED);
        }
        String url = uri.toString();
        boolean hlsByName = HLS_MIME.equalsIgnoreCase(item.localConfiguration.mimeType)
                || (uri.getPath() != null && uri.getPath().toLowerCase(Locale.ROOT).endsWith(".m3u8"));
        Answer answer = new Answer();
        Result failure = fetch(url, hlsByName ? PLAYLIST_MAX_BYTES : MEDIA_HEAD_BYTES, answer);
        if (failure != null) {
            return failure;
        }
        String contentType = answer.contentType == null ? "" : answer.contentType.toLowerCase(Locale.ROOT);
        String text = playlistText(answer.body);
        if (hlsByName || contentType.contains("mpegurl") || text.startsWith("#EXTM3U")) {
            if (!text.startsWith("#EXTM3U")) {
                return Result.fails("Source error",
                        ParserException.createForMalformedManifest("Input does not start with the #EXTM3U header.", null),
                        PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED);
            }
            return hls(url, text);
        }
        if (contentType.startsWith("text/") || contentType.startsWith("application/json")
                || contentType.startsWith("application/xml")) {
            return Result.fails("Source error",
                    new UnrecognizedInputFormatException("None of the available extractors could read the stream.", uri),
                    PlaybackException.ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED);
        }
        String containerMime = containerMime(contentType, uri.getPath());
        List<TrackGroup> groups = new ArrayList<>();
        if (containerMime != null && (containerMime.startsWith("video/") || containerMime.startsWith("audio/"))) {
            groups.add(new TrackGroup("0", new Format.Builder().setId("0").setContainerMimeType(containerMime).build()));
        }
        // The duration comes only from an mvhd box inside the 16 KiB head, so an MP4 whose moov
        // box sits at the end, or any other container, gets C.TIME_UNSET here; ExoPlayer's
        // extractors read durations from those too.
        return Result.plays(mp4DurationMs(answer.body), groups);
    }

    /** Reads the answer's head into answer; returns the failure, or null on a 2xx answer. */
    private static Result fetch(String url, int maxBytes, Answer answer) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty("Accept-Encoding", "identity");
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                Map<String, List<String>> headers = new LinkedHashMap<>(connection.getHeaderFields());
                headers.remove(null);
                return Result.fails("Source error",
                        new HttpDataSource.InvalidResponseCodeException(code, connection.getResponseMessage(), null, headers),
                        PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS);
            }
            answer.contentType = connection.getContentType();
            try (InputStream in = connection.getInputStream()) {
                answer.body = in.readNBytes(maxBytes);
            }
            return null;
        } catch (SocketTimeoutException e) {
            return Result.fails("Source error", e, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT);
        } catch (IOException e) {
            return Result.fails("Source error", e, PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String playlistText(byte[] body) {
        String text = new String(body, StandardCharsets.UTF_8);
        if (text.startsWith("\uFEFF")) {
            text = text.substring(1);
        }
        return text.stripLeading();
    }

    /** A master playlist gives the tracks, and its first variant's media playlist the duration. */
    private static Result hls(String url, String text) {
        if (!text.contains("#EXT-X-STREAM-INF")) {
            return Result.plays(mediaPlaylistDurationMs(text), Collections.emptyList());
        }
        List<Format> variants = new ArrayList<>();
        List<TrackGroup> groups = new ArrayList<>();
        String firstVariantUri = null;
        String pendingVariant = null;
        String audioMime = null;
        for (String rawLine : text.split("\\r?\\n")) {
            String line = rawLine.trim();
            if (line.startsWith("#EXT-X-STREAM-INF:")) {
                pendingVariant = line.substring("#EXT-X-STREAM-INF:".length());
            } else if (pendingVariant != null && !line.isEmpty() && !line.startsWith("#")) {
                Map<String, String> attributes = attributes(pendingVariant);
                String codecs = attributes.get("CODECS");
                Format.Builder format = new Format.Builder()
                        .setId(String.valueOf(variants.size()))
                        .setContainerMimeType(HLS_MIME)
                        .setSampleMimeType(codecMime(codecs, "video"))
                        .setCodecs(codecs)
                        .setPeakBitrate(parseInt(attributes.get("BANDWIDTH")))
                        .setAverageBitrate(parseInt(attributes.get("AVERAGE-BANDWIDTH")));
                String resolution = attributes.get("RESOLUTION");
                if (resolution != null && resolution.contains("x")) {
                    format.setWidth(parseInt(resolution.substring(0, resolution.indexOf('x'))))
                            .setHeight(parseInt(resolution.substring(resolution.indexOf('x') + 1)));
                }
                String frameRate = attributes.get("FRAME-RATE");
                if (frameRate != null) {
                    try {
                        format.setFrameRate(Float.parseFloat(frameRate));
                    } catch (NumberFormatException ignored) {
                    }
                }
                variants.add(format.build());
                if (audioMime == null) {
                    audioMime = codecMime(codecs, "audio");
                }
                if (firstVariantUri == null) {
                    firstVariantUri = line;
                }
                pendingVariant = null;
            }
        }
        if (!variants.isEmpty()) {
            groups.add(new TrackGroup("main", variants.toArray(new Format[0])));
        }
        for (String rawLine : text.split("\\r?\\n")) {
            String line = rawLine.trim();
            if (!line.startsWith("#EXT-X-MEDIA:")) {
                continue;
            }
            Map<String, String> attributes = attributes(line.substring("#EXT-X-MEDIA:".length()));
            String type = attributes.get("TYPE");
            String sampleMime;
            if ("AUDIO".equals(type)) {
                sampleMime = audioMime != null ? audioMime : "audio/x-unknown";
            } else if ("SUBTITLES".equals(type)) {
                sampleMime = "text/vtt";
            } else if ("CLOSED-CAPTIONS".equals(type)) {
                sampleMime = "application/cea-608";
            } else {
                continue;
            }
            String id = attributes.get("GROUP-ID") + ":" + attributes.get("NAME");
            groups.add(new TrackGroup(id, new Format.Builder()
                    .setId(id)
                    .setLabel(attributes.get("NAME"))
                    .setLanguage(attributes.get("LANGUAGE"))
                    .setContainerMimeType(HLS_MIME)
                    .setSampleMimeType(sampleMime)
                    .build()));
        }
        long durationMs = C.TIME_UNSET;
        if (firstVariantUri != null) {
            String variantUrl = URI.create(url).resolve(firstVariantUri).toString();
            Answer answer = new Answer();
            Result failure = fetch(variantUrl, PLAYLIST_MAX_BYTES, answer);
            if (failure != null) {
                return failure;
            }
            String variantText = playlistText(answer.body);
            if (!variantText.startsWith("#EXTM3U")) {
                return Result.fails("Source error",
                        ParserException.createForMalformedManifest("Input does not start with the #EXTM3U header.", null),
                        PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED);
            }
            durationMs = mediaPlaylistDurationMs(variantText);
        }
        return Result.plays(durationMs, groups);
    }

    /** The sum of the segments' durations when the playlist is complete (#EXT-X-ENDLIST); live otherwise. */
    private static long mediaPlaylistDurationMs(String text) {
        if (!text.contains("#EXT-X-ENDLIST")) {
            return C.TIME_UNSET;
        }
        double seconds = 0;
        for (String rawLine : text.split("\\r?\\n")) {
            String line = rawLine.trim();
            if (line.startsWith("#EXTINF:")) {
                String value = line.substring("#EXTINF:".length());
                int comma = value.indexOf(',');
                try {
                    seconds += Double.parseDouble(comma >= 0 ? value.substring(0, comma) : value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return Math.round(seconds * 1000);
    }

    /** The duration in an MP4 movie header (mvhd) found in the first bytes, if any. */
    private static long mp4DurationMs(byte[] head) {
        if (head.length < 8 || !(new String(head, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp")
                || new String(head, 4, 4, StandardCharsets.ISO_8859_1).equals("moov"))) {
            return C.TIME_UNSET;
        }
        for (int i = 4; i + 4 <= head.length; i++) {
            if (head[i] != 'm' || head[i + 1] != 'v' || head[i + 2] != 'h' || head[i + 3] != 'd') {
                continue;
            }
            int version = head[i + 4];
            int timescaleAt = i + 4 + 4 + (version == 1 ? 16 : 8);
            int durationSize = version == 1 ? 8 : 4;
            if (timescaleAt + 4 + durationSize > head.length) {
                return C.TIME_UNSET;
            }
            long timescale = readUnsigned(head, timescaleAt, 4);
            long duration = readUnsigned(head, timescaleAt + 4, durationSize);
            if (timescale <= 0 || duration <= 0 || (durationSize == 4 && duration == 0xFFFFFFFFL)) {
                return C.TIME_UNSET;
            }
            return duration * 1000 / timescale;
        }
        return C.TIME_UNSET;
    }

    private static long readUnsigned(byte[] bytes, int offset, int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }

    private static Map<String, String> attributes(String list) {
        Map<String, String> attributes = new LinkedHashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(list);
        while (matcher.find()) {
            String value = matcher.group(2);
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            attributes.put(matcher.group(1), value);
        }
        return attributes;
    }

    private static int parseInt(String value) {
        if (value == null) {
            return Format.NO_VALUE;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return Format.NO_VALUE;
        }
    }

    /** The sample MIME type of the first codec of the kind ("video"/"audio") in an RFC 6381 codecs list. */
    private static String codecMime(String codecs, String kind) {
        if (codecs != null) {
            for (String codec : codecs.split(",")) {
                String name = codec.trim().toLowerCase(Locale.ROOT);
                if (kind.equals("video")) {
                    if (name.startsWith("avc1") || name.startsWith("avc3")) {
                        return "video/avc";
                    }
                    if (name.startsWith("hvc1") || name.startsWith("hev1")) {
                        return "video/hevc";
                    }
                } else {
                    if (name.startsWith("mp4a")) {
                        return "audio/mp4a-latm";
                    }
                    if (name.startsWith("ac-3")) {
                        return "audio/ac3";
                    }
                    if (name.startsWith("ec-3")) {
                        return "audio/eac3";
                    }
                }
            }
        }
        return kind.equals("video") ? "video/x-unknown" : null;
    }

    /** The container MIME type from the answer's Content-Type, else from the path's extension. */
    private static String containerMime(String contentType, String path) {
        String mime = contentType.contains(";") ? contentType.substring(0, contentType.indexOf(';')).trim() : contentType;
        if (mime.startsWith("video/") || mime.startsWith("audio/")) {
            return mime;
        }
        String name = path == null ? "" : path.toLowerCase(Locale.ROOT);
        if (name.endsWith(".ts")) {
            return "video/mp2t";
        }
        if (name.endsWith(".mp4") || name.endsWith(".m4v")) {
            return "video/mp4";
        }
        if (name.endsWith(".mkv")) {
            return "video/x-matroska";
        }
        if (name.endsWith(".webm")) {
            return "video/webm";
        }
        if (name.endsWith(".avi")) {
            return "video/x-msvideo";
        }
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (name.endsWith(".aac")) {
            return "audio/aac";
        }
        return null;
    }
}
