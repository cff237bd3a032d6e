/*
 * Keeps the app's in-memory list of orders and mirrors it into SharedPreferencesManager. Every
 * mutating method changes allOrders and then calls saveOrders, which writes the whole list in the
 * background; loadOrders does the reverse and replaces the list with what storage holds. Lookups
 * scan the list linearly, skip null entries and return the first order with a matching id. The
 * status queries filter by fixed status codes.
 */
package route.genie.navigator.Singleton;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import route.genie.navigator.Model.Order.Order;

public class OrdersSingleton {

    // ======================== Single Instance ===========================

    private static final OrdersSingleton ordersSingleton = new OrdersSingleton();

    public static OrdersSingleton getInstance() {
        return ordersSingleton;
    }

    private OrdersSingleton() { }

    // ======================== Variables ===========================
    private static final String TAG_ORDER = "APP_ORDER";

    /**
     * getAllActiveOrders returns this object itself, not a copy; setOrders and loadOrders swap in
     * a different list object.
     */
    private List<Order> allOrders = new ArrayList<>();

    // ======================== Functions ===========================

    public Order findOrder(Order order) {
        // Returns null when no order has the id; with duplicate ids, the earliest one wins.
        for (Order i : allOrders) {
            if (i != null && i.getId() == order.getId()) {
                return i;
            }
        }
        return null;
    }

    public Order findOrderById(int id) {
        for (Order i : allOrders) {
            if (i != null && i.getId() == id) {
                return i;
            }
        }
        return null;
    }

    public void removeOrder(Order order) {
        // Removing through the iterator is what lets the loop delete while it walks the list. Only
        // the first matching order is removed, and storage is rewritten even when nothing matched.
        Iterator<Order> getOrder = allOrders.iterator();
        while (getOrder.hasNext()) {
            Order i = getOrder.next();

            if (i != null && i.getId() == order.getId()) {
                try {
                    getOrder.remove();
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        saveOrders();
    }

    public void removeOrderById(int id) {
        Iterator<Order> getOrder = allOrders.iterator();
        while (getOrder.hasNext()) {
            Order i = getOrder.next();

            if (i != null && i.getId() == id) {
                Log.w(TAG_ORDER, "REMOVE: " + i.getId() + " " + i.getStatus());
                try {
                    getOrder.remove();
                } catch (ConcurrentModificationException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        saveOrders();
    }

    /**
     * Copies the dialog flags already stored for this id onto the incoming order, then puts that
     * order at the same index; an id that is not present leaves the list unchanged.
     */
    public void replaceItemPositionIsDialogShow(Order order) {
        for (int i = 0; i < allOrders.size(); i++) {
            if (order.getId() == allOrders.get(i).getId()) {
                order.setDialogShowPickUp(allOrders.get(i).isDialogShowPickUp());
                order.setDialogShowDropOff(allOrders.get(i).isDialogShowDropOff());

                allOrders.remove(i);
                allOrders.add(i, order);
                break;
            }
        }
        saveOrders();
    }

    public void setOrder(Order order) {
        for (int i = 0; i < allOrders.size(); i++) {
            // A missing id adds nothing; setOrder only replaces existing entries.
            if (order.getId() == allOrders.get(i).getId()) {
                allOrders.set(i, order);
                break;
            }
        }
        saveOrders();
    }

    public void setOrders(List<Order> newOrders) {
        // Clearing first empties the old list object, so any reference obtained earlier from
        // getAllActiveOrders becomes empty. The caller's list then becomes the live list, and the
        // write runs synchronously on the calling thread.
        allOrders.clear();
        allOrders = newOrders;
        saveOrders(newOrders);
    }

    public void addOrder(Order order) {
        Log.w(TAG_ORDER, "ADD: " + order.getId() + " " + order.getStatus());
        allOrders.add(order);
        saveOrders();
    }

    public void addOrders(List<Order> orders) {
        allOrders.addAll(orders);
        saveOrders();
    }

    public void refreshOrders() {
        for (int i = 0; i < allOrders.size(); i++) {
            // Both dialog flags go back to false on every order, while ids and statuses stay as
            // they are.
            allOrders.get(i).setDialogShowPickUp(false);
            allOrders.get(i).setDialogShowDropOff(false);
        }

        saveOrders();
    }

    /**
     * The list is cleared first and the save is queued right after, so the stored orders are
     * emptied as well.
     */
    public void clearAll() {
        allOrders.clear();
        saveOrders();
    }

    private void saveOrders(List<Order> newOrders) {
        SharedPreferencesManager.getInstance().setUserOrders(newOrders);
    }

    /**
     * Writes asynchronously on the single scheduler, then logs the stored JSON on the main thread.
     * The live list is passed, not a copy. An empty list is written too, so removing the last
     * order also empties storage.
     */
    private void saveOrders() {
        // just emits on the subscribing thread, and observeOn moves the write onto
        // Schedulers.single. That scheduler runs its tasks one at a time on one thread, so
        // successive saves reach storage in call order.
        Observable.just(allOrders)
                .observeOn(Schedulers.single())
                .filter(order -> order != null)
                .map(order -> {
                    SharedPreferencesManager.getInstance().setUserOrders(order);
                    return order;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        order -> {
                            if (SharedPreferencesManager.getInstance().getUserOrdersJson() != null) {
                                Log.w(TAG_ORDER, SharedPreferencesManager.getInstance().getUserOrdersJson());
                            } else {
                                Log.w(TAG_ORDER, "SharedPreferences orders is NULL");
                            }
                        },
                        Throwable::printStackTrace
                );
    }


    public boolean isOrdersNotEmpty() {
        // Reads storage rather than allOrders, so just after a change the result can differ until
        // the queued write finishes.
        return !SharedPreferencesManager.getInstance().getUserOrders().isEmpty();
    }

    public void loadOrders() {
        if (SharedPreferencesManager.getInstance().getUserOrdersJson() != null) {
            Log.w(TAG_ORDER, SharedPreferencesManager.getInstance().getUserOrdersJson());
        }

        // Replaces the in-memory list with the stored one; nothing is written back.
        allOrders = SharedPreferencesManager.getInstance().getUserOrders();
    }

    public List<Order> getActiveOrders() {
        List<Order> orders = new ArrayList<>();

        for (Order order : allOrders) {
            // Any status from 0 through 7 counts; other values and null entries are left out.
            if (order != null &&
                    (order.getStatus() == 7 ||
                            order.getStatus() == 0 ||
                            order.getStatus() == 1 ||
                            order.getStatus() == 4 ||
                            order.getStatus() == 3 ||
                            order.getStatus() == 5 ||
                            order.getStatus() == 2 ||
                            order.getStatus() == 6)
            ) {
                orders.add(order);
            }
        }

        return orders;
    }

    public boolean getActiveOrder() {
        for (Order order : allOrders) {
            // Returns true as soon as any order has status 5 or 6; an empty list gives false.
            if (order != null &&
                    (order.getStatus() == 5 ||
                            order.getStatus() == 6)
            ) {
                return true;
            }
        }

        return false;
    }

    public boolean isOrderInRoute(Order orders) {
        for (Order order : allOrders) {
            // A match needs both status 5 and the same id.
            if (order != null &&
                    (order.getStatus() == 5) &&
                    order.getId() == orders.getId())
            {
                return true;
            }
        }

        return false;
    }

    public List<Order> getAllActiveOrders() {
        return allOrders;
    }
}
