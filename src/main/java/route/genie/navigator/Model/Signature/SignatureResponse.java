/*
 * Receives the server's reply to a signature upload. Gson maps each JSON key named in
 * @SerializedName onto the matching private field, and the getters and setters give the rest of
 * the app access to them. It holds no logic beyond storing values.
 */
package route.genie.navigator.Model.Signature;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignatureResponse {

    @SerializedName("id") @Expose
    private int id;

    @SerializedName("content_type") @Expose
    private int content_type;

    @SerializedName("object_id") @Expose
    private int object_id;

    @SerializedName("created") @Expose
    private String created;

    @SerializedName("kind") @Expose
    private int kind;

    @SerializedName("kind_value") @Expose
    private String kind_value;

    @SerializedName("owner") @Expose
    private int owner;

    /**
     * Stored as a double, although the full constructor takes an int size that Java widens on
     * assignment, so 2048 becomes 2048.0.
     */
    @SerializedName("size") @Expose
    private double size;

    @SerializedName("is_loaded") @Expose
    private boolean is_loaded;


    /**
     * Empty constructor Gson can use to create the object before filling its fields from JSON.
     */
    public SignatureResponse() {
    }

    /**
     * Builds a fully populated response by hand, assigning each argument to the field of the same
     * name without checks, so null or empty strings are kept as given.
     */
    public SignatureResponse(int id, int content_type, int object_id, String created, int kind,
                             String kind_value, int owner, int size, boolean is_loaded) {
        this.id = id;
        this.content_type = content_type;
        this.object_id = object_id;
        this.created = created;
        this.kind = kind;
        this.kind_value = kind_value;
        this.owner = owner;
        this.size = size;
        this.is_loaded = is_loaded;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getKind_value() {
        return kind_value;
    }

    public void setKind_value(String kind_value) {
        this.kind_value = kind_value;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public double getSize() {
        return size;
    }

    public void setSize(double size) {
        this.size = size;
    }

    /**
     * The getter is named is_loaded rather than isIs_loaded; Gson reads the field directly, so the
     * name affects only callers.
     */
    public boolean is_loaded() {
        return is_loaded;
    }

    public void setIs_loaded(boolean is_loaded) {
        this.is_loaded = is_loaded;
    }
}
