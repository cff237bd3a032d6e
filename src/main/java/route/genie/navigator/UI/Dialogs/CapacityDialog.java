/*
 * Shows a modal dialog where the user sets counts of regular and extra wheelchairs and sends them
 * to the server with the stored token. Four counter buttons change one shared Wheelchairs object
 * and echo the new count into the matching text view. The confirm button posts that object through
 * ApiRequest. On success it posts the string COMPLETE_SETUP on the EventBus, sets the
 * capacity-dialog flag in SharedPreferencesManager and closes. On failure throwableConsumer shows
 * a toast, sets the same flag and closes. While shown, the dialog also closes on a LogoutWebSocket
 * event.
 */
package route.genie.navigator.UI.Dialogs;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.HttpException;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.Converters.ErrorConverter;
import route.genie.navigator.Model.Logout.LogoutWebSocket;
import route.genie.navigator.Model.Vehicle.Wheelchairs;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.Utils.AppUtils;

public class CapacityDialog extends BaseDialog {
  private final String TAG = "APP_" + CapacityDialog.class.getSimpleName();
  @BindView(R.id.btn_got_it)
  protected Button btn_got_it;
  @BindView(R.id.tv_info)
  protected TextView tv_info;
  @BindView(R.id.tv_regular_value)
  protected TextView tv_regular_value;
  @BindView(R.id.btn_add_regular)
  protected Button btn_add_regular;
  @BindView(R.id.btn_remove_regular)
  protected Button btn_remove_regular;
  @BindView(R.id.tv_extra_value)
  protected TextView tv_extra_value;
  @BindView(R.id.btn_add_extra)
  protected Button btn_add_extra;
  @BindView(R.id.btn_remove_extra)
  protected Button btn_remove_extra;
  private ErrorConverter errorConverter;
  private final ApiRequest apiRequest;
  private final Wheelchairs wheelchairs;
  private Disposable disposable;
  /**
   * Turns a failed wheelchair request into a toast. An HTTP error takes its text from the error
   * body through ErrorConverter. A non-HTTP throwable makes the cast fail and shows the
   * lost-internet string. An unreadable body or a null response part falls back to the throwable's
   * own message. In every case the flag is set and the dialog closes, so a failure does not keep
   * the user here.
   */
  private final Consumer<Throwable> throwableConsumer = throwable -> {
    Log.w(TAG, throwable.getMessage());
    String message = "";
    try {
      HttpException exception = (HttpException) throwable;
      String errorString = exception.response().errorBody().string();
      Log.w(TAG, errorString);
      message = errorConverter.getError(exception, errorString);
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
    SharedPreferencesManager.getInstance().setIsCapacityDialog(true);
    dismiss();
  };

  public CapacityDialog(Activity context) {
    super(context);
    WindowManager.LayoutParams wmlp = getWindow().getAttributes();
    wmlp.gravity = Gravity.CENTER;
    getWindow().setAttributes(wmlp);
    setTitle(null);
    // Back and outside taps cannot close it; inside this class only a request result or a logout
    // event does.
    setCancelable(false);
    setOnCancelListener(null);
    errorConverter = new ErrorConverter();
    apiRequest = new ApiRequest(getContext());
    wheelchairs = new Wheelchairs();
    View layout = View.inflate(context, R.layout.dialog_capacity, null);
    ButterKnife.bind(this, layout);
    setUIContent(layout);
    disposable = RxView.clicks(btn_add_regular).subscribe(o -> {
      wheelchairs.addRegular();
      tv_regular_value.setText(String.valueOf(wheelchairs.getRegular()));
    }, Throwable::printStackTrace);
    disposable = RxView.clicks(btn_remove_regular).subscribe(o -> {
      wheelchairs.removeRegular();
      tv_regular_value.setText(String.valueOf(wheelchairs.getRegular()));
    }, Throwable::printStackTrace);
    disposable = RxView.clicks(btn_add_extra).subscribe(o -> {
      wheelchairs.addExtra();
      tv_extra_value.setText(String.valueOf(wheelchairs.getExtra()));
    }, Throwable::printStackTrace);
    disposable = RxView.clicks(btn_remove_extra).subscribe(o -> {
      wheelchairs.removeExtra();
      tv_extra_value.setText(String.valueOf(wheelchairs.getExtra()));
    }, Throwable::printStackTrace);
    // throttleFirst keeps only the first tap in each 500 ms window, so a quick double tap sends
    // one request. The inner request subscription is stored in disposable so that dismiss can
    // cancel it.
    disposable = RxView.clicks(btn_got_it).throttleFirst(500, TimeUnit.MILLISECONDS)
        .subscribe(o -> disposable = apiRequest.requestWheelchairs(SharedPreferencesManager.getInstance().getToken(), wheelchairs)
            .subscribe(wheelchairs -> {
                Log.w(TAG, new Gson().toJson(wheelchairs));
              // The event is a plain String, so only subscribers that take a String parameter
              // receive it.
              EventBus.getDefault().post("COMPLETE_SETUP");
                SharedPreferencesManager.getInstance().setIsCapacityDialog(true);
                dismiss();
            }, throwableConsumer), Throwable::printStackTrace);
    setContentView(layout);
    getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  }
  @Override
  public void setUIContent(View layout) {
  }

  @Subscribe
  public void onEvent(LogoutWebSocket logoutWebSocket) {
    dismiss();
  }

  @Override
  public void show() {
    super.show();
    // Registers only after the dialog is showing, and only once, because EventBus throws if the
    // same subscriber registers twice.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override
  public void dismiss() {
    // Unregisters and cancels pending work before the window closes. The isRegistered guard covers
    // a dismiss that comes without an earlier show.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    super.dismiss();
  }
}
