/*
 * Single callback asking the pick-up/drop-off UI to hide.
 */
package route.genie.navigator.DataLogic.Interface;

public interface IPickUpDropOffUILogic {
    void onHide();
}
