package route.genie.navigator.UI.Dialogs.Interface;

/**
 * Interface ChangeVehicleDialog before login
 */

public interface IAddVehicleBeforeLogin extends IChangeVehicleDialog {}
