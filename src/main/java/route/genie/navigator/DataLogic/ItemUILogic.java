/*
 * Fills a LinearLayout with one inflated item_info_item row per order item, in list order, showing
 * the item name and its count.
 */
package route.genie.navigator.DataLogic;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import route.genie.navigator.Model.Order.OrderItem;
import route.genie.navigator.R;

public class ItemUILogic {

    private final Context context;

    public ItemUILogic(Context context) {
        this.context = context;
    }

    public ItemUILogic(Context context, List<OrderItem> list) {
        this.context = context;
    }

    public void setAllItems(LinearLayout parentLinearLayout, List<OrderItem> items) {
        for (OrderItem item :
                items) {
            addItems(parentLinearLayout, item);
        }
    }

    /**
     * A failure while filling the texts, such as a missing item detail, is printed and the row is
     * still appended with whatever text it already had. The count shows as "X" plus the number,
     * e.g. "X3".
     */
    private void addItems(LinearLayout parentLinearLayout, OrderItem item) {

        View View_info_item = View.inflate(context, R.layout.item_info_item, null);
        TextView item_count = (TextView) View_info_item.findViewById(R.id.tv_item_count);
        TextView text_item = (TextView) View_info_item.findViewById(R.id.tv_item);

        try {
            text_item.setText(item.getItem_detail().getName());
            item_count.setText("X" + item.getCount());
        } catch (Exception e) {
            e.printStackTrace();
        }

        parentLinearLayout.addView(View_info_item);

    }

}
