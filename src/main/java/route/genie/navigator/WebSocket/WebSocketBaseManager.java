/*
 * Base for WebSocket connections that open a TLS socket to the stored company's WebSocket link
 * plus a per-subclass end point. A five-second check loop on a Handler keeps the connection alive.
 * openWebSocket creates and connects the socket and starts the loop. The loop reopens when no
 * socket exists, or reconnects a closed one while connection data is stored, then reschedules
 * itself, and closeWebSocket disconnects and stops it. Socket events pass through an inner
 * listener into the abstract callbacks that subclasses implement.
 */
package route.genie.navigator.WebSocket;

import android.os.Handler;
import android.util.Log;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import route.genie.navigator.Singleton.SharedPreferencesManager;

public abstract class WebSocketBaseManager {

    private final String TAG_BASE = "APP_BaseWebSocket";
    protected WebSocket webSocket;
    protected String end_point;
    /**
     * Built without a Looper argument, so it posts to the Looper of the thread that constructs the
     * manager, and the check runnable runs on that thread.
     */
    protected final Handler socketConnectionHandler;
    protected final Runnable checkConnectionRunnable = new Runnable() {
        @Override
        public void run() {
            Log.w(TAG_BASE, "checkConnection");
            // With no socket, openWebSocket both builds one and schedules the next check, so this
            // path returns rather than scheduling twice. With no company stored, this path repeats
            // every five seconds.
            if (webSocket == null) {
                openWebSocket();
                return;
            }
            // A socket that is not open is reconnected only while connection data is stored;
            // otherwise the loop just keeps polling.
            if (webSocket != null && !webSocket.isOpen() && SharedPreferencesManager.getInstance().getDataForConnectToWebSocket() != null) {
                reconnect();
            }
            startCheckConnection();
        }
    };

    public abstract void onWebSocketConnect();

    public abstract void onWebSocketDisconnect(boolean closedByServer);

    public abstract void onWebSocketMessage(String message);

    public abstract void onWebSocketQueueMessage(String message);

    public abstract void onWebSocketConnectError();

    public void setEnd_point(String end_point) {
        this.end_point = end_point;
    }

    public WebSocketBaseManager() {
        socketConnectionHandler = new Handler();
    }

    /**
     * Returns null for a socket that exists but is not open, so callers get only an open
     * connection.
     */
    public WebSocket getWebSocket() {
        if (webSocket != null && webSocket.isOpen()) {
            return webSocket;
        } else {
            return null;
        }
    }

    protected void reconnect() {
        Log.w(TAG_BASE, "Reconnect");
        try {
            // recreate builds a new socket with the same settings, and connectAsynchronously
            // returns that socket, so the field points at the new instance while the connection
            // proceeds in the background.
            webSocket = webSocket.recreate().connectAsynchronously();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    protected void startCheckConnection() {
        socketConnectionHandler.postDelayed(checkConnectionRunnable, 5000);
    }

    protected void stopCheckConnection() {
        socketConnectionHandler.removeCallbacks(checkConnectionRunnable);
    }

    public void sendText(String message) {
        if (webSocket != null) {
            webSocket.sendText(message);
        }
    }

    /**
     * Closing first drops any old socket and cancels pending checks. The check is scheduled again
     * at the end even when creation failed or no company is stored, which lets the loop retry.
     */
    public void openWebSocket() {
        if (webSocket != null) {
            closeWebSocket();
        }
        try {

            WebSocketFactory factory = new WebSocketFactory();
            SSLContext context = NativeSSLContext.getInstance("TLS");
            factory.setSSLContext(context);

            if (SharedPreferencesManager.getInstance().getCompany() != null) {
                // end_point is appended directly to the company's link, so setEnd_point has to run
                // before this.
                webSocket = factory.createSocket(SharedPreferencesManager.getInstance().getCompany().getWSLink() + end_point);
                webSocket.addListener(new SocketListener());
                webSocket.connectAsynchronously();
            } else {
                closeWebSocket();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        startCheckConnection();
    }

    public void closeWebSocket() {
        Log.w(TAG_BASE, "closeWebSocket");
        if (webSocket != null) {
            webSocket.disconnect();
            webSocket = null;
        }
        stopCheckConnection();
    }

    private class SocketListener extends WebSocketAdapter {

        @Override
        public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
            super.onConnected(websocket, headers);
            onWebSocketConnect();
        }

        @Override
        public void onTextMessage(WebSocket websocket, String text) {
            onWebSocketMessage(text);
        }

        @Override
        public void onError(WebSocket websocket, WebSocketException cause) {
            // Only logs; this event triggers neither a reconnect nor a subclass callback.
            Log.w(TAG_BASE, "onError\n" + cause.getMessage());
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
            Log.w(TAG_BASE, "onDisconnected");
            onWebSocketDisconnect(closedByServer);
        }

        @Override
        public void onUnexpectedError(WebSocket websocket, WebSocketException cause) {
            Log.w(TAG_BASE, "onUnexpectedError\n" + cause.getMessage());
            // Unlike onError, an unexpected error triggers an immediate reconnect on top of the
            // periodic check.
            reconnect();
        }

        @Override
        public void onPongFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
            super.onPongFrame(websocket, frame);
        }

        @Override
        public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
            super.onConnectError(websocket, exception);
            Log.w(TAG_BASE, "onConnectError\n" + exception.getMessage());
            onWebSocketConnectError();
        }
    }
}
