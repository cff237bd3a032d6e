package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Interface ChangeVehicleDialog for current shift
 */

public interface IAddVehicleCurrentShift extends IChangeVehicleDialog {}
