/*
 * Fetches a company record: the constructor takes the shared service from ApiRequestCRMManager,
 * and requestGetCompany logs the request as JSON, then returns an Observable that runs the call on
 * the io scheduler and delivers results on the Android main thread.
 */
package route.genie.navigator.API;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import route.genie.navigator.Model.Company.CompanyRequest;
import route.genie.navigator.Model.Company.CompanyResponse;

public class ApiRequestCRM {
    private final String TAG = "APP_CRM_API";
    private final IApiRequest iApiRequest;

    public ApiRequestCRM() {
        // getInstance throws IllegalStateException unless ApiRequestCRMManager.initializeInstance
        // ran first, so construct this only after that.
        iApiRequest = ApiRequestCRMManager.getInstance().getiApiRequest();
    }

    public Observable<CompanyResponse> requestGetCompany(CompanyRequest companyRequest) {
        Gson gson = new Gson();
        String json = gson.toJson(companyRequest);
        Log.w(TAG,"json: " + json);
        return this.iApiRequest.getCompany(companyRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
