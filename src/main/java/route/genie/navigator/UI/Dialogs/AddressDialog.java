/*
 * A full-screen address search that can be cancelled: each edit of five or more characters sends
 * an autocomplete request, and the answer refills the list. Picking an entry that has a point
 * reports it to the IAddressDialog listener and closes; an entry without one first fetches its
 * details to fill in the point. Request failures appear as an error on the input layout. The
 * disposable field always holds the subscription assigned last, and dismiss disposes only that
 * one.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Adapter.AutoAddressRecyclerAdapter;
import route.genie.navigator.Model.Address.AddressDetail;
import route.genie.navigator.Model.Address.AutoAddress;
import route.genie.navigator.Model.Address.AutoAddressResponse;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.Interface.IAddressDialog;

public class AddressDialog extends BaseDialog {

    @BindView(R.id.toolbar)
    protected Toolbar toolbar;

    @BindView(R.id.til_address)
    protected TextInputLayout til_address;

    @BindView(R.id.edt_address)
    protected EditText edt_address;

    @BindView(R.id.recycler_view)
    protected RecyclerView recycler_view;

    /**
     * Log tag for the responses and errors written below.
     */
    private final String TAG = "APP_AddressDialog";

    private IAddressDialog iAddressDialog;

    private final ApiRequest apiRequest;

    /**
     * Assigned the text-change stream first, then overwritten by each search or detail request.
     */
    private Disposable disposable;

    /**
     * The latest autocomplete request, kept so the next one can cancel it.
     */
    private Disposable search;

    private AutoAddressRecyclerAdapter autoAddressRecyclerAdapter;

    /**
     * The picked entry, kept so responseAddressDetail can set its point and report it.
     */
    private AutoAddress autoAddress;

    public AddressDialog(Context context) {
        super(context);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wmlp);
        setTitle(null);
        setCancelable(true);
        setOnCancelListener(null);
        View layout = View.inflate(context, R.layout.dialog_address, null);
        ButterKnife.bind(this, layout);
        setUIContent(layout);
        apiRequest = new ApiRequest(getContext());

        // A release on the right compound drawable (index 2 in left, top, right, bottom order)
        // clears the text. For example, with getRight() at 1080 and a 60-wide drawable, a release
        // at raw X 1020 or more clears. Returning true consumes that touch; false leaves normal
        // editing alone.
        edt_address.setOnTouchListener((v, event) -> {
            final int DRAWABLE_RIGHT = 2;
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() >= (edt_address.getRight() - edt_address.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                    edt_address.getText().clear();
                    return true;
                }
            }
            return false;
        });

        // The toolbar's navigation icon closes the dialog.
        toolbar.setNavigationOnClickListener(v -> dismiss());

        // Shorter input sends nothing: "Main" (4 characters) is ignored, while "Main " (5)
        // triggers a request.
        disposable = RxTextView.textChanges(edt_address)
                .filter(charSequence -> charSequence.toString().length() >= 5)
                .subscribe(charSequence -> {
                    // Query parameters: the typed text as search and a fixed language of en.
                    Map<String, String> filter = new HashMap<>();
                    filter.put("search", charSequence.toString());
                    filter.put("language", "en");
                    // Disposes the earlier search, so a late answer to it never reaches the list;
                    // overwrites the field, so dismiss disposes only the latest request, not the
                    // text-change subscription.
                    if (search != null) {
                        search.dispose();
                    }
                    // The token is read on each request, so a token changed while the dialog is
                    // open is used by the next search.
                    disposable = search = apiRequest.requestAutoAddresses(SharedPreferencesManager.getInstance().getToken(), filter)
                            .subscribe(responseConsumer, throwableConsumer);
                }, Throwable::printStackTrace);

        autoAddressRecyclerAdapter = new AutoAddressRecyclerAdapter(getContext(), R.layout.auto_address_item, new ArrayList<>());
        autoAddressRecyclerAdapter.setOnAutoAddressRecyclerAdapterListener(autoAddress -> {
            this.autoAddress = autoAddress;
            // An entry without a point needs a detail request before it can be reported. One with
            // a point is reported and the dialog closes at once.
            if (autoAddress.getPoint() == null) {
                disposable = apiRequest.requestAddressesDetail(SharedPreferencesManager.getInstance().getToken(), autoAddress)
                        .subscribe(responseAddressDetail, throwableConsumer);
            } else {
                if (iAddressDialog != null) {
                    iAddressDialog.onAddressAuto(this.autoAddress);
                }
                dismiss();
            }
        });
        recycler_view.setAdapter(autoAddressRecyclerAdapter);
        setContentView(layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Each answer logs its JSON and clears any earlier error text before refilling the list.
     */
    Consumer<AutoAddressResponse> responseConsumer = response -> {
        Log.w(TAG, new Gson().toJson(response));

        til_address.setError("");

        // The answer replaces the list: its stored addresses, then its predictions.
        autoAddressRecyclerAdapter.clear();
        // Null or empty parts are skipped, so an answer with neither leaves the list empty. Two
        // stored addresses and three predictions give five rows.
        if (response.getData() != null && !response.getData().isEmpty()) {
            autoAddressRecyclerAdapter.addAll(response.getData());
        }
        if (response.getPredictions() != null && !response.getPredictions().isEmpty()) {
            autoAddressRecyclerAdapter.addAll(response.getPredictions());
        }
    };

    /**
     * The point comes from result.geometry.location of the details answer; the entry is then
     * reported and the dialog closed.
     */
    Consumer<AddressDetail> responseAddressDetail = addressDetail -> {
        Log.w(TAG, new Gson().toJson(addressDetail));

        autoAddress.setPoint(addressDetail.getResult().getGeometry().getLocation());

        if (iAddressDialog != null) {
            iAddressDialog.onAddressAuto(autoAddress);
        }
        dismiss();
    };

    /**
     * An HTTP error shows the server's error body. A non-HTTP failure fails the cast and shows the
     * lost_internet text. A body that cannot be read, or is null, shows the throwable's message.
     */
    Consumer<Throwable> throwableConsumer = throwable -> {
        Log.w(TAG, throwable.getMessage());
        try {
            String error = ((HttpException) throwable).response().errorBody().string();
            Log.w(TAG, error);
            til_address.setError(error);
        } catch (ClassCastException ccE) {
            ccE.printStackTrace();
            til_address.setError(getContext().getResources().getString(R.string.lost_internet));
        } catch (IOException ie) {
            ie.printStackTrace();
            til_address.setError(throwable.getMessage());
        } catch (NullPointerException ne) {
            ne.printStackTrace();
            til_address.setError(throwable.getMessage());
        }

        throwable.fillInStackTrace();
    };

    public void setOnAddressDialogListener(IAddressDialog changeWayPointListener) {
        this.iAddressDialog = changeWayPointListener;
    }

    @Override
    public void setUIContent(View layout) {
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        // Runs from the constructor before the adapter is attached, so the list is laid out
        // linearly from its first rows.
        recycler_view.setHasFixedSize(true);
        recycler_view.setLayoutManager(llm);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void dismiss() {
        // Disposes only the subscription the field holds at this moment.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.dismiss();
    }
}
