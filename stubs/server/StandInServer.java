package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import crypto.AesCipher;

/**
 * Stand-in for the passive SDK's servers (not the real service): a JDK HttpServer on the loopback
 * address, doing the work of each endpoint the SDK calls. The device-registration endpoint stands
 * for a licence server and always refuses. Point the SDK at it through its settings
 * (ClientConfigHolder.getClientConfiguration().setBaseUrl / setBaseUploadUrl with baseUrl(),
 * SdkSession.defaultOperatorConfigUrl with operatorConfigUrl()). Other areas add their endpoints
 * with handle(path, handler).
 */
public class StandInServer {

    public static final String PROFILE_PATH = "/consumer/rest/NVConsumer/getProfile";

    private final HttpServer http;
    /** Profile configuration per module (lower case), as the server's operator set it. */
    private final Map<String, JSONObject> profiles = new ConcurrentHashMap<>();
    /** Operator table: "mcc,mnc,name,roaming" rows. */
    private final List<String> operators = new CopyOnWriteArrayList<>();

    public final List<String> registrationRequests = new CopyOnWriteArrayList<>();
    public final List<JSONObject> profileRequests = new CopyOnWriteArrayList<>();
    public final List<JSONObject> feedback = new CopyOnWriteArrayList<>();
    public final List<JSONObject> customerCare = new CopyOnWriteArrayList<>();
    /** Decrypted CSV rows of the passive uploads. */
    public final List<String> passiveRows = new CopyOnWriteArrayList<>();
    /** Entry name and text of each file in the call-quality uploads. */
    public final Map<String, String> callQualityFiles = new ConcurrentHashMap<>();

    public StandInServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        handle("/consumer/rest/NVConsumer/deviceRegistration", exchange -> {
            registrationRequests.add(text(exchange));
            reply(exchange, 200, "{\"status\":\"FAILURE\",\"message\":\"Max User Limit Reached\"}");
        });
        handle(PROFILE_PATH, exchange -> {
            JSONObject request = json(text(exchange));
            profileRequests.add(request);
            String module = request.optString("module");
            JSONObject profile = profiles.get(module.toLowerCase());
            if (module.isEmpty()) {
                reply(exchange, 200, "App module is null");
            } else if (profile == null) {
                reply(exchange, 200, "{\"result\":\"failure\"}");
            } else {
                reply(exchange, 200, new JSONObject().put("id", UUID.randomUUID().toString()).put("result", "success")
                        .put("profile", new JSONArray().put(new JSONObject(profile.toString()).put("module", module))).toString());
            }
        });
        handle("/consumer/rest/NVConsumer/createFeedback1", exchange -> {
            feedback.add(json(text(exchange)));
            reply(exchange, 200, "{\"result\":\"success\"}");
        });
        handle("/consumer/rest/sync/customerCare", exchange -> {
            JSONObject request = json(text(exchange));
            reply(exchange, 200, "Success");
            customerCare.add(request);
        });
        handle("/rest/sync/passive", exchange -> {
            List<String> rows = new ArrayList<>();
            for (String file : unzip(exchange).values()) {
                for (String line : file.split("\r?\n")) {
                    String row = line.isEmpty() ? "" : AesCipher.decrypt(line, "AES/GCM/NoPadding");
                    if (row == null) {
                        throw new IOException("row not readable");
                    }
                    if (!row.isEmpty()) {
                        rows.add(row);
                    }
                }
            }
            passiveRows.addAll(rows);
            reply(exchange, 200, "{\"result\":\"success\"}");
        });
        handle("/rest/sync/webRTC", exchange -> {
            callQualityFiles.putAll(unzip(exchange));
            reply(exchange, 200, "{\"result\":\"success\"}");
        });
        handle("/operatorConfiguration", exchange -> {
            StringBuilder xml = new StringBuilder("<release><version>1</version>");
            List<String> mccs = new ArrayList<>();
            for (String row : operators) {
                String mcc = row.split(",")[0];
                if (!mccs.contains(mcc)) {
                    mccs.add(mcc);
                    xml.append("<configDetails><mcc>").append(mcc).append("</mcc>");
                    for (String other : operators) {
                        if (other.startsWith(mcc + ",")) {
                            xml.append("<MccMncOpeartorMap>").append(other).append("</MccMncOpeartorMap>");
                        }
                    }
                    xml.append("</configDetails>");
                }
            }
            StringBuilder codes = new StringBuilder();
            for (char c : xml.append("</release>").toString().toCharArray()) {
                codes.append(codes.length() == 0 ? "" : "|").append(Integer.toBinaryString(c));
            }
            reply(exchange, 200, codes.toString());
        });
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String operatorConfigUrl() {
        return baseUrl() + "/operatorConfiguration";
    }

    /** One endpoint's work; whatever it throws is answered with 400 {"result":"failure"}. */
    public interface Endpoint {
        void handle(HttpExchange exchange) throws Exception;
    }

    public void handle(String path, Endpoint handler) {
        http.createContext(path, exchange -> {
            try {
                handler.handle(exchange);
            } catch (Exception e) {
                reply(exchange, 400, "{\"result\":\"failure\"}");
            }
        });
    }

    public void putProfile(String module, JSONObject configuration) {
        profiles.put(module.toLowerCase(), configuration);
    }

    public void addOperator(int mcc, int mnc, String name, boolean roaming) {
        operators.add(mcc + "," + mnc + "," + name + "," + roaming);
    }

    public void stop() {
        http.stop(0);
    }

    public static String text(HttpExchange exchange) throws IOException {
        return new String(bytes(exchange), StandardCharsets.UTF_8);
    }

    public static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static byte[] bytes(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    /** The entries of the zip sent as the multipart field "file", each read as text. */
    private static Map<String, String> unzip(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String body = new String(bytes(exchange), StandardCharsets.ISO_8859_1);
        Map<String, String> files = new ConcurrentHashMap<>();
        for (String part : body.split(boundary)) {
            int start = part.indexOf("\r\n\r\n");
            if (start > 0 && part.substring(0, start).contains("name=\"file\"")) {
                byte[] zip = part.substring(start + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
                    for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                        files.put(entry.getName(), new String(in.readAllBytes(), StandardCharsets.UTF_8));
                    }
                }
            }
        }
        if (files.isEmpty()) {
            throw new IOException("no zip in field file");
        }
        return files;
    }
}
