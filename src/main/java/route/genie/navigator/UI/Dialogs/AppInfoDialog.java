/*
 * A dialog that can be cancelled shows device IMEI, serial number, company name and app version,
 * read from SharedPreferencesManager and the package manager, plus an address the caller supplies.
 * Two throttled buttons forward to an IAppInfoDialog listener. The update button starts hidden and
 * appears on an "update_app" string posted to the default EventBus, or through isBtnUpdate(true).
 * The dialog registers with the bus in its constructor and unregisters in dismiss, so dismiss must
 * run for the bus to drop it.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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

import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.Interface.IAppInfoDialog;

public class AppInfoDialog extends BaseDialog {

    @BindView(R.id.btn_update_app)
    protected Button btn_update_app;

    @BindView(R.id.btn_change_company)
    protected Button btn_change_company;

    @BindView(R.id.tv_imei)
    protected TextView tv_imei;

    @BindView(R.id.tv_sn)
    protected TextView tv_sn;

    @BindView(R.id.tv_address)
    protected TextView tv_address;

    @BindView(R.id.tv_version)
    protected TextView tv_version;

    @BindView(R.id.tv_company)
    protected TextView tv_company;

    /**
     * Overwritten by each subscription below and by every event, so it holds whichever was
     * assigned last.
     */
    private Disposable disposable;

    private IAppInfoDialog iAppInfoDialog;

    public AppInfoDialog(Context context) {
        super(context);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wmlp);
        setTitle(null);
        setCancelable(true);
        setOnCancelListener(null);
        View layout = View.inflate(context, R.layout.dialog_app_info, null);
        ButterKnife.bind(this, layout);
        setUIContent(layout);

        // EventBus rejects a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Null values from preferences show as empty text rather than failing.
        if (SharedPreferencesManager.getInstance().getDvImei() != null) {
            tv_imei.setText(SharedPreferencesManager.getInstance().getDvImei());
        } else {
            tv_imei.setText("");
        }
        if (SharedPreferencesManager.getInstance().getDvSerialNumber() != null) {
            tv_sn.setText(SharedPreferencesManager.getInstance().getDvSerialNumber());
        } else {
            tv_sn.setText("");
        }
        if (SharedPreferencesManager.getInstance().getCompany() != null && SharedPreferencesManager.getInstance().getCompany().getName() != null) {
            tv_company.setText(SharedPreferencesManager.getInstance().getCompany().getName());
        } else {
            tv_company.setText("");
        }
        // Any failure to read the package info leaves the version empty.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            tv_version.setText(pInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
            tv_version.setText("");
        }
        // throttleFirst passes the first click and drops others within 500 ms. Taps at 0, 200 and
        // 600 ms fire at 0 and 600.
        disposable = RxView.clicks(btn_change_company)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (iAppInfoDialog != null) {
                        iAppInfoDialog.onChangeCompany();
                    }
                }, Throwable::printStackTrace);

        disposable = RxView.clicks(btn_update_app)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    if (iAppInfoDialog != null) {
                        iAppInfoDialog.onUpdateApp();
                    }
                }, Throwable::printStackTrace);

        setContentView(layout);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnAppInfoDialogListener(IAppInfoDialog changeWayPointListener) {
        this.iAppInfoDialog = changeWayPointListener;
    }

    /**
     * Events may arrive on the posting thread, so the view change is moved to the main thread.
     * Only "update_app" acts; other strings are ignored.
     */
    @Subscribe
    public void onEvent(String event) {
        disposable = Observable.just(event)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event1 -> {
                    switch (event1) {
                        case "update_app":
                            btn_update_app.setVisibility(View.VISIBLE);
                            break;
                    }
                }, Throwable::printStackTrace);
    }

    @Override
    public void dismiss() {
        // Unregistering here stops events from reaching a closed dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.dismiss();
    }

    @Override
    public void setUIContent(View layout) {
        // Runs in the constructor, before registration, so the update button starts hidden.
        btn_update_app.setVisibility(View.GONE);
    }

    /**
     * Can be called at any time after construction to fill the address line.
     */
    public void setAddress(String address) {
        tv_address.setText(address);
    }

    /**
     * Shows the update button for true and removes it from the layout for false.
     */
    public void isBtnUpdate(boolean isShow) {
        if (isShow) {
            btn_update_app.setVisibility(View.VISIBLE);
        } else {
            btn_update_app.setVisibility(View.GONE);
        }
    }
}
