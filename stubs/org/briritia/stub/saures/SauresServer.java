/*
 * Stand-in for the Saures smart-meter web service (https://lk.saures.ru/api/), which cannot be
 * reached here. It answers the three calls the app makes (POST auth/login, GET company/flats,
 * GET meter/meters) from the accounts, flats and meters in a JSON data file, which it reads anew
 * on every request. Sessions live in memory. Start: see README, "Saures stand-in server"; the app
 * is pointed at it with the system property domometer.saures.url.
 */
package org.briritia.stub.saures;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Data file:
 * <pre>
 * { "session_minutes": 60,
 *   "accounts": [ { "email": "...", "password": "...", "role": 1,
 *     "flats": [ { "id": 1, "house": "...", "number": "...", "personal_account": "...", "enable": true,
 *       "sensors": [ { "request_dt": "...", "readout_dt": "...",
 *         "meters": [ { "sn": "...", "meter_name": "...", "type": { "number": 1, "name": "..." },
 *                       "value": 1.5, "vals": [ { "type": "T1", "value": 1.0 } ] } ] } ] } ] } ] }
 * </pre>
 */
public final class SauresServer {

    private static final String PREFIX = "/api/";

    private final File dataFile;
    private final HttpServer server;
    private final ObjectMapper mapper = new ObjectMapper();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    private static final class Session {
        final String email;
        final long expires;

        Session(String email, long expires) {
            this.email = email;
            this.expires = expires;
        }
    }

    private SauresServer(File dataFile, int port) throws IOException {
        this.dataFile = dataFile;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext(PREFIX, this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static SauresServer start(File dataFile, int port) throws IOException {
        SauresServer s = new SauresServer(dataFile, port);
        s.server.start();
        return s;
    }

    /** The base URL to give the app (ends with "/api/"). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        server.stop(0);
    }

    /** Ends every session, as the service does when sessions time out. */
    public void dropSessions() {
        sessions.clear();
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: SauresServer <data.json> [port]");
            System.exit(2);
        }
        SauresServer s = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8088);
        System.out.println("Saures stand-in at " + s.baseUrl() + " (data " + args[0] + ")");
        System.out.println("Run the app with -Ddomometer.saures.url=" + s.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
            String method = exchange.getRequestMethod();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            JsonNode data = mapper.readTree(dataFile);

            if (path.equals("auth/login") && method.equals("POST")) {
                login(exchange, data);
            } else if (path.equals("company/flats") && method.equals("GET")) {
                JsonNode account = account(data, query.get("sid"));
                if (account == null) {
                    send(exchange, error("WrongSIDException", "Session expired or unknown"), null);
                    return;
                }
                ObjectNode result = mapper.createObjectNode();
                ArrayNode flats = result.putArray("flats");
                for (JsonNode flat : account.path("flats")) {
                    ObjectNode f = flats.addObject();
                    f.set("id", flat.get("id"));
                    f.set("house", flat.get("house"));
                    f.set("number", flat.get("number"));
                    f.set("personal_account", flat.get("personal_account"));
                    f.set("enable", flat.get("enable"));
                }
                send(exchange, ok(result), null);
            } else if (path.equals("meter/meters") && method.equals("GET")) {
                JsonNode account = account(data, query.get("sid"));
                if (account == null) {
                    send(exchange, error("WrongSIDException", "Session expired or unknown"), null);
                    return;
                }
                JsonNode flat = null;
                for (JsonNode f : account.path("flats")) {
                    if (f.path("id").asText().equals(query.get("flat_id"))) flat = f;
                }
                if (flat == null) {
                    send(exchange, error("WrongFlatException", "No such object"), null);
                    return;
                }
                ObjectNode result = mapper.createObjectNode();
                result.set("sensors", flat.has("sensors") ? flat.get("sensors") : mapper.createArrayNode());
                send(exchange, ok(result), null);
            } else {
                byte[] body = "Not found".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
            }
        } catch (Exception e) {
            send(exchange, error("SystemError", String.valueOf(e)), null);
        } finally {
            exchange.close();
        }
    }

    private void login(HttpExchange exchange, JsonNode data) throws IOException {
        Map<String, String> form = parseMultipart(exchange);
        String email = form.get("email");
        String password = form.get("password");
        for (JsonNode account : data.path("accounts")) {
            if (account.path("email").asText().equalsIgnoreCase(email == null ? "" : email.trim())
                    && account.path("password").asText().equals(password)) {
                long expires = System.currentTimeMillis() + data.path("session_minutes").asLong(1440) * 60_000L;
                String sid = UUID.randomUUID().toString().replace("-", "");
                sessions.put(sid, new Session(account.path("email").asText(), expires));

                ObjectNode result = mapper.createObjectNode();
                result.put("sid", sid);
                result.put("role", account.path("role").asInt(1));
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss zzz", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                send(exchange, ok(result), "sid=" + sid + "; expires=" + format.format(new Date(expires)) + "; path=/");
                return;
            }
        }
        send(exchange, error("WrongCredsException", "Wrong e-mail or password"), null);
    }

    /** The account of a live session, or null for an unknown or expired sid. */
    private JsonNode account(JsonNode data, String sid) {
        Session session = sid == null ? null : sessions.get(sid);
        if (session == null) return null;
        if (System.currentTimeMillis() >= session.expires) {
            sessions.remove(sid);
            return null;
        }
        for (JsonNode account : data.path("accounts")) {
            if (account.path("email").asText().equals(session.email)) return account;
        }
        return null;
    }

    private ObjectNode ok(JsonNode result) {
        ObjectNode body = mapper.createObjectNode();
        body.put("status", "ok");
        body.set("data", result);
        body.putArray("errors");
        return body;
    }

    private ObjectNode error(String name, String msg) {
        ObjectNode body = mapper.createObjectNode();
        body.put("status", "bad");
        body.putNull("data");
        ObjectNode e = body.putArray("errors").addObject();
        e.put("name", name);
        e.put("msg", msg);
        return body;
    }

    private void send(HttpExchange exchange, JsonNode body, String cookie) throws IOException {
        byte[] bytes = mapper.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (cookie != null) exchange.getResponseHeaders().set("Set-Cookie", cookie);
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> result = new HashMap<>();
        if (raw == null) return result;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            result.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return result;
    }

    /** The text parts of a multipart/form-data body, by name. */
    private static Map<String, String> parseMultipart(HttpExchange exchange) throws IOException {
        Map<String, String> result = new LinkedHashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!m.find()) return result;
        String boundary = "--" + m.group(1);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        Pattern name = Pattern.compile("(?i)content-disposition:[^\\r\\n]*\\bname=\"([^\"]*)\"");
        for (String part : body.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            Matcher n = name.matcher(part.substring(0, split));
            if (!n.find()) continue;
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            result.put(n.group(1), value);
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
