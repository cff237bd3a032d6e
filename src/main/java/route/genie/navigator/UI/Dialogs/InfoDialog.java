/*
 * Shows a centered, full-width, cancelable dialog with text supplied by the caller and a single
 * button that closes it. The button subscription is disposed in dismiss.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.R;

public class InfoDialog extends BaseDialog {

    @BindView(R.id.btn_got_it)
    protected Button btn_got_it;

    @BindView(R.id.tv_info)
    protected TextView tv_info;

    private final Disposable disposable;

    /**
     * infoText is shown as given in the info view.
     */
    public InfoDialog(final Context context, String infoText) {
        super(context);

        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(wmlp);
        setTitle(null);
        setCancelable(true);
        setOnCancelListener(null);


        View view = View.inflate(context,R.layout.dialog_info,null);
        ButterKnife.bind(this,view);

        setUIContent(view);

        // Set only after ButterKnife.bind, because tv_info is unassigned before binding.
        tv_info.setText(infoText);

        // Taps within 500 ms count once. Each counted tap closes the dialog, which also disposes
        // this subscription.
        disposable = RxView.clicks(btn_got_it).
                throttleFirst(500L, TimeUnit.MILLISECONDS).
                subscribe(aVoid -> dismiss(), Throwable::printStackTrace);

        setContentView(view);
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void setUIContent(View view) {
    }

    @Override
    public void dismiss() {

        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        super.dismiss();
    }

}
