/*
 * Shows a small menu anchored to the top right, built from a string array resource with some
 * entries dropped depending on a setting and the user's role. Row taps come back from MenuAdapter
 * through onSelectItem, which maps the shown position to a listener call and then dismisses. Only
 * the first two positions have actions.
 */
package route.genie.navigator.UI.Dialogs;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Adapter.Interface.IMenuAdapter;
import route.genie.navigator.Adapter.MenuAdapter;
import route.genie.navigator.AppSettings;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.UI.Dialogs.Interface.IMenuDialog;

public class MenuDialog extends BaseDialog implements IMenuAdapter {

    @BindView(R.id.recycler_menu) protected RecyclerView recycler_menu;

    private IMenuDialog iMenuDialog;
    private MenuAdapter menuAdapter;

    public MenuDialog(final Context context) {
        super(context);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        getWindow().setAttributes(params);

        setTitle(null);
        setCancelable(true);
        setOnCancelListener(null);

        View inflate = View.inflate(context, R.layout.dialog_menu, null);
        ButterKnife.bind(this, inflate);

        setUIContent(inflate);

        // A user counts as a driver only with a loaded profile whose driver_type is 1 while the
        // stored with-segments flag is off; any missing part means not a driver.
        boolean isDriver = false;

        if (SharedPreferencesManager.getInstance().getUserProfile() != null &&
                SharedPreferencesManager.getInstance().getUserProfile().getProfile() != null &&
                SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_type() == 1 &&
                !SharedPreferencesManager.getInstance().getWithSegments()) {

            isDriver = true;
        }

        List<String> menu = new ArrayList<>();
        String[] arrayMenu = context.getResources().getStringArray(R.array.menu_array);

        for (int i = 0; i < arrayMenu.length; i++) {

            // Index 0 is dropped when zentatec is disabled and index 1 when not a driver, so
            // displayed positions can differ from array indices.
            if ((i == 0  && !AppSettings.getInstance().isEnable_zentatec()) || (!isDriver && i == 1)) {
                continue;
            }

            menu.add(arrayMenu[i]);
        }

        // The dialog registers itself as the adapter listener, so row taps arrive in onSelectItem.
        menuAdapter = new MenuAdapter(context, R.layout.menu_item, menu);
        menuAdapter.setOnMenuAdapterListener(this);
        recycler_menu.setAdapter(menuAdapter);

        setContentView(inflate);

        // WRAP_CONTENT in both directions keeps the window sized to its rows in the top-right
        // corner.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setUIContent(View view) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A fixed size suits this list because it is built once in the constructor and never
        // changed.
        recycler_menu.setHasFixedSize(true);
        recycler_menu.setLayoutManager(linearLayoutManager);
    }

    public void setOnMenuDialogListener(IMenuDialog listener) {
        this.iMenuDialog = listener;
    }

    @Override
    public void onSelectItem(int position, String item) {

        // Position 0 is the first shown row. When zentatec is off and only one row remains, that
        // row is the today-orders entry rather than map download.
        if (position == 0) {

            if ((menuAdapter.getItemCount() == 1 && !AppSettings.getInstance().isEnable_zentatec()) && iMenuDialog != null) {
                iMenuDialog.onTodayOrders();

            } else if (iMenuDialog != null) {
                iMenuDialog.onDownloadMap();
            }

            // Dismisses whether or not a listener is set.
            dismiss();
        }

        if (position == 1) {
            if (iMenuDialog != null) {
                iMenuDialog.onTodayOrders();
            }

            dismiss();
        }
    }
}
