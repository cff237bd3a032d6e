/*
 * Carries three amounts that Gson reads from the keys check, vouchers and cash, with plain getters
 * and setters and no logic.
 */
package route.genie.navigator.Model.Payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PrivatePayResponse {
    @SerializedName("check")
    @Expose
    protected double check;

    /**
     * Unlike check and cash, vouchers is held as an int, so it carries whole numbers only.
     */
    @SerializedName("vouchers")
    @Expose
    protected int vouchers;

    @SerializedName("cash")
    @Expose
    protected double cash;

    public double getCheck() {
        return check;
    }

    public void setCheck(double check) {
        this.check = check;
    }

    public int getVouchers() {
        return vouchers;
    }

    public void setVouchers(int vouchers) {
        this.vouchers = vouchers;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }
}
