/*
 * Records driver order actions for later sending while offline, and updates the in-memory order at
 * once so the screen can move on. Each action builds or completes an OrderRequest stamped with the
 * current time and location. It stores that request as an "update_by_driver" row through the
 * shared OfflineModeLogic, then tells the attached view, if there is one. Overloads taking an
 * Order build a new request from the order's id. Overloads taking an OrderRequest look the order
 * up by id and change the caller's request in place.
 */
package route.genie.navigator.OfflineMode;

import com.google.gson.Gson;

import route.genie.navigator.AppConstants;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Order.OrderRequest;
import route.genie.navigator.Singleton.LocationSingleton;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class OfflineModePresenterImpl implements OfflineModePresenter {

    /**
     * Null until onAttachView and again after onDetachView; every callback checks it, so actions
     * are still stored when no view is attached.
     */
    private OfflineModeView offlineModeView;


    @Override
    public void onAttachView(OfflineModeView view) {
        offlineModeView = view;
    }

    @Override
    public void onDetachView() {
        offlineModeView = null;
    }

    @Override
    public void onNavigateToOrderToOffline(Order order) {
        // Local status 5 is paired with request status "in_route"; this method and
        // onInRouteOrderToOffline(Order) store the same request and differ only in the view
        // callback they call.
        order.setStatus(5);
        OfflineModeLogic.getInstance().insertToRoom("update_by_driver", new Gson().toJson(OrderRequest.newBuilder()
                .setOrder(order.getId())
                .setAction_time(AppHelper.getCurrentDateTime(AppConstants.DateTimeFormat.DATE_TIME.getValue()))
                .setPoint(LocationSingleton.getInstance().getLocationPoint())
                .setStatus("in_route")
                .build()));
        if (offlineModeView != null) {
            offlineModeView.onNavigateToOrderOfflineModeView(order);
        }

    }

    @Override
    public void onNavigateToOrderToOffline(OrderRequest orderRequest) {
        // An unknown id leaves order null; the request is still stored and the view is called with
        // null.
        Order order = OrdersSingleton.getInstance().findOrderById(orderRequest.getOrder());
        if (order != null) {
            order.setStatus(5);
        }
        // These setters change the caller's request and overwrite any time or point it already
        // holds.
        orderRequest.setAction_time(AppHelper.getCurrentDateTime(AppConstants.DateTimeFormat.DATE_TIME.getValue()));
        orderRequest.setPoint(LocationSingleton.getInstance().getLocationPoint());
        OfflineModeLogic.getInstance().insertToRoom("update_by_driver", new Gson().toJson(orderRequest));
        if (offlineModeView != null) {
            offlineModeView.onNavigateToOrderOfflineModeView(order);
        }

    }


    @Override
    public void onInRouteOrderToOffline(Order order) {
        order.setStatus(5);
        OfflineModeLogic.getInstance().insertToRoom("update_by_driver", new Gson().toJson(OrderRequest.newBuilder()
                .setOrder(order.getId())
                .setAction_time(AppHelper.getCurrentDateTime(AppConstants.DateTimeFormat.DATE_TIME.getValue()))
                .setPoint(LocationSingleton.getInstance().getLocationPoint())
                .setStatus("in_route")
                .build()));
        if (offlineModeView != null) offlineModeView.onInRouteOrderOfflineModeView(order);

    }

    @Override
    public void onInRouteOrderToOffline(OrderRequest orderRequest) {
        // Same as the navigate overload, except that the view is told through
        // onInRouteOrderOfflineModeView.
        Order order = OrdersSingleton.getInstance().findOrderById(orderRequest.getOrder());
        if (order != null) {
            order.setStatus(5);
        }
        orderRequest.setAction_time(AppHelper.getCurrentDateTime(AppConstants.DateTimeFormat.DATE_TIME.getValue()));
        orderRequest.setPoint(LocationSingleton.getInstance().getLocationPoint());
        OfflineModeLogic.getInstance().insertToRoom("update_by_driver", new Gson().toJson(orderRequest));
        if (offlineModeView != null) {
            offlineModeView.onInRouteOrderOfflineModeView(order);
        }

    }

    @Override
    public void onNoShowOrderToOffline(Order order) {
        OfflineModeLogic.getInstance().insertToRoom("update_by_driver", new Gson().toJson(OrderRequest.newBuilder()
                .setOrder(order.getId())
                .setAction_time(AppHelper.getCurrentDateTime(AppConstants.DateTimeFormat.DATE_TIME.getValue()))
                .setPoint(LocationSingleton.getInstance().getLocationPoint())
                .setStatus("no_show")
                .build()));
        // No-show takes two steps. With no_show false and reasons disabled, the first call marks
        // no_show and shows the keep-waiting view, and a second call then sets status 9. With
        // reasons enabled, the first call goes straight to status 9. A request is stored before
        // this check on every call, so the two-step case queues two "no_show" rows.
        if (order.isNo_show() || SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings().isEnabled_no_show_reasons()) {
            order.setStatus(9);
            if (offlineModeView != null) {
                offlineModeView.onNoShowOrderOfflineModeView(order);
            }
        } else {
            order.setNo_show(true);
            if (offlineModeView != null) {
                offlineModeView.onKeepWaitingOrderOfflineModeView(order);
            }
        }

    }

    @Override
    public void onNoShowOrderToOffline(OrderRequest orderRequest) {
        Order order = OrdersSingleton.getInstance().findOrderById(orderRequest.getOrder());
        // Unlike the other OrderRequest overloads, an unknown id does nothing here: no row is
        // stored and the view is not called.
        if (order != null) {
            orderRequest.setAction_time(AppHelper.getCurrentDateTime(AppConstants.DateTimeFormat.DATE_TIME.getValue()));
            orderRequest.setPoint(LocationSingleton.getInstance().getLocationPoint());
            OfflineModeLogic.getInstance().insertToRoom("update_by_driver", new Gson().toJson(orderRequest));
            if (order.isNo_show() || SharedPreferencesManager.getInstance().getUserProfile().getProfile().getDriver_settings().isEnabled_no_show_reasons()) {
                order.setStatus(9);
                if (offlineModeView != null) {
                    offlineModeView.onNoShowOrderOfflineModeView(order);
                }
            } else {
                order.setNo_show(true);
                if (offlineModeView != null) {
                    offlineModeView.onKeepWaitingOrderOfflineModeView(order);
                }
            }
        }
    }

    @Override
    public void onLoadedOrderToOffline(Order order) {
        // Local status 6 is paired with request status "start".
        order.setStatus(6);
        OfflineModeLogic.getInstance().insertToRoom("update_by_driver", new Gson().toJson(OrderRequest.newBuilder()
                .setOrder(order.getId())
                .setAction_time(AppHelper.getCurrentDateTime(AppConstants.DateTimeFormat.DATE_TIME.getValue()))
                .setPoint(LocationSingleton.getInstance().getLocationPoint())
                .setStatus("start")
                .build()));
        if (offlineModeView != null) {
            offlineModeView.onLoadedOrderOfflineModeView(order);
        }

    }

    @Override
    public void onLoadedOrderToOffline(OrderRequest orderRequest) {
        Order order = OrdersSingleton.getInstance().findOrderById(orderRequest.getOrder());
        if (order != null) {
            order.setStatus(6);

        }
        orderRequest.setAction_time(AppHelper.getCurrentDateTime(AppConstants.DateTimeFormat.DATE_TIME.getValue()));
        orderRequest.setPoint(LocationSingleton.getInstance().getLocationPoint());
        OfflineModeLogic.getInstance().insertToRoom("update_by_driver", new Gson().toJson(orderRequest));
        if (offlineModeView != null) {
            offlineModeView.onLoadedOrderOfflineModeView(order);
        }

    }

    @Override
    public void onCompleteOrderToOffline(Order order) {
        // Local status 10 is paired with request status "finish".
        order.setStatus(10);
        OfflineModeLogic.getInstance().insertToRoom("update_by_driver", new Gson().toJson(OrderRequest.newBuilder()
                .setOrder(order.getId())
                .setAction_time(AppHelper.getCurrentDateTime(AppConstants.DateTimeFormat.DATE_TIME.getValue()))
                .setPoint(LocationSingleton.getInstance().getLocationPoint())
                .setStatus("finish")
                .build()));
        if (offlineModeView != null) {
            offlineModeView.onCompleteOrderOfflineModeView(order);
        }

    }

    @Override
    public void onCompleteOrderToOffline(OrderRequest orderRequest) {
        // As in the other lookup overloads, a missing order still stores the request and passes
        // null to the view.
        Order order = OrdersSingleton.getInstance().findOrderById(orderRequest.getOrder());
        if (order != null) {
            order.setStatus(10);
        }
        orderRequest.setAction_time(AppHelper.getCurrentDateTime(AppConstants.DateTimeFormat.DATE_TIME.getValue()));
        orderRequest.setPoint(LocationSingleton.getInstance().getLocationPoint());
        OfflineModeLogic.getInstance().insertToRoom("update_by_driver", new Gson().toJson(orderRequest));
        if (offlineModeView != null) {
            offlineModeView.onCompleteOrderOfflineModeView(order);
        }
    }
}
