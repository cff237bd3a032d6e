/*
 * Shows a non-cancelable, centred list of items fetched from the server and lets the user submit
 * them back. The constructor runs init() to inflate and bind the views and wire the submit button.
 * It then creates the adapter and requests the item list with the stored token. An empty fetch
 * result, an empty list at submit time, or a successful submit all end in closeDialog, which marks
 * items as done, posts "COMPLETE_SETUP" on EventBus and dismisses. The dialog is registered on
 * EventBus only while shown, so a LogoutWebSocket event dismisses it, and request errors show a
 * toast while leaving it open.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Adapter.ItemAdapter;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Logout.LogoutWebSocket;
import route.genie.navigator.Model.Vehicle.ItemRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.Interface.IItemDialog;
import route.genie.navigator.Utils.AppUtils;

public class ItemDialog extends BaseDialog {

    private final String TAG = "APP_ItemDialog";

    @BindView(R.id.tv_title) protected TextView tv_title;
    @BindView(R.id.recycler_items) protected RecyclerView recycler_items;
    @BindView(R.id.btn_submit) protected Button btn_submit;
    private IItemDialog iItemDialog;
    /**
     * Holds only the most recently started subscription: the click subscription from init is
     * replaced by the fetch in the constructor, and a submit replaces it again with the add-items
     * request, so dismiss disposes whichever one the field holds at that moment.
     */
    private Disposable disposable;

    /**
     * Turns a failed request into a toast message. An HttpException yields the server error body
     * passed through errorConverter. Any other throwable fails the cast and shows the
     * lost-internet string. A failure reading the body, or a null response or body, falls back to
     * the throwable's own message.
     */
    private final Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage());
       String message = null;
       try {

           HttpException exception = (HttpException) throwable;
           String error = exception.response().errorBody().string();

           Log.w(TAG, error);
           message = this.errorConverter.getError(exception, error);


       } catch (ClassCastException e) {
           e.printStackTrace();
           message = getContext().getResources().getString(R.string.lost_internet);

       } catch (IOException e) {
           e.printStackTrace();
           message = throwable.getMessage();

       } catch (NullPointerException e) {
           e.printStackTrace();
           message = throwable.getMessage();
       }
       throwable.fillInStackTrace();
       AppUtils.showToast(getContext(), message, Toast.LENGTH_SHORT);
    };

    // Adapter
    private final ItemAdapter adapter;

    // ApiRequest
    private final ApiRequest apiRequest;

    // Error Converter
    private ErrorConverter errorConverter;

    public ItemDialog(Context context) {
        super(context);
        // init must run first because it binds recycler_items and the other views that the
        // following lines use.
        init();

        this.apiRequest = new ApiRequest(getContext());

        errorConverter = new ErrorConverter();

        // Starts empty; rows arrive only through addAllData when the fetch returns items.
        adapter = new ItemAdapter(context, R.layout.item_item, new ArrayList<>());
        recycler_items.setAdapter(adapter);

        Map<String, String> map = new HashMap<>();

        // These query parameters ask for items visible to drivers, limited to the id, name and
        // description fields.
        map.put("visible_for_drivers", String.valueOf(true));
        map.put("fields", "id,name,description");

        disposable = apiRequest.requestGetItems(SharedPreferencesManager.getInstance().getToken(), map)
                .subscribe(itemsResponse -> {

                    Log.w(TAG, new Gson().toJson(itemsResponse));

                    // An empty list leaves nothing to confirm, so setup is marked complete without
                    // a submit.
                    if (!itemsResponse.isEmpty()) {
                        adapter.addAllData(itemsResponse);

                    } else {
                        closeDialog();
                    }

                }, throwableConsumer);
    }

    private void init() {

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;

        getWindow().setAttributes(params);
        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);

        View view = View.inflate(getContext(), R.layout.dialog_item, null);
        ButterKnife.bind(this, view);

        setUIContent(view);

        // throttleFirst drops further clicks for 500 ms after one is taken, so a double tap sends
        // at most one add request. The adapter field is assigned only after init returns, but this
        // lambda reads it on a click, not here.
        disposable = RxView.clicks(btn_submit)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {

                    if (!adapter.getItems().isEmpty()) {

                        ItemRequest request = new ItemRequest();
                        // The request carries every item the adapter currently holds.
                        request.getItems().addAll(adapter.getItems());

                        disposable = apiRequest.requestAddItems(SharedPreferencesManager.getInstance().getToken(), request)
                                .subscribe(() -> {
                                    Log.w(TAG, "request add Items OK");

                                    // The listener is optional; closeDialog runs whether or not
                                    // one is set.
                                    if (iItemDialog != null) {
                                        iItemDialog.onAddItems();
                                    }

                                    closeDialog();

                                }, throwableConsumer);

                    } else {
                        closeDialog();
                    }

                }, Throwable::printStackTrace);

        setContentView(view);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Subscribe
    public void onEvent(LogoutWebSocket request) {
        dismiss();
    }

    @Override
    public void show() {
        super.show();

        // The guard keeps a second show call on a visible dialog from registering it twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void dismiss() {

        // Unregistering before super.dismiss stops later logout events from reaching a closed
        // dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.dismiss();
    }

    @Override
    public void setUIContent(View view) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Variable size and no nested scrolling, because the list grows once the fetch returns.
        recycler_items.setHasFixedSize(false);
        recycler_items.setNestedScrollingEnabled(false);
        recycler_items.setLayoutManager(linearLayoutManager);
    }

    public void setOnItemDialogListener(IItemDialog listener) {
        this.iItemDialog = listener;
    }

    public void setTitleText(String text) {

        // Null or empty text clears the title rather than leaving the previous one in place.
        if (text != null && !text.isEmpty()) {
            tv_title.setText(text);

        } else {
            tv_title.setText("");
        }
    }

    private void closeDialog() {

        // The stored flag is set before the event is posted, so handlers of "COMPLETE_SETUP" see
        // the updated state.
        SharedPreferencesManager.getInstance().setIsItems(true);

        EventBus.getDefault().post("COMPLETE_SETUP");

        dismiss();
    }
}
