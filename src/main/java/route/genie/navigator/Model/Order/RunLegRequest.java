/*
 * Carries a run_leg id and a confirm flag under those JSON keys. newBuilder returns an inner
 * Builder bound to a new RunLegRequest, and the Builder setters write into that instance.
 */
package route.genie.navigator.Model.Order;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RunLegRequest {

    @Expose
    @SerializedName("run_leg")
    private int run_leg;

    @Expose
    @SerializedName("confirm")
    private boolean confirm;

    public int getRun_leg() {
        return run_leg;
    }

    public void setRun_leg(int run_leg) {
        this.run_leg = run_leg;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    /**
     * Each call makes a new RunLegRequest, so separate builders never share fields.
     */
    public static Builder newBuilder() {
        return new RunLegRequest().new Builder();
    }

    public class Builder {

        private Builder() {
        }

        public Builder setRun_leg(int run_leg) {
            RunLegRequest.this.run_leg = run_leg;
            return this;
        }

        /**
         * Returns the builder for chaining; each value lands directly on the outer RunLegRequest.
         */
        public Builder setConfirm(boolean confirm) {
            RunLegRequest.this.confirm = confirm;
            return this;
        }

    }
}
