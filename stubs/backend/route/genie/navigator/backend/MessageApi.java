package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in backend (test code): the company API's /api/v1/dialogs/ endpoints and the chat part of
 * the driver socket, computed from the threads in the Store. A thread holds the ids of its staff
 * participants and client participants and its messages; a sent message is stored and pushed as
 * "simple_message" to the other participants' sockets, and "typing"/"end_typing" are passed on.
 */
final class MessageApi {

    private final Store store;
    private final Sockets sockets;

    MessageApi(Router router, Store store, Sockets sockets) {
        this.store = store;
        this.sockets = sockets;
        sockets.messages = this;
        router.user("GET", "/api/v1/dialogs/thread/", this::threads);
        router.user("POST", "/api/v1/dialogs/thread/", this::thread);
        router.user("GET", "/api/v1/dialogs/client_participants/", this::clientParticipants);
        router.user("GET", "/api/v1/dialogs/message/", this::messages);
        router.user("POST", "/api/v1/dialogs/message/", this::send);
        router.user("POST", "/api/v1/dialogs/set_read/", this::setRead);
    }

    /** IApiRequest.getChatRooms: a page of the user's threads, the latest message first. */
    private JsonElement threads(Router.Call call) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject thread : store.all("threads")) {
            if (member(thread, call.user)) {
                mine.add(thread);
            }
        }
        mine.sort((a, b) -> updated(b).compareTo(updated(a)));
        List<JsonElement> rooms = new ArrayList<>();
        for (JsonObject thread : mine) {
            rooms.add(room(thread, call.user));
        }
        return page(call, "/api/v1/dialogs/thread/", rooms);
    }

    /**
     * IApiRequest.getThread: body {participants, client_participants}; the thread of exactly these
     * members and the user, made if there is none yet.
     */
    private JsonElement thread(Router.Call call) {
        JsonArray participants = ids(call.body(), "participants");
        if (!participants.contains(call.user.get("id"))) {
            participants.add(call.user.get("id"));
        }
        JsonArray clients = ids(call.body(), "client_participants");
        for (JsonElement client : clients) {
            if (client(client.getAsInt()) == null) {
                throw Router.refuse(400, "client_participants", "No client with id " + client + ".");
            }
        }
        for (JsonObject thread : store.all("threads")) {
            if (same(ids(thread, "participants"), participants) && same(ids(thread, "client_participants"), clients)) {
                return room(thread, call.user);
            }
        }
        JsonObject thread = new JsonObject();
        thread.add("participants", participants);
        thread.add("client_participants", clients);
        thread.add("messages", new JsonArray());
        thread.addProperty("created", now());
        return room(store.add("threads", thread), call.user);
    }

    /** IApiRequest.getClientChatRooms: the clients of the user's orders and visits, a page of them. */
    private JsonElement clientParticipants(Router.Call call) {
        Map<Integer, JsonObject> clients = new LinkedHashMap<>();
        int user = call.user.get("id").getAsInt();
        for (JsonObject order : store.all("orders")) {
            JsonObject shift = store.find("shifts", "id", order.get("route").getAsInt());
            if (shift != null && shift.get("driver").getAsInt() == user) {
                clients.putIfAbsent(order.getAsJsonObject("client_detail").get("id").getAsInt(), order.getAsJsonObject("client_detail"));
            }
        }
        for (JsonObject visit : store.all("visits")) {
            if (!visit.get("case_manager").isJsonNull() && visit.get("case_manager").getAsInt() == user) {
                clients.putIfAbsent(visit.getAsJsonObject("client_detail").get("id").getAsInt(), visit.getAsJsonObject("client_detail"));
            }
        }
        JsonArray list = new JsonArray();
        List<JsonObject> all = new ArrayList<>(clients.values());
        int offset = number(call, "offset", 0);
        for (int i = offset; i < Math.min(all.size(), offset + number(call, "limit", 10)); i++) {
            JsonObject thread = new JsonObject();
            thread.add("id", all.get(i).get("id"));
            thread.addProperty("full_name", all.get(i).get("first_name").getAsString() + " " + all.get(i).get("last_name").getAsString());
            thread.addProperty("profile_type_value", "Client");
            list.add(thread);
        }
        return list;
    }

    /**
     * IApiRequest.getMessages: query thread, limit, offset. Offset 0 is the latest page; each page
     * runs from old to new, and the next page holds older messages.
     */
    private JsonElement messages(Router.Call call) {
        JsonObject thread = mine(call, call.query.getOrDefault("thread", ""));
        JsonArray stored = thread.getAsJsonArray("messages");
        List<JsonElement> all = new ArrayList<>();
        for (int i = stored.size() - 1; i >= 0; i--) {
            all.add(message(thread, stored.get(i).getAsJsonObject()));
        }
        JsonObject page = page(call, "/api/v1/dialogs/message/?thread=" + thread.get("id"), all);
        JsonArray results = new JsonArray();
        JsonArray newestFirst = page.getAsJsonArray("results");
        for (int i = newestFirst.size() - 1; i >= 0; i--) {
            results.add(newestFirst.get(i));
        }
        page.add("results", results);
        return page;
    }

    /** IApiRequest.sendMessage: body {thread, text}; stores the message and pushes it to the others. */
    private JsonElement send(Router.Call call) {
        JsonObject thread = mine(call, call.text("thread"));
        if (call.text("text").isEmpty()) {
            throw Router.refuse(400, "text", "This field may not be blank.");
        }
        return post(thread, call.user, call.text("text"));
    }

    /** Stores the user's message in the thread and pushes it as "simple_message" to the others. */
    JsonObject post(JsonObject thread, JsonObject user, String text) {
        JsonArray stored = thread.getAsJsonArray("messages");
        int id = 0;
        for (JsonObject other : store.all("threads")) {
            for (JsonElement message : other.getAsJsonArray("messages")) {
                id = Math.max(id, message.getAsJsonObject().get("id").getAsInt());
            }
        }
        JsonObject message = new JsonObject();
        message.addProperty("id", id + 1);
        message.add("sender", user.get("id"));
        message.addProperty("text", text);
        message.addProperty("created", now());
        message.addProperty("is_read", false);
        stored.add(message);
        JsonObject answer = message(thread, message);
        JsonObject push = new JsonObject();
        push.addProperty("type", "simple_message");
        push.add("data", answer.deepCopy());
        push.getAsJsonObject("data").add("thread_data", room(thread, user));
        pushToOthers(thread, user, push);
        return answer;
    }

    /** IApiRequest.sendReadMessage: body {ids}; marks the others' messages in the user's threads read. */
    private JsonElement setRead(Router.Call call) {
        JsonArray ids = ids(call.body(), "ids");
        for (JsonObject thread : store.all("threads")) {
            if (!member(thread, call.user)) {
                continue;
            }
            for (JsonElement element : thread.getAsJsonArray("messages")) {
                JsonObject message = element.getAsJsonObject();
                if (ids.contains(message.get("id")) && !message.get("sender").equals(call.user.get("id"))) {
                    message.addProperty("is_read", true);
                }
            }
        }
        return new JsonObject();
    }

    /**
     * Socket "typing"/"end_typing" with thread_id: the thread's "typing" list of user ids follows
     * it, and it is passed on to the thread's other members.
     */
    void typing(JsonObject state, String type, JsonObject request) {
        JsonObject user = state.has("user") ? store.find("users", "id", state.get("user").getAsInt()) : null;
        JsonObject thread = request.has("thread_id") ? store.find("threads", "id", request.get("thread_id").getAsString()) : null;
        if (user == null || thread == null || !member(thread, user)) {
            return;
        }
        JsonArray typists = ids(thread, "typing");
        typists.remove(user.get("id"));
        if (type.equals("typing")) {
            typists.add(user.get("id"));
        }
        thread.add("typing", typists);
        JsonObject data = new JsonObject();
        data.add("thread", thread.get("id"));
        data.add("sender", participant(user));
        JsonObject push = new JsonObject();
        push.addProperty("type", type);
        push.add("data", data);
        pushToOthers(thread, user, push);
    }

    /**
     * A staff user opens or closes the dispatcher's web console: "online" / "offline" with the
     * user as sender goes to the members of the user's threads.
     */
    void presence(JsonObject user, boolean online) {
        user.addProperty("online", online);
        JsonObject data = new JsonObject();
        data.add("sender", participant(user));
        JsonObject push = new JsonObject();
        push.addProperty("type", online ? "online" : "offline");
        push.add("data", data);
        for (JsonObject thread : store.all("threads")) {
            if (member(thread, user)) {
                pushToOthers(thread, user, push);
            }
        }
    }

    private void pushToOthers(JsonObject thread, JsonObject sender, JsonObject push) {
        for (WebSocket conn : sockets.getConnections()) {
            JsonObject state = conn.getAttachment();
            if (state != null && state.has("user") && !state.get("user").equals(sender.get("id"))
                    && ids(thread, "participants").contains(state.get("user"))) {
                conn.send(push.toString());
            }
        }
    }

    /** The thread of this id if the user takes part in it; refused otherwise. */
    private JsonObject mine(Router.Call call, String id) {
        JsonObject thread = store.find("threads", "id", id);
        if (thread == null || !member(thread, call.user)) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        return thread;
    }

    /** The ChatRoom JSON of a thread as this user sees it. */
    private JsonObject room(JsonObject thread, JsonObject user) {
        JsonObject room = new JsonObject();
        room.add("id", thread.get("id"));
        JsonArray people = new JsonArray();
        for (JsonElement id : ids(thread, "participants")) {
            people.add(participant(store.find("users", "id", id.getAsInt())));
        }
        JsonArray clients = new JsonArray();
        for (JsonElement id : ids(thread, "client_participants")) {
            JsonObject client = client(id.getAsInt());
            JsonObject participant = new JsonObject();
            participant.add("id", client.get("id"));
            participant.add("first_name", client.get("first_name"));
            participant.add("last_name", client.get("last_name"));
            participant.addProperty("name", client.get("first_name").getAsString() + " " + client.get("last_name").getAsString());
            participant.addProperty("profile_type", 1);
            clients.add(participant);
        }
        room.add("participants", ids(thread, "participants"));
        room.add("participants_list", people);
        room.add("client_participants", ids(thread, "client_participants"));
        room.add("client_participants_list", clients);
        JsonArray messages = thread.getAsJsonArray("messages");
        int unread = 0;
        for (JsonElement element : messages) {
            JsonObject message = element.getAsJsonObject();
            if (!message.get("is_read").getAsBoolean() && !message.get("sender").equals(user.get("id"))) {
                unread++;
            }
        }
        if (messages.size() > 0) {
            room.add("last_message", message(thread, messages.get(messages.size() - 1).getAsJsonObject()));
        }
        room.add("created", thread.get("created"));
        room.addProperty("updated", updated(thread));
        room.addProperty("unread_count", unread);
        room.addProperty("total_count", messages.size());
        return room;
    }

    /** The Message JSON of a stored message. */
    private JsonObject message(JsonObject thread, JsonObject stored) {
        JsonObject sender = store.find("users", "id", stored.get("sender").getAsInt());
        JsonObject message = new JsonObject();
        message.add("id", stored.get("id"));
        message.add("thread", thread.get("id"));
        message.add("username", sender.get("username"));
        message.add("sender", participant(sender));
        message.add("text", stored.get("text"));
        message.add("created", stored.get("created"));
        message.add("is_read", stored.get("is_read"));
        return message;
    }

    /** The Participant JSON of a staff user, online while a socket of the user is logged in. */
    private JsonObject participant(JsonObject user) {
        JsonObject participant = new JsonObject();
        for (String field : new String[]{"id", "username", "first_name", "last_name", "avatar"}) {
            participant.add(field, user.get(field));
        }
        participant.addProperty("name", user.get("first_name").getAsString() + " " + user.get("last_name").getAsString());
        participant.addProperty("profile_type", 0);
        JsonObject profile = new JsonObject();
        profile.add("staff_type_value", user.get("role_value"));
        participant.add("profile", profile);
        boolean online = user.has("online") && user.get("online").getAsBoolean();
        for (WebSocket conn : sockets.getConnections()) {
            JsonObject state = conn.getAttachment();
            online |= state != null && user.get("id").equals(state.get("user"));
        }
        participant.addProperty("is_online", online);
        return participant;
    }

    private JsonObject client(int id) {
        for (String kind : new String[]{"orders", "visits"}) {
            for (JsonObject record : store.all(kind)) {
                if (record.getAsJsonObject("client_detail").get("id").getAsInt() == id) {
                    return record.getAsJsonObject("client_detail");
                }
            }
        }
        return null;
    }

    /** A page {next, previous, results} of the list by the query's limit and offset. */
    private static JsonObject page(Router.Call call, String path, List<JsonElement> all) {
        int limit = number(call, "limit", 10);
        int offset = number(call, "offset", 0);
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            results.add(all.get(i));
        }
        String link = path + (path.contains("?") ? "&" : "?") + "limit=" + limit + "&offset=";
        JsonObject page = new JsonObject();
        page.addProperty("count", all.size());
        page.addProperty("next", offset + limit < all.size() ? link + (offset + limit) : null);
        page.addProperty("previous", offset > 0 ? link + Math.max(0, offset - limit) : null);
        page.add("results", results);
        return page;
    }

    private static int number(Router.Call call, String name, int fallback) {
        String value = call.query.get(name);
        return value == null || value.isEmpty() ? fallback : Integer.parseInt(value);
    }

    private static boolean member(JsonObject thread, JsonObject user) {
        return ids(thread, "participants").contains(user.get("id"));
    }

    private static JsonArray ids(JsonObject record, String field) {
        JsonArray ids = new JsonArray();
        if (record.has(field) && record.get(field).isJsonArray()) {
            for (JsonElement id : record.getAsJsonArray(field)) {
                ids.add(id.getAsInt());
            }
        }
        return ids;
    }

    private static boolean same(JsonArray a, JsonArray b) {
        for (JsonElement id : a) {
            if (!b.contains(id)) {
                return false;
            }
        }
        return a.size() == b.size();
    }

    private static String updated(JsonObject thread) {
        JsonArray messages = thread.getAsJsonArray("messages");
        String created = thread.has("created") ? thread.get("created").getAsString() : "";
        return messages.size() == 0 ? created
                : messages.get(messages.size() - 1).getAsJsonObject().get("created").getAsString();
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm"));
    }
}
