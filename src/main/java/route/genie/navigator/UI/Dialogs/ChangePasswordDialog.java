/*
 * Shows a cancelable dialog that asks for a new password twice and hands it to an
 * IChangePasswordDialog listener. Every edit in either field runs isCheckPassword again on the
 * latest text of both. That check sets the error messages and enables the confirm button only when
 * it passes. A confirm tap gives the new password to the listener, if one was set, and closes the
 * dialog.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.R;
import route.genie.navigator.UI.Dialogs.Interface.IChangePasswordDialog;

public class ChangePasswordDialog extends BaseDialog {
  @BindView(R.id.new_pass_input_layout)
  protected TextInputLayout new_pass_input_layout;
  @BindView(R.id.confirm_pass_input_layout)
  protected TextInputLayout confirm_pass_input_layout;
  @BindView(R.id.edt_new_pass)
  protected EditText edt_new_pass;
  @BindView(R.id.edt_confirm_pass)
  protected EditText edt_confirm_pass;
  @BindView(R.id.btn_confirm)
  protected Button btn_confirm;
  private Disposable disposable;
  private IChangePasswordDialog iChangePasswordDialog;

  public ChangePasswordDialog(Context context) {
    super(context);
    WindowManager.LayoutParams wmlp = getWindow().getAttributes();
    wmlp.gravity = Gravity.CENTER;
    getWindow().setAttributes(wmlp);
    setTitle(null);
    setCancelable(true);
    setOnCancelListener(null);
    View layout = View.inflate(context, R.layout.dialog_change_password, null);
    ButterKnife.bind(this, layout);
    setUIContent(layout);
    // combineLatest emits once both fields have a value, and textChanges emits the current text on
    // subscribe. So the check runs at once, and the button starts disabled with "Password is
    // empty!" shown.
    disposable = Observable.combineLatest(RxTextView.textChanges(edt_new_pass), RxTextView.textChanges(edt_confirm_pass),
        this::isCheckPassword)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(isPassed -> btn_confirm.setEnabled(isPassed), Throwable::printStackTrace);
    // The 500 ms throttle drops repeat taps, so the listener gets one call per confirm.
    disposable = RxView.clicks(btn_confirm).throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(o -> {
          if (iChangePasswordDialog != null) {
            iChangePasswordDialog.onChangePasswordComplete(edt_new_pass.getText().toString());
          }
          dismiss();
        }, Throwable::printStackTrace);
    setContentView(layout);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  @Override
  public void setUIContent(View layout) {
  }

  @Override
  public void dismiss() {
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    super.dismiss();
  }

  /**
   * Checks in this order: both non-empty, then the first at least 6 characters long, then both
   * equal. For example, "12345" twice fails on length, "abcdef" with "abcdeg" fails on the
   * mismatch, and "abcdef" twice passes and clears both errors. Only the first field's length is
   * tested, since the second must equal it anyway.
   */
  private boolean isCheckPassword(CharSequence password1, CharSequence password2) {
    if (!password1.toString().isEmpty() && !password2.toString().isEmpty()) {
      if (password1.length() < 6) {
        new_pass_input_layout.setError("The length is too short.");
        confirm_pass_input_layout.setError("");
        return false;
      } else {
        if (!password1.toString().equals(password2.toString())) {
          new_pass_input_layout.setError("Password isn't match!");
          confirm_pass_input_layout.setError("Password isn't match!");
          return false;
        } else {
          new_pass_input_layout.setError("");
          confirm_pass_input_layout.setError("");
          return true;
        }
      }
    } else {
      new_pass_input_layout.setError("Password is empty!");
      confirm_pass_input_layout.setError("Password is empty!");
      return false;
    }
  }

  public void setOnChangePasswordDialogListener(IChangePasswordDialog iChangePasswordDialog) {
    this.iChangePasswordDialog = iChangePasswordDialog;
  }
}
