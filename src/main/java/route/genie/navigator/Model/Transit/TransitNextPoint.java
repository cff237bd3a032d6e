/*
 * Pairs one TransitSegment with a Vehicle as a Gson-mapped object under the keys segment and
 * vehicle; either stays null when the JSON omits it, and no logic links the two.
 */
package route.genie.navigator.Model.Transit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Vehicle.Vehicle;

public class TransitNextPoint {
  @Expose
  @SerializedName("segment")
  protected TransitSegment segment;
  @Expose
  @SerializedName("vehicle")
  protected Vehicle vehicle;

  public TransitSegment getSegment() {
    return segment;
  }

  public void setSegment( TransitSegment segment ) {
    this.segment = segment;
  }

  public Vehicle getVehicle() {
    return vehicle;
  }

  public void setVehicle( Vehicle vehicle ) {
    this.vehicle = vehicle;
  }
}
