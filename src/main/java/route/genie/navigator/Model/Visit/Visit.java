/*
 * Holds one visit as a JSON-mapped object and lets it be passed between Android components as a
 * Parcelable. Gson fills the fields by their serialized keys. writeToParcel writes the fields in a
 * fixed sequence, and the Parcel constructor, reached through CREATOR, reads them back in that
 * same sequence, so the two must always change together. Nested ClientDetail, AccountDetail, Point
 * and Note values are written and read by their own Parcelable code.
 */
package route.genie.navigator.Model.Visit;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Notes.Note;
import route.genie.navigator.Model.Order.AccountDetail;
import route.genie.navigator.Model.Order.ClientDetail;
import route.genie.navigator.Model.Route.Point;

public class Visit implements Parcelable {

	@SerializedName("id")
	@Expose
	protected int id;
	@SerializedName("client_detail")
	@Expose
	protected ClientDetail client_detail;
	@SerializedName("account_detail")
	@Expose
	protected AccountDetail account_detail;
	@SerializedName("status")
	@Expose
	protected int status;
	@SerializedName("status_value")
	@Expose
	protected String status_value;
	@SerializedName("status_value_short")
	@Expose
	protected String status_value_short;
	@SerializedName("floor")
	@Expose
	protected String floor;
	@SerializedName("room")
	@Expose
	protected String room;
	@SerializedName("bed")
	@Expose
	protected String bed;
	@SerializedName("stairs")
	@Expose
	protected int stairs;
	@SerializedName("suite")
	@Expose
	protected String suite;
	@SerializedName("address")
	@Expose
	protected String address;
	@SerializedName("address_point")
	@Expose
	protected Point address_point;
	@SerializedName("start_time")
	@Expose
	protected String start_time;
	@SerializedName("end_time")
	@Expose
	protected String end_time;
	@SerializedName("plan_start")
	@Expose
	protected String plan_start;
	@SerializedName("plan_end")
	@Expose
	protected String plan_end;
	@SerializedName("duration")
	@Expose
	protected int duration;
	@SerializedName("on_future")
	@Expose
	protected boolean on_future;
	@SerializedName("on_past")
	@Expose
	protected boolean on_past;
	/**
	 * Parcelled as a typed list of Note, so every element must be a Note; a null list survives a
	 * parcel round trip as null, not as an empty list.
	 */
	@SerializedName("notes")
	@Expose
	protected List<Note> notes;
	@SerializedName("in_radius_time")
	@Expose
	protected String in_radius_time;
	@SerializedName("is_sup_visit")
	@Expose
	protected boolean is_sup_visit;

	/**
	 * Starts notes as an empty list, so a Visit made in code, or made by Gson through this no-arg
	 * constructor from JSON without a notes key, returns a non-null list from getNotes.
	 */
	public Visit() {
		notes = new ArrayList<>();
	}

