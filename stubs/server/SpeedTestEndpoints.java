package server;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import crypto.AesCipher;

/**
 * Stand-in for the speed-test servers (not the real service), on a StandInServer: the nearest-server
 * query answers with this server itself, and it serves the reachability image, download bytes,
 * the upload sink, the latency probe, the offer acknowledgement and the results upload (rows
 * decrypted and kept).
 */
public class SpeedTestEndpoints {
    /** Where this server says it stands; a test may move it. */
    public String location = "Loopback";
    public double latitude = 35.44;
    public double longitude = 139.64;
    public final List<Map<String, String>> nearestServerQueries = new CopyOnWriteArrayList<>();
    public final AtomicLong uploadedBytes = new AtomicLong();
    public final List<String> activeRows = new CopyOnWriteArrayList<>();
    /** remark (Accept / Deny) and test id of each acknowledgement. */
    public final List<String[]> acknowledgements = new CopyOnWriteArrayList<>();

    public SpeedTestEndpoints(StandInServer server) {
        String host = server.baseUrl().substring("http://".length());
        server.handle("/rest/servers/nearestservers", exchange -> {
            nearestServerQueries.add(query(exchange.getRequestURI()));
            StandInServer.reply(exchange, 200, new JSONObject().put("ip", host).put("hostUrl", server.baseUrl())
                    .put("location", location).put("latitude", latitude).put("longitude", longitude).toString());
        });
        server.handle("/assets/joker.jpg", exchange -> send(exchange, 4096));
        server.handle("/nvelocity/fileUpload/download", exchange -> send(exchange, 4 << 20));
        server.handle("/nvelocity/fileUpload/downloadForLetency", exchange -> send(exchange, 1));
        server.handle("/nvelocity/fileUpload/fileUpload", exchange -> {
            byte[] buffer = new byte[8192];
            try (InputStream in = exchange.getRequestBody()) {
                for (int read; (read = in.read(buffer)) > 0; ) {
                    uploadedBytes.addAndGet(read);
                }
            }
            StandInServer.reply(exchange, 200, "Success");
        });
        server.handle("/consumer/rest/NVConsumer/updateNotificationForAcknowledgement", exchange -> {
            acknowledgements.add(new String[]{query(exchange.getRequestURI()).get("remark"), StandInServer.text(exchange)});
            StandInServer.reply(exchange, 200, "{\"message\":\"Success\"}");
        });
        server.handle("/rest/sync/active", exchange -> {
            for (String line : StandInServer.text(exchange).split("\n")) {
                if (!line.trim().isEmpty()) {
                    String row = AesCipher.decrypt(line.trim(), "AES/GCM/NoPadding");
                    if (row == null) {
                        throw new IOException("row not readable");
                    }
                    activeRows.add(row);
                }
            }
            StandInServer.reply(exchange, 200, "{\"result\":\"success\"}");
        });
    }

    /** Answers with count bytes of a repeating pattern. */
    private static void send(HttpExchange exchange, int count) throws IOException {
        byte[] chunk = new byte[8192];
        for (int i = 0; i < chunk.length; i++) chunk[i] = (byte) i;
        exchange.sendResponseHeaders(200, count);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int left = count; left > 0; left -= chunk.length) {
                out.write(chunk, 0, Math.min(left, chunk.length));
            }
        }
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> values = new ConcurrentHashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }
}
