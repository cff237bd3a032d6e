package route.genie.navigator.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend (test code): collecting the payment of private-pay and fare orders, computed
 * from the orders in the Store: the client's unpaid orders on the driver's shift
 * (/api/v1/orders/driver_unpaid/) and the payment itself (/api/v1/payments/mobile_pay/), which is
 * stored as a "payments" record, marks the orders paid and is announced on the driver socket
 * ("orders_paid"). Payment methods: 1 card, 2 cash, 3 check, 4 voucher, 5 pass.
 */
final class PaymentApi {

    private final Store store;
    private final Sockets sockets;

    PaymentApi(Router router, Store store, Sockets sockets) {
        this.store = store;
        this.sockets = sockets;
        router.user("POST", "/api/v1/orders/driver_unpaid/", this::unpaid);
        router.user("POST", "/api/v1/payments/mobile_pay/", this::pay);
    }

    /** IApiRequest.getUnPaidOrder: body {order_id}; the unpaid orders of that order's client on the shift. */
    private JsonElement unpaid(Router.Call call) {
        JsonObject order = DriverOrders.onShift(store, call.user, call.text("order_id"));
        JsonArray list = new JsonArray();
        for (JsonObject other : store.all("orders")) {
            if (other.get("route").equals(order.get("route")) && payable(other)
                    && other.get("client_detail").getAsJsonObject().get("id").equals(order.get("client_detail").getAsJsonObject().get("id"))) {
                list.add(DriverOrders.view(other));
            }
        }
        return list;
    }

    /**
     * IApiRequest.paymentOrder: body {orders, payment_method, opaque_data, last_four, email,
     * check_number, voucher_number, client_uuid}. Each order must be payable on the driver's shift
     * with that method; a card payment needs the card SDK's token.
     */
    private JsonElement pay(Router.Call call) {
        JsonArray ids = call.body().has("orders") ? call.body().getAsJsonArray("orders") : new JsonArray();
        int method = call.body().has("payment_method") ? call.body().get("payment_method").getAsInt() : 0;
        if (ids.isEmpty()) {
            throw Router.refuse(400, "non_field_errors", "Choose the orders to pay.");
        }
        double amount = 0;
        for (JsonElement id : ids) {
            JsonObject order = DriverOrders.onShift(store, call.user, id.getAsString());
            if (!payable(order)) {
                throw Router.refuse(400, "non_field_errors", "Order #" + id.getAsInt() + " has nothing to pay.");
            }
            if (!order.getAsJsonArray("payment_methods").contains(call.body().get("payment_method"))) {
                throw Router.refuse(400, "non_field_errors", "Order #" + id.getAsInt() + " cannot be paid this way.");
            }
            boolean fare = order.getAsJsonObject("account_detail").get("apply_fare").getAsBoolean();
            amount += order.get(fare ? "fare_price" : "price").getAsDouble();
        }
        if (method == 1 && (call.text("opaque_data").isEmpty() || !call.text("last_four").matches("\\d{4}"))) {
            throw Router.refuse(400, "non_field_errors", "The card was not accepted.");
        }
        JsonObject payment = call.body().deepCopy();
        payment.add("driver", call.user.get("id"));
        payment.addProperty("amount", amount);
        store.add("payments", payment);
        for (JsonElement id : ids) {
            store.find("orders", "id", id.getAsInt()).addProperty("is_payed", true);
        }
        JsonObject answer = new JsonObject();
        answer.add("orders", ids);
        answer.addProperty("is_payed", true);
        DriverOrders.push(sockets, call.user, "orders_paid", answer);
        return answer;
    }

    private static boolean payable(JsonObject order) {
        return order.has("payment_methods") && !order.getAsJsonArray("payment_methods").isEmpty()
                && !(order.has("is_payed") && order.get("is_payed").getAsBoolean())
                && (order.get("status").getAsInt() >= 3 && order.get("status").getAsInt() <= 6 || order.get("status").getAsInt() == 10);
    }
}
