/*
 * Stand-in, on this machine, for the two outside web services the app calls (the host's side, not
 * the app's): the page of published version information that VersionCheckTask reads, and
 * Twitter's sign-in (OAuth 1.0a request token, authorize page, access token) and status update,
 * which the app reaches through twitter4j. It hands out random tokens, accepts only the ones it
 * handed out, and keeps the statuses posted; it checks no OAuth signatures. The start runner and
 * the tests start it; the version URL is the url_app_version resource, and configureTwitter4j()
 * points twitter4j's own URL settings at it.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebServicesStandIn {

    public final HttpServer server;
    /** The published version name, store URL and forced-update flag; no version: 404. */
    public volatile String version;
    public volatile String storeUrl;
    public volatile boolean forced;
    /** Statuses posted, oldest first. */
    public final List<String> statuses = new CopyOnWriteArrayList<>();
    /** Request token to its secret, callback and (once authorized) verifier. */
    final Map<String, String[]> requestTokens = new ConcurrentHashMap<>();
    /** Access token to its secret. */
    final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    /** Starts on the given port, waiting up to a minute while another run holds it. */
    public static WebServicesStandIn start(int port) throws IOException, InterruptedException {
        for (int tries = 0; ; tries++) {
            try {
                return new WebServicesStandIn(HttpServer.create(new InetSocketAddress("localhost", port), 0));
            } catch (BindException e) {
                if (tries >= 120) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
    }

    WebServicesStandIn(HttpServer server) {
        this.server = server;
        server.createContext("/app/version.json", this::version);
        server.createContext("/oauth/request_token", this::requestToken);
        server.createContext("/oauth/authorize", this::authorize);
        server.createContext("/oauth/access_token", this::accessToken);
        server.createContext("/1.1/statuses/update.json", this::update);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void publish(String version, String storeUrl, boolean forced) {
        this.storeUrl = storeUrl;
        this.forced = forced;
        this.version = version;
    }

    /** Points twitter4j (its system-property settings) at this server. */
    public void configureTwitter4j() {
        System.setProperty("twitter4j.restBaseURL", baseUrl() + "1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", baseUrl() + "oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", baseUrl() + "oauth/authorize");
        System.setProperty("twitter4j.oauth.authenticationURL", baseUrl() + "oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", baseUrl() + "oauth/access_token");
    }

    void version(HttpExchange exchange) throws IOException {
        String name = version;
        if (name == null) {
            reply(exchange, 404, "");
            return;
        }
        reply(exchange, 200, "{\"data\":[{\"Android\":\"" + name + "\",\"GooglePlayUrl\":\"" + storeUrl
                + "\",\"AndroidForceUpdateFlag\":\"" + forced + "\"}]}");
    }

    void requestToken(HttpExchange exchange) throws IOException {
        Map<String, String> oauth = oauthParameters(exchange);
        if (oauth.get("oauth_consumer_key") == null || oauth.get("oauth_callback") == null) {
            reply(exchange, 401, "");
            return;
        }
        String token = UUID.randomUUID().toString();
        String secret = UUID.randomUUID().toString();
        requestTokens.put(token, new String[]{secret, oauth.get("oauth_callback"), null});
        reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&oauth_callback_confirmed=true");
    }

    /** The sign-in page: signs the user in at once and sends the browser back to the callback. */
    void authorize(HttpExchange exchange) throws IOException {
        String token = form(exchange.getRequestURI().getRawQuery()).get("oauth_token");
        String[] request = token == null ? null : requestTokens.get(token);
        if (request == null) {
            reply(exchange, 404, "");
            return;
        }
        request[2] = UUID.randomUUID().toString();
        exchange.getResponseHeaders().add("Location", request[1] + (request[1].contains("?") ? "&" : "?")
                + "oauth_token=" + token + "&oauth_verifier=" + request[2]);
        reply(exchange, 302, "");
    }

    void accessToken(HttpExchange exchange) throws IOException {
        Map<String, String> oauth = oauthParameters(exchange);
        String[] request = oauth.get("oauth_token") == null ? null : requestTokens.get(oauth.get("oauth_token"));
        if (request == null || request[2] == null || !request[2].equals(oauth.get("oauth_verifier"))) {
            reply(exchange, 401, "");
            return;
        }
        requestTokens.remove(oauth.get("oauth_token"));
        String token = "1-" + UUID.randomUUID();
        String secret = UUID.randomUUID().toString();
        accessTokens.put(token, secret);
        reply(exchange, 200, "oauth_token=" + token + "&oauth_token_secret=" + secret + "&user_id=1&screen_name=standin");
    }

    void update(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = oauthParameters(exchange);
        String token = parameters.get("oauth_token");
        String status = parameters.get("status");
        if (token == null || !accessTokens.containsKey(token)) {
            reply(exchange, 401, "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
            return;
        }
        if (status == null || status.isEmpty()) {
            reply(exchange, 403, "{\"errors\":[{\"code\":170,\"message\":\"Missing required parameter: status.\"}]}");
            return;
        }
        statuses.add(status);
        String date = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
        reply(exchange, 200, "{\"id\":" + statuses.size() + ",\"id_str\":\"" + statuses.size() + "\",\"created_at\":\""
                + date + "\",\"text\":\"" + status.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"}");
    }

    /** The OAuth parameters of the Authorization header and the form fields of the body. */
    static Map<String, String> oauthParameters(HttpExchange exchange) throws IOException {
        Map<String, String> parameters = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            for (String pair : header.substring(6).split(",")) {
                String[] keyValue = pair.trim().split("=", 2);
                if (keyValue.length == 2) {
                    parameters.put(keyValue[0], decode(keyValue[1].replace("\"", "")));
                }
            }
        }
        return parameters;
    }

    static Map<String, String> form(String text) {
        Map<String, String> parameters = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                String[] keyValue = pair.split("=", 2);
                parameters.put(decode(keyValue[0]), keyValue.length == 2 ? decode(keyValue[1]) : "");
            }
        }
        return parameters;
    }

    static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
