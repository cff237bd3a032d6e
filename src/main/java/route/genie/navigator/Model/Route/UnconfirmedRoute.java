package route.genie.navigator.Model.Route;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A previous shift whose trips the driver has not attested yet.
 */
public class UnconfirmedRoute {

    /**
     * Zero if the reply has no id, which cannot be told apart from id 0.
     */
    @Expose
    @SerializedName("id")
    protected int id;

    public int getId() {
        return id;
    }
}
