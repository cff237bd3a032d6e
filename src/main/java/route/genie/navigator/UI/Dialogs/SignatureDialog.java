/*
 * Shows a full-screen, non-cancelable dialog where the user draws a signature and submits it.
 * Submit clicks pass only in offline mode or with internet. A drawing that differs from a blank
 * bitmap goes to the ISendSignatureDialog listener through AppHelper.obtainBitmap and to the
 * ISignatureDialog listener as a raw bitmap, and then the dialog closes. A blank one gives a toast
 * instead. While shown, the dialog is registered on the default EventBus: it closes on a
 * LogoutWebSocket event and rebuilds the canvas on a Configuration event.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import me.panavtec.drawableview.DrawableView;
import me.panavtec.drawableview.DrawableViewConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Logout.LogoutWebSocket;
import route.genie.navigator.OfflineMode.OfflineModeLogic;
import route.genie.navigator.R;
import route.genie.navigator.UI.Dialogs.Interface.ISendSignatureDialog;
import route.genie.navigator.UI.Dialogs.Interface.ISignatureDialog;
import route.genie.navigator.Utils.AppUtils;

/**
 * Dialog for create signature
 */
public class SignatureDialog extends BaseDialog {

    @BindView(R.id.tv_signature)
    protected TextView tv_signature;
    @BindView(R.id.signature_container)
    protected RelativeLayout signature_container;
    @BindView(R.id.signature_view)
    protected DrawableView signature_view;
    @BindView(R.id.btn_signature)
    protected Button btn_signature;
    @BindView(R.id.btn_signature_refresh)
    protected Button btn_signature_refresh;
    @BindView(R.id.img_back)
    protected ImageView img_back;
    @BindView(R.id.pg_bar)
    protected ProgressBar pg_bar;

    private Disposable disposable;

    private ISignatureDialog iSignatureDialog;
    private ISendSignatureDialog iSendSignatureDialog;

    public SignatureDialog(Context context, String fileDir, String fileName) {
        super(context);

        WindowManager.LayoutParams windowLayout = getWindow().getAttributes();
        windowLayout.gravity = Gravity.CENTER;
        getWindow().setAttributes(windowLayout);

        setTitle(null);
        // Not cancelable, so neither back press nor touches outside the dialog close it.
        setCancelable(false);
        setOnCancelListener(null);

        View view = View.inflate(context, R.layout.dialog_signature, null);

        ButterKnife.bind(this, view);

        // Hides the back image and sizes the canvas before the content view is set.
        setUIContent(view);

        disposable = RxView.clicks(btn_signature)
                // Proceed only in offline mode or when internet is available
                .filter(o -> {
                    if(OfflineModeLogic.getInstance().isOfflineMode())
                        return true;
                    // When neither condition holds, the click is dropped with no toast or
                    // callback.
                    return AppHelper.checkInternet(context);
                })
                .subscribe(
                        o -> {
                            Bitmap sourceBitmap = signature_view.obtainBitmap();
                            // A blank bitmap of the same size tells whether anything was drawn
                            Bitmap tempBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);

                            // sameAs compares size, config and pixels. A canvas that still matches
                            // the blank bitmap takes the empty branch.
                            if(!tempBitmap.sameAs(sourceBitmap)) {
                               Log.w("signature", "isn't Empty");
                               // The progress bar stays visible until stopProgress is called.
                               pg_bar.setVisibility(View.VISIBLE);
                               if (iSendSignatureDialog != null)
                                   iSendSignatureDialog.sendSignature(AppHelper.obtainBitmap(context, signature_view.obtainBitmap(), fileDir, fileName));

                               if (iSignatureDialog != null)
                                    iSignatureDialog.onGetSignature(signature_view.obtainBitmap());

                                dismiss();
                            } else {
                                Log.w("signature", "is Empty");
                                AppUtils.showToast(getContext(), getContext().getResources().getString(R.string.signature_is_empty), Toast.LENGTH_SHORT);
                            }
                        },
                        Throwable::printStackTrace
                );

        // Refresh clears only the strokes and keeps the canvas config.
        disposable = RxView.clicks(btn_signature_refresh)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(
                        o -> signature_view.clear(),
                        Throwable::printStackTrace
                );

        disposable = RxView.clicks(img_back)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(
                        o -> dismiss(),
                        Throwable::printStackTrace
                );

        setContentView(view);

        // Both dimensions fill the screen, matching a canvas sized from the display metrics.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void show() {
        super.show();
        // Registering in show keeps events away from a dialog that is not on screen. The
        // isRegistered check avoids EventBus's error on a second registration.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void dismiss() {
        // Pairs with show, so a dismissed dialog gets no more logout or configuration events.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

        if(disposable != null && !disposable.isDisposed())
            disposable.dispose();

        super.dismiss();
    }

    @Subscribe
    public void onEvent(LogoutWebSocket events){
        dismiss();
    }

    @Subscribe
    public void onEvent(Configuration newConfig){
        // A configuration change resizes the canvas to the new display and clears whatever was
        // drawn.
        initSignatureCanvas();
    }

    /**
     * Sizes the canvas to the display. On a 1080 x 1920 pixel screen it becomes 1080 wide and 1920
     * tall, with stroke width 10, and zoom is locked at 1.0 because min and max are equal.
     */
    private void initSignatureCanvas() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        signature_container.setLayoutParams(layoutParams);

        //Config for Signature
        DrawableViewConfig config = new DrawableViewConfig();
        config.setStrokeColor(getContext().getResources().getColor(android.R.color.holo_blue_dark));
        config.setStrokeWidth(10);
        config.setMaxZoom(1.0f);
        config.setMinZoom(1.0f);
        config.setCanvasHeight(height);
        config.setCanvasWidth(getContext().getResources().getDisplayMetrics().widthPixels);
        signature_view.setConfig(config);

        // Clearing after setConfig starts from an empty canvas, so a rebuild discards any strokes.
        signature_view.clear();
    }

    /**
     * Set listener that receives the signature to send
     * @param listener interface
     */
    public void setOnSignatureSendListener(ISendSignatureDialog listener) {
        iSendSignatureDialog = listener;
    }

    public void setOnSignatureDialogListener(ISignatureDialog listener) {
        iSignatureDialog = listener;
    }

    /**
     * Hides the progress bar that submit shows.
     */
    public void stopProgress() {
        pg_bar.setVisibility(View.GONE);
    }

    @Override
    public void setUIContent(View view) {
        // The back image starts hidden, and setButtonBack decides whether it shows.
        img_back.setVisibility(View.GONE);

        initSignatureCanvas();
    }

    public void setUITitle(String title) {
        tv_signature.setText(title);
    }

    /**
     * false uses INVISIBLE rather than GONE, so the image still takes its layout space.
     */
    public void setButtonBack(boolean visible) {
        if(visible)
            img_back.setVisibility(View.VISIBLE);
        else
            img_back.setVisibility(View.INVISIBLE);
    }

}
