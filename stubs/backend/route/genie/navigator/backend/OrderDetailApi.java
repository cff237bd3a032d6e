package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in backend (test code): the driver's order details on the company API, computed from the
 * orders, shifts, notes and places in the Store: address suggestions and their details
 * (/api/v1/commons/addresses/, address_details/) and the driver's address correction
 * (/api/v1/orders/modify_address_by_driver/{id}/); the notes of an order, visit or client
 * (/api/v1/commons/note/); the open orders of the day on request (request_today_orders/, offered
 * on the driver socket); the order history (driver_order/?history_only=1, paged); the pre-assigned
 * orders of a day and their decline (preassigned_orders/, decline_pre_assigned/); and the way to
 * the depot once the shift's work is done (driver_to_depot/, with update_to_depot on the driver
 * socket) or when the dispatcher sends the driver there (to_depot); RouteApi's next_point/ then
 * leads there.
 */
final class OrderDetailApi {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("M/d/yyyy");

    private final Store store;
    private final Sockets sockets;
    private final OrderApi orders;

    OrderDetailApi(Router router, Store store, Sockets sockets, OrderApi orders) {
        this.store = store;
        this.sockets = sockets;
        this.orders = orders;
        orders.history = this::history;
        router.user("GET", "/api/v1/commons/addresses/", this::addresses);
        router.user("POST", "/api/v1/commons/address_details/", this::addressDetails);
        router.user("PUT", "/api/v1/orders/modify_address_by_driver/{id}/", this::modifyAddress);
        router.user("GET", "/api/v1/commons/note/", this::notes);
        router.user("POST", "/api/v1/orders/request_today_orders/", this::todayOrders);
        router.user("GET", "/api/v1/orders/preassigned_orders/", this::preAssigned);
        router.user("POST", "/api/v1/orders/decline_pre_assigned/", this::declinePreAssigned);
        router.user("POST", "/api/v1/orders/driver_to_depot/", this::toDepot);
    }

