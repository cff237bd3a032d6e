/*
 * Lets a user set a new password using a recovery code and the username passed in the fragment
 * arguments. Three text fields are validated live, and the save button is enabled only when all
 * checks pass. A click builds a NewPasswordRequest and hands it to PasswordViewModel. That view
 * model's LiveData states drive the progress indicator, an error toast, or a success toast that
 * closes the host activity.
 */
package route.genie.navigator.UI.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import route.genie.navigator.Model.Password.NewPasswordRequest;
import route.genie.navigator.R;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.UI.Activity.BaseAppActivity;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.PasswordViewModel;

public class ResetPasswordFragment extends BaseFragment {

    private final String TAG = "APP_ResetPassword";
    @BindView(R.id.edt_code) protected EditText edt_code;
    @BindView(R.id.edt_new_pass) protected EditText edt_new_pass;
    @BindView(R.id.edt_confirm_pass) protected EditText edt_confirm_pass;

    @BindView(R.id.code_input_layout)
    protected TextInputLayout code_input_layout;
    @BindView(R.id.new_pass_input_layout)
    protected TextInputLayout new_pass_input_layout;
    @BindView(R.id.confirm_pass_input_layout)
    protected TextInputLayout confirm_pass_input_layout;

    @BindView(R.id.btn_save) protected Button btn_save;

    private PasswordViewModel passwordViewModel;
    private Disposable disposable;
    /**
     * Read from the "USERNAME" argument in onViewCreated; stays null when the fragment was created
     * without an arguments bundle, and is then sent as null in the request.
     */
    private String username;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding comes first so the annotated view fields are populated before setUIContent, the
        // validators and the Rx subscriptions below use them.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);
        Log.w(TAG, "onViewCreated");

        setUIContent(view);
        try {
            // getArguments() returns null when no bundle was set; the resulting
            // NullPointerException is caught so the screen still opens.
            this.username = getArguments().getString("USERNAME");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        //Add LiveData observable
        passwordViewModel.getLiveData().observe(getViewLifecycleOwner(), state -> {
            if (state instanceof LoadingState) {
                onShowProgress();
            }
            if (state instanceof LoadedState) {
                onHideProgress();
                // A LoadedState is treated as success: the spinner is hidden first, then the
                // success toast is shown and the activity finishes.
                onResetPassword();
            }
            if (state instanceof ErrorState) {
                onHideProgress();
                AppUtils.showToast(getContext(), ((ErrorState) state).getError_message(), Toast.LENGTH_LONG);
            }
        });

        // combineLatest emits only after each of the three text streams has emitted once, and
        // RxTextView emits the current text on subscribe, so the button state is computed
        // immediately. Because of the && short-circuit, isCheckPassword is not called while the
        // code is empty, so the password error labels keep their previous values.
        disposable = Observable.combineLatest(RxTextView.textChanges(edt_code),
                RxTextView.textChanges(edt_new_pass), RxTextView.textChanges(edt_confirm_pass),
                (charSequence, charSequence2, charSequence3) ->
                        isCheckCode(charSequence.toString()) && isCheckPassword(charSequence2.toString(), charSequence3.toString()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(enable -> btn_save.setEnabled(enable), Throwable::printStackTrace);

        // throttleFirst drops any tap within 500 ms of an accepted tap, so a quick double tap
        // sends only one reset request.
        disposable = RxView.clicks(btn_save)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    NewPasswordRequest passwordRequest = NewPasswordRequest.newBuilder()
                            .setUsername(username)
                            .setRecovery_code(edt_code.getText().toString())
                            .setNew_password(edt_new_pass.getText().toString())
                            .build();
                    passwordViewModel.resetPassword(passwordRequest);
                }, Throwable::printStackTrace);
    }

    /**
     * Besides returning the result, this sets or clears the error label on the code field on every
     * text change.
     */
    private boolean isCheckCode(String strCode) {
        if (strCode.isEmpty()) {
            code_input_layout.setError("Code is empty!");
            return false;
        }
        code_input_layout.setError("");
        return true;
    }

    /**
     * Checks run in order: empty, then length, then match, and the first failure decides the
     * labels. For example, "abc12"/"abc12" fails on length (5 < 6), while "abcdef"/"abcdeg" passes
     * length and fails on match.
     */
    private boolean isCheckPassword(String newPass, String confirmPass) {
        if (newPass.isEmpty() || confirmPass.isEmpty()) {
            new_pass_input_layout.setError("Password is empty!");
            confirm_pass_input_layout.setError("Password is empty!");
            return false;
        } else {
            if (newPass.length() < 6) {
                new_pass_input_layout.setError("The length is too short.");
                confirm_pass_input_layout.setError("");
                return false;
            }
            if (!newPass.equals(confirmPass)) {
                new_pass_input_layout.setError("Password isn't match!");
                confirm_pass_input_layout.setError("Password isn't match!");
                return false;
            }
            new_pass_input_layout.setError("");
            confirm_pass_input_layout.setError("");
        }
        return true;
    }

    @Override
    public void setUIContent(View view) {

    }

    @Override
    public void initViewModel() {
        // Scoped to this fragment, so the view model and its LiveData are not shared with other
        // fragments of the activity.
        passwordViewModel = new ViewModelProvider(this).get(PasswordViewModel.class);
    }

    @Override
    public void onDestroyView() {
        Log.w(TAG, "onDestroyView");
        // Disposes whichever subscription disposable holds at this point, which is the one
        // assigned last.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * requireNonNull throws when the fragment is detached; that exception is caught and the call
     * is skipped. The cast assumes the host is a BaseAppActivity.
     */
    public void onShowProgress() {
        try {
            ((BaseAppActivity)Objects.requireNonNull(getActivity())).startProgress();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void onHideProgress() {
        try {
            ((BaseAppActivity)Objects.requireNonNull(getActivity())).stopProgress();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes the whole host activity, not just this fragment; requireNonNull throws if the
     * fragment is already detached.
     */
    public void onResetPassword() {
        AppUtils.showToast(getContext(), "Password successfully changed!", Toast.LENGTH_LONG);
        Objects.requireNonNull(getActivity()).finish();
    }
}
