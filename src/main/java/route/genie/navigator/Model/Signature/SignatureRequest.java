package route.genie.navigator.Model.Signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What a signature upload was made of, kept as JSON so it can be sent again: the file path, the object it belongs to and its kind.
 */
public class SignatureRequest {

    @Expose
    @SerializedName("file")
    protected String file;

    /**
     * A string, not an int, so it is written as JSON text.
     */
    @Expose
    @SerializedName("id")
    protected String id;

    @Expose
    @SerializedName("content_type")
    protected String content_type;

    @Expose
    @SerializedName("type")
    protected String type;

    /**
     * Serialized with the rest but has no getter. It is read back only from the JSON.
     */
    @Expose
    @SerializedName("many_routes")
    protected boolean many_routes;

    public SignatureRequest(String file, String id, String content_type, String type, boolean many_routes) {
        this.file = file;
        this.id = id;
        this.content_type = content_type;
        this.type = type;
        this.many_routes = many_routes;
    }

    public String getFile() {
        return file;
    }

    public String getId() {
        return id;
    }

    public String getContent_type() {
        return content_type;
    }

    public String getType() {
        return type;
    }
}
