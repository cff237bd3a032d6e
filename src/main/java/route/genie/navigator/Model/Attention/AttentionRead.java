package route.genie.navigator.Model.Attention;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of read_attention_message: the ids of the attention messages the driver has seen.
 */
public class AttentionRead {

    /**
     * Starts empty and keeps duplicates, so adding the same id twice sends it twice.
     */
    @Expose
    @SerializedName("messages")
    protected List<Integer> messages = new ArrayList<>();

    public void addMessage(int id) {
        messages.add(id);
    }
}
