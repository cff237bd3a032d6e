/*
 * Shows a centred, full-width status dialog whose text is green or dark red depending on a flag,
 * and closes it three seconds after construction. The constructor inflates the layout, binds
 * tv_status, sets its colour and starts an RxJava timer whose completion calls dismiss().
 * dismiss() disposes that timer first, so an earlier manual close stops the pending auto-close.
 * setStatus_value sets the text shown.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.R;

public class WaitingDialog extends BaseDialog {
  @BindView(R.id.tv_status)                        protected TextView tv_status;

  private final Disposable disposable;

  public WaitingDialog(Context context, boolean isStatus) {
    super(context);
    // SET LOCATION
    WindowManager.LayoutParams wmlp = getWindow().getAttributes();
    wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    getWindow().setAttributes(wmlp);
    // SET DIALOG PROPERTIES
    setTitle(null);
    // Cancelable, so a back press cancels the dialog, which goes through dismiss() and so also
    // disposes the timer.
    setCancelable(true);
    setOnCancelListener(null);
    // SET UI ELEMENTS
    View view = View.inflate(context, R.layout.dialog_waiting, null);
    // Binding has to come before the colour is set below, or tv_status is still null.
    ButterKnife.bind(this, view);
    setUIContent(view);
    // SET UI CONTENT
    if (isStatus) {
      tv_status.setTextColor(getContext().getResources().getColor(R.color.green));
    } else {
      tv_status.setTextColor(getContext().getResources().getColor(android.R.color.holo_red_dark));
    }
    // SET DIALOG VIEW
    setContentView(view);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // AUTO DISMISS AFTER 3 SECONDS
    disposable = Observable.timer(3, TimeUnit.SECONDS)
        .subscribe(aLong -> {
        }, Throwable::printStackTrace,
            this::dismiss);
  }

  @Override
  public void setUIContent(View view) {

  }

  @Override
  public void dismiss() {
    // The timer is started in the constructor, so its three seconds count from creation, not from
    // show(); if it has not completed yet it is disposed here so it cannot call dismiss() again
    // later.
    if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    super.dismiss();
  }

  /**
   * Works only after the constructor has bound tv_status; the colour chosen there is kept.
   */
  public void setStatus_value(String status_value) {
    tv_status.setText(status_value);
  }
}
