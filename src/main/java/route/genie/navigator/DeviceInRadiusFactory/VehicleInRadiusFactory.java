/*
 * Factory variant returning the order-based VehicleInRadiusImpl, which builds its API client from
 * the Context.
 */
package route.genie.navigator.DeviceInRadiusFactory;

import android.content.Context;

public class VehicleInRadiusFactory extends DeviceInRadiusFactory {

    @Override
    public DeviceInRadius createDeviceInRadius(Context mContext) {
        return new VehicleInRadiusImpl(mContext);
    }
}
