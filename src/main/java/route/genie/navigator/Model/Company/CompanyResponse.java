/*
 * Holds a company's server settings parsed by Gson and builds two base addresses from them.
 * getApiLink and getWSLink join a schema, a host and a port as plain strings. Both use api_host as
 * the host, since there is no separate websocket host field. Ports stay strings exactly as sent.
 */
package route.genie.navigator.Model.Company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyResponse  {

    @Expose
    @SerializedName("api_host")
    private String api_host;

    @Expose
    @SerializedName("api_schema")
    private String api_schema;

    @Expose
    @SerializedName("api_port")
    private String api_port;

    @Expose
    @SerializedName("ws_schema")
    private String ws_schema;

    @Expose
    @SerializedName("ws_port")
    private String ws_port;

    @Expose
    @SerializedName("state_code")
    private String state_code;

    @Expose
    @SerializedName("state_name")
    private String state_name;

    @Expose
    @SerializedName("name")
    protected String name;

    public String getApi_host() {
        return api_host;
    }

    public void setApi_host(String api_host) {
        this.api_host = api_host;
    }

    public String getApi_schema() {
        return api_schema;
    }

    public void setApi_schema(String api_schema) {
        this.api_schema = api_schema;
    }

    public String getApi_port() {
        return api_port;
    }

    public void setApi_port(String api_port) {
        this.api_port = api_port;
    }

    public String getWs_schema() {
        return ws_schema;
    }

    public void setWs_schema(String ws_schema) {
        this.ws_schema = ws_schema;
    }

    public String getWs_port() {
        return ws_port;
    }

    public void setWs_port(String ws_port) {
        this.ws_port = ws_port;
    }

    public String getState_code() {
        return state_code;
    }

    public void setState_code(String state_code) {
        this.state_code = state_code;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getApiLink(){
        return this.api_schema + "://" + this.api_host + ":" + this.api_port;
    }

    public String getWSLink(){
        return this.ws_schema + "://" + this.api_host + ":" + this.ws_port;
    }

}
