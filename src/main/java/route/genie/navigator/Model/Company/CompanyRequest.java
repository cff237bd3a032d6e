/*
 * Request body that Gson writes with the keys company_code and build_code; under Gson's default
 * settings a field left null is dropped from the JSON rather than sent as null.
 */
package route.genie.navigator.Model.Company;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CompanyRequest {

    @Expose
    @SerializedName("company_code")
    private String company_code;

    @Expose
    @SerializedName("build_code")
    private String build_code;

    public String getBuild_code() {
        return build_code;
    }

    public void setBuild_code(String build_code) {
        this.build_code = build_code;
    }

    public String getCompany_code() {
        return company_code;
    }

    public void setCompany_code(String company_code) {
        this.company_code = company_code;
    }

}
