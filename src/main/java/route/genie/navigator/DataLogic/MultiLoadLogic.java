/*
 * Drives multi-load work (groups of orders) against the server: fetching offered multi-loads,
 * accepting one, and applying one order's status update locally. The constructor registers this
 * object as the ApiRequest multi-load listener, so replies come back through onPrepareRequest, the
 * two responseMultiLoadSuccess overloads and responseFail. Both success handlers do their work on
 * the computation scheduler and then switch to the main thread before calling listeners. The two
 * listeners are set after construction, may stay null and are null-checked at every use, so
 * progress, results and per-order update steps only reach the UI once they are set.
 */
package route.genie.navigator.DataLogic;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.API.Interface.IMultiLoad;
import route.genie.navigator.DataLogic.Interface.IMultiLoadLogic;
import route.genie.navigator.DataLogic.Interface.IUpdateMultiOrderLogic;
import route.genie.navigator.Model.EventOrder;
import route.genie.navigator.Model.MultiLoad.MultiLoad;
import route.genie.navigator.Model.MultiLoad.MultiLoadRequest;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.OrdersSingleton;
import route.genie.navigator.Singleton.SharedPreferencesManager;
import route.genie.navigator.Utils.AppUtils;
import route.genie.navigator.Utils.OrderUtils;

public class MultiLoadLogic implements IMultiLoad {

    private final String TAG = "APP_MultiLoadLogic";
    private final Context context;
    private final ApiRequest apiRequest;

    /**
     * Receives progress, fetched multi-loads, accept completion and failures; null until
     * setOnMultiLoadLogicListener is called.
     */
    private IMultiLoadLogic iMultiLoadLogic;

    /**
     * Receives the steps of multiUpdateOrderStatusLogic; optional, null until
     * setOnMultiUpdateOrderLogicListener is called.
     */
    private IUpdateMultiOrderLogic iUpdateMultiOrderLogic;

    public MultiLoadLogic(Context context) {
        this.context = context;
        apiRequest = new ApiRequest(context);
        // After this call, every request sent through this ApiRequest reports back to this
        // object's IMultiLoad methods.
        apiRequest.setOnMultiLoadListener(this);

    }

    public void getMultiLoad() {
        // The reply arrives in responseMultiLoadSuccess(List) or responseFail, not here.
        apiRequest.setRequestGetMultiLoad(SharedPreferencesManager.getInstance().getToken());
    }

    public void acceptMultiLoad(final MultiLoad multiLoad) {
        // Progress is shown before the id list is built, so it covers the mapping and the request;
        // the response handlers hide it again.
        if (iMultiLoadLogic != null)
            iMultiLoadLogic.onMultiLoadShowProgress();
        // The accept request is sent only once OrderUtils emits the id list of the multi-load's
        // orders; if that list fails, the stack trace is printed and no request is sent.
        OrderUtils.getOrderListId(multiLoad.getOrders())
                .subscribe(list -> {
                    MultiLoadRequest multiLoadRequest = new MultiLoadRequest();
                    multiLoadRequest.setMultiload(multiLoad.getId());
                    multiLoadRequest.setOrders(list);
                    apiRequest.setRequestAcceptMultiLoad(SharedPreferencesManager.getInstance().getToken(), multiLoadRequest);
                }, Throwable::printStackTrace);
    }

    @Override
    public void onPrepareRequest() {
        if (iMultiLoadLogic != null)
            iMultiLoadLogic.onMultiLoadShowProgress();
    }

