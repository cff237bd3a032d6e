/*
 * Holds one transit record as Gson maps it from JSON, each field bound to the snake_case key named
 * in its @SerializedName and reached through a plain getter and setter pair. The record nests a
 * full TransitRoute, so parsing a Transit also builds that route with its segment list. Unlike
 * TransitRoute, this class is not Parcelable, so it cannot be put in a Bundle or Intent as it
 * stands; only the nested route can. No method validates or derives anything, so every value is
 * exactly what was parsed or last set.
 */
package route.genie.navigator.Model.Transit;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transit {
  @Expose
  @SerializedName("id")
  protected int id;

  @Expose
  @SerializedName("days_display")
  protected String days_display;

  @Expose
  @SerializedName("default_depot_display")
  protected String default_depot_display;

  @Expose
  @SerializedName("default_vehicle_display")
  protected String default_vehicle_display;

  @Expose
  @SerializedName("status_display")
  protected String status_display;

  /**
   * Kept as a double while duration is an int, so fractional distances survive parsing; no unit is
   * fixed by this code.
   */
  @Expose
  @SerializedName("distance")
  protected double distance;

  @Expose
  @SerializedName("duration")
  protected int duration;

  @Expose
  @SerializedName("is_active")
  protected boolean is_active;

  @Expose
  @SerializedName("name")
  protected String name;

  @Expose
  @SerializedName("plan_start")
  protected String plan_start;

  @Expose
  @SerializedName("stops_cnt")
  protected int stops_cnt;

  @Expose
  @SerializedName("transit_route")
  protected TransitRoute transit_route;

  /**
   * Stored and returned by reference: getDays_of_week hands out this same array, so a caller that
   * edits it changes this record.
   */
  @Expose
  @SerializedName("days_of_week")
  protected int[] days_of_week;
  @Expose
  @SerializedName("schedule_date")
  protected String schedule_date;

  public int getId() {
    return id;
  }

  public void setId( int id ) {
    this.id = id;
  }

  public String getDays_display() {
    return days_display;
  }

  public void setDays_display( String days_display ) {
    this.days_display = days_display;
  }

  public String getDefault_depot_display() {
    return default_depot_display;
  }

  public void setDefault_depot_display( String default_depot_display ) {
    this.default_depot_display = default_depot_display;
  }

  public String getDefault_vehicle_display() {
    return default_vehicle_display;
  }

  public void setDefault_vehicle_display( String default_vehicle_display ) {
    this.default_vehicle_display = default_vehicle_display;
  }

  public String getStatus_display() {
    return status_display;
  }

  public void setStatus_display( String status_display ) {
    this.status_display = status_display;
  }

  public double getDistance() {
    return distance;
  }

  public void setDistance( double distance ) {
    this.distance = distance;
  }

  public int getDuration() {
    return duration;
  }

  public void setDuration( int duration ) {
    this.duration = duration;
  }

  /**
   * The getter keeps the is_ prefix because its name is built from the field name is_active.
   */
  public boolean isIs_active() {
    return is_active;
  }

  public void setIs_active( boolean is_active ) {
    this.is_active = is_active;
  }

  public String getName() {
    return name;
  }

  public void setName( String name ) {
    this.name = name;
  }

  public String getPlan_start() {
    return plan_start;
  }

  public void setPlan_start( String plan_start ) {
    this.plan_start = plan_start;
  }

  public int getStops_cnt() {
    return stops_cnt;
  }

  public void setStops_cnt( int stops_cnt ) {
    this.stops_cnt = stops_cnt;
  }

  public TransitRoute getTransit_route() {
    return transit_route;
  }

  public void setTransit_route( TransitRoute transit_route ) {
    this.transit_route = transit_route;
  }

  public int[] getDays_of_week() {
    return days_of_week;
  }

  public void setDays_of_week( int[] days_of_week ) {
    this.days_of_week = days_of_week;
  }

  public String getSchedule_date() {
    return schedule_date;
  }

  public void setSchedule_date( String schedule_date ) {
    this.schedule_date = schedule_date;
  }
}
