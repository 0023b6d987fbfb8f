// Stand-in for the app's server (not to be had here): a small HTTP server on 127.0.0.1 that answers
// the app's five calls from server-data.json. An unknown phone, user or region gets the code 0.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    /** Each request's path and query, in the order they came. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final JsonObject data;
    private final HttpServer server;

    public StubServer() throws IOException {
        data = new JsonParser().parse(new InputStreamReader(
                StubServer.class.getResourceAsStream("/server-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(query == null ? path : path + "?" + query);
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        JsonObject answer = new JsonObject();
        JsonObject found;
        switch (path) {
            case "/user/noteLogin":
                found = find("users", "phone", params.get("phone"));
                answer.addProperty("e", found == null ? "0" : "1");
                if (found != null) answer.add("o", object("userId", found.get("id")));
                break;
            case "/user/shareCode":
                found = find("users", "id", params.get("userId"));
                answer.addProperty("e", found == null ? 0 : 1);
                if (found != null) answer.add("o", object("recommendCode", found.get("shareCode")));
                break;
            case "/user/allType":
                found = find("users", "id", params.get("userId"));
                JsonArray types = found == null ? new JsonArray() : found.getAsJsonArray("cropTypes");
                answer.addProperty("e", types.size() == 0 ? 0 : 1);
                answer.add("o", types);
                break;
            case "/region/info":
                found = find("regions", "id", params.get("regionId"));
                answer.addProperty("e", found == null ? 0 : 1);
                if (found != null) answer.add("o", found);
                break;
            case "/version":
                JsonObject version = data.getAsJsonObject("version").deepCopy();
                version.addProperty("apkUrl", url() + version.get("apkUrl").getAsString());
                answer.addProperty("e", 1);
                answer.add("o", version);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject find(String list, String field, String value) {
        for (JsonElement item : data.getAsJsonArray(list)) {
            if (item.getAsJsonObject().get(field).getAsString().equals(value)) return item.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject object(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }
}
