package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend (test code): the dispatcher's attention messages to drivers, kept in the Store
 * as attention_messages {text, url, need_confirm, users[], read_by[]}. The dispatcher's side
 * (send) is called by the tests and pushes "attention_message" on the driver's socket; the app lists
 * them (/api/v1/commons/list_attention_message/) and marks them read (read_attention_message/).
 */
public final class AttentionApi {

    private final Store store;
    private final Sockets sockets;

    AttentionApi(Router router, Store store, Sockets sockets) {
        this.store = store;
        this.sockets = sockets;
        router.user("GET", "/api/v1/commons/list_attention_message/", this::list);
        router.user("POST", "/api/v1/commons/read_attention_message/", this::read);
    }

    /** IApiRequest.getAttentionMessages: the messages sent to the token's user, each with is_read for that user. */
    private JsonElement list(Router.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject message : store.all("attention_messages")) {
            if (message.getAsJsonArray("users").contains(call.user.get("id"))) {
                list.add(shown(message, call.user.get("id").getAsInt()));
            }
        }
        return list;
    }

    /** IApiRequest.confirmAttentionMessage: body {messages[ids]}; the user has read these messages. */
    private JsonElement read(Router.Call call) {
        for (JsonElement id : call.body().getAsJsonArray("messages")) {
            JsonObject message = store.find("attention_messages", "id", id.getAsInt());
            if (message == null || !message.getAsJsonArray("users").contains(call.user.get("id"))) {
                throw Router.refuse(404, "detail", "Not found.");
            }
            if (!message.getAsJsonArray("read_by").contains(call.user.get("id"))) {
                message.getAsJsonArray("read_by").add(call.user.get("id"));
            }
        }
        return new JsonObject();
    }

    /** The dispatcher sends a message to one user: stored, and pushed on the user's driver socket. */
    public JsonObject send(int user, String text, boolean needConfirm) {
        synchronized (store) {
            JsonObject message = new JsonObject();
            message.addProperty("text", text);
            message.add("url", null);
            message.addProperty("need_confirm", needConfirm);
            message.add("users", new JsonArray());
            message.getAsJsonArray("users").add(user);
            message.add("read_by", new JsonArray());
            store.add("attention_messages", message);
            JsonObject push = new JsonObject();
            push.addProperty("type", "attention_message");
            push.add("data", shown(message, user));
            sockets.push(user, push);
            return message;
        }
    }

    private static JsonObject shown(JsonObject message, int user) {
        JsonObject shown = new JsonObject();
        for (String field : new String[]{"id", "text", "url", "need_confirm"}) {
            shown.add(field, message.get(field));
        }
        JsonArray readBy = message.getAsJsonArray("read_by");
        boolean read = false;
        for (JsonElement id : readBy) {
            read |= id.getAsInt() == user;
        }
        shown.addProperty("is_read", read);
        return shown;
    }
}
