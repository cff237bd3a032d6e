/*
 * Keeps one Retrofit service pointed at the API link of the company saved in
 * SharedPreferencesManager, and rebuilds it when the company changes. The constructor builds the
 * service only if a company is saved; otherwise getiApiRequest returns null until changeCompany
 * runs. Unlike the CRM manager, getInstance creates the instance itself, and no method is
 * synchronized.
 */
package route.genie.navigator.API;

import android.util.Log;

import route.genie.navigator.BuildConfig;
import route.genie.navigator.Model.Company.CompanyResponse;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class ApiRequestManager {
    private static final String TAG = "APP_ApiRequest";
    private static ApiRequestManager apiRequestManager;
    private IApiRequest iApiRequest;
    private LoadApi loadApi;
    private ApiRequestManager() {
        Log.w(TAG, "create");
        Log.w("APP_BUILD", BuildConfig.BUILD_TYPE);
        loadApi = new LoadApi();
        if (SharedPreferencesManager.getInstance().getCompany() != null)
            iApiRequest = loadApi.createRetrofitService(SharedPreferencesManager.getInstance().getCompany().getApiLink()).create(IApiRequest.class);
    }
    public static void initializeInstance() {
        if (apiRequestManager == null) {
            apiRequestManager = new ApiRequestManager();
        }
    }

    public static ApiRequestManager getInstance() {
        if (apiRequestManager == null) {
            apiRequestManager = new ApiRequestManager();
        }
        return apiRequestManager;
    }

    public IApiRequest getiApiRequest() {
        return iApiRequest;
    }

    /**
     * Saves the company first, then reads it back to build the service, so the URL is whatever the
     * preferences return after setCompany. The same LoadApi is reused, so its cookie store carries
     * over. Callers still holding an earlier IApiRequest keep the old endpoint.
     */
    public void changeCompany(CompanyResponse company) {
        SharedPreferencesManager.getInstance().setCompany(company);
        iApiRequest = loadApi.createRetrofitService(SharedPreferencesManager.getInstance().getCompany().getApiLink()).create(IApiRequest.class);
    }
}
