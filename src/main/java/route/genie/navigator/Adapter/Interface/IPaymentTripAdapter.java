/*
 * Single callback that receives the Order chosen from a payment trip list.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Order.Order;

public interface IPaymentTripAdapter {

    void onSelectTrip(Order order);

}
