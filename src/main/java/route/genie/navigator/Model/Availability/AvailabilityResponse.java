/*
 * Bundles four lists decoded by Gson: availability, availability events, availability exceptions
 * and exception events. It is Parcelable so the whole set can move between Android components. The
 * public constructor starts every list empty, and the parcel constructor and writeToParcel handle
 * the lists in the same fixed order. Availability and AvailabilityException each need a CREATOR
 * for this to work.
 */
package route.genie.navigator.Model.Availability;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AvailabilityResponse implements Parcelable {

    @SerializedName("availability")
    @Expose
    protected List<Availability> availability;

    @SerializedName("availability_events")
    @Expose
    protected List<AvailabilityEvent> availability_events;

    @SerializedName("availability_exceptions")
    @Expose
    protected List<AvailabilityException> availability_exceptions;

    @SerializedName("availability_exceptions_events")
    @Expose
    protected List<AvailabilityEvent> availability_exceptions_events;

    /**
     * The lists start empty so a key missing from the JSON still gives an empty list; an explicit
     * JSON null replaces the list with null.
     */
    public AvailabilityResponse() {
        availability = new ArrayList<>();
        availability_events = new ArrayList<>();
        availability_exceptions = new ArrayList<>();
        availability_exceptions_events = new ArrayList<>();
    }


    /**
     * Reads the lists back in the order writeToParcel wrote them. availability_events and
     * availability_exceptions_events share the AvailabilityEvent CREATOR, so only their position
     * keeps them apart.
     */
    protected AvailabilityResponse(Parcel in) {
        availability = in.createTypedArrayList(Availability.CREATOR);
        availability_events = in.createTypedArrayList(AvailabilityEvent.CREATOR);
        availability_exceptions = in.createTypedArrayList(AvailabilityException.CREATOR);
        availability_exceptions_events = in.createTypedArrayList(AvailabilityEvent.CREATOR);
    }

    public static final Creator<AvailabilityResponse> CREATOR = new Creator<AvailabilityResponse>() {
        @Override
        public AvailabilityResponse createFromParcel(Parcel in) {
            return new AvailabilityResponse(in);
        }

        @Override
        public AvailabilityResponse[] newArray(int size) {
            return new AvailabilityResponse[size];
        }
    };

    public List<Availability> getAvailability() {
        return availability;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes show through the getter.
     */
    public void setAvailability(List<Availability> availability) {
        this.availability = availability;
    }

    public List<AvailabilityEvent> getAvailability_events() {
        return availability_events;
    }

    public void setAvailability_events(List<AvailabilityEvent> availability_events) {
        this.availability_events = availability_events;
    }

    public List<AvailabilityException> getAvailability_exceptions() {
        return availability_exceptions;
    }

    public void setAvailability_exceptions(List<AvailabilityException> availability_exceptions) {
        this.availability_exceptions = availability_exceptions;
    }

    public List<AvailabilityEvent> getAvailability_exceptions_events() {
        return availability_exceptions_events;
    }

    public void setAvailability_exceptions_events(List<AvailabilityEvent> availability_exceptions_events) {
        this.availability_exceptions_events = availability_exceptions_events;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeTypedList writes a null list as a length of -1, which createTypedArrayList reads
        // back as null, so a null list comes back null rather than empty.
        parcel.writeTypedList(availability);
        parcel.writeTypedList(availability_events);
        parcel.writeTypedList(availability_exceptions);
        parcel.writeTypedList(availability_exceptions_events);
    }
}
