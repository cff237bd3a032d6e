/*
 * Adds a cool-down for subclasses. After a detection they set isStopDetect and call waiteQRCode,
 * and a delayed emission clears the flag so that codes are accepted again.
 */
package route.genie.navigator.UI.Fragments;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public abstract class QRCodeBaseTransactionFragment extends QRCodeBaseFragment {

    /**
     * Hides the disposable declared in QRCodeBaseFragment. The timer subscription and the base
     * class's click subscription are therefore kept apart, and each onDestroyView disposes its
     * own.
     */
    protected Disposable disposable;
    protected boolean isStopDetect = false;

    @Override
    public void onDestroyView() {
        // Reset so that a recreated view accepts its first code at once.
        isStopDetect = false;
        if (disposable != null && !disposable.isDisposed() ){
            disposable.dispose();
        }
        super.onDestroyView();
    }

    // Re-enables detection after the given number of seconds
    protected void waiteQRCode(int time){
        // The single true value is delayed by time seconds and then clears isStopDetect; for
        // example, waiteQRCode(5) reopens detection five seconds after the call.
        disposable = Observable.just(true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .delay(time, TimeUnit.SECONDS)
                .subscribe(bool -> isStopDetect = false, (Throwable::printStackTrace));
    }
}
