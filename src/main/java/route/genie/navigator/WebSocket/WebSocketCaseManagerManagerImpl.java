/*
 * A singleton case-manager socket that reads the type of each live or queued message and
 * republishes it on the default EventBus, after the parent handler has seen it. Visit messages
 * (new, manual update, unassign, cancel) are parsed again as a visit wrapper, and the inner visit
 * is posted. An auto-decline posts the data plus the string update_processes, and a no-show
 * approval posts the whole parsed response. Any other type causes no post from this class.
 */
package route.genie.navigator.WebSocket;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import route.genie.navigator.Model.Visit.VisitWebSocket;
import route.genie.navigator.Model.WebSocket.WebSocketResponseData;

public class WebSocketCaseManagerManagerImpl extends WebSocketManagerImpl {

    private static WebSocketCaseManagerManagerImpl instance;

    /**
     * The instance is created lazily on the first call; the constructor stays public, so separate
     * instances can also be made directly.
     */
    public static WebSocketCaseManagerManagerImpl getInstance() {
        if (instance == null) {
            instance = new WebSocketCaseManagerManagerImpl();
        }
        return instance;
    }

    public WebSocketCaseManagerManagerImpl() {
        super();
        setEnd_point(WebSocketLink.SERVER_REAL_CASE_MANAGER.getValue());
    }

    @Override
    public void onWebSocketMessage(String message) {
        super.onWebSocketMessage(message);
        onWebSocketMessageCaseManager(message);
    }

    @Override
    public void onWebSocketQueueMessage(String message) {
        super.onWebSocketQueueMessage(message);
        onWebSocketMessageCaseManager(message);
    }

    private void onWebSocketMessageCaseManager(String message) {
        Gson gson = new Gson();
        // This first parse only reads the type field; each branch below decides what to parse
        // again or post.
        WebSocketResponseData response = gson.fromJson(message, WebSocketResponseData.class);
        if (response.getType().equals("new_visit")) {
            VisitWebSocket visit = gson.fromJson(message, VisitWebSocket.class);
            EventBus.getDefault().post(visit.getVisit());
        }
        if (response.getType().equals("manual_visit_update")) {
            VisitWebSocket visit = gson.fromJson(message, VisitWebSocket.class);
            EventBus.getDefault().post(visit.getVisit());
        }
        if (response.getType().equals("unassign_visit")) {
            VisitWebSocket visit = gson.fromJson(message, VisitWebSocket.class);
            EventBus.getDefault().post(visit.getVisit());
        }
        if (response.getType().equals("cancel_visit")) {
            VisitWebSocket visit = gson.fromJson(message, VisitWebSocket.class);
            EventBus.getDefault().post(visit.getVisit());
        }
        if (response.getType().equals("auto_decline_visit")) {
            // Two events go out in a row: the data object first, then the update_processes string.
            EventBus.getDefault().post(response.getData());
            EventBus.getDefault().post("update_processes");
        }
        if (response.getType().equals("no_show_approve_visit")) {
            EventBus.getDefault().post(response);
        }
    }
}
