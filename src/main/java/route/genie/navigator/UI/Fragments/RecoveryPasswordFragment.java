/*
 * Takes a user id and asks PasswordViewModel for a recovery code, showing the activity's progress
 * indicator while the request loads. A loaded state opens ResetPasswordFragment with the typed id
 * under USERNAME, and an error state shows its message on the input layout. onViewCreated uses
 * passwordViewModel as set by initViewModel, so it relies on that method having run earlier.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.UI.Activity.BaseAppActivity;
import route.genie.navigator.ViewModel.PasswordViewModel;

public class RecoveryPasswordFragment extends BaseFragment {

    private final String TAG = "APP_RecoveryPassword";
    @BindView(R.id.user_id_input_layout)
    protected TextInputLayout user_id_input_layout;
    @BindView(R.id.edt_user_id)
    protected EditText edt_user_id;
    @BindView(R.id.btn_send_code)
    protected Button btn_send_code;

    private Disposable disposable;
    private PasswordViewModel passwordViewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recovery_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound before the observer and click handler below use them.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG,"onViewCreated");
        setUIContent(view);

        // Each state is tested on its own: loading shows progress, loaded hides it and moves on,
        // and an error hides it and puts the message under the id field.
        passwordViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState){
                onShowProgress();
            }
            if (state instanceof LoadedState){
                onHideProgress();
                onRecovery();
            }
            if (state instanceof ErrorState){
                user_id_input_layout.setError(((ErrorState) state).getError_message());
                onHideProgress();
            }
        });

        // Empty input sends nothing. throttleFirst drops clicks within 500 ms of an accepted one,
        // so a quick double tap sends a single request.
        disposable = RxView.clicks(btn_send_code).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(o -> {
            if (!edt_user_id.getText().toString().isEmpty()){
                passwordViewModel.recoveryCode(edt_user_id.getText().toString());
            }
        },(Throwable::printStackTrace));
    }

    @Override
    public void setUIContent(View view) {

    }

    @Override
    public void initViewModel() {
        passwordViewModel = new ViewModelProvider(this).get(PasswordViewModel.class);
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG,"onDestroyView");
        // Disposes the click subscription so the button no longer triggers requests once the view
        // is gone.
        if (disposable != null && !disposable.isDisposed() ){
            disposable.dispose();
        }
        super.onDestroyView();
    }

    public void onShowProgress(){
        // The cast expects a BaseAppActivity host. When getActivity returns null, the
        // NullPointerException is caught and only printed.
        try {
            ((BaseAppActivity) getActivity()).startProgress();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public void onHideProgress(){
        try {
            ((BaseAppActivity) getActivity()).stopProgress();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

    public void onRecovery(){
        // The id is read from the field at the moment of success, so the text currently in the
        // field is what reaches ResetPasswordFragment.
        try {
            Bundle bundle = new Bundle();
            bundle.putString("USERNAME", edt_user_id.getText().toString());
            ((BaseAppActivity) getActivity()).openFragment(new ResetPasswordFragment(), bundle, R.id.fragment_content, false);
        } catch (NullPointerException e){
            e.printStackTrace();
        }
    }

}
