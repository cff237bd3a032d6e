/*
 * Offers an app update in a centred dialog that the back key may cancel. The constructor inflates
 * the layout, finds the two buttons in setUIContent and subscribes to their clicks before making
 * the view the content view. Both button handlers dismiss the dialog. Update first tries the store
 * app and falls back to the web listing.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

import route.genie.navigator.R;

/**
 * Tells the user that the store has a newer version; "Update" opens the store listing, "Later"
 * closes the dialog.
 */
public class UpdateAppDialog extends BaseDialog {

    protected Button btn_update;
    protected Button btn_later;

    private final CompositeDisposable disposables = new CompositeDisposable();

    public UpdateAppDialog(Context context) {
        super(context);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wmlp);
        setTitle(null);
        setCancelable(true);
        setOnCancelListener(null);
        View view = View.inflate(context, R.layout.dialog_update_app, null);
        // Must run before the subscriptions below, because they read btn_update and btn_later. Run
        // later, those fields would still be null when the click observables are built.
        setUIContent(view);

        disposables.add(RxView.clicks(btn_update)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> {
                    openStore();
                    dismiss();
                }, Throwable::printStackTrace));

        disposables.add(RxView.clicks(btn_later)
                .throttleFirst(500, TimeUnit.MILLISECONDS)
                .subscribe(o -> dismiss(), Throwable::printStackTrace));

        // The view is attached only after its buttons are wired. The subscriptions do not depend
        // on the view being the content view.
        setContentView(view);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setUIContent(View view) {
        btn_update = view.findViewById(R.id.btn_update);
        btn_later = view.findViewById(R.id.btn_later);
    }

    private void openStore() {
        // The package name becomes the id query parameter, so the listing shown is this app's own.
        String packageName = getContext().getPackageName();
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the dialog's context is not
            // an activity.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            // Reached when no installed app handles the market scheme. The same id then goes to
            // the web listing, which a browser can open.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
