/*
 * Builds the JSON body for a thread request: two integer id lists, regular and client
 * participants, serialized by Gson under the keys in @SerializedName.
 */
package route.genie.navigator.Model.Message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ThreadRequest {

    /**
     * Both lists start empty, so an unset list is sent as an empty array rather than dropped as
     * null.
     */
    @SerializedName("participants")
    @Expose
    protected List<Integer> participants = new ArrayList<>();
    @SerializedName("client_participants")
    @Expose
    protected List<Integer> client_participants = new ArrayList<>();

    public List<Integer> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Integer> participants) {
        this.participants = participants;
    }

    public List<Integer> getClient_participants() {
        return client_participants;
    }

    public void setClient_participants(List<Integer> client_participants) {
        this.client_participants = client_participants;
    }
}
