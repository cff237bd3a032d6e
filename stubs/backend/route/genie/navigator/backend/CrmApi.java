package route.genie.navigator.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stand-in backend (test code): the CRM host that the app's ApiRequestCRMManager reaches through
 * the system property crm.url. It finds a company by its installation code and tells the app where
 * that company's API and socket live: here, this stand-in's own loopback host and ports.
 */
final class CrmApi {

    private final Store store;
    private final Backend backend;

    CrmApi(Router router, Store store, Backend backend) {
        this.store = store;
        this.backend = backend;
        router.open("POST", "/api/v1/crm/installation_code/", this::installationCode);
    }

    /** IApiRequest.getCompany: body {company_code, build_code}, answer CompanyResponse. */
    private JsonElement installationCode(Router.Call call) {
        JsonObject company = store.company();
        if (!call.text("company_code").equalsIgnoreCase(company.get("installation_code").getAsString())) {
            throw Router.refuse(404, "detail", "No company has this installation code.");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("name", company.get("name").getAsString());
        answer.addProperty("state_code", company.get("state_code").getAsString());
        answer.addProperty("state_name", company.get("state_name").getAsString());
        answer.addProperty("api_schema", "http");
        answer.addProperty("api_host", backend.host());
        answer.addProperty("api_port", String.valueOf(backend.apiPort()));
        answer.addProperty("ws_schema", "ws");
        answer.addProperty("ws_port", String.valueOf(backend.socketPort()));
        return answer;
    }
}
