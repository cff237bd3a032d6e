package route.genie.navigator.DataLogic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Adapter.TaxiAdapter;
import route.genie.navigator.DataLogic.Interface.ITaxiUILogic;
import route.genie.navigator.Model.Order.AvailableOrder;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;

/**
 * The available (taxi) orders: a bar in bottom_sheet_content shows how many there are, and a tap
 * on it opens a bottom sheet with the list, where the driver can accept an order.
 */
public class TaxiUILogic {

    private final View bottom_sheet_content;
    private final TextView tv_taxi_count;
    private final BottomSheetDialog bottomSheetDialog;
    private final TaxiAdapter taxiAdapter;
    private final Context context;
    private ITaxiUILogic iTaxiUILogic;

    /**
     * bottom_sheet_content must be a ViewGroup: the count bar is added into it.
     */
    public TaxiUILogic(Context context, View bottom_sheet_content) {
        this.context = context;
        this.bottom_sheet_content = bottom_sheet_content;

        // The bar is inflated without a parent and added into bottom_sheet_content, which stays
        // hidden until the count is above 0.
        View bar = View.inflate(context, R.layout.taxi_bar, null);
        tv_taxi_count = bar.findViewById(R.id.tv_taxi_count);
        ((ViewGroup) bottom_sheet_content).addView(bar);
        bottom_sheet_content.setVisibility(View.GONE);
        bar.setOnClickListener(v -> open());

        taxiAdapter = new TaxiAdapter(context, R.layout.taxi_order_item, new ArrayList<>());
        // The adapter's accept tap is forwarded; without a listener it is dropped.
        taxiAdapter.setOnTaxiAdapterListener(order -> {
            if (iTaxiUILogic != null)
                iTaxiUILogic.onTaxiAcceptOrder(order);
        });

        View sheet = View.inflate(context, R.layout.taxi_bottom_sheet, null);
        RecyclerView recycler_taxi = sheet.findViewById(R.id.recycler_taxi);
        recycler_taxi.setLayoutManager(new LinearLayoutManager(context));
        recycler_taxi.setAdapter(taxiAdapter);

        bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setContentView(sheet);
        // Fires for every dismissal, including those in removeAvailableOrder and hidden(), until
        // clear() removes it.
        bottomSheetDialog.setOnDismissListener(dialog -> {
            if (iTaxiUILogic != null)
                iTaxiUILogic.onTaxiBottomSheetClose();
        });
    }

    public void setOnTaxiLogicListener(ITaxiUILogic iTaxiUILogic) {
        this.iTaxiUILogic = iTaxiUILogic;
    }

    private void open() {
        // Reports opening only when the sheet was closed, so repeated taps on the bar notify once.
        if (!bottomSheetDialog.isShowing()) {
            bottomSheetDialog.show();
            if (iTaxiUILogic != null)
                iTaxiUILogic.onTaxiBottomSheetOpen();
        }
    }

    private void showCount(int count) {
        // The plural form follows the count; a count of 0 or less hides the whole container.
        tv_taxi_count.setText(context.getResources().getQuantityString(R.plurals.taxi_count, count, count));
        bottom_sheet_content.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The count pushed by the server; the list itself is loaded separately.
     */
    public void setCount(AvailableOrder availableOrder) {
        // The bar may show the server's count while the list still holds fewer or none; getCount()
        // reports the list.
        showCount(availableOrder.getCount());
    }

    /**
     * The number of orders in the list.
     */
    public int getCount() {
        return taxiAdapter.getItemCount();
    }

    public void addAvailableOrders(List<Order> orders) {
        // The adapter gets its own copy of the list; the bar shows the size of this batch.
        taxiAdapter.addAll(new ArrayList<>(orders));
        showCount(orders.size());
    }

    public void removeAvailableOrder(Order order) {
        taxiAdapter.removeOrder(order);
        showCount(taxiAdapter.getItemCount());
        // Removing the last order closes the sheet, which also triggers onTaxiBottomSheetClose.
        if (taxiAdapter.getItemCount() == 0 && bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
    }

    /**
     * Closes the sheet, empties the list and hides the bar, e.g. after the shift ends.
     */
    public void hidden() {
        if (bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
        taxiAdapter.clear();
        showCount(0);
    }

    /**
     * Closes the sheet without notifying, when the screen goes away.
     */
    public void clear() {
        // The listener is removed first so this dismissal, and any later one, does not call
        // onTaxiBottomSheetClose.
        bottomSheetDialog.setOnDismissListener(null);
        if (bottomSheetDialog.isShowing())
            bottomSheetDialog.dismiss();
    }
}
