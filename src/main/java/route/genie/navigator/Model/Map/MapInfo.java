package route.genie.navigator.Model.Map;

/**
 * The offline map package of the company's state: its code and name.
 */
public class MapInfo {

    /**
     * Not annotated for Gson, so both fields get their values through the setters.
     */
    protected String map_code;

    protected String map_name;

    public String getMap_code() {
        return map_code;
    }

    public void setMap_code(String map_code) {
        this.map_code = map_code;
    }

    public String getMap_name() {
        return map_name;
    }

    public void setMap_name(String map_name) {
        this.map_name = map_name;
    }
}
