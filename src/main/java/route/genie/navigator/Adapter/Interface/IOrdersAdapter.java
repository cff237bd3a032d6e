/*
 * Order-row callbacks, each given the Order: selecting it, taking or retaking verification photos
 * for pick-up and drop-off, adding or editing the PU and DO questionnaires, and payment.
 */
package route.genie.navigator.Adapter.Interface;

import route.genie.navigator.Model.Order.Order;

public interface IOrdersAdapter {

    void onSelectOrder(Order order);

    void onTakePhotoVerificationPU(Order order);

    void onRetakePhotoVerificationPU(Order order);

    void onTakePhotoVerificationDO(Order order);

    void onRetakePhotoVerificationDO(Order order);

    void onAddPUQuestionnaire(Order order);

    void onEditPUQuestionnaire(Order order);

    void onAddDOQuestionnaire(Order order);

    void onEditDOQuestionnaire(Order order);

    void onOrderPayment(Order order);
}
