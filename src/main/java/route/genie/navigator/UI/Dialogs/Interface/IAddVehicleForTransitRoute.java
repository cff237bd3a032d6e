package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Interface ChangeVehicleDialog for Transit Route
 */

public interface IAddVehicleForTransitRoute extends IChangeVehicleDialog {}
