/*
 * Maps a JSON message with a "type" string and a "data" object to a RemoteLogout value, for use
 * with Gson.
 */
package route.genie.navigator.Model.WebSocket;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebSocketRemoteLogout {

	@SerializedName("type")
	@Expose
	protected String type;
	/**
	 * The JSON key is "data" while the Java field is remoteLogout, so renaming either side breaks
	 * the mapping.
	 */
	@SerializedName("data")
	@Expose
	protected RemoteLogout remoteLogout;

	public WebSocketRemoteLogout() {
	}

	public WebSocketRemoteLogout(String type, RemoteLogout remoteLogout) {
		this.type = type;
		this.remoteLogout = remoteLogout;
	}

	public RemoteLogout getRemoteLogout() {
		return remoteLogout;
	}

	public void setRemoteLogout(RemoteLogout remoteLogout) {
		this.remoteLogout = remoteLogout;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
