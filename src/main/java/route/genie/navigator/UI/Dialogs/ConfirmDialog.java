/*
 * Shows a centered yes/no dialog that reports the choice to an optional listener and then closes.
 * Both buttons accept one click per 500 ms. Set the listener with setOnConfirmDialogListener
 * before a tap, or the choice is lost while the dialog still closes. The caller supplies the title
 * and text after construction.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.text.Spannable;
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
import route.genie.navigator.UI.Dialogs.Interface.IConfirmDialog;

public class ConfirmDialog extends BaseDialog {

    @BindView(R.id.tv_text)
    protected TextView tv_text;

    @BindView(R.id.tv_title)
    protected TextView tv_title;

    @BindView(R.id.btn_no)
    protected Button btn_no;

    @BindView(R.id.btn_yes)
    protected Button btn_yes;

    private Disposable disposable;

    private IConfirmDialog iConfirmDialog;

    public ConfirmDialog(Context context) {
        super(context);

        WindowManager.LayoutParams wmlp = this.getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        this.getWindow().setAttributes(wmlp);
        setTitle(null);
        setCancelable(true);
        setOnCancelListener(null);


        View view = View.inflate(context,R.layout.dialog_confirm,null);
        ButterKnife.bind(this,view);

        setUIContent(view);

        // No calls onNotAgree before closing. Without a listener, the tap only dismisses.
        disposable = RxView.clicks(btn_no).
                throttleFirst(500L, TimeUnit.MILLISECONDS).
                subscribe(aVoid ->
                {
                    if (iConfirmDialog != null)
                        iConfirmDialog.onNotAgree();

                    dismiss();
                }, Throwable::printStackTrace);

        // This reassigns the field, which from here on holds the yes-button subscription that
        // dismiss disposes.
        disposable = RxView.clicks(btn_yes).
                throttleFirst(500L, TimeUnit.MILLISECONDS).
                subscribe(aVoid ->
                {
                    if (iConfirmDialog != null)
                        iConfirmDialog.onAgree();

                    dismiss();
                }, Throwable::printStackTrace);

        setContentView(view);
        // Unlike the other dialogs here, width wraps the content instead of filling the screen.
        this.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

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

    public void setOnConfirmDialogListener(IConfirmDialog iConfirmDialog)
    {
        this.iConfirmDialog = iConfirmDialog;
    }

    public void setTitleValue(String title)
    {
        // A null or empty title hides the title view instead of leaving a blank row.
        if (title != null && !title.isEmpty())
        {
            tv_title.setText(title);
            tv_title.setVisibility(View.VISIBLE);
        }
        else
            tv_title.setVisibility(View.GONE);
    }

    /**
     * Appends to whatever title text is present rather than replacing it, and leaves visibility
     * unchanged.
     */
    public void setTitleValue(Spannable title)
    {
        tv_title.append(title);
    }

    public void setContentValue(String text)
    {
        tv_text.setText(text);
    }

}
