/*
 * Builds a centered, cancelable dialog saying that an order's trip was canceled or unassigned,
 * with the client's first and last name wrapped in bold and underline HTML tags. The name is
 * composed on a background scheduler and written to the label on the main thread. A throttled
 * confirm button calls the listener's onConfirm and then closes the dialog. Everything is wired in
 * the constructor, so setOnDialogListener must be called before the user can tap the button.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.UI.Dialogs.Interface.IUpdateOrderStatusDialog;

public class UpdateOrderStatusDialog extends BaseDialog {
    @BindView(R.id.tv_order_info)
    protected TextView tv_order_info;
    @BindView(R.id.btn_got_it)
    protected Button btn_got_it;
    private IUpdateOrderStatusDialog iUpdateOrderStatusDialog;
    private Disposable disposable;

    public UpdateOrderStatusDialog(@NonNull Context context, Order order) {
        super(context);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();

        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);

        setTitle(null);
        setCancelable(true);
        setOnCancelListener(null);
        View view = View.inflate(context, R.layout.dialog_update_order_status, null);
        ButterKnife.bind(this, view);
        setUIContent(view);
        // The name is joined on the computation scheduler and the label is filled on the main
        // thread; first name X and last name Y give "Trip X Y was canceled..." with "X Y" styled.
        // If client details are missing, map throws and the error is only printed, leaving the
        // label as the layout set it.
        disposable = Observable
                .just(order)
                .observeOn(Schedulers.computation())
                .map(order1 -> order1.getClient_detail().getFirstName() + " " + order1.getClient_detail().getLastName())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    tv_order_info.setText("Trip ");
                    tv_order_info.append(AppHelper.getHtmlText("<b><u>" + s + "</u></b>"));
                    tv_order_info.append(" was canceled(or unassigned) please wait for the next instructions from the software.");
                }, Throwable::printStackTrace);
        disposable = RxView
                .clicks(btn_got_it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // onConfirm runs before dismiss, so the listener acts while the dialog is
                    // still open.
                    iUpdateOrderStatusDialog.onConfirm();
                    dismiss();
                }, Throwable::printStackTrace);
        setContentView(view);
        // Applied after setContentView so the window takes the full width, with height fitted to
        // the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setUIContent(View view) {
    }

    public void setOnDialogListener(IUpdateOrderStatusDialog listener) {
        iUpdateOrderStatusDialog = listener;
    }

    @Override
    public void dismiss() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.dismiss();
    }
}
