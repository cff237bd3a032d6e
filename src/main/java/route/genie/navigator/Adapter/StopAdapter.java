/*
 * Adapter over TransitSegments in which a segment's kind decides its role: the EXIT kind gets the
 * depot label and the depot arrival callback, and every other kind gets the stop callbacks. update
 * swaps in a refreshed segment by id. When the incoming segment is current, update clears the flag
 * on every row with another id and then redraws all rows. Binding reads stop details, the
 * scheduled time and the current flag.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import route.genie.navigator.Adapter.Interface.IStopAdapter;
import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Transit.TransitSegment;
import route.genie.navigator.R;

/**
 * The stops of a transit route. Each row can navigate to its stop and report the arrival; the exit
 * segment's row reports the arrival at the depot instead. The current segment is highlighted.
 */
public class StopAdapter extends BaseAdapter<StopAdapter.ViewHolder, TransitSegment> {

    /**
     * Null until set; button taps are then ignored.
     */
    private IStopAdapter iStopAdapter;

    public StopAdapter(Context context, Integer layout, List<TransitSegment> listData) {
        super(context, layout, listData);
    }

    public void setOnStopAdapterListener(IStopAdapter iStopAdapter) {
        this.iStopAdapter = iStopAdapter;
    }

    /**
     * Replaces the segment with the same id; when it is the current one, no other row stays
     * current.
     */
    public void update(TransitSegment transitSegment) {
        // Walks the whole list without stopping at the match, because the other rows' flags must
        // be cleared too. Example: rows A (current) and B, update with B marked current: A becomes
        // false and B is replaced. If no id matches, nothing is replaced, but flags are still
        // cleared.
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getId() == transitSegment.getId()) {
                // Replaces the stored object, so the redraw binds the new instance and not just
                // its flags.
                listData.set(i, transitSegment);
            } else if (transitSegment.isIs_current()) {
                listData.get(i).setIs_current(false);
            }
        }
        notifyDataSetChanged();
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
        TransitSegment segment = listData.get(position);
        // Computed once per bind and captured by the arrived handler, so a tap uses the kind the
        // row was drawn with.
        boolean isExit = segment.getKind() == AppConstants.TransitSegmentStatus.EXIT.getValue();

        // Both texts are set in every branch so recycled rows drop earlier text; without stop
        // details, only the exit row gets a name, the depot string.
        if (segment.getStop_details() != null) {
            holder.tv_stop_name.setText(segment.getStop_details().getName());
            holder.tv_address.setText(segment.getStop_details().getAddress());
        } else {
            holder.tv_stop_name.setText(isExit ? context.getString(R.string.stop_depot) : "");
            holder.tv_address.setText("");
        }
        String time = AppHelper.get12hTime(segment.getTime_scheduled());
        // A null formatted time shows as empty text.
        holder.tv_time.setText(time != null ? time : "");
        // Both colours are set so a recycled row loses the previous segment's highlight.
        holder.itemView.setBackgroundColor(segment.isIs_current() ? Color.parseColor("#C8E6C9") : Color.WHITE);
        holder.btn_arrived.setText(isExit ? R.string.stop_arrived_depot : R.string.stop_arrived);

        // Captures the bound segment; rebinding replaces the handler for recycled views.
        holder.btn_navigate.setOnClickListener(v -> {
            if (iStopAdapter != null)
                iStopAdapter.onNavigate(segment);
        });
        // Exit rows report the depot arrival and all other rows report a stop arrival, matching
        // the button label set above.
        holder.btn_arrived.setOnClickListener(v -> {
            if (iStopAdapter == null)
                return;
            if (isExit)
                iStopAdapter.onArrivedToDepot(segment);
            else
                iStopAdapter.onArrived(segment);
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_stop_name;
        protected TextView tv_address;
        protected TextView tv_time;
        protected Button btn_navigate;
        protected Button btn_arrived;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_stop_name = itemView.findViewById(R.id.tv_stop_name);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_time = itemView.findViewById(R.id.tv_time);
            btn_navigate = itemView.findViewById(R.id.btn_navigate);
            btn_arrived = itemView.findViewById(R.id.btn_arrived);
        }
    }
}
