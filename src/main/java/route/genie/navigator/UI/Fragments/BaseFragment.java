/*
 * Base for the app's fragments. onViewCreated runs the subclass's setUIContent and then
 * initViewModel. AvailabilityFragment and AvailableVisitsFragment bind their views before calling
 * super, so both hooks see bound fields. The class also offers shared helpers for fragment
 * transactions, opening an order detail screen with shared-element transitions, hiding the
 * keyboard, snackbars, the host activity's progress indicator, and handing a location to a maps
 * app.
 */
package route.genie.navigator.UI.Fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.transition.ChangeBounds;
import androidx.transition.ChangeImageTransform;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

import com.google.android.material.snackbar.Snackbar;

import route.genie.navigator.Model.Route.Point;
import route.genie.navigator.R;
import route.genie.navigator.UI.Activity.BaseAppActivity;
import route.genie.navigator.Utils.AppUtils;

/*
 Base application fragment that provides standard methods that can be overridden by all fragments
 */

public abstract class BaseFragment extends Fragment {


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // setUIContent prepares the views first; initViewModel then creates the view models that
        // the subclass observes after super returns.
        super.onViewCreated(view, savedInstanceState);
        setUIContent(view);
        initViewModel();
    }


    public abstract void setUIContent(View view);

    public abstract void initViewModel();


    /**
     * Prefers the fragment manager this fragment belongs to and falls back to the host activity's
     * support manager, which throws if there is no activity. Each returned transaction uses the
     * fragment-open transition.
     */
    protected FragmentTransaction getFragmentTransaction() {
        FragmentTransaction fragmentTransaction;
        if (getFragmentManager() != null && getFragmentManager().beginTransaction() != null) {
            fragmentTransaction = getFragmentManager().beginTransaction();
        } else {
            fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        }

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        return fragmentTransaction;
    }

    /**
     * Adds rather than replaces, so the current fragment stays under the detail in id_fragment,
     * and the back-stack entry lets Back remove it.
     */
    protected void openOrderDetailFragment(Bundle bundle, int id_fragment) {
        OrderDetailFragment orderDetailFragment = new OrderDetailFragment();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            orderDetailFragment.setSharedElementEnterTransition(new DetailsTransition());
            orderDetailFragment.setEnterTransition(new Fade());
            setExitTransition(new Fade());
            orderDetailFragment.setSharedElementReturnTransition(new DetailsTransition());
        }

        if (bundle != null) {
            orderDetailFragment.setArguments(bundle);
        }

        if (getActivity() != null) {
            try {
                getActivity().getSupportFragmentManager()
                        .beginTransaction()
                        .add(id_fragment, orderDetailFragment)
                        .addToBackStack(null)
                        .commit();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeKeyboard(View view) {
        // getContext() is null when detached; the resulting NullPointerException is logged instead
        // of crashing. HIDE_NOT_ALWAYS leaves open a keyboard the user opened explicitly.
        try {
            InputMethodManager inputManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    public void showSnackBar(View view, String message) {
        // Callers pass getView(), which is null after the view is destroyed; nothing is shown
        // then.
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            // Lets long messages wrap instead of being cut to one line.
            textView.setSingleLine(false);
            snackbar.show();

        }
    }

    protected void showProgress() {
        // Assumes the host is a BaseAppActivity, and the cast fails otherwise; a detached fragment
        // does nothing.
        BaseAppActivity baseAppActivity = (BaseAppActivity) getActivity();
        if (baseAppActivity != null) {
            baseAppActivity.startProgress();
        }
    }

    protected void hideProgress() {
        BaseAppActivity baseAppActivity = (BaseAppActivity) getActivity();
        if (baseAppActivity != null) {
            baseAppActivity.stopProgress();
        }
    }


    /**
     * The destination is the point's latitude and longitude joined by ", ": lat 40.1 and lng -3.5
     * give daddr=40.1, -3.5. If no activity is found, a toast asks for a maps app.
     */
    protected void navigateToAnotherNavigation(Point point){
        try {
            Uri gmmIntentUri = Uri.parse("http://maps.google.com/maps?daddr=" + point.getLat() + ", " + point.getLng());
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            startActivity(Intent.createChooser(mapIntent, "Choose the App"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            AppUtils.showToast(getContext(), "Please install a Google Maps application",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * As an inner class, each instance holds a reference to its enclosing fragment.
     * ORDERING_TOGETHER runs the bounds, transform and image changes at the same time.
     */
    public class DetailsTransition extends TransitionSet {
        public DetailsTransition() {
            init();
        }

        public DetailsTransition(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            setOrdering(ORDERING_TOGETHER);
            addTransition(new ChangeBounds()).addTransition(new ChangeTransform()).addTransition(new ChangeImageTransform());
        }
    }
}
