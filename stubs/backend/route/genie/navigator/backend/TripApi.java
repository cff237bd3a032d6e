package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in backend (test code): working a trip on the company API, computed from the orders,
 * shifts and company data in the Store: the vehicle entering an order's radius, the driver's
 * pick-up, call-out, no-show and finish (through OrderApi's update_by_driver), a multiload's members
 * picked up one by one or together, the no-show reasons, the trip questionnaires and their answers,
 * the order's detail, odometer readings, the forced complete and the driver's notes. Signatures and
 * voucher photos arrive through CommonApi's sync_file and mark the order here. Each change is
 * announced on the driver socket ("force_update_next_point"), as the app then reloads its point
 * (RouteApi's next_point/). A multiload member that is only assigned (status 3) shows the driver
 * its multiload's state as fake_status (5 in route, 6 loaded) until it is completed; the members
 * changed along with the order that the driver works are pushed as "manual_order_update".
 */
final class TripApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");

    private final Store store;
    private final Sockets sockets;

    TripApi(Router router, Store store, Sockets sockets) {
        this.store = store;
        this.sockets = sockets;
        router.user("PUT", "/api/v1/orders/vehicle_in_radius/{id}/", this::inRadius);
        router.user("POST", "/api/v1/orders/pickup_multiload/", this::pickUpMultiload);
        router.user("GET", "/api/v1/commons/reason/", this::reasons);
        router.user("GET", "/api/v1/commons/questionnaire/", this::questionnaires);
        router.user("GET", "/api/v1/orders/questionnaire_answer/{id}/", this::answers);
        router.user("POST", "/api/v1/orders/questionnaire_answer/", this::answer);
        router.user("GET", "/api/v1/orders/order/{id}/", this::order);
        router.user("POST", "/api/v1/orders/odometer/", this::odometer);
        router.user("POST", "/api/v1/orders/force_complete/", this::forceComplete);
        router.user("POST", "/api/v1/commons/note/", this::note);
    }

    /** IApiRequest.vehicle_in_radius: body {radius: PU or DO}; records when the vehicle came near. */
    private JsonElement inRadius(Router.Call call) {
        JsonObject order = own(call.user, call.path.get("id"));
        String radius = call.text("radius").toLowerCase();
        if (!radius.equals("pu") && !radius.equals("do")) {
            throw Router.refuse(400, "radius", "\"" + call.text("radius") + "\" is not a valid choice.");
        }
        if (!order.has("in_" + radius + "_radius_time")) {
            order.addProperty("in_" + radius + "_radius_time", now());
        }
        JsonObject answer = new JsonObject();
        answer.add("id", order.get("id"));
        answer.add("in_pu_radius_time", order.get("in_pu_radius_time"));
        answer.add("in_do_radius_time", order.get("in_do_radius_time"));
        answer.add("in_radius_time", order.get("in_" + radius + "_radius_time"));
        return answer;
    }

    /**
     * The driver's actions on update_by_driver that OrderApi hands on: "start" loads an order in
     * route (or, with the query load_all, the other listed orders too), "call_out" asks the
     * dispatcher to call the client, "no_show" reports the client absent (with a reason when one is
     * sent) and "finish" completes a loaded order (with complete_all, the listed ones too). False
     * for an action this class does not serve or a status it does not apply to.
     */
    boolean driverAction(JsonObject order, String action, Router.Call call) {
        boolean inRoute = inRoute(order);
        if (action.equals("start") && inRoute) {
            loadListed(order, call.query.get("load_all"));
        } else if (action.equals("call_out") && inRoute) {
            order.addProperty("call_out", true);
        } else if (action.equals("no_show") && inRoute) {
            JsonObject reason = store.find("reasons", "id", call.text("reason"));
            if (!call.text("reason").isEmpty() && reason == null) {
                throw Router.refuse(400, "reason", "Invalid pk \"" + call.text("reason") + "\" - object does not exist.");
            }
            order.addProperty("no_show", true);
            order.add("no_show_reason", reason == null ? null : reason.get("reason"));
        } else if (action.equals("finish") && loaded(order)) {
            for (JsonObject each : listed(order, call.query.get("complete_all"))) {
                if (loaded(each)) {
                    complete(each);
                    update(order, each);
                }
            }
        } else {
            return false;
        }
        announce(order);
        return true;
    }

    /**
     * "in_route" on update_by_driver: the driver leaves for an assigned order. The members of its
     * multiload still assigned go in route with it, in their fake status 5.
     */
    void goTo(JsonObject order) {
        List<JsonObject> members = multiload(store, order);
        if (members.size() == 1) {
            order.addProperty("status", 5);
            order.addProperty("status_value", "In route");
            return;
        }
        for (JsonObject each : members) {
            if (each.get("status").getAsInt() == 3 && fakeStatus(each) == 0) {
                each.addProperty("fake_status", 5);
                update(order, each);
            }
        }
    }

    /**
     * The dispatcher asks the driver to keep waiting for a called-out client: the order keeps its
     * status, and the wait in minutes is pushed on the driver socket ("keep_waiting").
     */
    void keepWaiting(int orderId, int minutes) {
        JsonObject order = store.find("orders", "id", orderId);
        if (order == null || !inRoute(order) || !order.has("call_out") || !order.get("call_out").getAsBoolean()) {
            throw new IllegalStateException("Order " + orderId + " has no call-out to wait for");
        }
        order.addProperty("keep_waiting", true);
        order.addProperty("keep_waiting_left", minutes * 60);
        JsonObject data = new JsonObject();
        data.addProperty("order_id", orderId);
        data.addProperty("wait_time", minutes);
        JsonObject push = new JsonObject();
        push.addProperty("type", "keep_waiting");
        push.add("data", data);
        sockets.push(store.find("shifts", "id", order.get("route").getAsInt()).get("driver").getAsInt(), push);
    }

    /**
     * IApiRequest.multiUpdateOrderStatus: body {multiload, order}, query load_all (the other members
     * to load with it, "7,9"); loads the member in route and the listed members still in route.
     */
    private JsonElement pickUpMultiload(Router.Call call) {
        JsonObject order = own(call.user, call.text("order"));
        if (!order.has("multiload") || order.get("multiload").isJsonNull()
                || !order.getAsJsonObject("multiload").get("id").getAsString().equals(call.text("multiload"))) {
            throw Router.refuse(400, "multiload", "Order #" + order.get("id").getAsInt() + " is not in this multiload.");
        }
        if (!inRoute(order)) {
            throw Router.refuse(400, "non_field_errors", "Order #" + order.get("id").getAsInt()
                    + " cannot be loaded from " + order.get("status_value").getAsString() + ".");
        }
        loadListed(order, call.query.get("load_all"));
        announce(order);
        return OrderApi.order(order);
    }

    /** IApiRequest.getReasonList: query action (no_show, cancel); the company's reasons for that action. */
    private JsonElement reasons(Router.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject reason : store.all("reasons")) {
            if (reason.get("action").getAsString().equals(call.query.get("action"))) {
                list.add(reason);
            }
        }
        return list;
    }

    /** IApiRequest.getQuestionnaires: query show_at, account, vehicle_type; the questionnaires that apply. */
    private JsonElement questionnaires(Router.Call call) {
        JsonArray list = new JsonArray();
        for (JsonObject questionnaire : store.all("questionnaires")) {
            if (questionnaire.get("show_at").getAsString().equals(call.query.get("show_at"))
                    && questionnaire.getAsJsonArray("accounts").toString().contains(call.query.get("account"))
                    && questionnaire.getAsJsonArray("vehicle_types").toString().contains(call.query.get("vehicle_type"))) {
                list.add(questionnaire);
            }
        }
        return list;
    }

    /** IApiRequest.getQuestionnaire: the answers given for the order at the query's show_at, with their questionnaire's sections. */
    private JsonElement answers(Router.Call call) {
        JsonObject order = own(call.user, call.path.get("id"));
        JsonArray list = new JsonArray();
        for (JsonObject answer : store.all("questionnaire_answers")) {
            if (answer.get("order").equals(order.get("id"))
                    && answer.get("questionnaire_show_at").getAsString().equals(call.query.getOrDefault("show_at", "0"))) {
                JsonObject given = answer.getAsJsonObject("answer").deepCopy();
                given.add("questionnaire_sections", store.find("questionnaires", "id",
                        given.get("questionnaire_id").getAsInt()).get("sections"));
                list.add(given);
            }
        }
        JsonObject response = new JsonObject();
        response.add("answers", list);
        return response;
    }

    /**
     * IApiRequest.addQuestionnaires: body {order, check_type, answers}; keeps the answers (replacing
     * earlier ones of that stage), copied into answer_on_load or answer_on_complete, and marks the
     * order answered. A required question without an answer is refused.
     */
    private JsonElement answer(Router.Call call) {
        JsonObject order = own(call.user, call.text("order"));
        int stage = call.body().get("check_type").getAsInt();
        String field = stage == 0 ? "answer_on_load" : "answer_on_complete";
        JsonArray given = call.body().getAsJsonArray("answers");
        for (JsonElement element : given) {
            for (JsonElement question : element.getAsJsonObject().getAsJsonArray("answers")) {
                JsonObject q = question.getAsJsonObject();
                boolean empty = !q.has("answer") || q.get("answer").isJsonNull() || q.get("answer").getAsString().isBlank();
                if (empty && (!q.has("required") || q.get("required").getAsBoolean())) {
                    throw Router.refuse(400, "answers", "\"" + q.get("name").getAsString() + "\" needs an answer.");
                }
                q.add(field, q.get("answer"));
            }
        }
        // Earlier answers of this stage are kept, detached from the order (order 0).
        for (JsonObject old : store.all("questionnaire_answers")) {
            if (old.get("order").equals(order.get("id")) && old.get("questionnaire_show_at").getAsInt() == stage) {
                old.addProperty("order", 0);
            }
        }
        for (JsonElement element : given) {
            JsonObject record = new JsonObject();
            record.add("order", order.get("id"));
            record.addProperty("questionnaire_show_at", stage);
            record.add("answer", element);
            store.add("questionnaire_answers", record);
        }
        order.addProperty(stage == 0 ? "answered_questionnaire_on_load" : "answered_questionnaire_on_complete", true);
        order.addProperty(stage == 0 ? "should_answer_questionnaire_on_load" : "should_answer_questionnaire_on_complete", false);
        JsonObject response = new JsonObject();
        response.add("answers", given);
        return response;
    }

    /** IApiRequest.getOrder: one of the driver's orders as it stands now. */
    private JsonElement order(Router.Call call) {
        return OrderApi.order(own(call.user, call.path.get("id")));
    }

    /**
     * IApiRequest.setOdometer: body {value, orders, is_start_value}; the reading becomes the orders'
     * odometer_start or odometer_end and is kept with the vehicle's mileage. A start reading below
     * the vehicle's mileage, or an end reading below the orders' start, is refused.
     */
    private JsonElement odometer(Router.Call call) {
        int value = call.body().get("value").getAsInt();
        boolean start = call.body().get("is_start_value").getAsBoolean();
        JsonObject vehicle = store.find("vehicles", "vehicle_id", current(call.user).get("vehicle_id").getAsString());
        List<JsonObject> orders = new ArrayList<>();
        for (JsonElement id : call.body().getAsJsonArray("orders")) {
            JsonObject order = own(call.user, id.getAsString());
            int least = start ? vehicle.get("millage").getAsInt()
                    : order.has("odometer_start") && !order.get("odometer_start").isJsonNull() ? order.get("odometer_start").getAsInt() : 0;
            if (value < least) {
                throw Router.refuse(400, "non_field_errors", "The odometer reading cannot be less than " + least + ".");
            }
            orders.add(order);
        }
        for (JsonObject order : orders) {
            order.addProperty(start ? "odometer_start" : "odometer_end", value);
        }
        vehicle.addProperty("millage", value);
        JsonObject record = call.body().deepCopy();
        record.add("vehicle", vehicle.get("id"));
        return store.add("odometers", record);
    }

    /** IApiRequest.forceCompleteOrder: body {order}; completes a loaded order that is not the point in progress. */
    private JsonElement forceComplete(Router.Call call) {
        JsonObject order = own(call.user, call.text("order"));
        if (!loaded(order)) {
            throw Router.refuse(400, "non_field_errors", "Order #" + order.get("id").getAsInt()
                    + " cannot be completed from " + order.get("status_value").getAsString() + ".");
        }
        complete(order);
        if (call.body().has("new_attentions")) {
            order.add("attentions", call.body().get("new_attentions"));
        }
        announce(order);
        return OrderApi.order(order);
    }

    /** IApiRequest.createNote: body {content_type, object_id, note_text}; the driver's note on an order. */
    private JsonElement note(Router.Call call) {
        JsonObject order = own(call.user, call.text("object_id"));
        if (call.text("note_text").isEmpty()) {
            throw Router.refuse(400, "note_text", "This field may not be blank.");
        }
        JsonObject note = new JsonObject();
        note.add("order", order.get("id"));
        note.add("author", call.user.get("id"));
        note.addProperty("text", call.text("note_text"));
        note.addProperty("created", now());
        return store.add("notes", note);
    }

    /** CommonApi's sync_file: an order's client signature (kind 10 at pick-up, 1 at drop-off) or voucher photo (15, 16). */
    static void fileLoaded(Store store, JsonObject file) {
        JsonObject order = file.get("content_type").getAsInt() == store.company().getAsJsonObject("content_types").get("order").getAsInt()
                ? store.find("orders", "id", file.get("object_id").getAsInt()) : null;
        String flag = order == null ? null : switch (file.get("kind").getAsInt()) {
            case 10 -> "has_client_signature_pu";
            case 1 -> "has_client_signature_do";
            case 15 -> "has_voucher_photo_at_pu";
            case 16 -> "has_voucher_photo_at_do";
            default -> null;
        };
        if (flag != null) {
            order.addProperty(flag, true);
        }
    }

    /** In route to the pick-up: status 5, or assigned (3) with the multiload member's fake status 5. */
    static boolean inRoute(JsonObject order) {
        return order.get("status").getAsInt() == 5 || fakeStatus(order) == 5;
    }

    /** Loaded, on the way to the drop-off: status 6, or assigned (3) with the multiload member's fake status 6. */
    static boolean loaded(JsonObject order) {
        return order.get("status").getAsInt() == 6 || fakeStatus(order) == 6;
    }

    /** The fake status of an assigned multiload member, 0 when it has none. */
    static int fakeStatus(JsonObject order) {
        return order.get("status").getAsInt() == 3 && order.has("fake_status") && !order.get("fake_status").isJsonNull()
                ? order.get("fake_status").getAsInt() : 0;
    }

    /** Loads the order and the listed orders of its multiload that are in route. */
    private void loadListed(JsonObject order, String ids) {
        for (JsonObject each : listed(order, ids)) {
            if (inRoute(each)) {
                load(each);
                update(order, each);
            }
        }
    }

    /** A multiload member only assigned keeps its status, loaded in its fake status; any other order is loaded. */
    private void load(JsonObject order) {
        if (order.get("status").getAsInt() == 3) {
            order.addProperty("fake_status", 6);
        } else {
            order.addProperty("status", 6);
            order.addProperty("status_value", "Loaded");
            order.add("fake_status", null);
        }
        order.addProperty("start_time", now());
    }

    private void complete(JsonObject order) {
        order.addProperty("status", 10);
        order.addProperty("status_value", "Completed");
        order.add("fake_status", null);
        order.addProperty("finish_time", now());
    }

    /** The order, and the orders of its multiload whose ids the query lists ("7,9"). */
    private List<JsonObject> listed(JsonObject order, String ids) {
        List<JsonObject> list = new ArrayList<>();
        list.add(order);
        for (JsonObject other : multiload(store, order)) {
            if (ids != null && other != order && ("," + ids + ",").contains("," + other.get("id").getAsString() + ",")) {
                list.add(other);
            }
        }
        return list;
    }

    /** The orders of the order's multiload on its route, the order itself included (just the order when it has none). */
    static List<JsonObject> multiload(Store store, JsonObject order) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject other : store.all("orders")) {
            if (other == order || other.get("route").equals(order.get("route")) && other.has("multiload")
                    && !other.get("multiload").isJsonNull() && order.has("multiload") && !order.get("multiload").isJsonNull()
                    && other.getAsJsonObject("multiload").get("id").equals(order.getAsJsonObject("multiload").get("id"))) {
                list.add(other);
            }
        }
        return list;
    }

    private List<JsonObject> orders(JsonObject shift) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject order : store.all("orders")) {
            if (order.get("route").getAsInt() == shift.get("id").getAsInt()) {
                list.add(order);
            }
        }
        list.sort((a, b) -> a.get("initial_time").getAsString().compareTo(b.get("initial_time").getAsString()));
        return list;
    }

    /** The order with this id on the user's shift in progress; 404 otherwise. */
    private JsonObject own(JsonObject user, String id) {
        JsonObject shift = current(user);
        JsonObject order = store.find("orders", "id", id);
        if (order == null || shift == null || order.get("route").getAsInt() != shift.get("id").getAsInt()) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        return order;
    }

    private JsonObject current(JsonObject user) {
        for (JsonObject shift : store.all("shifts")) {
            if (shift.get("driver").equals(user.get("id")) && shift.get("status").getAsInt() == 2) {
                return shift;
            }
        }
        return null;
    }

    /**
     * Tells the driver of another order changed with the one the driver works, as the dispatcher's
     * changes reach the app ("manual_order_update" with the order).
     */
    private void update(JsonObject worked, JsonObject changed) {
        if (changed != worked) {
            JsonObject push = new JsonObject();
            push.addProperty("type", "manual_order_update");
            push.add("data", OrderApi.order(changed));
            sockets.push(store.find("shifts", "id", changed.get("route").getAsInt()).get("driver").getAsInt(), push);
        }
    }

    /** Tells the order's driver that the route changed, so the app reloads its next point. */
    private void announce(JsonObject order) {
        JsonObject shift = store.find("shifts", "id", order.get("route").getAsInt());
        JsonObject push = new JsonObject();
        push.addProperty("type", "force_update_next_point");
        sockets.push(shift.get("driver").getAsInt(), push);
    }

    private static String now() {
        return LocalDateTime.now().format(TIME);
    }
}
