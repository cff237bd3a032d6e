/*
 * Looks up a company by the code the user enters and switches the app's API setup to it.
 * getCompany builds a CompanyRequest from the code and a fixed build code, and sends it through
 * ApiRequestCRM without any auth token. On success it passes the reply to
 * ApiRequestManager.changeCompany and then publishes an empty LoadedState. Failures become an
 * ErrorState through throwableConsumer.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequestCRM;
import route.genie.navigator.API.ApiRequestManager;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Company.CompanyRequest;
import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.State;

public class CompanyViewModel extends BaseViewModel {
    private final String TAG = "APP_" + CompanyViewModel.class.getSimpleName();

    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private Disposable disposable;
    /**
     * HTTP errors become an errorConverter message from the body text. Other throwables show
     * lost_internet. Unreadable or missing bodies show the throwable's message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage() + "");
        try {
            HttpException error = (HttpException) throwable;
            String err = error.response().errorBody().string();
            Log.w(TAG, err);
            liveData.setValue(new ErrorState(this.errorConverter.getError(error, err)));
        } catch (ClassCastException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));
        } catch (IOException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(throwable.getMessage()));
        } catch (NullPointerException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(throwable.getMessage()));
        }
        throwable.fillInStackTrace();
    };

    /**
     * Built with no arguments, unlike ApiRequest elsewhere, and used for the company lookup only.
     */
    private final ApiRequestCRM apiRequest;
    private ErrorConverter errorConverter;

    public CompanyViewModel(Application context) {
        super(context);
        apiRequest = new ApiRequestCRM();
        errorConverter = new ErrorConverter();
    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void getCompany(String company_code) {
        liveData.setValue(new LoadingState());

        CompanyRequest request = new CompanyRequest();
        request.setCompany_code(company_code);
        request.setBuild_code("YOUR_BUILD_CODE");

        disposable = apiRequest.requestGetCompany(request)
                .subscribe(companyResponse -> {
                    Log.w(TAG, "json: " + new Gson().toJson(companyResponse));
                    // The company reply is handed to ApiRequestManager before LoadedState is
                    // published, so observers reacting to the loaded state already see the new
                    // company.
                    ApiRequestManager.getInstance().changeCompany(companyResponse);
                    // Carries no payload: success is the only signal, and the company data itself
                    // lives in ApiRequestManager.
                    liveData.setValue(new LoadedState<>());
                }, throwableConsumer);
    }
}
