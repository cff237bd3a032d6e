/*
 * Drives PickUpLogic through an IPickUpLogic listener that records each callback as a short string
 * in calls, so the tests assert both which steps ran and in what order. startLogic is checked for
 * a single order and for a multiload next point whose order ids are looked up in OrdersSingleton;
 * checkPickUpOrderVoucherPhotoCapture is checked on its own. SharedPreferencesManager is
 * initialized before PickUpLogic is built, and tearDown clears the next point and the stored
 * orders, which live in singletons shared by all tests.
 */
package route.genie.navigator.DataLogic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import route.genie.navigator.AppConstants;
import route.genie.navigator.DataLogic.Interface.IPickUpLogic;
import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Singleton.NextPointSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;

@RunWith(RobolectricTestRunner.class)
public class PickUpLogicTest {

    /**
     * Callback log in call order; the voucher entry also records the proceedToQuestionnaire flag
     * it was given.
     */
    private final List<String> calls = new ArrayList<>();
    private PickUpLogic pickUpLogic;

    private static Order order(int id, int status) {
        Order order = new Order();
        order.setId(id);
        order.setStatus(status);
        return order;
    }

    @Before
    public void setUp() {
        SharedPreferencesManager.initializeInstance(RuntimeEnvironment.getApplication());
        pickUpLogic = new PickUpLogic();
        pickUpLogic.setOnPickUpLogicListener(new IPickUpLogic() {
            @Override
            public void onShowPickUp(Order order) {
                calls.add("show " + order.getId());
            }

            @Override
            public void onPickUpOrderVoucherPhotoCapture(Order order, boolean proceedToQuestionnaire) {
                calls.add("voucher " + order.getId() + " " + proceedToQuestionnaire);
            }

            @Override
            public void onPickUpOrderQuestionnaire(Order order) {
                calls.add("questionnaire " + order.getId());
            }

            @Override
            public void onPickUpOrdersForOdometer(List<Order> orders) {
                // Joins the ids of all orders passed in one call, so one odometer request covering
                // several orders shows as a single entry.
                StringBuilder ids = new StringBuilder("odometer");
                for (Order order : orders)
                    ids.append(" ").append(order.getId());
                calls.add(ids.toString());
            }
        });
    }

    @After
    public void tearDown() {
        // Both singletons outlive a test, so the next point and the orders set by the multiload
        // test are reset here.
        NextPointSingleton.getInstance().setLastNextPoint(null);
        OrdersSingleton.getInstance().clearAll();
    }

    @Test
    public void singleOrderShowsPickUpThenQuestionnaireThenOdometer() {
        Order order = order(7, AppConstants.OrderStatus.IN_ROUTE);
        order.setOdometer_reading(true);
        order.setShould_answer_questionnaire_on_load(true);

        // An IN_ROUTE order that needs the questionnaire on load and an odometer reading: the
        // pick-up dialog flag gets set, and show, questionnaire and odometer follow in that order.
        pickUpLogic.startLogic(order);

        assertTrue(order.isDialogShowPickUp());
        assertEquals(Arrays.asList("show 7", "questionnaire 7", "odometer 7"), calls);
    }

    @Test
    public void multiloadShowsOnlyOrdersWaitingForPickUpAndAsksOneOdometer() {
        Order assigned = order(1, AppConstants.OrderStatus.ASSIGNED);
        assigned.setOdometer_reading(true);
        Order loaded = order(2, AppConstants.OrderStatus.LOADED);
        Order fakeInRoute = order(3, AppConstants.OrderStatus.ASSIGNED);
        fakeInRoute.setFake_status(AppConstants.OrderStatus.IN_ROUTE);
        fakeInRoute.setOdometer_reading(true);
        fakeInRoute.setOdometer_start(1200);
        // Order 2 is LOADED; order 3's status is ASSIGNED but its fake status is IN_ROUTE, and it
        // already has an odometer start of 1200. Id 4 in the multiload list below has no stored
        // order.
        OrdersSingleton.getInstance().addOrders(Arrays.asList(assigned, loaded, fakeInRoute));

        NextPoint nextPoint = new NextPoint();
        nextPoint.setIs_multiload(true);
        nextPoint.setMultiload_orders(Arrays.asList(1, 2, 3, 4));
        NextPointSingleton.getInstance().setLastNextPoint(nextPoint);

        // Only orders 1 and 3 are shown, so the LOADED order is skipped and the missing id 4 adds
        // nothing; although both 1 and 3 ask for an odometer reading, one odometer call lists
        // order 1 alone.
        pickUpLogic.startLogic(assigned);

        assertEquals(Arrays.asList("show 1", "show 3", "odometer 1"), calls);
    }

    @Test
    public void voucherPhotoIsAskedOnlyWhenDueAtPickUpAndMissing() {
        Order atPickUp = order(1, AppConstants.OrderStatus.LOADED);
        atPickUp.setVoucher_photo_capture(AppConstants.VoucherPhotoCapture.AT_PU_AND_DO.getValue());
        Order atDropOff = order(2, AppConstants.OrderStatus.LOADED);
        atDropOff.setVoucher_photo_capture(AppConstants.VoucherPhotoCapture.AT_DO.getValue());
        Order taken = order(3, AppConstants.OrderStatus.LOADED);
        taken.setVoucher_photo_capture(AppConstants.VoucherPhotoCapture.AT_PU.getValue());
        taken.setHas_voucher_photo_at_pu(true);

        // Only the AT_PU_AND_DO order without a pick-up photo calls back, with its false flag
        // passed through; the AT_DO order and the AT_PU order that has its photo add nothing, even
        // with true.
        pickUpLogic.checkPickUpOrderVoucherPhotoCapture(atPickUp, false);
        pickUpLogic.checkPickUpOrderVoucherPhotoCapture(atDropOff, true);
        pickUpLogic.checkPickUpOrderVoucherPhotoCapture(taken, true);

        assertEquals(Arrays.asList("voucher 1 false"), calls);
    }
}
