/*
 * Holds one lazily created Retrofit service for the CRM endpoint, whose base URL comes from the
 * crm.url system property or a fixed fallback. initializeInstance must run before getInstance,
 * which throws otherwise. Both are synchronized, so concurrent first calls still create a single
 * instance.
 */
package route.genie.navigator.API;

import android.util.Log;

import route.genie.navigator.BuildConfig;

public class ApiRequestCRMManager {
    private static final String TAG = "APP_ApiRequestCRM";
    private static ApiRequestCRMManager ourInstance;
    private IApiRequest iApiRequest;
    private LoadApi loadApi;

    private ApiRequestCRMManager() {
        Log.w(TAG, "create");
        Log.w("APP_BUILD", BuildConfig.BUILD_TYPE);
        loadApi = new LoadApi();
        iApiRequest = loadApi.createRetrofitService(System.getProperty("crm.url", "https://crm.example")).create(IApiRequest.class);
    }

    /**
     * Later calls keep the first instance, so the URL is fixed when this first runs; changing
     * crm.url afterwards has no effect.
     */
    public static synchronized void initializeInstance() {
        if (ourInstance == null) {
            ourInstance = new ApiRequestCRMManager();
        }
    }

    public static synchronized ApiRequestCRMManager getInstance() {
        if (ourInstance == null) {
            throw new IllegalStateException("ApiRequestCRMManager" + " is not initialized, call initializeInstance(..) method first.");
        }
        return ourInstance;
    }

    public LoadApi getLoadApi() {
        return loadApi;
    }

    public IApiRequest getiApiRequest() {
        return iApiRequest;
    }
}
