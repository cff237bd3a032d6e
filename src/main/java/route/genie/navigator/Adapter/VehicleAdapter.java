/*
 * Binds each Vehicle in listData to a row of the inflated layout, showing its vehicle ID and type
 * value. A tap on the row passes that vehicle to the IVehicleAdapter listener set through
 * setOnVehicleAdapterListener. Without a listener, taps do nothing.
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

import route.genie.navigator.Adapter.Interface.IVehicleAdapter;
import route.genie.navigator.Model.Vehicle.Vehicle;
import route.genie.navigator.R;

/**
 * Vehicles found by ID: the vehicle ID and its type; a tap chooses the vehicle.
 */
public class VehicleAdapter extends BaseAdapter<VehicleAdapter.ViewHolder, Vehicle> {

    /**
     * Stays null until setOnVehicleAdapterListener is called, and every tap checks for null before
     * calling it.
     */
    private IVehicleAdapter iVehicleAdapter;

    public VehicleAdapter(Context context, Integer layout, List<Vehicle> listData) {
        super(context, layout, listData);
    }

    public void setOnVehicleAdapterListener(IVehicleAdapter iVehicleAdapter) {
        this.iVehicleAdapter = iVehicleAdapter;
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
        Vehicle vehicle = listData.get(position);

        holder.tv_vehicle_id.setText(vehicle.getVehicle_id());
        holder.tv_vehicle_type.setText(vehicle.getVehicle_type_value());
        // The click lambda captures the vehicle bound at this position. A recycled holder
        // therefore gets a new listener on each bind and never reports the vehicle it showed
        // before.
        holder.itemView.setOnClickListener(v -> {
            if (iVehicleAdapter != null)
                iVehicleAdapter.onConnectByVehicleID(vehicle);
        });
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        protected TextView tv_vehicle_id;
        protected TextView tv_vehicle_type;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_vehicle_id = itemView.findViewById(R.id.tv_vehicle_id);
            tv_vehicle_type = itemView.findViewById(R.id.tv_vehicle_type);
        }
    }
}
