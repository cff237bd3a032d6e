package route.genie.navigator.UI.CustomeView.MultiLoadView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.CustomeView.MultiLoadView.Interface.IMultiLoadView;

/**
 * Custom view that picks its inner layout from the stored user profile: driver_type 0 without
 * decline rights gets the office layout with a view button, anything else that matches gets the
 * independent layout without it.
 */
public class BaseMultiOrderView extends LinearLayout {

    protected static final String TAG = "APP_Multi_View";

    protected View view;
    protected Button btn_view;
    protected RecyclerView recycler_orders;
    protected LinearLayoutManager mLayoutManager;
    protected IMultiLoadView iMultiLoadView;
    private Context context;

    public BaseMultiOrderView(Context context) {
        super(context);

        this.context = context;

        // With no stored profile neither branch runs, view stays null and onFinishInflate would
        // add a null child.
        if (SharedPreferencesManager.getInstance().getUserProfile() != null
                && SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null) {

            // Type 0 and type 1 are checked separately, so any other driver_type value also leaves
            // view null.
            if(SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 0) {

                if (!SharedPreferencesManager.getInstance().getUserProfile().getProfile().isCan_decline_orders()) {
                    view = inflate(context, R.layout.event_multi_view_item, null);

                    // Only this branch sets btn_view; subclasses must not touch btn_view unless
                    // this layout was chosen.
                    setUIContentForOffice(view);
                } else {
                    view = inflate(context, R.layout.event_multi_independent_view_item, null);

                    setUIContentForIndependent(view);
                }

            }

            if(SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 1) {
                view = inflate(context, R.layout.event_multi_independent_view_item, null);

                setUIContentForIndependent(view);
            }

        }
    }

    /**
     * This constructor never inflates, so view, btn_view and recycler_orders stay null for
     * XML-created instances.
     */
    public BaseMultiOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // Index 0 puts the inflated content before any children declared in XML.
        addView(view, 0);
    }

    public View getMultiOrderView() {
        return view;
    }

    private void setUIContentForOffice(View mView) {
        btn_view = mView.findViewById(R.id.btn_view);

        mLayoutManager = new LinearLayoutManager(context);

        recycler_orders = mView.findViewById(R.id.recycler_orders);
        recycler_orders.setHasFixedSize(true);
        recycler_orders.setLayoutManager(mLayoutManager);
    }

    private void setUIContentForIndependent(View mView) {
        mLayoutManager = new LinearLayoutManager(context);

        recycler_orders = mView.findViewById(R.id.recycler_orders);
        recycler_orders.setHasFixedSize(true);
        recycler_orders.setLayoutManager(mLayoutManager);
    }

    public void setOnMultiLoadViewListener(IMultiLoadView iMultiLoadView) {
        this.iMultiLoadView = iMultiLoadView;
    }
}
