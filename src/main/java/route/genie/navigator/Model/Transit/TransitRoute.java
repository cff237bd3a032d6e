/*
 * Describes a scheduled run as parsed from JSON, with its driver, vehicle, times, entry and exit
 * points and ordered list of TransitSegment, and makes it Parcelable so it can travel between
 * Android components. writeToParcel flattens the fields one by one, and the Parcel constructor,
 * reached through CREATOR, reads them back in the identical order, so a reader must see exactly
 * the sequence a writer produced. Segments are written with writeTypedList and rebuilt with
 * TransitSegment.CREATOR, so each segment's own parcel layout is nested inside this one.
 */
package route.genie.navigator.Model.Transit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Route.Point;

public class TransitRoute implements Parcelable {
  @Expose
  @SerializedName("driver")
  protected int driver;

  @Expose
  @SerializedName("driver_display")
  protected String driver_display;

  @Expose
  @SerializedName("end_time")
  protected String end_time;

  @Expose
  @SerializedName("entry_point")
  protected Point entry_point;

  @Expose
  @SerializedName("exit_point")
  protected Point exit_point;

  @Expose
  @SerializedName("isi_status")
  protected String isi_status;

  @Expose
  @SerializedName("isi_status_code")
  protected int isi_status_code;

  @Expose
  @SerializedName("route_schedule")
  protected int route_schedule;

  @Expose
  @SerializedName("schedule_date")
  protected String schedule_date;

  @Expose
  @SerializedName("start_time")
  protected String start_time;

  @Expose
  @SerializedName("status")
  protected int status;

  @Expose
  @SerializedName("vehicle")
  protected int vehicle;

  @Expose
  @SerializedName("vehicle_display")
  protected String vehicle_display;

  @Expose
  @SerializedName("id")
  protected int id;

  /**
   * Kept in JSON array order; getSegments returns this live list, so callers that add or remove
   * entries change the route itself.
   */
  @Expose
  @SerializedName("segments")
  protected List< TransitSegment > segments;

  /**
   * Gson calls a no-arg constructor when one exists, so a response with no segments key still
   * yields an empty list rather than null.
   */
  public TransitRoute() {
    segments = new ArrayList<>();
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them; moving, adding or removing a read
   * here without the same change there shifts every later value and mixes up ints and strings.
   */
  protected TransitRoute( Parcel in ) {
    id = in.readInt();
    driver = in.readInt();
    driver_display = in.readString();
    end_time = in.readString();
    // Point's class loader is passed so the Parcel can find Point's CREATOR; a null point written
    // on the other side comes back as null here.
    entry_point = in.readParcelable( Point.class.getClassLoader() );
    exit_point = in.readParcelable( Point.class.getClassLoader() );
    isi_status = in.readString();
    isi_status_code = in.readInt();
    route_schedule = in.readInt();
    schedule_date = in.readString();
    start_time = in.readString();
    status = in.readInt();
    vehicle = in.readInt();
    vehicle_display = in.readString();
    // Yields null, not an empty list, if the writer passed a null segment list.
    segments = in.createTypedArrayList( TransitSegment.CREATOR );
  }

  /**
   * Android looks this field up by name through reflection when unparcelling, so it must stay
   * public static final and named CREATOR.
   */
  public static final Creator< TransitRoute > CREATOR = new Creator< TransitRoute >() {
    @Override
    public TransitRoute createFromParcel( Parcel in ) {
      return new TransitRoute( in );
    }

    @Override
    public TransitRoute[] newArray( int size ) {
      return new TransitRoute[ size ];
    }
  };

  public int getId() {
    return id;
  }

  public void setId( int id ) {
    this.id = id;
  }

  public int getDriver() {
    return driver;
  }

  public void setDriver( int driver ) {
    this.driver = driver;
  }

  public String getDriver_display() {
    return driver_display;
  }

  public void setDriver_display( String driver_display ) {
    this.driver_display = driver_display;
  }

  public String getEnd_time() {
    return end_time;
  }

  public void setEnd_time( String end_time ) {
    this.end_time = end_time;
  }

  public Point getEntry_point() {
    return entry_point;
  }

  public void setEntry_point( Point entry_point ) {
    this.entry_point = entry_point;
  }

  public Point getExit_point() {
    return exit_point;
  }

  public void setExit_point( Point exit_point ) {
    this.exit_point = exit_point;
  }

  public String getIsi_status() {
    return isi_status;
  }

  public void setIsi_status( String isi_status ) {
    this.isi_status = isi_status;
  }

  public int getIsi_status_code() {
    return isi_status_code;
  }

  public void setIsi_status_code( int isi_status_code ) {
    this.isi_status_code = isi_status_code;
  }

  public int getRoute_schedule() {
    return route_schedule;
  }

  public void setRoute_schedule( int route_schedule ) {
    this.route_schedule = route_schedule;
  }

  public String getSchedule_date() {
    return schedule_date;
  }

  public void setSchedule_date( String schedule_date ) {
    this.schedule_date = schedule_date;
  }

  public String getStart_time() {
    return start_time;
  }

  public void setStart_time( String start_time ) {
    this.start_time = start_time;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus( int status ) {
    this.status = status;
  }

  public int getVehicle() {
    return vehicle;
  }

  public void setVehicle( int vehicle ) {
    this.vehicle = vehicle;
  }

  public String getVehicle_display() {
    return vehicle_display;
  }

  public void setVehicle_display( String vehicle_display ) {
    this.vehicle_display = vehicle_display;
  }

  public List< TransitSegment > getSegments() {
    return segments;
  }

  public void setSegments( List< TransitSegment > segments ) {
    this.segments = segments;
  }

  @Override
  public int describeContents() {
    // Zero means the parcel holds no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel( Parcel parcel, int i ) {
    parcel.writeInt( id );
    parcel.writeInt( driver );
    parcel.writeString( driver_display );
    parcel.writeString( end_time );
    parcel.writeParcelable( entry_point, i );
    parcel.writeParcelable( exit_point, i );
    parcel.writeString( isi_status );
    parcel.writeInt( isi_status_code );
    parcel.writeInt( route_schedule );
    parcel.writeString( schedule_date );
    parcel.writeString( start_time );
    parcel.writeInt( status );
    parcel.writeInt( vehicle );
    parcel.writeString( vehicle_display );
    // Must remain the last write to match the constructor; each segment is written without its
    // class name, which is why the reader supplies TransitSegment.CREATOR explicitly.
    parcel.writeTypedList( segments );
  }
}