	/**
	 * Parcel values carry no names, so this must read in exactly the order writeToParcel writes.
	 * If, say, status_value were read before status, the int slot would be taken as a string and
	 * every later field would shift onto the wrong bytes.
	 */
	protected Visit(Parcel in) {
		id = in.readInt();
		// The class loader lets the Parcel find the nested Parcelable class; a null written by
		// writeParcelable comes back here as null.
		client_detail = in.readParcelable(ClientDetail.class.getClassLoader());
		account_detail = in.readParcelable(AccountDetail.class.getClassLoader());
		status = in.readInt();
		status_value = in.readString();
		status_value_short = in.readString();
		floor = in.readString();
		room = in.readString();
		bed = in.readString();
		stairs = in.readInt();
		suite = in.readString();
		address = in.readString();
		address_point = in.readParcelable(Point.class.getClassLoader());
		start_time = in.readString();
		end_time = in.readString();
		plan_start = in.readString();
		plan_end = in.readString();
		duration = in.readInt();
		// Booleans travel as single bytes, and any non-zero byte reads as true.
		on_future = in.readByte() != 0;
		on_past = in.readByte() != 0;
		// Rebuilds each Note through Note.CREATOR after the element count that writeTypedList
		// wrote first.
		notes = in.createTypedArrayList(Note.CREATOR);
		in_radius_time = in.readString();
		is_sup_visit = in.readByte() != 0;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public ClientDetail getClient_detail() {
		return client_detail;
	}

	public void setClient_detail(ClientDetail client_detail) {
		this.client_detail = client_detail;
	}

	public AccountDetail getAccount_detail() {
		return account_detail;
	}

	public void setAccount_detail(AccountDetail account_detail) {
		this.account_detail = account_detail;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatus_value() {
		return status_value;
	}

	public void setStatus_value(String status_value) {
		this.status_value = status_value;
	}

	public String getStatus_value_short() {
		return status_value_short;
	}

	public void setStatus_value_short(String status_value_short) {
		this.status_value_short = status_value_short;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getBed() {
		return bed;
	}

	public void setBed(String bed) {
		this.bed = bed;
	}

	public int getStairs() {
		return stairs;
	}

	public void setStairs(int stairs) {
		this.stairs = stairs;
	}

	public String getSuite() {
		return suite;
	}

	public void setSuite(String suite) {
		this.suite = suite;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public String getPlan_start() {
		return plan_start;
	}

	public void setPlan_start(String plan_start) {
		this.plan_start = plan_start;
	}

	public String getPlan_end() {
		return plan_end;
	}

	public void setPlan_end(String plan_end) {
		this.plan_end = plan_end;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Point getAddress_point() {
		return address_point;
	}

	public void setAddress_point(Point address_point) {
		this.address_point = address_point;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	/**
	 * Returns the held list itself, so a caller that adds or removes notes changes this Visit.
	 */
	public List<Note> getNotes() {
		return notes;
	}

	/**
	 * Accepts null, which then makes writeToParcel write a null list and later reads yield null.
	 */
	public void setNotes(List<Note> notes) {
		this.notes = notes;
	}

	public boolean isOn_future() {
		return on_future;
	}

	public void setOn_future(boolean on_future) {
		this.on_future = on_future;
	}

	public boolean isOn_past() {
		return on_past;
	}

	public void setOn_past(boolean on_past) {
		this.on_past = on_past;
	}

	public String getIn_radius_time() {
		return in_radius_time;
	}

	public void setIn_radius_time(String in_radius_time) {
		this.in_radius_time = in_radius_time;
	}

	public boolean isIs_sup_visit() {
		return is_sup_visit;
	}

	public void setIs_sup_visit(boolean is_sup_visit) {
		this.is_sup_visit = is_sup_visit;
	}

	/**
	 * Android looks up this static CREATOR to rebuild a Visit from a Parcel; createFromParcel
	 * delegates to the protected Parcel constructor, and newArray serves typed array reads.
	 */
	public static final Creator<Visit> CREATOR = new Creator<Visit>() {
		@Override
		public Visit createFromParcel(Parcel in) {
			return new Visit(in);
		}

		@Override
		public Visit[] newArray(int size) {
			return new Visit[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero means the parcelled contents include no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The flags argument i is passed on unchanged to every nested writeParcelable call.
		parcel.writeInt(id);
		parcel.writeParcelable(client_detail, i);
		parcel.writeParcelable(account_detail, i);
		parcel.writeInt(status);
		parcel.writeString(status_value);
		parcel.writeString(status_value_short);
		parcel.writeString(floor);
		parcel.writeString(room);
		parcel.writeString(bed);
		parcel.writeInt(stairs);
		parcel.writeString(suite);
		parcel.writeString(address);
		parcel.writeParcelable(address_point, i);
		parcel.writeString(start_time);
		parcel.writeString(end_time);
		parcel.writeString(plan_start);
		parcel.writeString(plan_end);
		parcel.writeInt(duration);
		// true is written as 1 and false as 0, matching the != 0 check on read.
		parcel.writeByte((byte) (on_future ? 1 : 0));
		parcel.writeByte((byte) (on_past ? 1 : 0));
		// Writes the element count and then each Note, or a null marker when notes is null.
		parcel.writeTypedList(notes);
		parcel.writeString(in_radius_time);
		parcel.writeByte((byte) (is_sup_visit ? 1 : 0));
	}
}
