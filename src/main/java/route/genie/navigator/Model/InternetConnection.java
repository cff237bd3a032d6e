/*
 * Holds a single flag for whether an internet connection is present; the no-argument constructor
 * leaves it false.
 */
package route.genie.navigator.Model;

public class InternetConnection {

    protected boolean isInternet;

    public InternetConnection() {
    }

    public InternetConnection(boolean isInternet) {
        this.isInternet = isInternet;
    }

    public boolean isInternet() {
        return isInternet;
    }

    public void setInternet(boolean internet) {
        isInternet = internet;
    }
}
