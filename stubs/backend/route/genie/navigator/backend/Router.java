package route.genie.navigator.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in backend (test code): routes the HTTP calls of the app's IApiRequest to one handler
 * method per endpoint, checks the "Authorization: Token ..." header the app sends, and writes the
 * JSON answers and the error JSON that the app's ErrorConverter reads.
 */
final class Router implements HttpHandler {

    /** One endpoint's handler; it returns the JSON to send with 200, or throws a Refusal. */
    interface Handler {
        JsonElement handle(Call call);
    }

    /** A refused call: its HTTP status and error JSON. */
    static final class Refusal extends RuntimeException {
        final int status;
        final JsonObject body;

        Refusal(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    /** One request as a handler sees it. */
    static final class Call {
        final Map<String, String> path = new HashMap<>();
        final Map<String, String> query = new HashMap<>();
        JsonElement json;
        /** The files of a multipart request, by part name. */
        final Map<String, byte[]> files = new HashMap<>();
        /** The user the token belongs to, on endpoints that need one. */
        JsonObject user;

        JsonObject body() {
            return json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
        }

        String text(String field) {
            JsonElement value = body().get(field);
            return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
        }

        int pathInt(String name) {
            return Integer.parseInt(path.get(name));
        }
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final boolean auth;
        final Handler handler;

        Route(String method, String pattern, boolean auth, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/");
            this.auth = auth;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    /** An endpoint that needs the token of a logged-in user. */
    void user(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, true, handler));
    }

    /** An endpoint that the app calls without a token. */
    void open(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, false, handler));
    }

    static Refusal refuse(int status, String field, String message) {
        JsonObject body = new JsonObject();
        if (field.equals("detail")) {
            body.addProperty(field, message);
        } else {
            body.add(field, new Gson().toJsonTree(new String[]{message}));
        }
        return new Refusal(status, body);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            Call call = new Call();
            Route route = match(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), call);
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    call.query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                readParts(body, type.substring(type.indexOf("boundary=") + "boundary=".length()), call);
            } else if (!new String(body, StandardCharsets.UTF_8).isBlank()) {
                call.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            }
            synchronized (store) {
                if (route.auth) {
                    call.user = store.userByAuthorization(exchange.getRequestHeaders().getFirst("Authorization"));
                }
                answer = route.handler.handle(call);
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            answer = refusal.body;
        } catch (JsonParseException | NumberFormatException e) {
            status = 400;
            answer = refuse(400, "detail", "Malformed request: " + e.getMessage()).body;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = refuse(500, "detail", "Server error: " + e).body;
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Route match(String method, String path, Call call) {
        String[] parts = path.split("/");
        boolean pathFound = false;
        for (Route route : routes) {
            if (route.parts.length != parts.length) {
                continue;
            }
            Map<String, String> values = new HashMap<>();
            boolean same = true;
            for (int i = 0; i < parts.length && same; i++) {
                if (route.parts[i].startsWith("{")) {
                    values.put(route.parts[i].substring(1, route.parts[i].length() - 1), parts[i]);
                } else {
                    same = route.parts[i].equals(parts[i]);
                }
            }
            if (same && route.method.equals(method)) {
                call.path.putAll(values);
                return route;
            }
            pathFound |= same;
        }
        if (pathFound) {
            throw refuse(405, "detail", "Method \"" + method + "\" not allowed.");
        }
        throw refuse(404, "detail", "Not found.");
    }

    /** Splits a multipart/form-data body: text parts into the call's JSON, file parts into its files. */
    private static void readParts(byte[] body, String boundary, Call call) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        JsonObject fields = new JsonObject();
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
            if (split < 0 || !name.find()) {
                continue;
            }
            String value = part.substring(split + 4, part.length() - 2);
            if (part.substring(0, split).contains("filename=")) {
                call.files.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                fields.addProperty(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        call.json = fields;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
