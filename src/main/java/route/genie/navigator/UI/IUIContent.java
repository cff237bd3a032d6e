package route.genie.navigator.UI;

import android.view.View;

/**
 * The interface used to adjust all the UI content of the activity/fragment.
 */
public interface IUIContent {

    /**
     * Implementations that own their view use this overload, while a fragment that inflates a root
     * view uses the one taking the View.
     */
    void setUIContent();

    void setUIContent(View rootView);
}
