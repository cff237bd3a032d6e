/*
 * UpdateAppLogic calls this when the store reports a newer version and this listener is set.
 */
package route.genie.navigator.DataLogic.Interface;

public interface IUpdateAppLogic {
    void onUpdateApp();

}
