/*
 * Shows a centred yes/no question that the back key and outside taps cannot close, and reports
 * each click as a boolean. The constructor sets the layout, binds the views, writes the question
 * text and subscribes to both buttons. Both subscriptions live in one CompositeDisposable that
 * dismiss clears, so a dismissed dialog stops reporting clicks. The listener may be set after
 * construction, because each click reads the field at the moment it happens.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.R;
import route.genie.navigator.UI.Dialogs.Interface.IVehicleHomeDialog;

/**
 * Asks the driver whether they take the vehicle home. Both answers go to the listener; the caller
 * closes the dialog (after the server confirms a "yes").
 */
public class TakeVehicleHomeDialog extends BaseDialog {

    @BindView(R.id.tv_info)
    protected TextView tv_info;
    @BindView(R.id.btn_yes)
    protected Button btn_yes;
    @BindView(R.id.btn_no)
    protected Button btn_no;

    /**
     * Holds both click subscriptions, so dismiss can end them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private IVehicleHomeDialog iVehicleHomeDialog;

    public TakeVehicleHomeDialog(Context context) {
        super(context);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wmlp);
        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);
        // The committed binding reads the views from the decor view, so the layout is set first.
        setContentView(R.layout.dialog_take_vehicle_home);
        ButterKnife.bind(this);
        // The null argument is ignored, because setUIContent only touches the bound tv_info.
        setUIContent(null);

        // throttleFirst passes the first click and drops any others for 500 ms, so a quick double
        // tap reports true once, not twice.
        disposables.add(RxView.clicks(btn_yes)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // With no listener set, the click is dropped without effect.
                    if (iVehicleHomeDialog != null)
                        iVehicleHomeDialog.isVehicleToHome(true);
                }, Throwable::printStackTrace));

        disposables.add(RxView.clicks(btn_no)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (iVehicleHomeDialog != null)
                        iVehicleHomeDialog.isVehicleToHome(false);
                }, Throwable::printStackTrace));

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setUIContent(View view) {
        tv_info.setText(R.string.take_vehicle_home_question);
    }

    public void setOnVehicleHomeListener(IVehicleHomeDialog iVehicleHomeDialog) {
        this.iVehicleHomeDialog = iVehicleHomeDialog;
    }

    @Override
    public void dismiss() {
        // Clears the subscriptions before dismissing, so no click can reach the listener once the
        // dialog is gone.
        disposables.clear();
        super.dismiss();
    }
}
