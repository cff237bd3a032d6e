/*
 * Uploads a captured signature and applies its effects locally. A logout signature clears the
 * stored unconfirmed routes, and a signature for a known order marks that order as signed for
 * pickup or drop-off. The order is looked up in OrdersSingleton and changed in place, so other
 * code reading that singleton's orders sees the new flags. Observers get LoadingState, possibly
 * SignatureLoadedForCompleteOrder, then LoadedState with the server response; failures become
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

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.AppConstants;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Signature.SignatureData;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.SignatureLoadedForCompleteOrder;
import route.genie.navigator.State.State;

public class SignatureViewModel extends BaseViewModel {
    private final String TAG = "APP_SignatureViewModel";
    private final MutableLiveData<State> liveData;
    private final ApiRequest apiRequest;
    private final Consumer<Throwable> throwableConsumer;
    private Disposable disposable;
    private ErrorConverter errorConverter;

    public SignatureViewModel(Application application) {
        super(application);
        this.liveData = new MutableLiveData<>();

        // Uses the same error mapping as the other view models: HTTP errors are decoded from their
        // body, and other throwables show the lost_internet message.
        throwableConsumer = throwable -> {
            Log.w(TAG, throwable.getMessage()+"");

            try {
                HttpException httpException = (HttpException) throwable;
                String errorJson = httpException.response().errorBody().string();
                Log.w(TAG, errorJson);
                liveData.setValue(new ErrorState(errorConverter.getError(httpException,errorJson)));
            }
            catch (ClassCastException e){
                e.printStackTrace();
                liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));
            }
            catch (IOException e) {
                e.printStackTrace();
                liveData.setValue(new ErrorState(throwable.getMessage()));
            } catch (NullPointerException e){
                e.printStackTrace();
                liveData.setValue(new ErrorState(throwable.getMessage()));

            }
            throwable.fillInStackTrace();

        };

        this.apiRequest = new ApiRequest(getApplication());
        this.errorConverter = new ErrorConverter();

    }

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
    }


    /**
     * signatureKind comes from the caller, not the response, and decides which order flag is set;
     * the response's kind is only compared with the logout type.
     */
    public void sendSignature(SignatureData signatureData, AppConstants.SignatureKind signatureKind) {
        liveData.setValue(new LoadingState());

        disposable = apiRequest.requestSignatureRx(SharedPreferencesManager.getInstance().getToken(), signatureData)
                .subscribe(response -> { Log.w(TAG, "signature was sent: " + new Gson().toJson(response));
                            // TYPE_LOGOUT's value is a string, parsed so it can be compared with
                            // the integer kind in the response.
                            if (response.getKind() == Integer.parseInt(AppConstants.SignatureType.TYPE_LOGOUT.getValue())) {
                                SharedPreferencesManager.getInstance().setUnconfirmedRoutes(null);
                            }

                            // If the response's object id matches no order, the flag updates are
                            // skipped but LoadedState is still posted.
                            Order order = OrdersSingleton.getInstance().findOrderById(response.getObject_id());
                            if (order != null ) {
                              if (signatureKind == AppConstants.SignatureKind.PU) {
                                  order.setHas_client_signature_pu(true);
                              }

                              if (signatureKind == AppConstants.SignatureKind.DO) {
                                  order.setHas_client_signature_do(true);

                                  // For a drop-off signature on an order whose status is not 10,
                                  // an extra state carrying the order is set just before
                                  // LoadedState. An order with status 10 only gets its flag set.
                                  if (order.getStatus() != 10) {
                                      liveData.setValue(new SignatureLoadedForCompleteOrder<>(order));
                                  }
                              }
                            }
                            // Posted on every success, after any SignatureLoadedForCompleteOrder,
                            // so an active observer handles that order state first.
                            liveData.setValue(new LoadedState<>(response));
                        }, throwableConsumer);
    }


}
