/*
 * Changes an order's pick-up or drop-off address on behalf of a driver and reports progress
 * through one LiveData of State objects. modifyAddressByDriver emits a loading state, builds the
 * request and sends it with the stored token. It then copies the returned address details into the
 * order and into the shared orders singleton, and emits the order followed by the response. Any
 * failure goes through the shared error consumer, which turns it into an error state, and the
 * stored subscription is disposed when the view model is cleared.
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
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Address.AutoAddress;
import route.genie.navigator.Model.Address.ModifyAddressRequest;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.OrderState;
import route.genie.navigator.State.State;

public class WrongAddressViewModel extends BaseViewModel {

    private final String TAG = "APP_WrongAddressVM";
    private final ApiRequest apiRequest;
    /**
     * Observers see a loading state and then an order state and a loaded state on success, or a
     * loading state followed by an error state on failure.
     */
    private final MutableLiveData<State> liveData = new MutableLiveData<>();
    private ErrorConverter errorConverter;
    /**
     * Holds only the subscription from the most recent modifyAddressByDriver call, and that is the
     * one onCleared disposes.
     */
    private Disposable disposable;

    public MutableLiveData<State> getLiveData() {
        return liveData;
    }

    public WrongAddressViewModel(Application application) {
        super(application);

        apiRequest = new ApiRequest(getApplication());
        errorConverter = new ErrorConverter();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Turns a failure into a message. An HTTP error yields the converter's message, built from the
     * exception and its raw error body. Any other throwable fails the cast and shows the
     * lost-internet string. An unreadable body (IOException) or a missing response or body
     * (NullPointerException) falls back to the throwable's own message.
     */
    private final Consumer<Throwable> throwableConsumer = error -> {
        Log.w(TAG, error.getMessage() + "");
        try {
            HttpException exception = ((HttpException) error);
            String json = exception.response().errorBody().string();
            Log.w(TAG, json);
            liveData.setValue(new ErrorState(errorConverter.getError(exception, json)));
        } catch (ClassCastException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(getContext().getResources().getString(R.string.lost_internet)));
        } catch (IOException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(error.getMessage()));
        } catch (NullPointerException e) {
            e.printStackTrace();
            liveData.setValue(new ErrorState(error.getMessage()));
        }
        error.fillInStackTrace();
    };

    public void modifyAddressByDriver(Order order, AutoAddress autoAddress) {
        liveData.setValue(new LoadingState());
        ModifyAddressRequest modifyAddressRequest = new ModifyAddressRequest();

        // A non-empty address wins over the description, and place_id wins over point_id, so an
        // entry with no place_id sends its point_id.
        String address = autoAddress.getAddress() != null && !autoAddress.getAddress().isEmpty() ? autoAddress.getAddress() : autoAddress.getDescription();
        String id = autoAddress.getPlace_id() != null ? autoAddress.getPlace_id() : autoAddress.getPoint_id();


        // Status 6 fills only the drop-off fields and every other status fills only the pick-up
        // fields, so one request carries one side of the route.
        if (order.getStatus() == 6) {
            modifyAddressRequest.setModified_drop_off_address(address);
            modifyAddressRequest.setModified_drop_off_id(id);
            modifyAddressRequest.setModified_drop_off_point(autoAddress.getPoint());
        } else {
            modifyAddressRequest.setModified_pick_up_address(address);
            modifyAddressRequest.setModified_pick_up_id(id);
            modifyAddressRequest.setModified_pick_up_point(autoAddress.getPoint());
        }

        Gson gson = new Gson();
        Log.w(TAG, gson.toJson(modifyAddressRequest));
        disposable = apiRequest.requestModifyAddressByDriver(SharedPreferencesManager.getInstance().getToken(), order.getId(), modifyAddressRequest)
                .map(modifyAddressResponse -> {
                    order.setModified_drop_off_address_details(modifyAddressResponse.getModified_drop_off_address_details());
                    order.setModified_pick_up_address_details(modifyAddressResponse.getModified_pick_up_address_details());
                    OrdersSingleton.getInstance().setOrder(order);
                    return modifyAddressResponse;
                })
                .subscribe(modifyAddressResponse -> {
                    Gson gsonResponse = new Gson();
                    Log.w(TAG, gsonResponse.toJson(modifyAddressResponse));
                    // The order state is emitted before the loaded response, so observers see the
                    // updated order first.
                    liveData.setValue(new OrderState<>(order));
                    liveData.setValue(new LoadedState<>(modifyAddressResponse));
                }, throwableConsumer);
    }
}
