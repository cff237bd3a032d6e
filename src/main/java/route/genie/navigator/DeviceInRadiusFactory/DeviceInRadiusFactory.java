/*
 * Abstract creator that builds a DeviceInRadius for a given Android Context.
 */
package route.genie.navigator.DeviceInRadiusFactory;

import android.content.Context;

public abstract class DeviceInRadiusFactory {
    public abstract DeviceInRadius createDeviceInRadius(Context mContext);
}
