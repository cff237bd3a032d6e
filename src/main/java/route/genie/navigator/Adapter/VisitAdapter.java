/*
 * Shows each Visit as a row with the client name, address, plan date with a from–to time range,
 * status text, and the action buttons its status allows; each button tap goes to the IVisitAdapter
 * listener. update, updateOrAddItem and remove find a visit by id with a linear scan and notify
 * the RecyclerView of only the affected position. setFuture redraws every row, because it changes
 * which buttons every row shows.
 */
package route.genie.navigator.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import route.genie.navigator.Adapter.Interface.IVisitAdapter;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Visit.Visit;
import route.genie.navigator.R;

/**
 * Case-manager visits. A row shows client, address, date, time and status, and the actions that
 * the visit's status allows (as on the visit detail screen); future and past visits have none.
 * Visits are matched by id.
 */
public class VisitAdapter extends BaseAdapter<VisitAdapter.ViewHolder, Visit> {

    private IVisitAdapter iVisitAdapter;
    /**
     * When true, setActions hides every action button, accept and decline included.
     */
    private boolean isFuture = false;

    public VisitAdapter(Context context, Integer layout, List<Visit> listData) {
        super(context, layout, listData);
    }

    public void setOnVisitAdapterListener(IVisitAdapter iVisitAdapter) {
        this.iVisitAdapter = iVisitAdapter;
    }

    /**
     * A list of future visits shows no actions.
     */
    public void setFuture(boolean future) {
        isFuture = future;
        notifyDataSetChanged();
    }

    /**
     * Returns the first position whose getId() matches the given visit's id, or -1 if none does,
     * so with duplicate ids only the earliest is ever touched.
     */
    private int indexOf(Visit visit) {
        for (int i = 0; i < listData.size(); i++) {
            if (listData.get(i).getId() == visit.getId())
                return i;
        }
        return -1;
    }

    /**
     * Replaces the visit with the same id; a visit not in the list is ignored.
     */
    public void update(Visit visit) {
        int index = indexOf(visit);
        if (index > -1) {
            // Replacing in place keeps the position, so notifyItemChanged rebinds just that one
            // row.
            listData.set(index, visit);
            notifyItemChanged(index);
        }
    }

    /**
     * Replaces the visit with the same id, or adds it at the top.
     */
    public void updateOrAddItem(Visit visit) {
        int index = indexOf(visit);
        if (index > -1) {
            listData.set(index, visit);
            notifyItemChanged(index);
        } else {
            // A new visit goes to position 0, so notifyItemInserted(0) must name that same index
            // to keep the list and the RecyclerView in step.
            listData.add(0, visit);
            notifyItemInserted(0);
        }
    }

    @Override
    public void remove(Visit visit) {
        int index = indexOf(visit);
        if (index > -1) {
            // The list is changed before notifyItemRemoved, so the RecyclerView sees positions
            // that already match the data.
            listData.remove(index);
            notifyItemRemoved(index);
        }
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
        Visit visit = listData.get(position);

        // A visit without client detail shows an empty name rather than failing.
        holder.tv_client.setText(visit.getClient_detail() != null
                ? visit.getClient_detail().getFirstName() + " " + visit.getClient_detail().getLastName() : "");
        holder.tv_address.setText(visit.getAddress());
        // plan_start is read with the "MM/dd/yyyy hh:mm" pattern and shown as date only.
        String date = AppHelper.getDateTime(visit.getPlan_start(), "MM/dd/yyyy hh:mm", "MM/dd/yyyy");
        // Actual times win over planned ones when present. For example, a visit with start_time
        // set and end_time null shows its actual start and its planned end.
        String from = AppHelper.get12hTime(visit.getStart_time() != null ? visit.getStart_time() : visit.getPlan_start());
        String to = AppHelper.get12hTime(visit.getEnd_time() != null ? visit.getEnd_time() : visit.getPlan_end());
        holder.tv_date.setText(context.getString(R.string.visit_date_time, date, from, to));
        holder.tv_status.setText(visit.getStatus_value());

        // Visibility is set for every button on every bind, because a recycled holder keeps
        // whatever the previous row showed.
        setActions(holder, visit);

        holder.itemView.setOnClickListener(v -> {
            if (iVisitAdapter != null) iVisitAdapter.onSelectVisit(visit);
        });
        holder.btn_accept.setOnClickListener(v -> {
            if (iVisitAdapter != null) iVisitAdapter.onAccept(visit);
        });
        holder.btn_decline.setOnClickListener(v -> {
            if (iVisitAdapter != null) iVisitAdapter.onDecline(visit);
        });
        holder.btn_in_route.setOnClickListener(v -> {
            if (iVisitAdapter != null) iVisitAdapter.onInRoute(visit);
        });
        holder.btn_clock_in.setOnClickListener(v -> {
            if (iVisitAdapter != null) iVisitAdapter.onClockIn(visit);
        });
        holder.btn_clock_out.setOnClickListener(v -> {
            if (iVisitAdapter != null) iVisitAdapter.onClockOut(visit);
        });
        holder.btn_no_show.setOnClickListener(v -> {
            if (iVisitAdapter != null) iVisitAdapter.onNoShow(visit);
        });
        holder.btn_cancel.setOnClickListener(v -> {
            if (iVisitAdapter != null) iVisitAdapter.onCancel(visit);
        });
        holder.btn_complete.setOnClickListener(v -> {
            if (iVisitAdapter != null) iVisitAdapter.onComplete(visit);
        });
        holder.btn_navigate.setOnClickListener(v -> {
            if (iVisitAdapter != null) iVisitAdapter.onNavigateTo(visit);
        });
    }

