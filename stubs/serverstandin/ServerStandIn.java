// Stand-in for the maker's servers (not the real servers): the game ad plans, the common config, the block check,
// the BMS config and the stats endpoints, served on loopback from the data files beside this file.
package serverstandin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Routes each request in handle by its path: game plan and common files are read from dataDir, the
 * block check looks up open_id in blocklist.txt, the BMS config is looked up as app_name/version
 * in bms.json, /stat/uuid derives a repeatable name-based UUID from device_id, and the register
 * and events endpoints only record into the public lists. Form fields come from the request body
 * or, when it is empty, from the raw query. Any IOException or RuntimeException, including an
 * unknown path or an app missing from bms.json, answers 404 with only the exception's class name
 * as msg.
 */
public final class ServerStandIn {
    private static final String GAME = "/union_sdk/v1.1/pro/game/";

    private final HttpServer server;
    private final File dataDir;
    /** What the stats endpoints received: registrations and events, each with the uuid it came under. */
    public final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> events = Collections.synchronizedList(new ArrayList<>());
    /** Game ad plans published while the server runs, by file name ("{appId}.json"); they win over the data files. */
    public final Map<String, String> plans = new ConcurrentHashMap<>();

    private ServerStandIn(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port and points the app's HTTP client (net.server) at it. */
    public static ServerStandIn start() throws IOException {
        ServerStandIn standIn = new ServerStandIn(new File("stubs/serverstandin/data"));
        System.setProperty("net.server", "http://127.0.0.1:" + standIn.server.getAddress().getPort());
        return standIn;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty("net.server");
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange);
        try {
            if (path.startsWith(GAME + "common/")) {
                reply(exchange, file("game/common/" + path.substring((GAME + "common/").length())));
            } else if (path.startsWith(GAME)) {
                String name = path.substring(GAME.length());
                reply(exchange, plans.containsKey(name) ? plans.get(name) : file("game/" + name));
            } else if (path.equals("/common/user_op/is_bl_opi")) {
                boolean blocked = Files.readAllLines(new File(dataDir, "blocklist.txt").toPath()).contains(form.get("open_id"));
                JsonObject data = new JsonObject();
                data.addProperty("is_block", blocked);
                reply(exchange, ok(data));
            } else if (path.equals("/common/config/v2/info")) {
                JsonObject bms = JsonParser.parseString(file("bms.json")).getAsJsonObject();
                reply(exchange, ok(bms.get(form.get("app_name") + "/" + form.get("version"))));
            } else if (path.equals("/stat/uuid")) {
                JsonObject data = new JsonObject();
                data.addProperty("uuid", UUID.nameUUIDFromBytes(form.get("device_id").getBytes(StandardCharsets.UTF_8)).toString());
                data.addProperty("time", System.currentTimeMillis());
                reply(exchange, ok(data));
            } else if (path.equals("/stat/register")) {
                registrations.add(form);
                reply(exchange, ok(new JsonObject()));
            } else if (path.equals("/stat/events")) {
                for (JsonElement event : JsonParser.parseString(form.get("events")).getAsJsonArray()) {
                    event.getAsJsonObject().addProperty("uuid", form.get("uuid"));
                    events.add(event.getAsJsonObject());
                }
                reply(exchange, ok(new JsonObject()));
            } else {
                throw new IOException("unknown path " + path);
            }
        } catch (IOException | RuntimeException e) {
            byte[] body = ("{\"code\":404,\"msg\":\"" + e.getClass().getSimpleName() + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(404, body.length);
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    private String file(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    private static String ok(JsonElement data) throws IOException {
        if (data == null) {
            throw new IOException("unknown app");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.add("data", data);
        return new Gson().toJson(reply);
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseForm(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            in.transferTo(body);
        }
        String text = body.size() > 0 ? body.toString("UTF-8") : query;
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
