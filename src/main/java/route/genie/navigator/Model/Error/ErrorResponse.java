package route.genie.navigator.Model.Error;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON error body of a failed request: a general detail text, non-field errors, and the errors of
 * single fields, each a list of messages.
 */
public class ErrorResponse {

    @Expose
    @SerializedName("detail")
    protected String detail;

    /**
     * The lists start empty, so a body that leaves a key out reads as no errors for it; an
     * explicit JSON null still leaves the list null.
     */
    @Expose
    @SerializedName("non_field_errors")
    protected List<String> non_field_errors = new ArrayList<>();

    @Expose
    @SerializedName("driver")
    protected List<String> driver = new ArrayList<>();

    @Expose
    @SerializedName("assistant")
    protected List<String> assistant = new ArrayList<>();

    @Expose
    @SerializedName("attendant")
    protected List<String> attendant = new ArrayList<>();

    @Expose
    @SerializedName("username")
    protected List<String> username = new ArrayList<>();

    @Expose
    @SerializedName("order")
    protected List<String> order = new ArrayList<>();

    @Expose
    @SerializedName("orders")
    protected List<String> orders = new ArrayList<>();

    @Expose
    @SerializedName("date_from")
    protected List<String> date_from = new ArrayList<>();

    @Expose
    @SerializedName("date_to")
    protected List<String> date_to = new ArrayList<>();

    @Expose
    @SerializedName("old_password")
    protected List<String> old_password = new ArrayList<>();

    @Expose
    @SerializedName("uuid")
    protected List<String> uuid = new ArrayList<>();

    public String getDetail() {
        return detail;
    }

    public List<String> getNonFieldsErrors() {
        return non_field_errors;
    }

    public List<String> getDriver() {
        return driver;
    }

    public List<String> getAssistant() {
        return assistant;
    }

    public List<String> getAttendant() {
        return attendant;
    }

    public List<String> getUsername() {
        return username;
    }

    public List<String> getOrder() {
        return order;
    }

    public List<String> getOrders() {
        return orders;
    }

    public List<String> getDate_from() {
        return date_from;
    }

    public List<String> getDate_to() {
        return date_to;
    }

    public List<String> getOld_password() {
        return old_password;
    }

    public List<String> getUuid() {
        return uuid;
    }

    /**
     * The message to show, picked as ErrorConverter picks it: detail, then the first entry of
     * non_field_errors, driver, username, order, orders, date_from, date_to, old_password and uuid,
     * each later non-empty one winning. Null when the body holds none of them.
     */
    public String getErrorMessage() {
        // An empty detail counts as absent, so a field error can still supply the message.
        String message = detail != null && !detail.isEmpty() ? detail : null;
        List<List<String>> fields = new ArrayList<>();
        fields.add(non_field_errors);
        fields.add(driver);
        fields.add(username);
        fields.add(order);
        fields.add(orders);
        fields.add(date_from);
        fields.add(date_to);
        fields.add(old_password);
        fields.add(uuid);
        // There is no early exit: every non-empty list overwrites message, so the last one in this
        // order wins. For example, detail "Bad", non_field_errors ["A"] and uuid ["B"] give "B",
        // while detail "Bad" alone gives "Bad".
        for (List<String> field : fields) {
            // Lists set to null by an explicit JSON null are skipped here instead of failing.
            if (field != null && !field.isEmpty()) {
                // Only the first message of a field is used, and its later entries are dropped.
                message = field.get(0);
            }
        }
        return message;
    }
}
