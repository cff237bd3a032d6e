/*
 * The base class for these view models: it gives access to the App instance and holds an optional
 * listener for loading and error callbacks.
 */
package route.genie.navigator.ViewModel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import route.genie.navigator.App;

public class BaseViewModel extends AndroidViewModel {
    /**
     * May be null; callers check it before each call.
     */
    protected IBaseViewModel iBaseViewModel;

    public BaseViewModel(Application application) {
        super(application);
    }

    public App getContext() {
        // The cast assumes the application object is an App.
        return (App) getApplication();
    }

    public void setOnBaseViewModelListener(IBaseViewModel onBaseViewModelListener) {
        iBaseViewModel = onBaseViewModelListener;
    }

    public interface IBaseViewModel {
        void onLoading();

        void onLoaded();

        void onError(String error);
    }

}
