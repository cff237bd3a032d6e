package route.genie.navigator.Model.Visit;

/**
 * EventBus event: a visit whose status changed on this device.
 */
public class VisitData {

    /**
     * Held as passed, not copied, so later edits to the visit show here.
     */
    protected Visit visit;

    public VisitData(Visit visit) {
        this.visit = visit;
    }

    public Visit getVisit() {
        return visit;
    }
}
