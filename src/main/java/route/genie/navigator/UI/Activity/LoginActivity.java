/*
 * Runs the login flow. The login button is enabled only while both fields have text. A throttled
 * tap sends the credentials to AuthorizationViewModel.preLogin, and its LoadedState triggers
 * ProfileViewModel.authorizationLogic, whose states choose the next activity. After three login
 * errors a forgotten-password button appears. String commands from EventBus can flag an available
 * update on the info icon and in AppInfoDialog, whose callbacks open the store listing or change
 * company. Both view models must be created in initViewModel before onCreate attaches observers to
 * them.
 */
package route.genie.navigator.UI.Activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.App;
import route.genie.navigator.Model.Profile.Profile;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.State.ErrorState;
import route.genie.navigator.State.LoadedProfileState;
import route.genie.navigator.State.LoadedState;
import route.genie.navigator.State.LoadingState;
import route.genie.navigator.State.LoginCaseManagerState;
import route.genie.navigator.UI.Dialogs.AppInfoDialog;
import route.genie.navigator.UI.Dialogs.Interface.IAppInfoDialog;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.ViewModel.AuthorizationViewModel;
import route.genie.navigator.ViewModel.ProfileViewModel;

/**
 * Login screen: validates credentials through AuthorizationViewModel, then lets ProfileViewModel
 * route to MainActivity, AssistantAttendantActivity (an assistant's profile) or CaseManagerActivity.
 */
public class LoginActivity extends BaseActivity implements IAppInfoDialog {

    private static final String TAG_LOGIN = "APP_LoginActivity";
    private AuthorizationViewModel authorizationViewModel;
    private ProfileViewModel profileViewModel;
    private AppInfoDialog appInfoDialog;
    /**
     * Counts authorization ErrorStates. It is only ever incremented, so once the third failure
     * reveals the forgotten-password button, the button stays visible for the life of this
     * activity.
     */
    private int forget_password_count = 0;
    private Disposable disposable;
    /**
     * Holds the arguments from a visit-detail launch. They are handed to CaseManagerActivity once
     * and then set back to null.
     */
    private Bundle bundle = null;


    @BindView(R.id.edt_driver_id)
    protected EditText edt_driver_id;
    @BindView(R.id.edt_driver_password)
    protected EditText edt_driver_password;
    @BindView(R.id.driver_id_input_layout)
    protected TextInputLayout driver_id_input_layout;
    @BindView(R.id.btn_login)
    protected Button btn_login;
    @BindView(R.id.btn_forget_password)
    protected Button btn_forget_password;
    @BindView(R.id.img_info)
    protected ImageView img_info;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Log.w(TAG_LOGIN, "onCreate");


        // Must run before any bound field is used, because the observers and click streams below
        // all read bound views.
        ButterKnife.bind(this);


        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        if (getIntent().hasExtra("kind")) {
            String kind = getIntent().getStringExtra("kind");

            // For example, kind "BUNDLE_VISIT_DETAIL" with visit_id "42" gives arguments
            // BUNDLE_MENU = "BUNDLE_VISIT_DETAIL" and BUNDLE_VISIT_ID = 42. They are kept until
            // the case-manager route is taken.
            if (kind != null && kind.equals("BUNDLE_VISIT_DETAIL")) {
                Bundle bundle = new Bundle();
                bundle.putString("BUNDLE_MENU", "BUNDLE_VISIT_DETAIL");
                bundle.putInt("BUNDLE_VISIT_ID", Integer.parseInt(getIntent().getStringExtra("visit_id")));
                this.bundle = bundle;
            }
        }


        authorizationViewModel.getLiveData().observe(this, state -> {

            if (state instanceof LoadingState)
                startProgress();


            // Valid credentials do not navigate from here; the profile view model decides where to
            // go.
            if (state instanceof LoadedState) {
                stopProgress();
                profileViewModel.authorizationLogic();
            }


            if (state instanceof ErrorState) {
                ErrorState errorState = (ErrorState) state;
                forget_password_count++;

                // The count starts at 0, so the third error raises it to 3 and shows the button.
                if (forget_password_count >= 3)
                    btn_forget_password.setVisibility(View.VISIBLE);


                driver_id_input_layout.setError(errorState.getError_message());
                stopProgress();
            }
        });


