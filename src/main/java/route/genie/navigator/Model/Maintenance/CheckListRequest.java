/*
 * Builds a checklist request body for Gson: route and vehicle numbers, a check type, a template
 * flag and a list of Answer objects serialized as a JSON array.
 */
package route.genie.navigator.Model.Maintenance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CheckListRequest {
    @SerializedName("route")
    @Expose
    protected int route;
    @SerializedName("vehicle")
    @Expose
    protected int vehicle;
    /**
     * Starts as an empty list, so a request with no answers serializes as an empty array instead
     * of a null that default Gson output would omit.
     */
    @SerializedName("answers")
    @Expose
    protected List<Answer> answers = new ArrayList<>();
    @SerializedName("check_type")
    @Expose
    protected int check_type;
    @SerializedName("include_dot_template")
    @Expose
    protected boolean include_dot_template;

    public int getCheck_type() {
        return check_type;
    }

    public void setCheck_type(int check_type) {
        this.check_type = check_type;
    }

    public int getVehicle() {
        return vehicle;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    public int getRoute() {
        return route;
    }

    public void setRoute(int route) {
        this.route = route;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    /**
     * Replaces the list reference; passing null drops the answers key from default Gson output.
     */
    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    public boolean isInclude_dot_template() {
        return include_dot_template;
    }

    public void setInclude_dot_template(boolean include_dot_template) {
        this.include_dot_template = include_dot_template;
    }
}
