package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend (test code): a driver's cancel of an order on the shift in progress
 * (/api/v1/orders/super_cancel/), computed from the orders, the "reasons" and the driver's
 * driver_settings in the Store. The first request is not approved: the answer carries the order
 * unchanged with the cancel reasons to choose from; the cancel is done (status 8) when the request
 * comes again with cancel_approved=yes and, where the settings ask for one, a reason.
 * Reason kinds: 1 no-show, 2 cancel.
 */
final class CancelApi {

    private final Store store;

    CancelApi(Router router, Store store) {
        this.store = store;
        router.user("POST", "/api/v1/orders/super_cancel/", this::cancel);
    }

    /** IApiRequest.super_cancelOrder: body {order, cancel_reasons: [{order, reason}]}, query cancel_approved. */
    private JsonElement cancel(Router.Call call) {
        JsonObject order = DriverOrders.onShift(store, call.user, call.text("order"));
        int status = order.get("status").getAsInt();
        if (status < 1 || status > 5) {
            throw Router.refuse(400, "non_field_errors", "Order #" + order.get("id").getAsInt()
                    + " cannot be cancelled from " + order.get("status_value").getAsString() + ".");
        }
        JsonObject settings = call.user.getAsJsonObject("profile").getAsJsonObject("driver_settings");
        JsonArray reasons = new JsonArray();
        for (JsonObject reason : store.all("reasons")) {
            if (reason.get("kind").getAsInt() == 2) {
                reasons.add(reason);
            }
        }
        if ("yes".equals(call.query.get("cancel_approved"))) {
            JsonArray chosen = call.body().has("cancel_reasons") ? call.body().getAsJsonArray("cancel_reasons") : new JsonArray();
            JsonObject reason = chosen.isEmpty() ? null
                    : store.find("reasons", "id", chosen.get(0).getAsJsonObject().get("reason").getAsInt());
            boolean needed = settings != null && settings.get("enabled_reasons").getAsBoolean() && settings.get("enabled_for_drivers").getAsBoolean()
                    && settings.get("enabled_cancel_reasons").getAsBoolean() && !reasons.isEmpty();
            if (needed && (reason == null || !reasons.contains(reason))) {
                throw Router.refuse(400, "non_field_errors", "Choose the reason for the cancel.");
            }
            if (reason != null) {
                order.add("cancel_reason", reason.get("id"));
            }
            DriverOrders.setStatus(order, 8, "Canceled");
        }
        JsonObject view = DriverOrders.view(order);
        view.add("reasons", reasons);
        JsonObject answer = new JsonObject();
        answer.add("order", view);
        answer.add("reasons_settings", settings);
        return answer;
    }
}
