package route.genie.navigator.DeviceInRadiusFactory;

import android.content.Context;

/**
 * Produces the visit-based implementation, which acts only on the no-argument inRadius().
 */
public class VisitInRadiusFactory extends DeviceInRadiusFactory {

    @Override
    public DeviceInRadius createDeviceInRadius(Context mContext) {
        return new VisitInRadiusImpl(mContext);
    }
}
