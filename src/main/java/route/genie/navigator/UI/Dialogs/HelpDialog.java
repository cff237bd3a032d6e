/*
 * Shows a centered, full-width, cancelable help dialog whose phone text is made into tappable
 * links and whose OK button closes it. The button subscription lives until dismiss disposes it.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.text.util.Linkify;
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

public class HelpDialog extends BaseDialog {

    @BindView(R.id.tv_phone)
    protected TextView tv_phone;

    @BindView(R.id.btn_ok)
    protected Button btn_ok;

    /**
     * Holds the OK-button subscription. It is assigned once in the constructor and disposed in
     * dismiss.
     */
    private final Disposable disposable;

    public HelpDialog(final Context context) {
        super(context);

        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(wmlp);
        setTitle(null);
        setCancelable(true);
        setOnCancelListener(null);


        View view = View.inflate(context,R.layout.dialog_help,null);
        ButterKnife.bind(this,view);

        setUIContent(view);

        // Repeated taps within 500 ms count once, so dismiss is not triggered several times in a
        // row.
        disposable = RxView.clicks(btn_ok).
                throttleFirst(500L, TimeUnit.MILLISECONDS).
                subscribe(aVoid -> dismiss(), Throwable::printStackTrace);

        setContentView(view);
        // Fills the screen width and takes the content's height.
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void setUIContent(View view)
    {
        // The mask applies to text set after it, so the layout text is set again to turn its numbers into links.
        tv_phone.setAutoLinkMask(Linkify.PHONE_NUMBERS);
        tv_phone.setText(tv_phone.getText());
    }

    @Override
    public void dismiss() {

        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();

        super.dismiss();
    }

}