    /**
     * Applies one order's new status locally: the order is removed from OrdersSingleton and
     * re-added only when status is 3 with a non-null, non-zero fake_status. Example: status 3,
     * fake_status 5, call_out true, no_show false gives the call-out callback, the pickup dialog
     * flag, the call_out_request message and a re-add; status 2 leaves the order removed with the
     * default success message.
     */
    public void multiUpdateOrderStatusLogic(Order order) {
        Log.w(TAG, order.getId() + " " + order.getStatus());
        // Posted before any other step, ahead of the listener callbacks.
        EventBus.getDefault().post("delete_next_point");

        if (iUpdateMultiOrderLogic != null)
            iUpdateMultiOrderLogic.onMultiOrderUpdateStart(order);


        String messageSuccess = context.getResources().getString(R.string.request_success);
        // Removal is unconditional; only the status 3 branch below puts the order back.
        OrdersSingleton.getInstance().removeOrder(order);
        if (order.getStatus() == 3) {
            if (order.getFake_status() != null) {
                // These checks are not exclusive: with fake_status 5, no_show true and
                // keep_waiting false, the no-show callback fires together with the call-out or
                // no-call-out one, and its message replaces call_out_request.
                if (order.getFake_status() == 5 && order.isCall_out()) {
                    if (iUpdateMultiOrderLogic != null)
                        iUpdateMultiOrderLogic.onMultiOrderASSIGNEDFakeIN_ROUTEandCallOut(order);
                    order.setDialogShowPickUp(true);
                    messageSuccess = context.getResources().getString(R.string.call_out_request);
                }
                if (order.getFake_status() == 5 && !order.isCall_out()) {
                    if (iUpdateMultiOrderLogic != null)
                        iUpdateMultiOrderLogic.onMultiOrderASSIGNEDFakeIN_ROUTEandNoCallOut(order);
                }
                if (order.getFake_status() == 5 && order.isNo_show() && !order.isKeep_waiting()) {
                    if (iUpdateMultiOrderLogic != null)
                        iUpdateMultiOrderLogic.onMultiOrderASSIGNEDFakeIN_ROUTEandNoShowAndNoKeepWaiting(order);
                    order.setDialogShowPickUp(true);
                    messageSuccess = context.getResources().getString(R.string.request_success);
                }
                if (order.getFake_status() == 6) {
                    if (iUpdateMultiOrderLogic != null)
                        iUpdateMultiOrderLogic.onMultiOrderASSIGNEDFakeLOADED(order);
                    order.setDialogShowPickUp(true);
                }
                // Any non-zero fake_status is re-added, including values other than 5 and 6 that
                // got no callback above.
                if (order.getFake_status() != 0)
                    OrdersSingleton.getInstance().addOrder(order);
            }
        }
        if (iUpdateMultiOrderLogic != null)
            iUpdateMultiOrderLogic.onMultiOrderUpdateCompleteSuccess(order);

        if (iMultiLoadLogic != null) {
            iMultiLoadLogic.onMultiLoadHideProgress();
        }

        // need_attendant overrides whichever success message was chosen above.
        String mess = order.isNeed_attendant()
                ? "Order #" + order.getId() + " requires attendant. Attendant needed to load client!"
                : messageSuccess;

        // These final steps run for every order, whatever status branch was taken.
        GallevoLogic.getInstance().logicPeriod(context, order);
        EventBus.getDefault().post("update_processes");
        AppUtils.showToast(context, mess, Toast.LENGTH_LONG);
    }

    @Override
    public void responseMultiLoadSuccess(MultiLoad multiLoad) {

        // Replaces each order of the accepted multi-load in OrdersSingleton by removing and
        // re-adding it, so the singleton holds the server's copy; listeners are called on the main
        // thread afterwards.
        Observable.just(multiLoad)
                .observeOn(Schedulers.computation())
                .map(multiLoadRequest -> {
                    for (int i = 0; i < multiLoadRequest.getOrders().size(); i++) {
                        OrdersSingleton.getInstance().removeOrder(multiLoadRequest.getOrders().get(i));
                        OrdersSingleton.getInstance().addOrder(multiLoadRequest.getOrders().get(i));
                    }
                    return true;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Failure is routed to onComplete, so the listener still gets
                        // onAcceptMultiLoad and progress is hidden.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        if (iMultiLoadLogic != null) {
                            iMultiLoadLogic.onAcceptMultiLoad();
                            iMultiLoadLogic.onMultiLoadHideProgress();
                        }
                    }
                });
    }

    @Override
    public void responseMultiLoadSuccess(List<MultiLoad> multiLoadList) {
        // An empty reply hides progress at once, before the stream runs.
        if (multiLoadList.isEmpty()) {
            if (iMultiLoadLogic != null) {
                iMultiLoadLogic.onMultiLoadHideProgress();
            }
        }
        Observable.just(multiLoadList)
                .observeOn(Schedulers.computation())
                .map(multiOrderList -> {
                    // Only the first multi-load whose order list is non-empty is wrapped, as event
                    // 10; later ones are ignored. Example: loads A (no orders), B (2 orders), C (1
                    // order) emit only B.
                    for (int i = 0; i < multiOrderList.size(); i++) {
                        if (!multiOrderList.get(i).getOrders().isEmpty()) {
                            EventOrder eventOrder = new EventOrder();
                            eventOrder.setEvent(10);
                            eventOrder.setMultiLoad(multiOrderList.get(i));
                            return eventOrder;
                        }
                    }
                    return null;
                })
                .filter(new Predicate<EventOrder>() {
                    @Override
                    public boolean test(EventOrder event) throws Exception {
                        return event != null;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<EventOrder>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(EventOrder event) {
                        if (iMultiLoadLogic != null) {
                            iMultiLoadLogic.onGetMultiLoads(event);
                            // onComplete hides progress again afterwards, which has no further
                            // effect.
                            iMultiLoadLogic.onMultiLoadHideProgress();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Forwarding to onComplete makes sure progress is hidden when the search
                        // fails.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        if (iMultiLoadLogic != null) {
                            iMultiLoadLogic.onMultiLoadHideProgress();
                        }
                    }
                });
    }

    @Override
    public void responseFail(int code, String error) {
        if (iMultiLoadLogic != null) {
            iMultiLoadLogic.onMultiLoadFail(code, error);
            iMultiLoadLogic.onMultiLoadHideProgress();
        }
    }

    public void setOnMultiLoadLogicListener(IMultiLoadLogic listener) {
        this.iMultiLoadLogic = listener;
    }

    public void setOnMultiUpdateOrderLogicListener(IUpdateMultiOrderLogic listener) {
        this.iUpdateMultiOrderLogic = listener;
    }


}
