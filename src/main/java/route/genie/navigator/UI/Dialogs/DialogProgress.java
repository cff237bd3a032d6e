package route.genie.navigator.UI.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import route.genie.navigator.R;

/**
 * The progress spinner shown while a request runs; the user cannot cancel it.
 */
public class DialogProgress extends Dialog {

    public DialogProgress(Context context) {
        super(context);
        // Requested before setContentView, as the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setContentView(R.layout.dialog_progress);
        // A transparent window background leaves only the layout's spinner visible, without the
        // default dialog frame.
        if (getWindow() != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
