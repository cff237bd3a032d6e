package route.genie.navigator.UI.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

/**
 * A base for the app's dialogs: no title bar; each dialog inflates its own layout, binds it and
 * fills it in setUIContent.
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
        // Requested here because a window feature must be set before any content view, which
        // subclasses set after this constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public abstract void setUIContent(View view);

    public void closeKeyboard(View view) {
        try {
            InputMethodManager inputManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // A null view or service throws here; the exception is only printed and the keyboard
            // stays open.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
