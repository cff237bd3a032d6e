/*
 * Displays a list of Item objects in a RecyclerView using one of two row layouts picked at
 * construction. item_item rows show a checkbox, the name, a count and minus/plus buttons.
 * item_info_item rows show only the name and the count. The ViewHolder and onBindViewHolder both
 * check the adapter's layout field to decide which views exist and which branch runs. Checkbox and
 * button handlers write selection and count straight into the Item objects, and getItems later
 * collects the selected ones.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Vehicle.Item;
import route.genie.navigator.R;

public class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

    private Context context;
    private List<Item> itemList;
    /**
     * Layout resource id that decides both which views the ViewHolder looks up and which binding
     * branch runs; any other id binds nothing.
     */
    private Integer layout;

    public ItemAdapter(Context context, Integer layout, List<Item> itemList) {
        this.context = context;
        this.itemList = itemList;
        this.layout = layout;
    }

    public void addData(Item item) {
        itemList.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        itemList.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the given list object itself rather than copying it, so later addData or clear calls
     * change the caller's list.
     */
    public void addAllData(List<Item> items) {
        itemList = items;
        notifyDataSetChanged();
    }

    public void addData(List<Item> items) {
        itemList.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Plus always adds one, but minus subtracts only while the count is above zero: a count of 0
     * stays 0, and 2 becomes 1. The row's count text is refreshed directly instead of notifying
     * the adapter.
     */
    private void updateCount(ViewHolder holder, Item item, boolean is_plus) {
        if (is_plus) {
            item.setCount(item.getCount() + 1);
        } else if (item.getCount() > 0) {
            item.setCount(item.getCount() - 1);
        }
        holder.tv_count.setText(String.valueOf(item.getCount()));
    }

    /**
     * Returns a new list of the items whose selected flag is set, in list order; it is empty when
     * none are checked.
     */
    public List<Item> getItems() {
        List<Item> items = new ArrayList<>();
        for (Item item : itemList) {
            if (item.isSelected()) {
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            if (layout == R.layout.item_item) {
                // The listener is cleared before setChecked so that, on a recycled holder,
                // restoring the checkbox state does not fire the handler attached for an earlier
                // position and flip that item's selection.
                holder.cb_item.setOnCheckedChangeListener(null);
                holder.cb_item.setChecked(itemList.get(position).isSelected());
                holder.tv_item.setText(itemList.get(position).getName());
                holder.tv_count.setText(String.valueOf(itemList.get(position).getCount()));

                holder.cb_item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (itemList.get(position).isSelected()) {
                            itemList.get(position).setSelected(false);
                        } else {
                            itemList.get(position).setSelected(true);
                        }
                    }
                });

                // Each click goes through updateCount with this holder and the item at the
                // position captured when the row was bound.
                RxView.clicks(holder.btn_minus).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        updateCount(holder, itemList.get(position), false);
                    }
                });

                RxView.clicks(holder.btn_plus).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        updateCount(holder, itemList.get(position), true);
                    }
                });
            }

            if (layout == R.layout.item_info_item) {
                holder.tv_item.setText(itemList.get(position).getName());
                // Shown as X followed by the count, e.g. a count of 3 reads X3.
                holder.tv_item_count.setText("X" + itemList.get(position).getCount());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Inner (non-static) class so it can read the adapter's layout; fields belonging to the other
     * layout stay null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cb_item;
        private TextView tv_item;
        private TextView tv_count;
        private Button btn_minus;
        private Button btn_plus;

        private TextView tv_item_count;

        public ViewHolder(View itemView) {
            super(itemView);

            if (layout == R.layout.item_item) {
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
                cb_item = (CheckBox) itemView.findViewById(R.id.cb_item);
                tv_count = (TextView) itemView.findViewById(R.id.tv_count);
                btn_minus = (Button) itemView.findViewById(R.id.btn_minus);
                btn_plus = (Button) itemView.findViewById(R.id.btn_plus);
            }

            if(layout == R.layout.item_info_item) {
                tv_item_count = (TextView) itemView.findViewById(R.id.tv_item_count);
                tv_item = (TextView) itemView.findViewById(R.id.tv_item);
            }
        }
    }
}