    /**
     * IApiRequest.autoAddresses: query search, language. The company's known addresses (those of
     * its orders, with their point) as data, and the places that match as predictions without a
     * point, whose detail is asked for on its own. A blank search matches nothing.
     */
    private JsonElement addresses(Router.Call call) {
        String search = call.query.getOrDefault("search", "").trim().toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonObject order : store.all("orders")) {
            for (String side : new String[]{"pick_up", "drop_off"}) {
                String address = order.get(side + "_address").getAsString();
                if (!search.isEmpty() && address.toLowerCase(Locale.ROOT).contains(search) && !seen.contains(address)) {
                    seen.add(address);
                    JsonObject known = new JsonObject();
                    known.addProperty("point_id", "order-" + order.get("id").getAsInt() + "-" + side);
                    known.addProperty("address", address);
                    known.add("point", order.get(side + "_point"));
                    data.add(known);
                }
            }
        }
        JsonArray predictions = new JsonArray();
        for (JsonObject place : store.all("places")) {
            if (!search.isEmpty() && place.get("description").getAsString().toLowerCase(Locale.ROOT).contains(search)) {
                JsonObject prediction = new JsonObject();
                prediction.add("place_id", place.get("place_id"));
                prediction.add("description", place.get("description"));
                predictions.add(prediction);
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("type", "autocomplete");
        answer.add("data", data);
        answer.add("predictions", predictions);
        return answer;
    }

    /** IApiRequest.addressesDetail: body AutoAddress; the place's location by its place_id. */
    private JsonElement addressDetails(Router.Call call) {
        JsonObject place = store.find("places", "place_id", call.text("place_id"));
        if (place == null) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        JsonObject geometry = new JsonObject();
        geometry.add("location", place.get("point"));
        JsonObject result = new JsonObject();
        result.add("geometry", geometry);
        result.add("formatted_address", place.get("description"));
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    /**
     * IApiRequest.modify_address_by_driver: body ModifyAddressRequest for one side (pick-up or
     * drop-off) of an order on the driver's shift in progress. The corrected address is kept as an
     * "addresses" record and on the order, which the order lists carry from now on.
     */
    private JsonElement modifyAddress(Router.Call call) {
        JsonObject order = store.find("orders", "id", call.pathInt("id"));
        JsonObject shift = current(call.user);
        if (order == null || shift == null || order.get("route").getAsInt() != shift.get("id").getAsInt()) {
            throw Router.refuse(404, "detail", "Not found.");
        }
        JsonObject answer = new JsonObject();
        for (String side : new String[]{"pick_up", "drop_off"}) {
            String address = call.text("modified_" + side + "_address");
            JsonElement point = call.body().get("modified_" + side + "_point");
            if (address.isEmpty()) {
                continue;
            }
            if (point == null || !point.isJsonObject()) {
                throw Router.refuse(400, "modified_" + side + "_point", "This field is required.");
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("address", address);
            detail.addProperty("point_id", call.text("modified_" + side + "_id"));
            detail.add("address_point", point);
            JsonObject record = store.add("addresses", detail.deepCopy());
            order.add("modified_" + side + "_address_details", detail);
            answer.add("modified_" + side + "_address", record.get("id"));
            answer.add("modified_" + side + "_address_details", detail);
        }
        if (answer.size() == 0) {
            throw Router.refuse(400, "non_field_errors", "Give the corrected pick-up or drop-off address.");
        }
        return answer;
    }

    /**
     * IApiRequest's four note reads: query ct (the content type of an order, visit or client, as
     * the company's content_types give them), object, is_active, and either last_active (a bare
     * list, newest first) or limit and offset (a page of results).
     */
    private JsonElement notes(Router.Call call) {
        String kind = null;
        for (String name : store.company().getAsJsonObject("content_types").keySet()) {
            if (store.company().getAsJsonObject("content_types").get(name).getAsString().equals(call.query.get("ct"))) {
                kind = name;
            }
        }
        if (kind == null || !call.query.containsKey("object")) {
            throw Router.refuse(400, "ct", "Give the content type and the object of the notes.");
        }
        JsonArray list = new JsonArray();
        List<JsonObject> notes = store.all("notes");
        for (int i = notes.size() - 1; i >= 0; i--) {
            JsonObject note = notes.get(i);
            boolean active = !note.has("is_active") || note.get("is_active").getAsBoolean();
            if (note.has(kind) && note.get(kind).getAsString().equals(call.query.get("object"))
                    && (active || !"yes".equals(call.query.get("is_active")))) {
                JsonObject author = store.find("users", "id", note.get("author").getAsInt());
                JsonObject owner = new JsonObject();
                for (String field : new String[]{"id", "username", "first_name", "last_name"}) {
                    owner.add(field, author.get(field));
                }
                JsonObject answer = new JsonObject();
                answer.add("id", note.get("id"));
                answer.add("note_text", note.get("text"));
                answer.add("created", note.get("created"));
                answer.add("owner", owner);
                list.add(answer);
            }
        }
        return call.query.containsKey("limit") ? page(list, call, "/api/v1/commons/note/") : list;
    }

    /**
     * IApiRequest.today_orders: body {route}, the driver's shift in progress. The company's open
     * orders of today (unassigned, on no shift) are offered to the driver to view, each pushed on
     * the driver socket; with none open the request is refused.
     */
    private JsonElement todayOrders(Router.Call call) {
        JsonObject shift = current(call.user);
        if (shift == null || !shift.get("id").getAsString().equals(call.text("route"))) {
            throw Router.refuse(400, "route", "This is not your shift in progress.");
        }
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        List<Integer> open = new ArrayList<>();
        for (JsonObject order : store.all("orders")) {
            if (order.get("status").getAsInt() == 0 && order.get("route").getAsInt() == 0
                    && order.get("initial_time").getAsString().startsWith(today)) {
                open.add(order.get("id").getAsInt());
            }
        }
        if (open.isEmpty()) {
            throw Router.refuse(400, "non_field_errors", "There are no open orders for today.");
        }
        for (int id : open) {
            orders.offer(id, call.user.get("username").getAsString(), false);
        }
        return new JsonObject();
    }

    /** For OrderApi, on driver_order/?history_only=1: the driver's finished orders, newest first, paged. */
    JsonElement history(Router.Call call) {
        JsonArray list = new JsonArray();
        List<JsonObject> all = store.all("orders");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject shift = store.find("shifts", "id", all.get(i).get("route").getAsInt());
            if (shift != null && shift.get("driver").equals(call.user.get("id")) && all.get(i).get("status").getAsInt() >= 7) {
                list.add(order(all.get(i)));
            }
        }
        return page(list, call, "/api/v1/orders/driver_order/");
    }

    /** IApiRequest.getPreAssignedOrders: query day (M/d/yyyy), limit, offset; the pre-assigned orders on the driver's shift of that day. */
    private JsonElement preAssigned(Router.Call call) {
        LocalDate day;
        try {
            day = LocalDate.parse(call.query.getOrDefault("day", ""), DAY);
        } catch (DateTimeParseException e) {
            throw Router.refuse(400, "day", "Enter a valid date.");
        }
        JsonArray list = new JsonArray();
        for (JsonObject order : store.all("orders")) {
            JsonObject shift = store.find("shifts", "id", order.get("route").getAsInt());
            if (shift != null && shift.get("driver").equals(call.user.get("id")) && order.get("status").getAsInt() == 4
                    && LocalDateTime.parse(shift.get("plan_start").getAsString(), TIME).toLocalDate().equals(day)) {
                list.add(order(order));
            }
        }
        return page(list, call, "/api/v1/orders/preassigned_orders/");
    }

    /** IApiRequest.declinePreAssignedOrder: body {order}; a pre-assigned order of the driver goes back to the dispatcher. */
    private JsonElement declinePreAssigned(Router.Call call) {
        JsonObject order = store.find("orders", "id", call.text("order"));
        JsonObject shift = order == null ? null : store.find("shifts", "id", order.get("route").getAsInt());
        if (shift == null || !shift.get("driver").equals(call.user.get("id")) || order.get("status").getAsInt() != 4) {
            throw Router.refuse(400, "non_field_errors", "Order #" + call.text("order") + " is not pre-assigned to you.");
        }
        order.addProperty("status", 0);
        order.addProperty("status_value", "Unassigned");
        order.addProperty("route", 0);
        return order(order);
    }

    /**
     * IApiRequest.driverToDepot: body {driver, vehicle}; the driver of the shift in progress in its
     * vehicle sets out for the depot once no order is left, which update_to_depot announces.
     */
    private JsonElement toDepot(Router.Call call) {
        JsonObject shift = current(call.user);
        JsonObject vehicle = store.find("vehicles", "id", call.text("vehicle"));
        if (shift == null || !call.user.get("id").getAsString().equals(call.text("driver"))
                || vehicle == null || !vehicle.get("vehicle_id").equals(shift.get("vehicle_id"))) {
            throw Router.refuse(400, "non_field_errors", "This is not your shift's vehicle.");
        }
        if (open(shift) != null) {
            throw Router.refuse(400, "non_field_errors", "Finish the shift's orders before going to the depot.");
        }
        shift.addProperty("to_depot", true);
        JsonObject push = new JsonObject();
        push.addProperty("type", "update_to_depot");
        sockets.push(call.user.get("id").getAsInt(), push);
        return new JsonObject();
    }

    /** The dispatcher sends the driver of the shift in progress to the depot and tells the driver socket ("to_depot"). */
    void sendToDepot(String username) {
        JsonObject user = store.find("users", "username", username);
        current(user).addProperty("to_depot", true);
        JsonObject push = new JsonObject();
        push.addProperty("type", "to_depot");
        sockets.push(user.get("id").getAsInt(), push);
    }

    /** The first order of the shift still to run (statuses 1 to 6), or null. */
    private JsonObject open(JsonObject shift) {
        for (JsonObject order : store.all("orders")) {
            int status = order.get("status").getAsInt();
            if (order.get("route").getAsInt() == shift.get("id").getAsInt() && status >= 1 && status <= 6) {
                return order;
            }
        }
        return null;
    }

    private JsonObject current(JsonObject user) {
        for (JsonObject shift : store.all("shifts")) {
            if (shift.get("driver").equals(user.get("id")) && shift.get("status").getAsInt() == 2) {
                return shift;
            }
        }
        return null;
    }

    /** One page {count, next, previous, results} of the list by the query's limit and offset. */
    private static JsonObject page(JsonArray list, Router.Call call, String path) {
        int limit = Integer.parseInt(call.query.getOrDefault("limit", "10"));
        int offset = Integer.parseInt(call.query.getOrDefault("offset", "0"));
        JsonArray results = new JsonArray();
        for (int i = offset; i < Math.min(list.size(), offset + limit); i++) {
            results.add(list.get(i));
        }
        JsonObject page = new JsonObject();
        page.addProperty("count", list.size());
        page.addProperty("next", offset + limit < list.size() ? path + "?limit=" + limit + "&offset=" + (offset + limit) : null);
        page.addProperty("previous", offset > 0 ? path + "?limit=" + limit + "&offset=" + Math.max(0, offset - limit) : null);
        page.add("results", results);
        return page;
    }

    /** The order as the app's Order model reads it. */
    private static JsonObject order(JsonObject order) {
        JsonObject answer = order.deepCopy();
        answer.remove("route");
        answer.add("notes", new JsonArray());
        return answer;
    }
}
