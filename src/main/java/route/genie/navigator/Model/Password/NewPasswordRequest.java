/*
 * Holds the fields of a password change or recovery request, and Gson maps each field to the
 * snake_case JSON key in its @SerializedName. The request can be filled through the plain setters
 * or through the inner Builder. Both paths write the very same fields, so the two styles can be
 * mixed on one instance.
 */
package route.genie.navigator.Model.Password;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewPasswordRequest {
    @SerializedName("username")
    @Expose
    protected String username;

    @SerializedName("recovery_method")
    @Expose
    protected String recovery_method;

    @SerializedName("recovery_code")
    @Expose
    protected String recovery_code;

    @SerializedName("old_password")
    @Expose
    protected String old_password;

    @SerializedName("new_password")
    @Expose
    protected String new_password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getRecovery_method() {
        return recovery_method;
    }

    public void setRecovery_method(String recovery_method) {
        this.recovery_method = recovery_method;
    }

    public String getRecovery_code() {
        return recovery_code;
    }

    public void setRecovery_code(String recovery_code) {
        this.recovery_code = recovery_code;
    }

    public String getOld_password() {
        return old_password;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
    }

    public String getNew_password() {
        return new_password;
    }

    public void setNew_password(String new_password) {
        this.new_password = new_password;
    }

    /**
     * Creates a fresh request first, then a Builder tied to it with the outer.new syntax, so each
     * builder owns exactly one request from the start.
     */
    public static Builder newBuilder() {
        return new NewPasswordRequest().new Builder();
    }

    /**
     * Builder is a non-static inner class, so each of its setters assigns the enclosing request's
     * field directly; nothing is staged or copied.
     */
    public class Builder {
        private Builder() {}

        public Builder setUsername(String val) {
            username = val;
            return this;
        }

        public Builder setRecovery_method(String val) {
            recovery_method = val;
            return this;
        }

        public Builder setRecovery_code(String val) {
            recovery_code = val;
            return this;
        }

        public Builder setOld_password(String val) {
            old_password = val;
            return this;
        }

        public Builder setNew_password(String val) {
            new_password = val;
            return this;
        }

        /**
         * Returns the enclosing request itself rather than a new one. Calling build twice
         * therefore yields the same object, and any setter called on the builder afterwards still
         * changes it.
         */
        public NewPasswordRequest build() { return NewPasswordRequest.this; }
    }
}
