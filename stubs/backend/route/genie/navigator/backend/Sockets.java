package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in backend (test code): the company's two WebSockets, /ws/driver and /ws/case_manager, as
 * the app's WebSocketManagerImpl and its driver and case-manager subclasses talk to them. A driver
 * device first names its vehicle ("pre_init" with vehicle_id, plate or qr_code) and then, or
 * instead, a user logs in with the token ("init"); each connection keeps what it was told. A
 * logged-in user's update_location (driver) or update_user_location (case manager) is kept as the
 * user's location. A message sent with a hash stays unread for its user until the app answers
 * "read_hash"; the unread ones are replayed in one "info" when the user's socket passes init again.
 */
final class Sockets extends WebSocketServer {

    private static final String DRIVER = "/ws/driver";
    private static final String CASE_MANAGER = "/ws/case_manager";

    private final Store store;
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception failure;
    /** The chat part (typing) of the driver socket. */
    MessageApi messages;
    /** The route part (update_location) of the driver socket. */
    RouteApi routes;
    /** Per user, the hashed messages not yet acknowledged, by hash. */
    private final Map<Integer, Map<String, JsonObject>> unread = new HashMap<>();
    /** The hashes of the messages that each "info" replayed, by the info's own hash. */
    private final Map<String, List<String>> replays = new HashMap<>();

    Sockets(InetSocketAddress address, Store store) {
        super(address);
        this.store = store;
        setReuseAddr(true);
    }

