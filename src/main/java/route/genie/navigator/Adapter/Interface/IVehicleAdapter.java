/*
 * Single callback that receives the Vehicle to connect to by its ID.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Vehicle.Vehicle;

public interface IVehicleAdapter {
    void onConnectByVehicleID(Vehicle vehicle);
}