        profileViewModel.getLiveData().observe(this, state -> {

            if (state instanceof LoadedProfileState) {
                stopProgress();
                Profile profile = SharedPreferencesManager.getInstance().getUserProfile().getProfile();
                // A null profile counts as a non-assistant and leads to MainActivity.
                openActivity(profile != null && profile.is_assistant() ? AssistantAttendantActivity.class : MainActivity.class, null);
            }


            if (state instanceof LoginCaseManagerState) {
                stopProgress();
                openActivity(CaseManagerActivity.class, bundle);
                // Cleared so that a later case-manager route, for example one triggered from
                // onResume, does not reuse the visit arguments.
                bundle = null;
            }


            if (state instanceof ErrorState) {
                ErrorState errorState = (ErrorState) state;
                AppUtils.showToast(getApplicationContext(), errorState.getError_message(), Toast.LENGTH_LONG);
                stopProgress();
            }
        });


        appInfoDialog = new AppInfoDialog(this);
        appInfoDialog.setOnAppInfoDialogListener(this);


        // textChanges emits each field's current text as soon as it is subscribed, so
        // combineLatest fires at once and then on every edit. The subscriber recomputes the button
        // state from both fields.
        disposable = Observable.combineLatest(RxTextView.textChanges(edt_driver_id), RxTextView.textChanges(edt_driver_password), (driver_id, driver_pass) -> {
            return !TextUtils.isEmpty(driver_id) && !TextUtils.isEmpty(driver_pass);
        }).observeOn(AndroidSchedulers.mainThread()).subscribe((isValid) -> {
            checkLoginPassword();
        });


        // throttleFirst drops any tap within 500 ms of the last accepted one, so a double tap
        // sends one preLogin. The previous error is cleared first so it does not remain over a new
        // attempt.
        disposable = RxView.clicks(btn_login).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(click -> {

            driver_id_input_layout.setError("");
            authorizationViewModel.preLogin(edt_driver_id.getText().toString(), edt_driver_password.getText().toString());


            //hide keyboard
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(btn_login.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        });


        disposable = RxView.clicks(img_info).throttleFirst(500, TimeUnit.MILLISECONDS).subscribe(click -> {

            // Rebuilds the dialog and its listener if the field has become null.
            if (appInfoDialog == null) {
                appInfoDialog = new AppInfoDialog(this);
                appInfoDialog.setOnAppInfoDialogListener(this);
            }


            // Showing a dialog on a finishing activity can fail because its window is being torn
            // down.
            if (!isFinishing())
                appInfoDialog.show();
        });


        disposable = RxView.clicks(btn_forget_password).subscribe(click -> openActivity(PasswordActivity.class, null));
    }

    @Override
    public void initViewModel() {
        authorizationViewModel = new ViewModelProvider(this).get(AuthorizationViewModel.class);
        profileViewModel = new ViewModelProvider(this).get(ProfileViewModel.class);
    }

    @Override
    public void setUIContent() {

    }


    /**
     * Reads both fields directly, so the result does not depend on which field changed.
     */
    private void checkLoginPassword() {
        btn_login.setEnabled(!TextUtils.isEmpty(edt_driver_id.getText().toString()) && !TextUtils.isEmpty(edt_driver_password.getText().toString()));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The version check runs only when no token is stored.
        if (SharedPreferencesManager.getInstance().getToken() == null)
            checkUpdateToLatestVersion();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs the profile logic again on every resume. Its states reach the profile observer set
        // in onCreate, which may open another activity.
        profileViewModel.authorizationLogic();
    }


    @Subscribe
    public void onEvent(final String command) {

        // EventBus delivers on the posting thread by default, so the command is moved to the main
        // thread before any view is touched. Strings other than "update_app" do nothing.
        disposable = Observable.just(command).observeOn(AndroidSchedulers.mainThread())
                .subscribe(c -> {
                    switch (c) {
                        case "update_app":
                            img_info.setImageDrawable(getResources().getDrawable(R.drawable.ic_info_red));

                            if (appInfoDialog != null)
                                appInfoDialog.isBtnUpdate(true);
                            break;
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    protected void onDestroy() {
        Log.w(TAG_LOGIN, "onDestroy");

        // Unregistering stops EventBus from calling onEvent on a destroyed activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);


        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();


        super.onDestroy();
    }


    @Override
    public void onUpdateApp() {

        try {
            // The market: URI opens the store app. If no activity handles it,
            // ActivityNotFoundException leads to the web listing for the same package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }

    }

    @Override
    public void onChangeCompany() {
        // Called by AppInfoDialog through IAppInfoDialog and passed on to the application object.
        App.getInstance().changeCompany();
    }


    @Override
    public void onHide() {

    }

}
