/*
 * Plain Gson model for a mileage record with a kind, numeric readings and a result string; it does
 * not implement Parcelable. The numbers are boxed Integers, so a reading that is never set or is
 * missing from the JSON stays null rather than 0. newBuilder offers a chained way to fill the same
 * fields.
 */
package route.genie.navigator.Model.Vehicle;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Mileage {
    @Expose
    @SerializedName("kind")
    protected String kind;
    @Expose
    @SerializedName("mileage")

    protected Integer mileage;

    @Expose
    @SerializedName("vehicle")

    protected Integer vehicle;

    @Expose
    @SerializedName("miles")

    protected Integer miles;

    @Expose
    @SerializedName("result")

    protected String result;

    public Mileage() {
    }

    public Integer getMileage() {
        return mileage;
    }

    public void setMileage(Integer mileage) {
        this.mileage = mileage;
    }

    public Integer getVehicle() {
        return vehicle;
    }

    public void setVehicle(Integer vehicle) {
        this.vehicle = vehicle;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public Integer getMiles() {
        return miles;
    }

    public void setMiles(Integer miles) {
        this.miles = miles;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * Builder is an inner class, so it has to be created through a Mileage instance; the new
     * Mileage and its builder share state from the start.
     */
    public static Builder newBuilder() {
        return new Mileage().new Builder();
    }

    public class Builder {
        private Builder() {
        }

        /**
         * Takes a primitive int, which is boxed into the Integer field, so the builder can never
         * set a reading back to null.
         */
        public Builder setMileage(final int mileage) {
            Mileage.this.mileage = mileage;
            return this;
        }

        public Builder setVehicle(final int vehicle) {
            Mileage.this.vehicle = vehicle;
            return this;
        }

        public Builder setKind(final String kind) {
            Mileage.this.kind = kind;
            return this;
        }

        public Builder setMiles(final int miles) {
            Mileage.this.miles = miles;
            return this;
        }

        /**
         * Returns the same object the setters have been writing into, not a copy. Calling build
         * twice yields the same Mileage, and later builder calls still change it.
         */
        public Mileage build() {
            return Mileage.this;
        }
    }
}
