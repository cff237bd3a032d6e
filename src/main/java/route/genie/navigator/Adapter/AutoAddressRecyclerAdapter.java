/*
 * Recycler adapter over AutoAddress rows. BaseAdapter supplies the context, the layout id and
 * listData. addAll only ever appends, so the rows of successive calls accumulate. Binding picks
 * the text to show and installs a tap handler that forwards the bound suggestion to
 * IAutoAddressRecyclerAdapter.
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

import route.genie.navigator.Adapter.Interface.IAutoAddressRecyclerAdapter;
import route.genie.navigator.Model.Address.AutoAddress;
import route.genie.navigator.R;

/**
 * Address suggestions: each row shows the address (or, for a prediction, its description); a tap
 * reports the suggestion to the listener.
 */
public class AutoAddressRecyclerAdapter extends BaseAdapter<AutoAddressRecyclerAdapter.ViewHolder, AutoAddress> {

    /**
     * Null until set; taps are then ignored.
     */
    private IAutoAddressRecyclerAdapter iAutoAddressRecyclerAdapter;

    public AutoAddressRecyclerAdapter(Context context, Integer layout, List<AutoAddress> listData) {
        super(context, layout, listData);
    }

    public void setOnAutoAddressRecyclerAdapterListener(IAutoAddressRecyclerAdapter listener) {
        this.iAutoAddressRecyclerAdapter = listener;
    }

    /**
     * Appends, so the stored addresses and the predictions of one answer are shown together.
     */
    @Override
    public void addAll(List<AutoAddress> listData) {
        // Keeps the existing rows; even an empty argument triggers a full redraw.
        this.listData.addAll(listData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Not attached here: RecyclerView adds the view itself, while the parent still supplies
        // layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AutoAddress autoAddress = listData.get(position);

        // A null or empty address falls back to the description, so a prediction without an
        // address still shows text.
        holder.tv_address.setText(autoAddress.getAddress() != null && !autoAddress.getAddress().isEmpty()
                ? autoAddress.getAddress() : autoAddress.getDescription());
        // The lambda captures this row's AutoAddress at bind time; each rebind replaces the
        // listener, so a recycled view reports its new item.
        holder.itemView.setOnClickListener(v -> {
            if (iAutoAddressRecyclerAdapter != null)
                iAutoAddressRecyclerAdapter.onAutoAddressSelect(autoAddress);
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_address;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_address = itemView.findViewById(R.id.tv_address);
        }
    }
}
