/*
 * Shows a passenger count in a text field with plus and minus buttons, and reports each change to
 * an optional listener. The layout is inflated in onCreateView. The views are bound and the click
 * streams subscribed in onViewCreated. The subscription held in the disposable field is disposed
 * in onDestroyView. The count lives in one int field, so each new fragment instance starts at
 * zero.
 */
package route.genie.navigator.UI.Fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import route.genie.navigator.R;

public class NonTransactionPassengerFragment extends BaseFragment {

    private final String TAG = "APP_NonTPFragment";

    @BindView(R.id.edt_people)
    protected EditText edt_people;

    @BindView(R.id.btn_increase)
    protected Button btn_increase;

    @BindView(R.id.btn_decrease)
    protected Button btn_decrease;

    /**
     * Current count, starting at zero. Only the two click handlers change it, and each one writes
     * it into edt_people and passes it to the listener.
     */
    private int non_transaction_passengers = 0;

    /**
     * Callback that the host sets to receive the new count after each button click.
     */
    public interface INonTransactionPassengerFragment{

        void onNonTransactionPassengers(int non_transaction_passengers);
    }

    private INonTransactionPassengerFragment iNonTransactionPassengerFragment;

    /**
     * The handlers check for null when a click happens, so the listener can be set at any time;
     * while it is unset, the count is shown but not reported.
     */
    public void setOnNonTransactionPassengerFragmentListener(INonTransactionPassengerFragment listener){

        iNonTransactionPassengerFragment = listener;
    }

    private Disposable disposable;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_non_transaction_passenger, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Binding must come before the subscriptions below, because RxView.clicks reads
        // btn_increase and btn_decrease, which are null until bound.
        ButterKnife.bind(this, view);

        super.onViewCreated(view, savedInstanceState);

        Log.w(TAG, "onViewCreated");

        setUIContent(view);

        disposable = RxView.clicks(btn_increase).subscribe( click -> {

            // Example: from 2, one click gives 3, which is shown as "3" and sent to the listener.
            non_transaction_passengers ++;

            edt_people.setText(String.valueOf(non_transaction_passengers));

            if(null != iNonTransactionPassengerFragment){
                iNonTransactionPassengerFragment.onNonTransactionPassengers(non_transaction_passengers);
            }

        }, Throwable::printStackTrace );

        disposable = RxView.clicks(btn_decrease).subscribe(click -> {

            // The decrease stops at zero: a click at 0 leaves the count at 0 but still rewrites
            // the field and calls the listener with 0.
            if(non_transaction_passengers > 0){
                non_transaction_passengers --;
            }

            if(non_transaction_passengers < 0 ){
                non_transaction_passengers = 0;
            }

            edt_people.setText(String.valueOf(non_transaction_passengers));

            if(null != iNonTransactionPassengerFragment){
                iNonTransactionPassengerFragment.onNonTransactionPassengers(non_transaction_passengers);
            }

        }, Throwable::printStackTrace);

    }



    @Override
    public void initViewModel() {

    }

    @Override
    public void setUIContent(View view) {

    }

    @Override
    public void onResume() {
        Log.w(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.w(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.w(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroyView() {

        Log.w(TAG, "onDestroyView");

        // Checking for null and for an already disposed subscription makes a repeated teardown do
        // nothing; this runs before the superclass teardown.
        if(null != disposable && !disposable.isDisposed()){
            disposable.dispose();
        }

        super.onDestroyView();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.w(TAG, "onDetach");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

    }
}
