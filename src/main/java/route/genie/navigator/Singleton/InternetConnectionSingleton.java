/*
 * Holds one process-wide InternetConnection model, reached through a lazily created instance.
 */
package route.genie.navigator.Singleton;

import route.genie.navigator.Model.InternetConnection;

public class InternetConnectionSingleton {

    // ======================== Single Instance ===========================

    private InternetConnectionSingleton() { }

    private static InternetConnectionSingleton internetConnectionSingleton;

    public static InternetConnectionSingleton getInstance() {

        // The instance is created on the first call, and every later call returns it.
        if (internetConnectionSingleton == null) {
            internetConnectionSingleton = new InternetConnectionSingleton();
        }

        return internetConnectionSingleton;
    }

    // ======================== Functions ===========================

    private InternetConnection internetConnection = new InternetConnection();

    /**
     * Returns the same model object each time, so a change made through it is seen by every
     * caller.
     */
    public InternetConnection getInternetConnection() {
        return internetConnection;
    }
}
