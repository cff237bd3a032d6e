/*
 * Turns each incoming driver WebSocket message into local state changes and EventBus events. Every
 * text frame first goes through the generic handling in WebSocketManagerImpl: logging, online
 * marking, hash acknowledgement, the pre_init/init handshake and queue replay. The frame is then
 * read here by its "type" field. Branches update the shared order store in OrdersSingleton, stored
 * preferences, the next-point flag in NextPointManager and saved login data. They then post either
 * a typed payload or a plain string signal on the default EventBus for whichever screens are
 * subscribed. Branches that loop over lists run them as RxJava pipelines stored in the inherited
 * disposable field, and each new pipeline replaces the previously stored reference.
 */
package route.genie.navigator.WebSocket;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;

import route.genie.navigator.DataLogic.AuthorizationLogic;
import route.genie.navigator.DataLogic.NextPointManager;
import route.genie.navigator.Model.Attention.AttentionData;
import route.genie.navigator.Model.Break.BreakWebSocketResponse;
import route.genie.navigator.Model.Login.LoginWebSocketResponse;
import route.genie.navigator.Model.Logout.LogoutWebSocket;
import route.genie.navigator.Model.Maintenance.MaintenanceData;
import route.genie.navigator.Model.Message.ChatRoomWebSocket;
import route.genie.navigator.Model.Message.Message;
import route.genie.navigator.Model.Message.MessageWebSocketResponse;
import route.genie.navigator.Model.Message.TypingOrStopTypingResponse;
import route.genie.navigator.Model.MultiLoad.MultiLoadWebSocketData;
import route.genie.navigator.Model.Order.AvailableOrderData;
import route.genie.navigator.Model.Order.ClientAuthorizationData;
import route.genie.navigator.Model.Order.OrderWebSocket;
import route.genie.navigator.Model.Order.RunLegWebSocket;
import route.genie.navigator.Model.Payment.PaymentWebSocketData;
import route.genie.navigator.Model.WebSocket.WebSocketRemoteLogout;
import route.genie.navigator.Model.WebSocket.WebSocketResponseData;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class WebSocketDriverManagerImpl extends WebSocketManagerImpl {

    private static WebSocketDriverManagerImpl instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static WebSocketDriverManagerImpl getInstance() {
        if (instance == null) {
            instance = new WebSocketDriverManagerImpl();
        }
        return instance;
    }

    public WebSocketDriverManagerImpl() {
        // Points this manager at the "/ws/driver" path taken from WebSocketLink.
        this.setEnd_point(WebSocketLink.SERVER_REAL_DRIVER.getValue());
    }

    @Override
    public void onWebSocketMessage(String message) {
        // The base handler runs first, so the hash acknowledgement, online marking and handshake
        // handling for a frame happen before any driver-specific handling of it.
        super.onWebSocketMessage(message);
        onWebSocketMessageDriver(message);
    }

    @Override
    public void onWebSocketQueueMessage(String message) {
        // The base queue handler has an empty body, so messages replayed from an "info" batch get
        // only the driver handling below, with no hash acknowledgement or online marking.
        super.onWebSocketQueueMessage(message);
        onWebSocketMessageDriver(message);
    }

    /**
     * The message is parsed once into WebSocketResponseData to read its type, and the matching
     * branch parses the same JSON again into the class for that type. The checks are separate ifs
     * rather than else-ifs, so the type is compared against every branch, but since the strings
     * all differ at most one branch acts.
     */
    private void onWebSocketMessageDriver(String message) {
        Gson gson = new Gson();
        WebSocketResponseData responseData = gson.fromJson(message, WebSocketResponseData.class);

        if (responseData.getType().equals("pre_login_success")) {
            EventBus.getDefault().post("ready_to_login");
        }

        // The three update types each post "update_event", clear the next-point stop flag and then
        // post "update_processes", in that order. Only update_next_point also posts
        // "outside_waiting_place".
        if (responseData.getType().equals("update_next_point")) {
            EventBus.getDefault().post("update_event");
            NextPointManager.setIsNextPointStop(false);
            EventBus.getDefault().post("update_processes");
            EventBus.getDefault().post("outside_waiting_place");
        }

        if (responseData.getType().equals("force_update_next_point")) {
            EventBus.getDefault().post("update_event");
            NextPointManager.setIsNextPointStop(false);
            EventBus.getDefault().post("update_processes");
        }

        if (responseData.getType().equals("update_to_depot")) {
            EventBus.getDefault().post("update_event");
            NextPointManager.setIsNextPointStop(false);
            EventBus.getDefault().post("update_processes");
        }

        if (responseData.getType().equals("auto_decline")) {
            // The order is removed from the store before the events go out, so a subscriber
            // reacting to "update_processes" already sees it gone.
            OrdersSingleton.getInstance().removeOrderById(responseData.getData().getOrder_id());
            EventBus.getDefault().post(responseData.getData());
            EventBus.getDefault().post("update_processes");
        }

        if (responseData.getType().equals("new_order")) {
            OrderWebSocket order = gson.fromJson(message, OrderWebSocket.class);
            // Only orders with status 1 or 2 that are not marked no-show are stored and announced.
            // Any other new_order is dropped without an event.
            if ((order.getOrder().getStatus() == 1 || order.getOrder().getStatus() == 2) && !order.getOrder().isNo_show()) {
                order.getOrder().setWebSocketMessage(responseData.getType());
                // Removing and then adding makes the received object take the place of any stored
                // copy that removeOrder matches.
                OrdersSingleton.getInstance().removeOrder(order.getOrder());
                OrdersSingleton.getInstance().addOrder(order.getOrder());
                // Subscribers get the "new_order" string first and the Order object second.
                EventBus.getDefault().post(responseData.getType());
                EventBus.getDefault().post(order.getOrder());
            }
        }

        // Creating and deleting a thread both post the same ChatRoom type, taken from the parsed
        // message.
        if (responseData.getType().equals("new_thread")) {
            ChatRoomWebSocket webSocket = gson.fromJson(message, ChatRoomWebSocket.class);
            EventBus.getDefault().post(webSocket.getChatRoom());
        }

        if (responseData.getType().equals("del_thread")) {
            ChatRoomWebSocket webSocket = gson.fromJson(message, ChatRoomWebSocket.class);
            EventBus.getDefault().post(webSocket.getChatRoom());
        }

        // All four typing variants, driver and client, post the parsed TypingOrStopTypingResponse
        // unchanged.
        if (responseData.getType().equals("typing")) {
            TypingOrStopTypingResponse typingOrStopTypingResponse = gson.fromJson(message, TypingOrStopTypingResponse.class);
            EventBus.getDefault().post(typingOrStopTypingResponse);
        }

        if (responseData.getType().equals("end_typing")) {
            TypingOrStopTypingResponse typingOrStopTypingResponse = gson.fromJson(message, TypingOrStopTypingResponse.class);
            EventBus.getDefault().post(typingOrStopTypingResponse);
        }

        if (responseData.getType().equals("simple_message")) {
            MessageWebSocketResponse webSocketResponse = gson.fromJson(message, MessageWebSocketResponse.class);
            // When something is subscribed to Message, it gets the inner Message. Otherwise the
            // whole MessageWebSocketResponse wrapper is posted instead, so the message goes out as
            // a different event type.
            if (EventBus.getDefault().hasSubscriberForEvent(Message.class)) {
                Log.w("APP_WebSocket", "SIMPLE_MESSAGE: Activity create...");
                EventBus.getDefault().post(webSocketResponse.getMessage());
            } else {
                Log.w("APP_WebSocket", "SIMPLE_MESSAGE: Activity don't create...");
                EventBus.getDefault().post(webSocketResponse);
            }
        }

        if (responseData.getType().equals("client_simple_message")) {
            MessageWebSocketResponse webSocketResponse = gson.fromJson(message, MessageWebSocketResponse.class);
            if (EventBus.getDefault().hasSubscriberForEvent(Message.class)) {
                Log.w("APP_WebSocket", "CLIENT_SIMPLE_MESSAGE: Activity create...");
                EventBus.getDefault().post(webSocketResponse.getMessage());
            } else {
                Log.w("APP_WebSocket", "CLIENT_SIMPLE_MESSAGE: Activity don't create...");
                EventBus.getDefault().post(webSocketResponse);
            }
        }

        if (responseData.getType().equals("client_typing")) {
            TypingOrStopTypingResponse typingOrStopTypingResponse = gson.fromJson(message, TypingOrStopTypingResponse.class);
            EventBus.getDefault().post(typingOrStopTypingResponse);
        }

        if (responseData.getType().equals("client_end_typing")) {
            TypingOrStopTypingResponse typingOrStopTypingResponse = gson.fromJson(message, TypingOrStopTypingResponse.class);
            EventBus.getDefault().post(typingOrStopTypingResponse);
        }

        // Online and offline both post only the sender object from the message.
        if (responseData.getType().equals("online")) {
            MessageWebSocketResponse webSocketResponse = gson.fromJson(message, MessageWebSocketResponse.class);
            EventBus.getDefault().post(webSocketResponse.getMessage().getSender());
        }

        if (responseData.getType().equals("offline")) {
            MessageWebSocketResponse webSocketResponse = gson.fromJson(message, MessageWebSocketResponse.class);
            EventBus.getDefault().post(webSocketResponse.getMessage().getSender());
        }

        // These types carry no payload of their own, so the parsed WebSocketResponseData itself is
        // the event.
        if (responseData.getType().equals("keep_waiting")) {
            EventBus.getDefault().post(responseData);
        }

        if (responseData.getType().equals("no_show_approve")) {
            EventBus.getDefault().post(responseData);
        }

        if (responseData.getType().equals("file_loaded")) {
            EventBus.getDefault().post("file_loaded");
        }

        if (responseData.getType().equals("notification_info")) {
            WebSocketRemoteLogout webSocketRemoteLogout = gson.fromJson(message, WebSocketRemoteLogout.class);
            // Observable.just with no scheduler runs the map and subscribe steps at once on the
            // calling thread. An exception in either step is printed and the logout event is not
            // posted.
            disposable = io.reactivex.Observable.just(webSocketRemoteLogout)
                    .map(webSocket -> {
                        boolean accepted = false;
                        // For kind "delay", the accepted flag is taken and the stored delay flag
                        // is cleared; "force" does the same for the force flag. For any other
                        // kind, accepted stays false. SHIFT_ID is removed in every case.
                        if (webSocket.getRemoteLogout().getKind().equals("delay")) {
                            accepted = webSocket.getRemoteLogout().isAccepted();
                            SharedPreferencesManager.getInstance().setIsDelay(false);
                        }
                        if (webSocket.getRemoteLogout().getKind().equals("force")) {
                            accepted = webSocket.getRemoteLogout().isAccepted();
                            SharedPreferencesManager.getInstance().setIsForce(false);
                        }
                        SharedPreferencesManager.getInstance().remove("SHIFT_ID");
                        return accepted;
                    }).subscribe(aBoolean -> {
                        // If the logout was not accepted, all preferences are cleared and a fresh
                        // pre_init payload is built from what remains. For example, kind "delay"
                        // with accepted true keeps preferences, while an unknown kind wipes them.
                        if (!aBoolean) {
                            SharedPreferencesManager.getInstance().clear();
                            createPreInitData();
                        }
                        EventBus.getDefault().post(webSocketRemoteLogout);
                    }, Throwable::printStackTrace);
        }

        if (responseData.getType().equals("cancel_order")) {
            OrderWebSocket order = gson.fromJson(message, OrderWebSocket.class);
            order.getOrder().setWebSocketMessage("cancel_order");

            // Only an order already in the store is changed: it gets status 8 and the incoming
            // status_value.
            if (OrdersSingleton.getInstance().findOrder(order.getOrder()) != null) {
                OrdersSingleton.getInstance().findOrder(order.getOrder()).setStatus(8);
                OrdersSingleton.getInstance().findOrder(order.getOrder()).setStatus_value(order.getOrder().getStatus_value());
            }
            // The received order object is posted even when no stored copy was found; it is not
            // the stored one.
            EventBus.getDefault().post(order.getOrder());
        }

        if (responseData.getType().equals("unassign_order")) {
            OrderWebSocket order = gson.fromJson(message, OrderWebSocket.class);
            order.getOrder().setWebSocketMessage("unassign_order");
            // The order store is left as it is here; only the order, marked "unassign_order", is
            // posted.
            EventBus.getDefault().post(order.getOrder());
        }

        if (responseData.getType().equals("set_driver")) {
            LoginWebSocketResponse webSocketResponse = gson.fromJson(message, LoginWebSocketResponse.class);

            // Login data is saved first, then the force and delay flags and SHIFT_ID are reset, so
            // a new login starts without the previous shift's state.
            AuthorizationLogic.saveData(webSocketResponse.getData());

            SharedPreferencesManager.getInstance().setIsForce(false);
            SharedPreferencesManager.getInstance().setIsDelay(false);
            SharedPreferencesManager.getInstance().remove("SHIFT_ID");

            // Unconfirmed routes are stored as JSON only when the list has entries. An empty list
            // leaves any earlier stored value in place.
            if (!webSocketResponse.getData().getDriver().getUnconfirmed_routes().isEmpty()) {
                SharedPreferencesManager.getInstance().setUnconfirmedRoutes(new Gson().toJson(webSocketResponse.getData().getDriver().getUnconfirmed_routes()));
            }

            // The full response goes to a LoginWebSocketResponse subscriber if one exists;
            // otherwise only its data object is posted.
            if (EventBus.getDefault().hasSubscriberForEvent(LoginWebSocketResponse.class)) {
                Log.w("APP_WebSocket", "Activity create...");
                EventBus.getDefault().post(webSocketResponse);
            } else {
                Log.w("APP_WebSocket", "Activity don't create...");
                EventBus.getDefault().post(webSocketResponse.getData());
            }
        }

        if (responseData.getType().equals("unset_driver_ready")) {
            EventBus.getDefault().post(responseData);
        }

        if (responseData.getType().equals("unset_driver")) {
            LogoutWebSocket webSocketResponse = gson.fromJson(message, LogoutWebSocket.class);

            // All preferences are cleared. On a forced device logout, the credential keys are then
            // removed as well.
            SharedPreferencesManager.getInstance().clear();

            if (webSocketResponse.getLogoutResponse().isDevice_must_logout()) {
                SharedPreferencesManager.getInstance().remove("TOKEN");
                SharedPreferencesManager.getInstance().remove("USER_ID");
                SharedPreferencesManager.getInstance().remove("LOGIN");
                SharedPreferencesManager.getInstance().remove("PASS");
                SharedPreferencesManager.getInstance().remove("USER_PROFILE");
            } else {
                // Without a forced logout, a pre_init payload is rebuilt so a later connect or
                // reconnect still has a handshake to send.
                createPreInitData();
            }
            EventBus.getDefault().post(webSocketResponse);
        }

        if (responseData.getType().equals("maintenance_status")) {
            LogoutWebSocket webSocketResponse = gson.fromJson(message, LogoutWebSocket.class);

            // Handled like unset_driver, except that when the device stays logged in the raw
            // response is also posted, ahead of the LogoutWebSocket.
            SharedPreferencesManager.getInstance().clear();

            if (webSocketResponse.getLogoutResponse().isDevice_must_logout()) {
                SharedPreferencesManager.getInstance().remove("TOKEN");
                SharedPreferencesManager.getInstance().remove("USER_ID");
                SharedPreferencesManager.getInstance().remove("LOGIN");
                SharedPreferencesManager.getInstance().remove("PASS");
                SharedPreferencesManager.getInstance().remove("USER_PROFILE");
            } else {
                createPreInitData();
                EventBus.getDefault().post(responseData);
            }
            EventBus.getDefault().post(webSocketResponse);
        }

        if (responseData.getType().equals("maintenance_message")) {
            MaintenanceData maintenanceData = gson.fromJson(message, MaintenanceData.class);
            EventBus.getDefault().post(maintenanceData.getData());
        }

        if (responseData.getType().equals("manual_order_update")) {
            OrderWebSocket order = gson.fromJson(message, OrderWebSocket.class);
            order.getOrder().setWebSocketMessage("manual_order_update");

            // Status 5 together with no-show flags the order so the pick-up dialog is shown.
            if (order.getOrder().getStatus() == 5 && order.getOrder().isNo_show()) {
                order.getOrder().setDialogShowPickUp(true);
            }

            // Orders not already in the store are ignored completely: nothing is stored and
            // nothing is posted.
            if (OrdersSingleton.getInstance().findOrder(order.getOrder()) != null) {
                OrdersSingleton.getInstance().removeOrder(order.getOrder());
                OrdersSingleton.getInstance().addOrder(order.getOrder());
                EventBus.getDefault().post(order.getOrder());
            }
        }

        if (responseData.getType().equals("to_depot")) {
            // Only the next-point stop flag is cleared; no event is posted.
            NextPointManager.setIsNextPointStop(false);
        }

        if (responseData.getType().equals("multiload")) {
            MultiLoadWebSocketData multiLoad = gson.fromJson(message, MultiLoadWebSocketData.class);
            multiLoad.getData().setWebSocketMessage(responseData.getType());

            // fromIterable emits on this thread, and observeOn hands each order to a single io
            // worker in sequence. The completion step therefore runs only after every order has
            // been added, and it posts the type string and then the multiload data from that
            // worker. An empty list completes at once and still posts both.
            disposable = io.reactivex.Observable.fromIterable(multiLoad.getData().getOrders())
                    .observeOn(Schedulers.io())
                    .subscribe(order -> {
                        OrdersSingleton.getInstance().addOrder(order);
                    }, Throwable::printStackTrace, () -> {
                        EventBus.getDefault().post(responseData.getType());
                        EventBus.getDefault().post(multiLoad.getData());
                    });
        }

        if (responseData.getType().equals("manual_multiload_update")) {
            MultiLoadWebSocketData multiLoad = gson.fromJson(message, MultiLoadWebSocketData.class);
            multiLoad.getData().setWebSocketMessage(responseData.getType());

            // Only the multiload data is posted; the order store is not touched.
            EventBus.getDefault().post(multiLoad.getData());
        }

        if (responseData.getType().equals("depot_prepare_logout")) {
            EventBus.getDefault().post(responseData);
        }

        if (responseData.getType().equals("orders_paid")) {
            PaymentWebSocketData paymentWebSocketData = gson.fromJson(message, PaymentWebSocketData.class);

            // Each paid id is looked up in the store. Ids with no stored order are skipped, and no
            // completion event is sent after the last id.
            disposable = io.reactivex.Observable.fromIterable(paymentWebSocketData.getData().getOrders())
                    .observeOn(Schedulers.io())
                    .subscribe(id -> {
                        if (OrdersSingleton.getInstance().findOrderById(id) != null) {
                            // The stored order is marked paid and tagged "orders_paid", and that
                            // stored object is what gets posted.
                            OrdersSingleton.getInstance().findOrderById(id).setIs_payed(true);
                            OrdersSingleton.getInstance().findOrderById(id).setWebSocketMessage("orders_paid");

                            EventBus.getDefault().post(OrdersSingleton.getInstance().findOrderById(id));
                        }
                    }, Throwable::printStackTrace);
        }

        if (responseData.getType().equals("update_app")) {
            SharedPreferencesManager.getInstance().setNeedToUpdate(true);
            EventBus.getDefault().post(responseData);
        }

        if (responseData.getType().equals("attention_message")) {
            AttentionData attentionData = gson.fromJson(message, AttentionData.class);
            EventBus.getDefault().post(attentionData.getData());
        }

        if (responseData.getType().equals("last_trip_auth")) {
            ClientAuthorizationData clientAuthorizationData = gson.fromJson(message, ClientAuthorizationData.class);
            EventBus.getDefault().post(clientAuthorizationData.getData());
        }

        if (responseData.getType().equals("available_orders")) {
            AvailableOrderData availableOrderData = gson.fromJson(message, AvailableOrderData.class);
            EventBus.getDefault().post(availableOrderData.getData());
        }

        if (responseData.getType().equals("new_run_leg")) {
            RunLegWebSocket runLegWebSocket = gson.fromJson(message, RunLegWebSocket.class);

            // As with multiload, every order of the run leg is added on an io worker before the
            // run leg itself is posted on completion.
            disposable = io.reactivex.Observable.fromIterable(runLegWebSocket.getData().getOrders())
                    .observeOn(Schedulers.io())
                    .subscribe(order -> {
                        OrdersSingleton.getInstance().addOrder(order);
                    }, Throwable::printStackTrace, () -> EventBus.getDefault().post(runLegWebSocket));
        }

        if (responseData.getType().equals("unassign_run_leg")) {
            RunLegWebSocket runLegWebSocket = gson.fromJson(message, RunLegWebSocket.class);

            // Each run-leg order is removed from the store, and the run leg is posted only after
            // the last removal.
            disposable = io.reactivex.Observable.fromIterable(runLegWebSocket.getData().getOrders())
                    .observeOn(Schedulers.io())
                    .subscribe(order -> {
                        OrdersSingleton.getInstance().removeOrder(order);
                    }, Throwable::printStackTrace, () -> EventBus.getDefault().post(runLegWebSocket));
        }

        if (responseData.getType().equals("update_run_leg")) {
            RunLegWebSocket runLegWebSocket = gson.fromJson(message, RunLegWebSocket.class);
            // Only the run leg is posted; the order store is not changed.
            EventBus.getDefault().post(runLegWebSocket);
        }

        if (responseData.getType().equals("logout_assistant")) {
            // Assistant data is removed before the event goes out, so subscribers already see the
            // logged-out state.
            AuthorizationLogic.removeAssistantData();
            EventBus.getDefault().post(responseData);
        }

        if (responseData.getType().equals("login_attendant")) {
            LoginWebSocketResponse response = gson.fromJson(message, LoginWebSocketResponse.class);
            // The attendant is saved first, and then the same attendant object is posted.
            AuthorizationLogic.saveAttendantData(response.getData().getAttendant());
            EventBus.getDefault().post(response.getData().getAttendant());
        }

        if (responseData.getType().equals("logout_attendant")) {
            AuthorizationLogic.removeAttendantData();
            EventBus.getDefault().post(responseData);
        }

        if (responseData.getType().equals("at_break")) {
            // Going on break and coming off break both post the same BreakWebSocketResponse type.
            BreakWebSocketResponse response = gson.fromJson(message, BreakWebSocketResponse.class);
            EventBus.getDefault().post(response);
        }

        if (responseData.getType().equals("out_break")) {
            BreakWebSocketResponse response = gson.fromJson(message, BreakWebSocketResponse.class);
            EventBus.getDefault().post(response);
        }

        if (responseData.getType().equals("next_route_start_notification")) {
            EventBus.getDefault().post(responseData);
        }

        if (responseData.getType().equals("route_changed")) {
            EventBus.getDefault().post(responseData);
        }

        if (responseData.getType().equals("transit_to_depot")) {
            EventBus.getDefault().post(responseData);
        }
    }
}
