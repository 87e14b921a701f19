package com.arcsoft.coreapi.sdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Not a class of the maker's SDK: a small HTTP server on this machine standing in for the maker's
 * download and thumbnail servers. It serves what the in-memory cloud keeps ({@link CloudMedia},
 * the accounts' files): clips and saved files ({@code /lecam/v1/file/download?item_id=}), their
 * previews ({@code /lecam/v1/file/thumbnail}, {@code /lecam/v1/event/thumbnail?event_id=},
 * {@code /lecam/v1/section/thumbnail?device_id=&timestamp=}), a camera's newest preview
 * ({@code /lecam/v1/device/thumbnail?device_id=}) and snapshots
 * ({@code /core/v1/image/download} and {@code /core/v1/image/tn/download}, {@code ?file_id=}),
 * and a camera's timeline for the player ({@code /lecam/v1/section/download?device_id=}, or v2):
 * the video of all its recordings, oldest first, as the player seeks by time itself.
 * Anything else, or an id the cloud does not keep, answers 404.
 */
public final class MediaServer implements HttpHandler {

    /**
     * The address the cloud gives the app as its cameras' region and download server; when null, a
     * server is started on this machine on a free port and the address points at it.
     */
    public static String address;

    private MediaServer() {
    }

    /** The server address, starting the server here when none is set. */
    public static synchronized String address() {
        if (address == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", new MediaServer());
                server.start();
                address = "http://127.0.0.1:" + server.getAddress().getPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return address;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        byte[] body = find(exchange.getRequestURI().getPath(), query);
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    private static byte[] find(String path, Map<String, String> query) {
        synchronized (CloudStore.class) {
            if (path.startsWith("/core/v1/image/")) {
                CloudMedia.Snapshot snapshot = CloudMedia.snapshot(query.get("file_id"));
                return snapshot == null ? null : snapshot.picture;
            }
            if (path.equals("/lecam/v1/device/thumbnail")) {
                CloudStore.Device device = CloudStore.device(query.get("device_id"));
                return device == null ? null : CloudMedia.latestPreview(device);
            }
            if (path.matches("/lecam/v[12]/section/download")) {
                CloudStore.Device device = CloudStore.device(query.get("device_id"));
                byte[] video = device == null ? null : CloudMedia.videoOf(device, Long.MIN_VALUE, Long.MAX_VALUE);
                return video == null || video.length == 0 ? null : video;
            }
            if (path.equals("/lecam/v1/section/thumbnail")) {
                CloudStore.Device device = CloudStore.device(query.get("device_id"));
                CloudMedia.Recording recording = device == null ? null
                        : CloudMedia.at(device, Long.parseLong(query.get("timestamp")));
                return recording == null ? null : recording.preview;
            }
            String id = path.equals("/lecam/v1/event/thumbnail") ? query.get("event_id") : query.get("item_id");
            CloudMedia.Recording recording = CloudMedia.recording(id);
            boolean video = path.equals("/lecam/v1/file/download");
            if (recording != null) {
                return video ? recording.video : recording.preview;
            }
            CloudMedia.Saved kept = CloudMedia.saved(id);
            if (kept == null) {
                return null;
            }
            recording = CloudMedia.at(kept.device, kept.start);
            return video ? kept.file.data : (recording == null ? null : recording.preview);
        }
    }
}
