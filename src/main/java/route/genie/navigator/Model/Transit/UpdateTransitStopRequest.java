/*
 * Carries one count as a Gson request body under the key non_transaction_passengers; an instance
 * never given a value sends 0, the int default.
 */
package route.genie.navigator.Model.Transit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateTransitStopRequest {
  @Expose
  @SerializedName("non_transaction_passengers")
  protected int non_transaction_passengers;

  public int getNon_transaction_passengers() {
    return non_transaction_passengers;
  }

  public void setNon_transaction_passengers( int non_transaction_passengers ) {
    this.non_transaction_passengers = non_transaction_passengers;
  }
}
