/*
 * Carries a status string and an accepted flag for JSON serialization, built either through its
 * constructors or through an inner Builder that fills the fields of one VisitRequest in place.
 */
package route.genie.navigator.Model.Visit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitRequest {

	@SerializedName("status")
	@Expose
	private String status;
	@SerializedName("accepted")
	@Expose
	private boolean isAccept;


	/**
	 * A request made this way starts accepted; status stays null until set.
	 */
	public VisitRequest() {
		this.isAccept = true;
	}

	public VisitRequest(String status, boolean isAccept) {
		this.status = status;
		this.isAccept = isAccept;
	}


	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isAccept() {
		return isAccept;
	}

	public void setAccept(boolean accept) {
		isAccept = accept;
	}


	public static Builder newBuilder() {
		// The Builder is a non-static inner class, so it is created on a new VisitRequest and
		// writes straight into that instance.
		return new VisitRequest().new Builder();
	}

	public class Builder {

		private Builder() {

		}

		public Builder setStatus(String status) {
			VisitRequest.this.status = status;
			return this;
		}

		public Builder setAccept(boolean accept) {
			VisitRequest.this.isAccept = accept;
			return this;
		}

		/**
		 * Returns the same instance the Builder has been filling, so setter calls made on the
		 * Builder after build still change the returned request.
		 */
		public VisitRequest build() {
			return VisitRequest.this;
		}
	}
}
