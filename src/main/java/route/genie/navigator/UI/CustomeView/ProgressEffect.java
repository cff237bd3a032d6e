/*
 * Wraps a DialogProgress built once for the given context; startProgress shows it and stopProgress
 * dismisses it.
 */
package route.genie.navigator.UI.CustomeView;

import android.content.Context;

import route.genie.navigator.UI.Dialogs.DialogProgress;

public class ProgressEffect {

    private DialogProgress dialogProgress;

    public ProgressEffect(Context context) {
        this.dialogProgress = new DialogProgress(context);
    }

    public void startProgress() {
        if (dialogProgress != null) {
            dialogProgress.show();
        }
    }


    public void stopProgress() {
        if (dialogProgress != null) {
            dialogProgress.dismiss();
        }
    }

}
