/*
 * Shows each string of listData in one TextView. A tap reads the holder's adapter position at
 * click time and passes that position and its current string to IMenuAdapter.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import route.genie.navigator.Adapter.Interface.IMenuAdapter;
import route.genie.navigator.R;

/**
 * A plain text menu; a tap reports the row's position and text.
 */
public class MenuAdapter extends BaseAdapter<MenuAdapter.ViewHolder, String> {

    private IMenuAdapter iMenuAdapter;

    public MenuAdapter(Context context, Integer layout, List<String> listData) {
        super(context, layout, listData);
    }

    /**
     * Null clears the listener, after which taps do nothing.
     */
    public void setOnMenuAdapterListener(IMenuAdapter iMenuAdapter) {
        this.iMenuAdapter = iMenuAdapter;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        holder.tv_menu_item.setText(listData.get(position));
        holder.itemView.setOnClickListener(v -> {
            // Read at click time instead of using the bound position, so a row that moved after
            // binding reports where it is now.
            int adapterPosition = holder.getAdapterPosition();
            // NO_POSITION occurs while the item is being removed or the data is awaiting layout;
            // such taps are dropped.
            if (iMenuAdapter != null && adapterPosition != RecyclerView.NO_POSITION)
                iMenuAdapter.onSelectItem(adapterPosition, listData.get(adapterPosition));
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_menu_item;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_menu_item = itemView.findViewById(R.id.tv_menu_item);
        }
    }
}
