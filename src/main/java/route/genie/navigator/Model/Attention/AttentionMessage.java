package route.genie.navigator.Model.Attention;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message the office wants the driver to read; url points at an attached document, and need_confirm asks for a signature.
 */
public class AttentionMessage {

    /**
     * This id is the value AttentionRead.addMessage sends back to mark the message as read.
     */
    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("text")
    protected String text;

    @Expose
    @SerializedName("url")
    protected String url;

    @Expose
    @SerializedName("is_read")
    protected boolean is_read;

    @Expose
    @SerializedName("need_confirm")
    protected boolean need_confirm;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public boolean isNeed_confirm() {
        return need_confirm;
    }
}
