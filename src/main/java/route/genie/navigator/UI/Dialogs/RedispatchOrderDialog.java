/*
 * Shows a centred, cancelable notice that an order was redispatched, naming the order's client,
 * with one button that closes it. The client's first and last names are joined on a computation
 * thread, and the message is then written on the main thread. The button click is throttled and
 * dismisses the dialog, and dismiss disposes the held subscription before closing.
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

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;

public class RedispatchOrderDialog extends BaseDialog {

    @BindView(R.id.tv_order_info)
    protected TextView tv_order_info;
    @BindView(R.id.btn_got_it)
    protected Button btn_got_it;
    private Disposable disposable;

    public RedispatchOrderDialog(Context context, Order order) {
        super(context);

        WindowManager.LayoutParams windowLayout = getWindow().getAttributes();
        windowLayout.gravity = Gravity.CENTER;
        getWindow().setAttributes(windowLayout);

        setTitle(null);
        setCancelable(true);
        setOnCancelListener(null);

        View view = View.inflate(context, R.layout.dialog_redispatch, null);

        ButterKnife.bind(this, view);

        setUIContent(view);

        // For example, first name "Ann" and last name "Lee" give "Ann Lee". This appears as "Order
        // Ann Lee was Re-dispatch!", with the name wrapped in bold and underline tags passed to
        // AppHelper.getHtmlText.
        disposable = Observable.just(order)
                .observeOn(Schedulers.computation())
                .map(order1 -> order1.getClient_detail().getFirstName()+" "+order1.getClient_detail().getLastName())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        fullName -> {
                            tv_order_info.setText("Order ");
                            tv_order_info.append(AppHelper.getHtmlText("<b><u>"+fullName+"</u></b>"));
                            tv_order_info.append(" was Re-dispatch!");
                        },
                        Throwable::printStackTrace
                );

        // Clicks within 500 ms of one that passed are dropped, so a double tap dismisses once.
        disposable = RxView.clicks(btn_got_it)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(
                        o -> dismiss(),
                        Throwable::printStackTrace
                );

        setContentView(view);

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setUIContent(View view) {
        
    }

    @Override
    public void dismiss() {
        // Disposing before closing keeps pending callbacks away from a dismissed dialog.
        if(disposable != null && !disposable.isDisposed())
            disposable.dispose();
        super.dismiss();
    }
}