    /** Starts listening and waits until the port is bound. */
    void open() throws Exception {
        start();
        if (!started.await(10, TimeUnit.SECONDS) || failure != null) {
            throw new IllegalStateException("socket server did not start", failure);
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        String path = conn.getResourceDescriptor();
        if (!path.equals(DRIVER) && !path.equals(CASE_MANAGER)) {
            conn.close(1008, "No socket at " + path);
            return;
        }
        JsonObject state = new JsonObject();
        state.addProperty("path", path);
        conn.setAttachment(state);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        JsonObject message = JsonParser.parseString(text).getAsJsonObject();
        JsonObject state = conn.getAttachment();
        String type = message.has("type") ? message.get("type").getAsString() : "";
        synchronized (store) {
            if (type.equals("pre_init") && state.get("path").getAsString().equals(DRIVER)) {
                preInit(conn, state, message);
            } else if (type.equals("init")) {
                init(conn, state, message);
            } else if (type.equals("pre_login") && state.get("path").getAsString().equals(DRIVER)) {
                preLogin(conn, state);
            } else if ((type.equals("update_location") || type.equals("update_user_location")) && state.has("user")) {
                store.find("users", "id", state.get("user").getAsInt()).add("location", message.get("location"));
                if (routes != null) {
                    routes.location(state, message);
                }
            } else if ((type.equals("typing") || type.equals("end_typing")) && messages != null) {
                messages.typing(state, type, message);
            } else if (type.equals("read_hash") && state.has("user")) {
                read(state.get("user").getAsInt(), message.get("hash").getAsString());
            }
        }
    }

    /**
     * pre_init: the device's vehicle, found by vehicle_id, plate or qr_code, in that order; it
     * becomes the vehicle of the user that the device names (user_id), if any.
     */
    private void preInit(WebSocket conn, JsonObject state, JsonObject message) {
        JsonObject vehicle = null;
        for (String key : new String[]{"vehicle_id", "plate", "qr_code"}) {
            if (vehicle == null && message.has(key) && !message.get(key).isJsonNull()) {
                vehicle = store.find("vehicles", key, message.get(key).getAsString());
            }
        }
        JsonObject answer = new JsonObject();
        if (vehicle == null) {
            answer.addProperty("type", "pinit_error");
            answer.addProperty("msg", "No vehicle matches this vehicle ID, plate or QR code.");
        } else {
            state.add("vehicle", vehicle.get("id"));
            JsonObject user = message.has("user_id") ? store.find("users", "id", message.get("user_id").getAsString()) : null;
            if (user != null) {
                user.add("vehicle", vehicle.get("id"));
            }
            answer.addProperty("type", "pinit_success");
            answer.add("vehicle_name", vehicle.get("vehicle_id"));
        }
        conn.send(answer.toString());
    }

    /** pre_login: a shift may start on a device once it has named its vehicle. */
    private void preLogin(WebSocket conn, JsonObject state) {
        JsonObject answer = new JsonObject();
        answer.addProperty("type", state.has("vehicle") ? "pre_login_success" : "error");
        if (!state.has("vehicle")) {
            answer.addProperty("msg", "Name the vehicle before starting the shift.");
        }
        conn.send(answer.toString());
    }

    /** init: the token of a user whose role belongs on this socket. */
    private void init(WebSocket conn, JsonObject state, JsonObject message) {
        JsonObject user = message.has("token") ? store.userByToken(message.get("token").getAsString()) : null;
        boolean caseManager = user != null && user.get("role").getAsString().equals("case_manager");
        JsonObject answer = new JsonObject();
        if (user == null || caseManager != state.get("path").getAsString().equals(CASE_MANAGER)) {
            answer.addProperty("type", "init_error");
            answer.addProperty("msg", "Invalid token.");
        } else {
            state.add("user", user.get("id"));
            answer.addProperty("type", "init_success");
        }
        conn.send(answer.toString());
        Map<String, JsonObject> waiting = user == null ? null : unread.get(user.get("id").getAsInt());
        if (answer.get("type").getAsString().equals("init_success") && waiting != null && !waiting.isEmpty()) {
            JsonObject info = new JsonObject();
            info.addProperty("type", "info");
            JsonObject data = new JsonObject();
            data.addProperty("hash", UUID.randomUUID().toString());
            info.add("data", data);
            JsonArray queued = new JsonArray();
            waiting.values().forEach(queued::add);
            info.add("messages", queued);
            replays.put(data.get("hash").getAsString(), new ArrayList<>(waiting.keySet()));
            conn.send(info.toString());
        }
    }

    /** read_hash: the message (or every message an info replayed) is read. */
    private void read(int user, String hash) {
        Map<String, JsonObject> waiting = unread.getOrDefault(user, new HashMap<>());
        waiting.remove(hash);
        waiting.keySet().removeAll(replays.getOrDefault(hash, List.of()));
    }

    /**
     * Gives the message's data a new hash, keeps it unread for the user and sends it on the
     * user's sockets, if any; returns the hash.
     */
    String sendHashed(int user, JsonObject message) {
        String hash = UUID.randomUUID().toString();
        message.getAsJsonObject("data").addProperty("hash", hash);
        unread.computeIfAbsent(user, key -> new LinkedHashMap<>()).put(hash, message);
        push(user, message);
        return hash;
    }

    /** The hashes of the user's messages that the app has not acknowledged. */
    List<String> unread(int user) {
        synchronized (store) {
            return new ArrayList<>(unread.getOrDefault(user, Map.of()).keySet());
        }
    }

    /** Sends the message on every connection where this user has logged in with init. */
    void push(int user, JsonObject message) {
        for (WebSocket conn : getConnections()) {
            JsonObject state = conn.getAttachment();
            if (state != null && state.has("user") && state.get("user").getAsInt() == user) {
                conn.send(message.toString());
            }
        }
    }

    /** The server drops this user's connections (as a restart of the server would); returns how many. */
    int drop(int user) {
        int dropped = 0;
        for (WebSocket conn : getConnections()) {
            JsonObject state = conn.getAttachment();
            if (state != null && state.has("user") && state.get("user").getAsInt() == user) {
                state.remove("user");
                conn.close(1001, "Server going away");
                dropped++;
            }
        }
        return dropped;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            failure = ex;
            started.countDown();
        }
    }
}
