/*
 * Turns a list of orders into the ids of those marked accepted, in list order, as an Observable
 * that emits once.
 */
package route.genie.navigator.Utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Order.Order;

public class OrderUtils {

    public static Observable<List<Integer>> getOrderListId(List<Order> orders) {

        // The filtering runs on the computation scheduler and the result is delivered on the
        // Android main thread, so subscribers may touch views directly.
        return Observable.just(orders)
                .observeOn(Schedulers.computation())
                .map(list -> {
                    List<Integer> listId = new ArrayList<>();
                    for ( int i = 0; i < list.size(); i++ ) {
                        if (list.get(i).isAccept()) {
                            listId.add(list.get(i).getId());
                        }
                    }
                    return listId;
                }).observeOn(AndroidSchedulers.mainThread());
    }
}
