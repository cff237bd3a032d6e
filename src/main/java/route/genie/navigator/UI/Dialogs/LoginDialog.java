/*
 * Collects a login and password for either an assistant or an attendant, chosen by user_type. When
 * login is pressed with both fields filled, it builds a LoginRequest from the stored vehicle ID,
 * the route ID and the current location. It then fills in the role-specific credentials, hands the
 * request to the listener and dismisses, making no network call itself. The dialog is cancelable,
 * and dismissal closes the keyboard for both input fields.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.Model.Login.LoginRequest;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.Interface.ILoginDialog;

public class LoginDialog extends BaseDialog {

    @BindView(R.id.tv_title) protected TextView tv_title;
    @BindView(R.id.edt_login) protected EditText edt_login;
    @BindView(R.id.edt_password) protected EditText edt_password;
    @BindView(R.id.btn_cancel) protected Button btn_cancel;
    @BindView(R.id.btn_login) protected Button btn_login;

    private ILoginDialog iLoginDialog;
    private Disposable disposable;

    /**
     * user_type picks both the title and which credential fields are set. Any value other than 1
     * or 2 leaves the title unset and, on login, dismisses without calling the listener.
     */
    public LoginDialog(final Context context, int user_type) {
        super(context);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        setTitle(null);
        setCancelable(true);
        setOnCancelListener(null);

        View inflate = View.inflate(context, R.layout.dialog_login, null);
        ButterKnife.bind(this, inflate);

        setUIContent(inflate);

        setUITitle(user_type);

        // This subscription reference is overwritten by the login-button subscription below, so
        // dismiss disposes only that later one.
        disposable = RxView.clicks(btn_cancel).subscribe(v -> {
            dismiss();
        }, Throwable::printStackTrace);

        // throttleFirst accepts one click per 500 ms, so a double tap cannot hand two requests to
        // the listener.
        disposable = RxView.clicks(btn_login)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(v -> {

                    // If either field is empty, the click does nothing and the dialog stays open.
                    if (!edt_login.getText().toString().isEmpty() && !edt_password.getText().toString().isEmpty()) {

                        LoginRequest request = new LoginRequest();
                        // The vehicle ID is stored as a string and parsed to an int here for the
                        // request.
                        request.setVehicle(Integer.parseInt(SharedPreferencesManager.getInstance().getVehicleID()));
                        request.setRoute(SharedPreferencesManager.getInstance().getRouteId());
                        request.setLocation(LocationSingleton.getInstance().getLocationPoint());

                        // Attendant
                        if (user_type == 2) {
                            request.setAttendant(edt_login.getText().toString());
                            request.setAttendant_password(edt_password.getText().toString());

                            if (iLoginDialog != null) {
                                iLoginDialog.onLoginAttendantDialog(request);
                            }
                        }

                        // Assistant
                        if (user_type == 1) {
                            request.setAssistant(edt_login.getText().toString());
                            request.setAssistant_password(edt_password.getText().toString());

                            if (iLoginDialog != null) {
                                iLoginDialog.onLoginAssistantDialog(request);
                            }
                        }

                        // Dismisses after handing off the request, whether or not a listener was
                        // set.
                        dismiss();
                    }

                }, Throwable::printStackTrace);

        setContentView(inflate);

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void setUITitle(int user_type) {

        // Assistant
        if (user_type == 1) {
            // Builds the title from two string resources joined by a single space.
            tv_title.setText(getContext().getResources().getText(R.string.assistant) + " " + getContext().getResources().getText(R.string.login));
        }

        // Attendant
        if (user_type == 2) {
            tv_title.setText(getContext().getResources().getText(R.string.attendant) + " " + getContext().getResources().getText(R.string.login));
        }
    }

    /**
     * The views are configured in the constructor, so nothing is needed here.
     */
    @Override
    public void setUIContent(View view) {

    }

    public void setOnLoginDialogListener(ILoginDialog listener) {
        this.iLoginDialog = listener;
    }

    @Override
    public void dismiss() {

        // Disposing stops the login button's clicks from being handled after the dialog closes.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        closeKeyboard(edt_login);
        closeKeyboard(edt_password);

        super.dismiss();
    }
}
