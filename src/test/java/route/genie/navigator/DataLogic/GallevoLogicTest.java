/*
 * Walks GallevoLogic through one shift against the Gallevo SDK. With a shift, a vehicle name, a
 * user profile JSON and an SDK key stored in SharedPreferencesManager, initGallevo sets the SDK
 * up, logicPeriod turns an order's status into the SDK's insurance period and tracking id, and
 * disableGallevo undoes the setup. SdkTestSupport.reset runs first so no earlier SDK state carries
 * over, and every GallevoLogic call is followed by SdkTestSupport.idle before the SDK state is
 * read.
 */
package route.genie.navigator.DataLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.gallevo.sdk.Gallevo;
import com.gallevo.sdk.SdkTestSupport;
import com.gallevo.sdk.core.GallevoSharedPreferences;
import com.gallevo.sdk.core.InsurancePeriod;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.Singleton.SharedPreferencesManager;

@RunWith(RobolectricTestRunner.class)
public class GallevoLogicTest {

    @Test
    public void theShiftSetsTheSdkUpAndTheOrderStatusSetsThePeriod() throws Exception {
        SdkTestSupport.reset();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesManager preferences = SharedPreferencesManager.getInstance();
        Shift shift = new Shift();
        shift.setId(3);
        preferences.setShift(shift);
        preferences.setVehicleName("Van 9");
        preferences.setUserProfile("{\"username\":\"driver1\"}");
        // The key comes from the SDK's test support and is stored where initGallevo reads it.
        preferences.setGallevoKey(SdkTestSupport.sdkKey(null));
        GallevoLogic logic = GallevoLogic.getInstance();

        logic.initGallevo(app);
        SdkTestSupport.idle();
        assertTrue(Gallevo.isSDKSetup(app));

        GallevoSharedPreferences sdk = GallevoSharedPreferences.getInstance(app);
        Order order = new Order();
        order.setId(42);
        order.setStatus(5);
        // Status 5 gives Period2 and sets the tracking id to the order id as a string, "42".
        logic.logicPeriod(app, order);
        SdkTestSupport.idle();
        assertEquals(InsurancePeriod.Period2, sdk.getInsurancePeriod());
        assertEquals("42", sdk.getTrackingId());

        // Moving the same order to status 6 changes the period to Period3.
        order.setStatus(6);
        logic.logicPeriod(app, order);
        SdkTestSupport.idle();
        assertEquals(InsurancePeriod.Period3, sdk.getInsurancePeriod());

        // Status 10 leaves no period set, so the getter returns null.
        order.setStatus(10);
        logic.logicPeriod(app, order);
        SdkTestSupport.idle();
        assertNull(sdk.getInsurancePeriod());

        // A null order is accepted and sets Period1.
        logic.logicPeriod(app, null);
        SdkTestSupport.idle();
        assertEquals(InsurancePeriod.Period1, sdk.getInsurancePeriod());

        logic.disableGallevo(app);
        SdkTestSupport.idle();
        assertFalse(Gallevo.isSDKSetup(app));
    }
}
