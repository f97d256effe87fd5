package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's server, which cannot be reached here: the ads info, the device
 * registration and the daily config that common.IMac calls. It answers from app-server-data.json
 * beside it and records what it receives. The app reaches it through the JVM's http.proxyHost and
 * http.proxyPort, so the hosts and the address that IMac names are never called.
 */
public class AppServerStub {
    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, JsonObject> devices = new ConcurrentHashMap<>();

    public AppServerStub(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/SAppManager/getAdsInfo", exchange -> answer(exchange, adsInfo(query(exchange).get("packageName"))));
        server.createContext("/smac2/insertDevice", exchange -> answer(exchange, insertDevice(query(exchange).get("data_request"))));
        server.createContext("/get-config/", exchange -> answer(exchange, config()));
        server.start();
    }

    /** The app's reload interval and ad draw bound, when the package is known. */
    private JsonObject adsInfo(String packageName) {
        JsonObject answer = new JsonObject();
        JsonElement application = packageName == null ? null : data.getAsJsonObject("apps").get(packageName);
        answer.addProperty("status", application != null);
        if (application != null) {
            JsonObject obj = new JsonObject();
            obj.add("application", application);
            answer.add("obj", obj);
        }
        return answer;
    }

    /** Keeps a device that has a code and a token. */
    private JsonObject insertDevice(String request) {
        JsonObject device = request == null ? null : new JsonParser().parse(request).getAsJsonObject();
        boolean valid = device != null && !text(device, "devicecode").isEmpty() && !text(device, "devicetoken").isEmpty();
        if (valid) devices.put(text(device, "devicecode"), device);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", valid);
        return answer;
    }

    /** The config, sent as a JSON string that holds the JSON, as IMac reads it. */
    private JsonElement config() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("data", data.get("config"));
        return gson.toJsonTree(answer.toString());
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return values;
        for (String pair : query.split("&")) {
            int at = pair.indexOf('=');
            if (at > 0) values.put(pair.substring(0, at), URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
        }
        return values;
    }

    private void answer(HttpExchange exchange, JsonElement answer) throws IOException {
        String line = exchange.getRequestMethod() + " " + exchange.getRequestURI();
        requests.add(line);
        System.out.println(line);
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Each request received, as "METHOD uri". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    /** The registered devices by their code. */
    public Map<String, JsonObject> devices() {
        return devices;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18004;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/server/app-server-data.json");
        new AppServerStub(port, dataFile);
        System.out.println("App server stand-in on 127.0.0.1:" + port + "; point http.proxyHost/http.proxyPort at it");
    }
}
