/*
 * Carries the break status that Gson reads from a JSON reply: breaks remaining, time left as text
 * and as whole minutes, time since the last break, and three flags. Each @SerializedName gives the
 * JSON key, so renaming a Java field leaves the wire format unchanged, and @Expose keeps the field
 * when Gson is built to skip unannotated ones.
 */
package route.genie.navigator.Model.Break;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BreakResponse {

    /**
     * A reply without this key leaves it at the int default 0, which reads the same as no breaks
     * left.
     */
    @Expose
    @SerializedName("breaks_left")
    protected int breaks_left;

    @Expose
    @SerializedName("time_left")
    protected String time_left;

    /**
     * Whole-minute form of time_left; both arrive from the server and nothing here keeps them in
     * step.
     */
    @Expose
    @SerializedName("time_left_minutes")
    protected int time_left_minutes;

    @Expose
    @SerializedName("last_break_time_ago")
    protected String last_break_time_ago;

    /**
     * The three flags are stored as sent; the class does not check that they agree with each
     * other.
     */
    @Expose
    @SerializedName("at_break")
    protected boolean at_break;

    @Expose
    @SerializedName("can_go_to_break")
    protected boolean can_go_to_break;

    @Expose
    @SerializedName("can_go_out_of_break")
    protected boolean can_go_out_of_break;

    public int getBreaks_left() {
        return breaks_left;
    }

    public void setBreaks_left(int breaks_left) {
        this.breaks_left = breaks_left;
    }

    public String getTime_left() {
        return time_left;
    }

    public void setTime_left(String time_left) {
        this.time_left = time_left;
    }

    public int getTime_left_minutes() {
        return time_left_minutes;
    }

    public void setTime_left_minutes(int time_left_minutes) {
        this.time_left_minutes = time_left_minutes;
    }

    public String getLast_break_time_ago() {
        return last_break_time_ago;
    }

    public void setLast_break_time_ago(String last_break_time_ago) {
        this.last_break_time_ago = last_break_time_ago;
    }

    public boolean isAt_break() {
        return at_break;
    }

    public void setAt_break(boolean at_break) {
        this.at_break = at_break;
    }

    public boolean isCan_go_to_break() {
        return can_go_to_break;
    }

    public void setCan_go_to_break(boolean can_go_to_break) {
        this.can_go_to_break = can_go_to_break;
    }

    public boolean isCan_go_out_of_break() {
        return can_go_out_of_break;
    }

    public void setCan_go_out_of_break(boolean can_go_out_of_break) {
        this.can_go_out_of_break = can_go_out_of_break;
    }
}
