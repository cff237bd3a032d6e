/*
 * Counts of regular and extra wheelchairs, read from or written to JSON by Gson, with step methods
 * that add or remove one at a time.
 */
package route.genie.navigator.Model.Vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Wheelchairs {
    @Expose
    @SerializedName("regular")

    private int regular = 0;

    @Expose
    @SerializedName("extra")

    private int extra = 0;

    public Wheelchairs() {
    }

    public int getRegular() {
        return this.regular;
    }

    public void setRegular(final int input) {
        this.regular = input;
    }

    public int getExtra() {
        return this.extra;
    }

    public void setExtra(final int input) {
        this.extra = input;
    }

    public void addRegular() {
        this.regular += 1;
    }

    /**
     * Stops at zero: with regular at 1, two calls leave it at 0 rather than -1. setRegular still
     * accepts any int, negatives included.
     */
    public void removeRegular() {
        if (this.regular > 0) {
            this.regular -= 1;
        }
    }

    public void addExtra() {
        this.extra += 1;
    }

    /**
     * Uses the same floor at zero as removeRegular; addExtra has no upper limit.
     */
    public void removeExtra() {
        if (this.extra > 0) {
            this.extra -= 1;
        }
    }
}
