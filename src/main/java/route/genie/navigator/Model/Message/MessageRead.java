package route.genie.navigator.Model.Message;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Set;

/**
 * Body of set_read: the ids of the messages that were read.
 */
public class MessageRead {

    /**
     * A Set, so repeated ids are sent once. It is null until setIds is called, and Gson drops null
     * fields by default.
     */
    @Expose
    @SerializedName("ids")
    protected Set<String> ids;

    public void setIds(Set<String> ids) {
        this.ids = ids;
    }
}
