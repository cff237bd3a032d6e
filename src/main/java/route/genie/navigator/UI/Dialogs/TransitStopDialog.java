/*
 * Shows a centered dialog for one transit stop. It fills the stop name and address from the given
 * segment, then hosts a child container that switches between a QRCodeTransitFragment and a
 * NonTransactionPassengerFragment. Two toggle buttons restyle themselves and swap the child
 * fragment, and a third button passes the segment to the registered listener and closes the
 * dialog. Passenger counts reported by the passenger fragment are forwarded to the same listener.
 * onCreateDialog prepares a titleless window, onViewCreated does all the wiring, and onStart then
 * widens the window to full width.
 */
package route.genie.navigator.UI.Dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.Model.Transit.TransitSegment;
import route.genie.navigator.R;
import route.genie.navigator.UI.Dialogs.Interface.ITransitStopDialog;
import route.genie.navigator.UI.Fragments.NonTransactionPassengerFragment;
import route.genie.navigator.UI.Fragments.QRCodeTransitFragment;

public class TransitStopDialog extends DialogFragment {
    @BindView(R.id.tv_stop_name)
    protected TextView tv_stop_name;
    @BindView(R.id.tv_address)
    protected TextView tv_address;
    @BindView(R.id.btn_qr_code)
    protected Button btn_qr_code;
    @BindView(R.id.btn_people)
    protected Button btn_people;
    @BindView(R.id.btn_next_stop)
    protected Button btn_next_stop;

    /**
     * Set through setOnTransitStopDialogListener and may stay null, so each callback checks it
     * when it fires; a listener registered after the view was built still receives later events.
     */
    private ITransitStopDialog iTransitStopDialog;
    private final String TAG = "APP_TransitStopDialog";
    /**
     * Null when the no-argument constructor is used, which is also the constructor Android calls
     * when it recreates a fragment, so readers of this field must allow for null.
     */
    private final TransitSegment transitSegment;
    private Disposable disposable;

    public TransitStopDialog() {
        this(null);
    }

    public TransitStopDialog(TransitSegment transitSegment) {
        super();
        this.transitSegment = transitSegment;
    }

    public void setOnTransitStopDialogListener(ITransitStopDialog listener) {
        iTransitStopDialog = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_transit_stop, container, false);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must be requested before any content is added to the dialog; it removes the title bar so
        // only the inflated layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams layoutParams = dialog.getWindow()
                                                        .getAttributes();

        layoutParams.gravity = Gravity.CENTER;
        dialog.getWindow()
              .setAttributes(layoutParams);

        dialog.setCancelable(true);
        dialog.setTitle(null);
        return dialog;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Binding comes first because every later step reads the bound views; a missing view id
        // fails here with an exception.
        ButterKnife.bind(this, view);
        super.onViewCreated(view, savedInstanceState);

        // Either the segment or its stop details may be null, in which case both labels keep the
        // text from the layout.
        if (transitSegment != null && transitSegment.getStop_details() != null) {
            tv_stop_name.setText(transitSegment.getStop_details().getName());
            tv_address.setText(transitSegment.getStop_details().getAddress());
        }

        // Each child fragment is created once per view and reused, so toggling back and forth puts
        // the same instance back into the container.
        QRCodeTransitFragment qrCodeTransitFragment = new QRCodeTransitFragment();
        qrCodeTransitFragment.setTransitSegment(transitSegment);

        NonTransactionPassengerFragment nonTransactionPassengerFragment = new NonTransactionPassengerFragment();
        nonTransactionPassengerFragment.setOnNonTransactionPassengerFragmentListener(count -> {
            if (iTransitStopDialog != null) {
                iTransitStopDialog.onNonTransactionPassengers(count);
            }
        });

        // throttleFirst lets the first tap through and drops further taps for 500 ms; taps at 0,
        // 200 and 600 ms produce two events, at 0 and 600.
        disposable = RxView
                .clicks(btn_qr_code)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // The tapped button gets the highlighted background and white text while the
                    // other one is greyed, so the pair shows which child fragment is current.
                    btn_qr_code.setBackground(getContext().getResources().getDrawable(R.drawable.btn_bg_corner));
                    btn_qr_code.setTextColor(getContext().getResources().getColor(android.R.color.white));

                    btn_people.setBackground(getContext().getResources().getDrawable(R.drawable.bg_shift_date_gray));
                    btn_people.setTextColor(getContext().getResources().getColor(R.color.gray7));
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_transit_stop, qrCodeTransitFragment).commit();
                }, Throwable::printStackTrace);
        disposable = RxView
                .clicks(btn_people)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    btn_people.setBackground(getContext().getResources().getDrawable(R.drawable.btn_bg_corner));
                    btn_people.setTextColor(getContext().getResources().getColor(android.R.color.white));

                    btn_qr_code.setBackground(getContext().getResources().getDrawable(R.drawable.bg_shift_date_gray));
                    btn_qr_code.setTextColor(getContext().getResources().getColor(R.color.gray7));
                    getChildFragmentManager().beginTransaction().replace(R.id.fragment_transit_stop, nonTransactionPassengerFragment).commit();
                }, Throwable::printStackTrace);
        disposable = RxView
                .clicks(btn_next_stop)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    // The listener is notified first and the dialog closes either way, even when
                    // no listener is set.
                    if (iTransitStopDialog != null) {
                        iTransitStopDialog.onNextStop(transitSegment);
                    }
                    dismiss();
                }, Throwable::printStackTrace);
        // Shows the QR-code fragment as the starting content; replace needs a view with id
        // fragment_transit_stop in this dialog's layout.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_transit_stop, qrCodeTransitFragment).commit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart shows the dialog first, so the size is applied to the live window: full
        // width, with height fitted to the content.
        getDialog().getWindow()
                   .setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void dismiss() {
        // Skips disposal when the view was never created (null) or the subscription has already
        // ended.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.dismiss();
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }
}
