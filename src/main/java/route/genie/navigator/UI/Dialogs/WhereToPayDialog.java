/*
 * Asks the user whether payment for an order is collected at pick-up or drop-off, reports that
 * choice to an IWhereToPayDialog listener and closes. The radio buttons set is_at_do, and the OK
 * button, throttled to one click per 500 ms, picks the callback from it. The drop-off callback
 * runs only when checkDropOff finds the device near the drop-off point and the order at status 6.
 * While shown, the dialog is registered on the default EventBus and closes when an "orders_paid"
 * Order event with the same id arrives; dismiss() unregisters it and disposes the Rx subscription.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.AppHelper;
import route.genie.navigator.AppSettings;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.UI.Dialogs.Interface.IWhereToPayDialog;

public class WhereToPayDialog extends BaseDialog {

  @BindView(R.id.tv_client_name)      protected TextView tv_client_name;
  @BindView(R.id.radio_pu)            protected RadioButton radio_pu;
  @BindView(R.id.radio_do)            protected RadioButton radio_do;
  @BindView(R.id.btn_ok)              protected Button btn_ok;

  private IWhereToPayDialog iWhereToPayDialog;
  /**
   * False stands for pick-up; the OK handler reads it only after checking that one of the two
   * radio buttons is checked.
   */
  private boolean is_at_do = false;

  private final Order order;
  private Disposable disposable;

  public WhereToPayDialog(Context context, Order order) {
    super(context);
    // SET LOCATION
    WindowManager.LayoutParams wmlp = getWindow().getAttributes();
    wmlp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
    getWindow().setAttributes(wmlp);
    // SET DIALOG PROPERTIES
    setTitle(null);
    // Back presses do not close this dialog; it closes through dismiss().
    setCancelable(false);
    setOnCancelListener(null);
    // SET ORDER DATA
    this.order = order;
    // SET UI ELEMENTS
    View view = View.inflate(context, R.layout.dialog_where_to_pay, null);
    ButterKnife.bind(this, view);
    setUIContent(view);
    // SET UI CONTENT
    if (order != null) {
      tv_client_name.setText(context.getResources().getString(R.string.collect_payment_at,
          order.getClient_detail().getFirstName(),
          order.getClient_detail().getLastName()));
    }
    radio_pu.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (buttonView.isChecked()) is_at_do = false;
    });
    radio_do.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (buttonView.isChecked()) is_at_do = true;
    });
    disposable = RxView.clicks(btn_ok)
        .throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(o -> {
          // Nothing happens until a button is checked. Pick-up calls the listener and dismisses,
          // but only if a listener is set. For drop-off with status 6 inside the radius, the
          // listener gets onPayToDOAddress. If the order is at status 5, or outside the radius,
          // the dialog just closes with no callback. With a null order and drop-off chosen, it
          // stays open.
          if (radio_pu.isChecked() || radio_do.isChecked()) {
            if (!is_at_do) {
              if (iWhereToPayDialog != null) {
                iWhereToPayDialog.onPayToPUAddress(order);
                dismiss();
              }
            }
            if (order != null && checkDropOff(order) && is_at_do) {
              if (iWhereToPayDialog != null) {
                iWhereToPayDialog.onPayToDOAddress(order);
                dismiss();
              }
            }
            if (order != null && !checkDropOff(order) && is_at_do) dismiss();
          }
        });
    // SET DIALOG VIEW
    setContentView(view);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Checks that the device is within the drop-off radius and the order has status 6
   */
  private boolean checkDropOff(Order order) {
    // Reads the last coordinates from LocationSingleton and the radius from AppSettings on every
    // call, so the result can change between the two calls in the OK handler.
    return AppHelper.isInLocation(order.getDrop_off_point().getLat(), order.getDrop_off_point().getLng(),
        LocationSingleton.getInstance().getLastCoordinates().latitude,
        LocationSingleton.getInstance().getLastCoordinates().longitude,
        AppSettings.getInstance().getDO_DIAMETER()) && order.getStatus() == 6;
  }

  public Order getOrder() {
    return order;
  }

  /**
   * Must be set before OK is pressed, or both callbacks are skipped, and a pick-up choice then
   * leaves the dialog open.
   */
  public void setOnWhereToPayDialogListener(IWhereToPayDialog iWhereToPayDialog) {
    this.iWhereToPayDialog = iWhereToPayDialog;
  }

  @Override
  public void setUIContent(View view) {

  }

  @Override
  public void show() {
    // Registration happens after show() and is guarded, so showing the dialog again does not
    // register it twice.
    super.show();
    // EVENT BUS REGISTER IF NEED
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
  }

  @Override
  public void dismiss() {
    // EVENT BUS UNREGISTER
    if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    // DISPOSE RX
    if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    // The bus is unregistered and the subscription disposed before the window closes, so no late
    // event or click reaches a dismissed dialog.
    super.dismiss();
  }

  @Subscribe
  public void onEvent(Order order) {
    // Called for every Order posted to the default bus, so getWebSocketMessage() must not be null;
    // EventBus calls this on the posting thread, so the dismiss is moved to the main thread.
    if (order.getWebSocketMessage().equals("orders_paid")) {
      if (order.getId() == this.order.getId()) {
        disposable = Observable.just(order)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(o -> dismiss(), Throwable::printStackTrace);
      }
    }
  }
}
