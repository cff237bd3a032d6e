/*
 * One leg of a TransitRoute, with its from and to points, stop details, timing strings and a
 * current flag, mapped from JSON by Gson and made Parcelable so it can be nested in a parcelled
 * route. The Parcel constructor and writeToParcel must keep the same field order, and booleans
 * travel as single bytes because the code writes them with writeByte.
 */
package route.genie.navigator.Model.Transit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Route.Point;

public class TransitSegment implements Parcelable {
  @Expose
  @SerializedName("id")
  protected int id;

  @Expose
  @SerializedName("kind")
  protected int kind;

  @Expose
  @SerializedName("point_from")
  protected Point point_from;

  @Expose
  @SerializedName("point_to")
  protected Point point_to;

  @Expose
  @SerializedName("stop_details")
  protected Stop stop_details;

  @Expose
  @SerializedName("time_scheduled")
  protected String time_scheduled;

  @Expose
  @SerializedName("time_arrived")
  protected String time_arrived;

  @Expose
  @SerializedName("time_completed")
  protected String time_completed;

  @Expose
  @SerializedName("is_current")
  protected boolean is_current;

  /**
   * Holds the owning route only as an int, so this object has no reference back to a TransitRoute
   * and parcelling a route cannot loop.
   */
  @Expose
  @SerializedName("transit_route")
  protected int transit_route;

  protected boolean isShowSegment = false;

  public TransitSegment() {
  }

  /**
   * Mirrors the order in writeToParcel; a byte of 0 becomes false and any other byte becomes true.
   */
  protected TransitSegment( Parcel in ) {
    id = in.readInt();
    kind = in.readInt();
    point_from = in.readParcelable( Point.class.getClassLoader() );
    point_to = in.readParcelable( Point.class.getClassLoader() );
    // Stop must be Parcelable for this call; a null stop_details written by the sender reads back
    // as null.
    stop_details = in.readParcelable( Stop.class.getClassLoader() );
    time_scheduled = in.readString();
    time_arrived = in.readString();
    time_completed = in.readString();
    is_current = in.readByte() != 0;
    transit_route = in.readInt();
    isShowSegment = in.readByte() != 0;
  }

  public static final Creator< TransitSegment > CREATOR = new Creator< TransitSegment >() {
    @Override
    public TransitSegment createFromParcel( Parcel in ) {
      return new TransitSegment( in );
    }

    @Override
    public TransitSegment[] newArray( int size ) {
      return new TransitSegment[ size ];
    }
  };

  public int getId() {
    return id;
  }

  public void setId( int id ) {
    this.id = id;
  }

  public Stop getStop_details() {
    return stop_details;
  }

  public void setStop_details( Stop stop_details ) {
    this.stop_details = stop_details;
  }

  public String getTime_scheduled() {
    return time_scheduled;
  }

  public void setTime_scheduled( String time_scheduled ) {
    this.time_scheduled = time_scheduled;
  }

  public String getTime_arrived() {
    return time_arrived;
  }

  public void setTime_arrived( String time_arrived ) {
    this.time_arrived = time_arrived;
  }

  public String getTime_completed() {
    return time_completed;
  }

  public void setTime_completed( String time_completed ) {
    this.time_completed = time_completed;
  }

  public boolean isIs_current() {
    return is_current;
  }

  public void setIs_current( boolean is_current ) {
    this.is_current = is_current;
  }

  public int getTransit_route() {
    return transit_route;
  }

  public void setTransit_route( int transit_route ) {
    this.transit_route = transit_route;
  }

  public int getKind() {
    return kind;
  }

  public void setKind( int kind ) {
    this.kind = kind;
  }

  public Point getPoint_from() {
    return point_from;
  }

  public void setPoint_from( Point point_from ) {
    this.point_from = point_from;
  }

  public Point getPoint_to() {
    return point_to;
  }

  public void setPoint_to( Point point_to ) {
    this.point_to = point_to;
  }

  public boolean isShowSegment() {
    return isShowSegment;
  }

  public void setShowSegment( boolean showSegment ) {
    isShowSegment = showSegment;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel( Parcel parcel, int i ) {
    parcel.writeInt( id );
    parcel.writeInt( kind );
    parcel.writeParcelable( point_from, i );
    parcel.writeParcelable( point_to, i );
    parcel.writeParcelable( stop_details, i );
    parcel.writeString( time_scheduled );
    parcel.writeString( time_arrived );
    parcel.writeString( time_completed );
    // Encodes true as 1 and false as 0, the values the constructor's != 0 test decodes.
    parcel.writeByte( ( byte ) ( is_current ? 1 : 0 ) );
    parcel.writeInt( transit_route );
    // Written last, after transit_route, matching the final read in the constructor.
    parcel.writeByte( ( byte ) ( isShowSegment ? 1 : 0 ) );
  }
}
