package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the map SDK's map server, on 127.0.0.1 and a free port: the version file, the
 * package list of each map version and the package files (with range requests), all computed from
 * maps.json beside this file. Each package's files are made from its code and size: a .skm and a
 * .txg of that many pseudo-random bytes, and a .zip holding the package's data file. start() sets
 * the system property "ngx.maps.url" that the SDK reads.
 */
public final class MapStandIn {

    private static final Path DATA = Path.of("stubs/backend/route/genie/navigator/backend/maps.json");

    private static final Pattern FILE = Pattern.compile("/ngx/(\\d+)/packages/(\\w+)\\.(skm|txg|zip)");

    private static final Pattern CATALOGUE = Pattern.compile("/ngx/(\\d+)/maps\\.json");

    private static MapStandIn running;

    /** Bytes a second at which package files are served, as over a slow link; 0 for no limit. */
    private static volatile int bytesPerSecond;

    private final HttpServer server;

    private final String baseUrl;

    private final JsonObject data;

    private final Map<String, byte[]> files = new HashMap<>();

    private MapStandIn() throws IOException {
        try (Reader reader = Files.newBufferedReader(DATA)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement element : data.getAsJsonArray("packages")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.has("kilobytes")) {
                String code = entry.get("code").getAsString();
                Random random = new Random(code.hashCode());
                int size = entry.get("kilobytes").getAsInt() * 1024;
                files.put(code + ".skm", randomBytes(random, size));
                files.put(code + ".txg", randomBytes(random, size / 4));
                files.put(code + ".zip", zip(code + "/roads.dat", randomBytes(random, size / 2)));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ngx/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ngx/";
    }

    /**
     * Starts the server once per process and points the SDK at it.
     */
    public static synchronized MapStandIn start() throws IOException {
        if (running == null) {
            running = new MapStandIn();
            System.setProperty("ngx.maps.url", running.baseUrl);
        }
        return running;
    }

    /**
     * Serves the package files no faster than this many bytes a second from now on (0: no limit).
     */
    public static void limitRate(int rate) {
        bytesPerSecond = rate;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher file = FILE.matcher(path);
        Matcher catalogue = CATALOGUE.matcher(path);
        if (path.equals("/ngx/mapversions.txt")) {
            StringBuilder versions = new StringBuilder();
            for (JsonElement version : data.getAsJsonArray("versions")) {
                versions.append(version.getAsInt()).append('\n');
            }
            send(exchange, 200, versions.toString().getBytes(StandardCharsets.UTF_8), null);
        } else if (catalogue.matches() && hasVersion(Integer.parseInt(catalogue.group(1)))) {
            send(exchange, 200, catalogue(Integer.parseInt(catalogue.group(1))).getBytes(StandardCharsets.UTF_8), null);
        } else if (file.matches() && hasVersion(Integer.parseInt(file.group(1))) && files.containsKey(file.group(2) + "." + file.group(3))) {
            byte[] content = files.get(file.group(2) + "." + file.group(3));
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
            if (from >= content.length) {
                send(exchange, 416, new byte[0], "bytes */" + content.length);
            } else if (from > 0) {
                byte[] part = new byte[content.length - from];
                System.arraycopy(content, from, part, 0, part.length);
                send(exchange, 206, part, "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
            } else {
                send(exchange, 200, content, null);
            }
        } else {
            send(exchange, 404, new byte[0], null);
        }
    }

    private boolean hasVersion(int version) {
        for (JsonElement known : data.getAsJsonArray("versions")) {
            if (known.getAsInt() == version) {
                return true;
            }
        }
        return false;
    }

    private String catalogue(int version) {
        JsonArray packages = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("packages")) {
            JsonObject entry = element.getAsJsonObject().deepCopy();
            String code = entry.get("code").getAsString();
            if (entry.remove("kilobytes") != null) {
                for (String type : new String[]{"skm", "txg", "zip"}) {
                    JsonObject fileEntry = new JsonObject();
                    fileEntry.addProperty("url", baseUrl + version + "/packages/" + code + "." + type);
                    fileEntry.addProperty("size", files.get(code + "." + type).length);
                    entry.add(type, fileEntry);
                }
            }
            packages.add(entry);
        }
        JsonObject result = new JsonObject();
        result.addProperty("version", version);
        result.add("packages", packages);
        return result.toString();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String contentRange) throws IOException {
        if (contentRange != null) {
            exchange.getResponseHeaders().set("Content-Range", contentRange);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            int chunk = bytesPerSecond > 0 && FILE.matcher(exchange.getRequestURI().getPath()).matches()
                    ? Math.max(1, bytesPerSecond / 10) : Math.max(1, body.length);
            for (int from = 0; from < body.length; from += chunk) {
                out.write(body, from, Math.min(chunk, body.length - from));
                out.flush();
                if (chunk < body.length) {
                    sleep();
                }
            }
        }
    }

    private static void sleep() throws IOException {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static byte[] randomBytes(Random random, int size) {
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        return bytes;
    }

    private static byte[] zip(String name, byte[] content) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(content);
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }
}