    /**
     * Status 0: complete (supervision visits only); 1: accept, decline, on any day; 2: navigate; 3: in route,
     * cancel, navigate; 4: clock in, no-show, navigate; 5: clock out; 6 and above: none.
     */
    private void setActions(ViewHolder holder, Visit visit) {
        // Accept and decline check only isFuture, so a status 1 visit flagged on_past still shows
        // them. The other buttons also need the visit to be neither on_future nor on_past. For
        // example, status 3 today gives in route, cancel and navigate, while status 2 gives
        // navigate alone.
        int status = visit.getStatus();
        boolean actions = !isFuture && !visit.isOn_future() && !visit.isOn_past();

        show(holder.btn_complete, actions && status == 0 && visit.isIs_sup_visit());
        show(holder.btn_accept, !isFuture && status == 1);
        show(holder.btn_decline, !isFuture && status == 1);
        show(holder.btn_in_route, actions && status == 3);
        show(holder.btn_cancel, actions && status == 3);
        show(holder.btn_clock_in, actions && status == 4);
        show(holder.btn_no_show, actions && status == 4);
        show(holder.btn_clock_out, actions && status == 5);
        // Navigate covers statuses 2, 3 and 4 inclusive.
        show(holder.btn_navigate, actions && status >= 2 && status <= 4);
    }

    private void show(View view, boolean visible) {
        // GONE, unlike INVISIBLE, frees the space, so the remaining buttons close up.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The row layout must contain every id below, since setActions calls setVisibility on each
     * button and a null from findViewById would throw.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_client;
        protected TextView tv_address;
        protected TextView tv_date;
        protected TextView tv_status;
        protected Button btn_accept;
        protected Button btn_decline;
        protected Button btn_in_route;
        protected Button btn_clock_in;
        protected Button btn_clock_out;
        protected Button btn_no_show;
        protected Button btn_cancel;
        protected Button btn_complete;
        protected Button btn_navigate;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_client = itemView.findViewById(R.id.tv_client);
            tv_address = itemView.findViewById(R.id.tv_address);
            tv_date = itemView.findViewById(R.id.tv_date);
            tv_status = itemView.findViewById(R.id.tv_status);
            btn_accept = itemView.findViewById(R.id.btn_accept);
            btn_decline = itemView.findViewById(R.id.btn_decline);
            btn_in_route = itemView.findViewById(R.id.btn_in_route);
            btn_clock_in = itemView.findViewById(R.id.btn_clock_in);
            btn_clock_out = itemView.findViewById(R.id.btn_clock_out);
            btn_no_show = itemView.findViewById(R.id.btn_no_show);
            btn_cancel = itemView.findViewById(R.id.btn_cancel);
            btn_complete = itemView.findViewById(R.id.btn_complete);
            btn_navigate = itemView.findViewById(R.id.btn_navigate);
        }
    }
}
