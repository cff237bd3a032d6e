/*
 * Reply to a login request as parsed by Gson. It holds one object per person type (driver,
 * assistant, attendant, case manager), the route as a Shift, and flags for delay, force and setup
 * completion. Any person key absent from the JSON leaves its field null, so each must be checked
 * before use.
 */
package route.genie.navigator.Model.Login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Shift.Shift;

public class LoginResponse {

    @Expose
    @SerializedName("driver")
    private Driver driver;

    @Expose
    @SerializedName("assistant")
    private Assistant assistant;

    @Expose
    @SerializedName("delay")
    private boolean delay;

    /**
     * Read from the reply; it is independent of the force value sent in LoginRequest.
     */
    @Expose
    @SerializedName("force")
    private boolean force;

    /**
     * The JSON key route is parsed as a Shift, not as a route model.
     */
    @Expose
    @SerializedName("route")
    private Shift route;

    @Expose
    @SerializedName("attendant")
    private Attendant attendant;

    @Expose
    @SerializedName("setup_completed")
    private boolean setup_completed;

    @Expose
    @SerializedName("case_manager")
    private CaseManager case_manager;

    public LoginResponse() {}

    /**
     * Sets only driver and assistant. The booleans stay false and route, attendant and
     * case_manager stay null.
     */
    public LoginResponse(Driver driver, Assistant assistant) {
        this.driver = driver;
        this.assistant = assistant;
    }

    public Driver getDriver() {
        return driver;
    }

    public void setDriver(Driver driver) {
        this.driver = driver;
    }

    public Assistant getAssistant() {
        return assistant;
    }

    public void setAssistant(Assistant assistant) {
        this.assistant = assistant;
    }

    public boolean isDelay() {
        return delay;
    }

    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public Shift getRoute() {
        return route;
    }

    public void setRoute(Shift route) {
        this.route = route;
    }

    public Attendant getAttendant() {
        return attendant;
    }

    public void setAttendant(Attendant attendant) {
        this.attendant = attendant;
    }

    public boolean isSetup_completed() {
        return setup_completed;
    }

    public void setSetup_completed(boolean setup_completed) {
        this.setup_completed = setup_completed;
    }

    public CaseManager getCase_manager() {
        return case_manager;
    }

    public void setCase_manager(CaseManager case_manager) {
        this.case_manager = case_manager;
    }

}
