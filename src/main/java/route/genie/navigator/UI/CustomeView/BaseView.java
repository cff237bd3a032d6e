/*
 * Inflates the given layout with no parent and hands its root to the subclass's setUIContent.
 */
package route.genie.navigator.UI.CustomeView;

import android.content.Context;
import android.view.View;

public abstract class BaseView {

    public BaseView(Context context, Integer layoutId) {
        setUIContent(View.inflate(context, layoutId, null));
    }

    public abstract void setUIContent(View view);

}
