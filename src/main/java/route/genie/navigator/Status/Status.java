/*
 * Empty class whose package-private constructor allows instances only from within its own package.
 */
package route.genie.navigator.Status;

public class Status {

    Status() {
    }
}
