/*
 * Carries one order as a single mutable record that is filled from JSON through Gson field
 * annotations and copied between Android components as a Parcelable. Annotated fields take their
 * values from the matching JSON keys. The unannotated ones only hold in-memory app state: the
 * dialog and selection flags, isAccept, isWillCall, color, webSocketMessage and completeOrderType.
 * The Parcel constructor and writeToParcel share one positional byte layout with no field names,
 * so a field added to one must be added at the same spot in the other. A few methods derive a
 * value instead of returning a field. The pick-up and drop-off points prefer a complete modified
 * address, the payment checks and amounts switch on account_detail.apply_fare, and the payment
 * method code is turned into a display label.
 */
package route.genie.navigator.Model.Order;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.AppConstants;
import route.genie.navigator.Model.Address.ModifyAddressDetail;
import route.genie.navigator.Model.MultiLoad.MultiLoad;
import route.genie.navigator.Model.NextPoint.NextPoint;
import route.genie.navigator.Model.Notes.Note;
import route.genie.navigator.Model.Route.Point;

/**
 * Every plain getter and setter hands back or stores the field reference itself, so lists and
 * nested objects are shared with the caller and not copied.
 */
public class Order implements Parcelable {

    /**
     * Android looks up this static CREATOR to rebuild orders from a Parcel. createFromParcel hands
     * the whole parcel to the protected constructor, and newArray only allocates an empty typed
     * array for the framework's array reads.
     */
    public static final Creator<Order> CREATOR = new Creator<Order>() {
        @Override
        public Order createFromParcel(Parcel in) {
            return new Order(in);
        }

        @Override
        public Order[] newArray(int size) {
            return new Order[size];
        }
    };
    /**
     * The two dialog flags have no JSON annotation, so each new or Gson-built order starts with
     * both false. Only a Parcel copy carries their current values, as the first two bytes written
     * and read.
     */
    protected boolean isDialogShowPickUp = false;
    protected boolean isDialogShowDropOff = false;
    /**
     * Starts true, unlike the other local flags; a Parcel copy keeps whatever value it held at
     * write time instead of falling back to true.
     */
    protected boolean isAccept = true;
    protected boolean isSelected = false;
    protected boolean isWillCall = false;
    /**
     * Plain int with no JSON key; it reaches other components only through the Parcel copy and the
     * color accessors.
     */
    protected int color = 0;
    /**
     * Changed only in memory through setCompleteOrderType; instances made by new Order() or by
     * Gson begin at SIMPLE.
     */
    protected AppConstants.CompleteOrderType completeOrderType = AppConstants.CompleteOrderType.SIMPLE;
    /**
     * Defaults such as price 0 or account_is_private_pay true apply when the object is built by
     * the no-arg constructor, which Gson uses when one exists. A JSON key that is present replaces
     * the default. The Parcel constructor overwrites every parceled field regardless of these
     * defaults.
     */
    @Expose
    @SerializedName("price")
    protected double price = 0;
    @Expose
    @SerializedName("vouchers")
    protected int vouchers = 0;
    @Expose
    @SerializedName("driver_price")
    protected double driver_price = 0;
    @Expose
    @SerializedName("fare_price")
    protected double fare_price = 0;
    /**
     * Voucher count paired with fare_price; getActualityVoucher returns it instead of vouchers
     * when account_detail.apply_fare is true.
     */
    @Expose
    @SerializedName("fare_final_vouchers_amount")
    protected int fare_final_vouchers_amount = 0;
    @Expose
    @SerializedName("keep_waiting")
    protected boolean keep_waiting = false;
    @Expose
    @SerializedName("need_wheelchair")
    protected boolean need_wheelchair = false;
    @Expose
    @SerializedName("odometer_reading")
    protected boolean odometer_reading = false;
    @Expose
    @SerializedName("should_answer_questionnaire_on_load")
    protected boolean should_answer_questionnaire_on_load = false;
    @Expose
    @SerializedName("should_answer_questionnaire_on_complete")
    protected boolean should_answer_questionnaire_on_complete = false;
    @Expose
    @SerializedName("answered_questionnaire_on_load")
    protected boolean answered_questionnaire_on_load = false;
    @Expose
    @SerializedName("answered_questionnaire_on_complete")
    protected boolean answered_questionnaire_on_complete = false;
    /**
     * Starts true, so an order whose JSON lacks this key counts as private pay in isPayment and
     * isPrivateOrFarePayment.
     */
    @Expose
    @SerializedName("account_is_private_pay")
    protected boolean account_is_private_pay = true;
    /**
     * Starts empty in the no-arg constructor. On unparceling it is replaced by a new list built
     * from the typed Parcel data.
     */
    @Expose
    @SerializedName("notes")
    protected List<Note> notes;
    /**
     * isPayment calls isEmpty on this list whenever account_is_private_pay is true, so it must not
     * be null at that point.
     */
    @Expose
    @SerializedName("payment_methods")
    protected List<Integer> payment_methods;
    @Expose
    @SerializedName("reasons")
    protected List<Reason> reasons;
    /**
     * Rebuilt with OrderItem.CREATOR on unparceling, in the same way as notes.
     */
    @Expose
    @SerializedName("order_items")
    protected List<OrderItem> order_items;
    /**
     * Local text with no JSON key; it is set through setWebSocketMessage and is the third item in
     * the Parcel layout, after the two dialog bytes.
     */
    protected String webSocketMessage;
    @Expose
    @SerializedName("id")
    protected int id;
    @Expose
    @SerializedName("signature_need")
    protected boolean signature_need;
    @Expose
    @SerializedName("pay_by_vouchers")
    protected boolean pay_by_vouchers;
    @Expose
    @SerializedName("no_show")
    protected boolean no_show;
    @Expose
    @SerializedName("no_show_reason")
    protected boolean no_show_reason;
    @Expose
    @SerializedName("client_detail")
    protected ClientDetail client_detail;
    /**
     * Original pick-up coordinates. getPickUpPoint returns this unless a complete modified pick-up
     * address is present, while getPick_up_point always returns it unchanged.
     */
    @Expose
    @SerializedName("pick_up_point")
    protected Point pick_up_point;
    /**
     * Original drop-off coordinates, used by getDropOffPoint as the fallback in the same way
     * pick_up_point is for pick-up.
     */
    @Expose
    @SerializedName("drop_off_point")
    protected Point drop_off_point;
    @Expose
    @SerializedName("pick_up_address")
    protected String pick_up_address;
    @Expose
    @SerializedName("drop_off_address")
    protected String drop_off_address;
    @Expose
    @SerializedName("appointment_time")
    protected String appointment_time;
    @Expose
    @SerializedName("perfect_pu_time")
    protected String perfect_pu_time;
    @Expose
    @SerializedName("initial_time")
    protected String initial_time;
    @Expose
    @SerializedName("start_time")
    protected String start_time;
    @Expose
    @SerializedName("finish_time")
    protected String finish_time;
    @Expose
    @SerializedName("scheduled_appointment_time")
    protected String scheduled_appointment_time;
    @Expose
    @SerializedName("eta_pu")
    protected String eta_pu;
    @Expose
    @SerializedName("eta_do")
    protected String eta_do;
    /**
     * Numeric status code. status_value and status_value_short are text fields stored
     * independently of it, so setting one leaves the others as they were.
     */
    @Expose
    @SerializedName("status")
    protected int status;
    @Expose
    @SerializedName("status_value")
    protected String status_value;
    @Expose
    @SerializedName("arrived_status")
    protected int arrived_status;
    /**
     * Private, unlike the neighbouring fields, so subclasses can reach it only through its getter
     * and setter.
     */
    @Expose
    @SerializedName("arrived_status_value")
    private String arrived_status_value;
    @Expose
    @SerializedName("distance")
    protected double distance;
    @Expose
    @SerializedName("floor")
    protected String floor;
    @Expose
    @SerializedName("room")
    protected String room;
    @Expose
    @SerializedName("bed")
    protected String bed;
    @Expose
    @SerializedName("stairs")
    protected int stairs;
    @Expose
    @SerializedName("suite")
    protected String suite;
    @Expose
    @SerializedName("do_floor")
    protected String do_floor;
    @Expose
    @SerializedName("do_room")
    protected String do_room;
    @Expose
    @SerializedName("do_bed")
    protected String do_bed;
    @Expose
    @SerializedName("do_stairs")
    protected int do_stairs;
    @Expose
    @SerializedName("do_suite")
    protected String do_suite;
    @Expose
    @SerializedName("next_point")
    protected NextPoint next_point;
    @Expose
    @SerializedName("call_out")
    protected boolean call_out;
    @Expose
    @SerializedName("is_payed")
    protected boolean is_payed;
    @Expose
    @SerializedName("payment_method")
    protected int payment_method;
    @Expose
    @SerializedName("keep_waiting_left")
    protected int keep_waiting_left;
    @Expose
    @SerializedName("use_appointment")
    protected boolean use_appointment;
    @Expose
    @SerializedName("custom_trip_type_base")
    protected int custom_trip_type_base;
    @Expose
    @SerializedName("custom_trip_type")
    protected int custom_trip_type;
    @Expose
    @SerializedName("custom_trip_type_value")
    protected String custom_trip_type_value;
    @Expose
    @SerializedName("multiload")
    protected MultiLoad multiload;
    /**
     * Nullable Integer, so a missing or null JSON value stays null instead of becoming 0. The
     * Parcel code keeps that distinction with a presence byte in front of the value.
     */
    @Expose
    @SerializedName("fake_status")
    protected Integer fake_status;
    /**
     * The payment methods below read its apply_fare field directly. This field has no default, so
     * any of those methods that reaches it throws NullPointerException while it is still null.
     */
    @Expose
    @SerializedName("account_detail")
    protected AccountDetail account_detail;
    @Expose
    @SerializedName("planned_do")
    protected String planned_do;
    @Expose
    @SerializedName("pu_distance")
    protected double pu_distance;
    /**
     * Nullable like fake_status, and parceled with the same presence-byte scheme.
     */
    @Expose
    @SerializedName("run_leg")
    protected Integer run_leg;
    @Expose
    @SerializedName("collect_signature_at_pu")
    protected boolean collect_signature_at_pu;
    @Expose
    @SerializedName("collect_signature_at_do")
    protected boolean collect_signature_at_do;
    @Expose
    @SerializedName("has_client_signature_pu")
    protected boolean has_client_signature_pu;
    @Expose
    @SerializedName("has_client_signature_do")
    protected boolean has_client_signature_do;
    @Expose
    @SerializedName("need_assistant")
    protected boolean need_assistant;
    @Expose
    @SerializedName("need_attendant")
    protected boolean need_attendant;
    /**
     * Both odometer values are nullable Integers, each written with its own presence byte, so one
     * can hold a reading while the other is still null.
     */
    @Expose
    @SerializedName("odometer_start")
    protected Integer odometer_start;
    @Expose
    @SerializedName("odometer_end")
    protected Integer odometer_end;
    @Expose
    @SerializedName("status_value_short")
    protected String status_value_short;
    @Expose
    @SerializedName("trip_purpose_text")
    protected String trip_purpose_text;
    /**
     * When this holds both an address and an address point, getPickUpPoint returns that point in
     * place of pick_up_point. The drop-off pair below works the same way for getDropOffPoint.
     */
    @Expose
    @SerializedName("modified_pick_up_address_details")
    protected ModifyAddressDetail modified_pick_up_address_details;
    @Expose
    @SerializedName("modified_drop_off_address_details")
    protected ModifyAddressDetail modified_drop_off_address_details;
    @Expose
    @SerializedName("facility_name")
    protected String facility_name;
    @Expose
    @SerializedName("do_facility_name")
    protected String do_facility_name;
    @Expose
    @SerializedName("in_pu_radius_time")
    protected String in_pu_radius_time;
    @Expose
    @SerializedName("in_do_radius_time")
    protected String in_do_radius_time;
    @Expose
    @SerializedName("entrance_name")
    protected String entrance_name;
    @Expose
    @SerializedName("do_entrance_name")
    protected String do_entrance_name;
    /**
     * Nullable Integer, unlike the boolean voucher photo flags that follow it, and parceled with a
     * presence byte.
     */
    @Expose
    @SerializedName("voucher_photo_capture")
    protected Integer voucher_photo_capture;
    @Expose
    @SerializedName("has_voucher_photo_at_pu")
    protected boolean has_voucher_photo_at_pu;
    @Expose
    @SerializedName("has_voucher_photo_at_do")
    protected boolean has_voucher_photo_at_do;
    @Expose
    @SerializedName("options")
    protected Options options;
    @Expose
    @SerializedName("trip_type")
    protected int trip_type;
    @Expose
    @SerializedName("trip_type_value")
    protected String trip_type_value;

    /**
     * Starts the four lists empty so callers can add to them at once. Because Gson uses an
     * available no-arg constructor, JSON that omits these keys also leaves empty lists instead of
     * nulls.
     */
    public Order() {
        notes = new ArrayList<>();
        payment_methods = new ArrayList<>();
        reasons = new ArrayList<>();
        order_items = new ArrayList<>();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A single swapped or missing
     * read shifts every later value. Field initializers still run before this body, but every
     * parceled field is then overwritten, so those defaults play no part in the result.
     */
    protected Order(Parcel in) {
        // Each boolean arrives as one byte, and any nonzero byte reads as true. writeToParcel only
        // ever writes 1 or 0.
        isDialogShowPickUp = in.readByte() != 0;
        isDialogShowDropOff = in.readByte() != 0;
        webSocketMessage = in.readString();
        isAccept = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        isWillCall = in.readByte() != 0;
        color = in.readInt();
        id = in.readInt();
        signature_need = in.readByte() != 0;
        pay_by_vouchers = in.readByte() != 0;
        no_show = in.readByte() != 0;
        no_show_reason = in.readByte() != 0;
        // Nested parcelables are read with their own class's loader so the framework can find each
        // type's CREATOR. A null that writeParcelable recorded comes back here as null.
        client_detail = in.readParcelable(ClientDetail.class.getClassLoader());
        pick_up_point = in.readParcelable(Point.class.getClassLoader());
        drop_off_point = in.readParcelable(Point.class.getClassLoader());
        pick_up_address = in.readString();
        drop_off_address = in.readString();
        appointment_time = in.readString();
        perfect_pu_time = in.readString();
        initial_time = in.readString();
        start_time = in.readString();
        finish_time = in.readString();
        scheduled_appointment_time = in.readString();
        eta_pu = in.readString();
        eta_do = in.readString();
        status = in.readInt();
        status_value = in.readString();
        arrived_status = in.readInt();
        arrived_status_value = in.readString();
        distance = in.readDouble();
        price = in.readDouble();
        vouchers = in.readInt();
        driver_price = in.readDouble();
        fare_price = in.readDouble();
        fare_final_vouchers_amount = in.readInt();
        floor = in.readString();
        room = in.readString();
        bed = in.readString();
        stairs = in.readInt();
        suite = in.readString();
        do_floor = in.readString();
        do_room = in.readString();
        do_bed = in.readString();
        do_stairs = in.readInt();
        do_suite = in.readString();
        next_point = in.readParcelable(NextPoint.class.getClassLoader());
        call_out = in.readByte() != 0;
        // createTypedArrayList builds a new list with Note.CREATOR, replacing the empty list. It
        // returns null when writeTypedList was given a null list.
        notes = in.createTypedArrayList(Note.CREATOR);
        is_payed = in.readByte() != 0;
        payment_method = in.readInt();
        keep_waiting = in.readByte() != 0;
        keep_waiting_left = in.readInt();
        use_appointment = in.readByte() != 0;
        need_wheelchair = in.readByte() != 0;
        custom_trip_type_base = in.readInt();
        custom_trip_type = in.readInt();
        custom_trip_type_value = in.readString();
        multiload = in.readParcelable(MultiLoad.class.getClassLoader());
        // A leading 0 byte means null with no int after it; any other byte means an int follows.
        // For example, fake_status 5 was written as byte 1 then int 5, and null as a single 0
        // byte.
        if (in.readByte() == 0) {
            fake_status = null;
        } else {
            fake_status = in.readInt();
        }
        account_detail = in.readParcelable(AccountDetail.class.getClassLoader());
        planned_do = in.readString();
        pu_distance = in.readDouble();
        // Same presence-byte scheme as fake_status; reading the int without checking the byte
        // first would misalign every later field.
        if (in.readByte() == 0) {
            run_leg = null;
        } else {
            run_leg = in.readInt();
        }
        collect_signature_at_pu = in.readByte() != 0;
        collect_signature_at_do = in.readByte() != 0;
        has_client_signature_pu = in.readByte() != 0;
        has_client_signature_do = in.readByte() != 0;
        need_assistant = in.readByte() != 0;
        need_attendant = in.readByte() != 0;
        // Each odometer value has its own presence byte, so start and end are decoded
        // independently.
        if (in.readByte() == 0) {
            odometer_start = null;
        } else {
            odometer_start = in.readInt();
        }
        if (in.readByte() == 0) {
            odometer_end = null;
        } else {
            odometer_end = in.readInt();
        }
        odometer_reading = in.readByte() != 0;
        order_items = in.createTypedArrayList(OrderItem.CREATOR);
        status_value_short = in.readString();
        trip_purpose_text = in.readString();
        should_answer_questionnaire_on_load = in.readByte() != 0;
        should_answer_questionnaire_on_complete = in.readByte() != 0;
        answered_questionnaire_on_load = in.readByte() != 0;
        answered_questionnaire_on_complete = in.readByte() != 0;
        modified_pick_up_address_details = in.readParcelable(ModifyAddressDetail.class.getClassLoader());
        modified_drop_off_address_details = in.readParcelable(ModifyAddressDetail.class.getClassLoader());
        facility_name = in.readString();
        do_facility_name = in.readString();
        in_pu_radius_time = in.readString();
        in_do_radius_time = in.readString();
        account_is_private_pay = in.readByte() != 0;
        entrance_name = in.readString();
        do_entrance_name = in.readString();
        // Presence byte again, decoded before the two voucher photo booleans that follow.
        if (in.readByte() == 0) {
            voucher_photo_capture = null;
        } else {
            voucher_photo_capture = in.readInt();
        }
        has_voucher_photo_at_pu = in.readByte() != 0;
        has_voucher_photo_at_do = in.readByte() != 0;
        // Options is nested in the same way as the other parcelables, read with its own class
        // loader.
        options = in.readParcelable(Options.class.getClassLoader());
        trip_type = in.readInt();
        trip_type_value = in.readString();
        // readList fills a list it is given instead of creating one, so payment_methods is
        // allocated first. It is the last item in both methods, so a field appended later must
        // follow it in both places.
        payment_methods = new ArrayList<>();
        in.readList(payment_methods, Integer.class.getClassLoader());
    }

    /**
     * The write order must match the Parcel constructor field for field. reasons and
     * completeOrderType are never written, so after unparceling they are null and SIMPLE.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans are written as 1 or 0 so that the constructor's != 0 reads restore them
        // exactly.
        dest.writeByte((byte) (isDialogShowPickUp ? 1 : 0));
        dest.writeByte((byte) (isDialogShowDropOff ? 1 : 0));
        dest.writeString(webSocketMessage);
        dest.writeByte((byte) (isAccept ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isWillCall ? 1 : 0));
        dest.writeInt(color);
        dest.writeInt(id);
        dest.writeByte((byte) (signature_need ? 1 : 0));
        dest.writeByte((byte) (pay_by_vouchers ? 1 : 0));
        dest.writeByte((byte) (no_show ? 1 : 0));
        dest.writeByte((byte) (no_show_reason ? 1 : 0));
        // writeParcelable records the nested object's class name before its data. That is what
        // lets readParcelable pick the right CREATOR, and return null for a null field.
        dest.writeParcelable(client_detail, flags);
        dest.writeParcelable(pick_up_point, flags);
        dest.writeParcelable(drop_off_point, flags);
        dest.writeString(pick_up_address);
        dest.writeString(drop_off_address);
        dest.writeString(appointment_time);
        dest.writeString(perfect_pu_time);
        dest.writeString(initial_time);
        dest.writeString(start_time);
        dest.writeString(finish_time);
        dest.writeString(scheduled_appointment_time);
        dest.writeString(eta_pu);
        dest.writeString(eta_do);
        dest.writeInt(status);
        dest.writeString(status_value);
        dest.writeInt(arrived_status);
        dest.writeString(arrived_status_value);
        dest.writeDouble(distance);
        dest.writeDouble(price);
        dest.writeInt(vouchers);
        dest.writeDouble(driver_price);
        dest.writeDouble(fare_price);
        dest.writeInt(fare_final_vouchers_amount);
        dest.writeString(floor);
        dest.writeString(room);
        dest.writeString(bed);
        dest.writeInt(stairs);
        dest.writeString(suite);
        dest.writeString(do_floor);
        dest.writeString(do_room);
        dest.writeString(do_bed);
        dest.writeInt(do_stairs);
        dest.writeString(do_suite);
        dest.writeParcelable(next_point, flags);
        dest.writeByte((byte) (call_out ? 1 : 0));
        // writeTypedList writes a size and then each Note through its own writeToParcel, matching
        // createTypedArrayList on the read side.
        dest.writeTypedList(notes);
        dest.writeByte((byte) (is_payed ? 1 : 0));
        dest.writeInt(payment_method);
        dest.writeByte((byte) (keep_waiting ? 1 : 0));
        dest.writeInt(keep_waiting_left);
        dest.writeByte((byte) (use_appointment ? 1 : 0));
        dest.writeByte((byte) (need_wheelchair ? 1 : 0));
        dest.writeInt(custom_trip_type_base);
        dest.writeInt(custom_trip_type);
        dest.writeString(custom_trip_type_value);
        dest.writeParcelable(multiload, flags);
        // The null check has to come first: passing a null Integer to writeInt would unbox it and
        // throw NullPointerException. The byte written here is what the constructor tests before
        // reading the int.
        if (fake_status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(fake_status);
        }
        dest.writeParcelable(account_detail, flags);
        dest.writeString(planned_do);
        dest.writeDouble(pu_distance);
        // Same pattern for run_leg: the int is written only after a 1 byte.
        if (run_leg == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(run_leg);
        }
        dest.writeByte((byte) (collect_signature_at_pu ? 1 : 0));
        dest.writeByte((byte) (collect_signature_at_do ? 1 : 0));
        dest.writeByte((byte) (has_client_signature_pu ? 1 : 0));
        dest.writeByte((byte) (has_client_signature_do ? 1 : 0));
        dest.writeByte((byte) (need_assistant ? 1 : 0));
        dest.writeByte((byte) (need_attendant ? 1 : 0));
        // The two odometer values are checked separately so either may be null on its own.
        if (odometer_start == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(odometer_start);
        }
        if (odometer_end == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(odometer_end);
        }
        dest.writeByte((byte) (odometer_reading ? 1 : 0));
        // Typed list of order items, paired with createTypedArrayList(OrderItem.CREATOR) in the
        // constructor.
        dest.writeTypedList(order_items);
        dest.writeString(status_value_short);
        dest.writeString(trip_purpose_text);
        dest.writeByte((byte) (should_answer_questionnaire_on_load ? 1 : 0));
        dest.writeByte((byte) (should_answer_questionnaire_on_complete ? 1 : 0));
        dest.writeByte((byte) (answered_questionnaire_on_load ? 1 : 0));
        dest.writeByte((byte) (answered_questionnaire_on_complete ? 1 : 0));
        dest.writeParcelable(modified_pick_up_address_details, flags);
        dest.writeParcelable(modified_drop_off_address_details, flags);
        dest.writeString(facility_name);
        dest.writeString(do_facility_name);
        dest.writeString(in_pu_radius_time);
        dest.writeString(in_do_radius_time);
        dest.writeByte((byte) (account_is_private_pay ? 1 : 0));
        dest.writeString(entrance_name);
        dest.writeString(do_entrance_name);
        // Presence byte for voucher_photo_capture, mirrored by the read in the constructor.
        if (voucher_photo_capture == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(voucher_photo_capture);
        }
        dest.writeByte((byte) (has_voucher_photo_at_pu ? 1 : 0));
        dest.writeByte((byte) (has_voucher_photo_at_do ? 1 : 0));
        dest.writeParcelable(options, flags);
        dest.writeInt(trip_type);
        dest.writeString(trip_type_value);
        // writeList stores each Integer as a tagged value, which readList in the constructor
        // decodes using the Integer class loader.
        dest.writeList(payment_methods);
    }

    @Override
    public int describeContents() {
        // Returns 0, declaring no special objects such as file descriptors in the flattened
        // contents.
        return 0;
    }

    /**
     * Selection flag with no JSON key; it is UI state that only travels in the Parcel copy.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isDialogShowPickUp() {
        return isDialogShowPickUp;
    }

    public void setDialogShowPickUp(boolean dialogShowPickUp) {
        isDialogShowPickUp = dialogShowPickUp;
    }

    public boolean isDialogShowDropOff() {
        return isDialogShowDropOff;
    }

    public void setDialogShowDropOff(boolean dialogShowDropOff) {
        isDialogShowDropOff = dialogShowDropOff;
    }

    public String getWebSocketMessage() {
        return webSocketMessage;
    }

    public void setWebSocketMessage(String webSocketMessage) {
        this.webSocketMessage = webSocketMessage;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isSignature_need() {
        return signature_need;
    }

    public void setSignature_need(boolean signature_need) {
        this.signature_need = signature_need;
    }

    public boolean isPay_by_vouchers() {
        return pay_by_vouchers;
    }

    public void setPay_by_vouchers(boolean pay_by_vouchers) {
        this.pay_by_vouchers = pay_by_vouchers;
    }

    public boolean isNo_show() {
        return no_show;
    }

    public void setNo_show(boolean no_show) {
        this.no_show = no_show;
    }

    public boolean isNo_show_reason() {
        return no_show_reason;
    }

    public void setNo_show_reason(boolean no_show_reason) {
        this.no_show_reason = no_show_reason;
    }

    public ClientDetail getClient_detail() {
        return client_detail;
    }

    public void setClient_detail(ClientDetail client_detail) {
        this.client_detail = client_detail;
    }

    public String getPick_up_address() {
        return pick_up_address;
    }

    public void setPick_up_address(String pick_up_address) {
        this.pick_up_address = pick_up_address;
    }

    public String getDrop_off_address() {
        return drop_off_address;
    }

    public void setDrop_off_address(String drop_off_address) {
        this.drop_off_address = drop_off_address;
    }

    public String getAppointment_time() {
        return appointment_time;
    }

    public void setAppointment_time(String appointment_time) {
        this.appointment_time = appointment_time;
    }

    public String getInitial_time() {
        return initial_time;
    }

    public void setInitial_time(String initial_time) {
        this.initial_time = initial_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getFinish_time() {
        return finish_time;
    }

    public void setFinish_time(String finish_time) {
        this.finish_time = finish_time;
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

    public int getArrived_status() {
        return arrived_status;
    }

    public void setArrived_status(int arrived_status) {
        this.arrived_status = arrived_status;
    }

    public String getArrived_status_value() {
        return arrived_status_value;
    }

    public void setArrived_status_value(String arrived_status_value) {
        this.arrived_status_value = arrived_status_value;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    public NextPoint getNext_point() {
        return next_point;
    }

    public void setNext_point(NextPoint next_point) {
        this.next_point = next_point;
    }

    /**
     * Always returns the original point; getPickUpPoint is the variant that honours a modified
     * address.
     */
    public Point getPick_up_point() {
        return pick_up_point;
    }

    public void setPick_up_point(Point pick_up_point) {
        this.pick_up_point = pick_up_point;
    }

    /**
     * Always returns the original drop-off point; getDropOffPoint applies the modified-address
     * check.
     */
    public Point getDrop_off_point() {
        return drop_off_point;
    }

    public void setDrop_off_point(Point drop_off_point) {
        this.drop_off_point = drop_off_point;
    }

    public boolean isCall_out() {
        return call_out;
    }

    public void setCall_out(boolean call_out) {
        this.call_out = call_out;
    }

    /**
     * Returns the live list, so adding a note through it changes this order. After unparceling it
     * can be null if a null list was written.
     */
    public List<Note> getNotes() {
        return notes;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public boolean isAccept() {
        return isAccept;
    }

    public void setAccept(boolean accept) {
        isAccept = accept;
    }

    public boolean isIs_payed() {
        return is_payed;
    }

    public void setIs_payed(boolean is_payed) {
        this.is_payed = is_payed;
    }

    public List<Integer> getPayment_methods() {
        return payment_methods;
    }

    /**
     * Replaces the list reference. Passing null makes isPayment throw when account_is_private_pay
     * is true, because isEmpty is then called on it.
     */
    public void setPayment_methods(List<Integer> payment_methods) {
        this.payment_methods = payment_methods;
    }

    public int getPayment_method() {
        return payment_method;
    }

    /**
     * Compares the code against five enum values in turn; a later match would overwrite an earlier
     * one, and no match leaves the empty string. For example, a payment_method equal to CHECK's
     * value returns "Check", and a code matching none of the five returns "".
     */
    public String getPayment_method_value() {
        String paymentMethodValue = "";
        if (payment_method == AppConstants.PaymentMethod.CASH.getValue()) paymentMethodValue = "Cash";
        if (payment_method == AppConstants.PaymentMethod.CHECK.getValue()) paymentMethodValue = "Check";
        if (payment_method == AppConstants.PaymentMethod.CREDIT_CARD.getValue()) paymentMethodValue = "Credit Card";
        if (payment_method == AppConstants.PaymentMethod.VOUCHER.getValue()) paymentMethodValue = "Voucher";
        if (payment_method == AppConstants.PaymentMethod.PASS.getValue()) paymentMethodValue = "Pass";
        return paymentMethodValue;
    }

    public void setPayment_method(int payment_method) {
        this.payment_method = payment_method;
    }

    public boolean isKeep_waiting() {
        return keep_waiting;
    }

    public void setKeep_waiting(boolean keep_waiting) {
        this.keep_waiting = keep_waiting;
    }

    public int getKeep_waiting_left() {
        return keep_waiting_left;
    }

    public void setKeep_waiting_left(int keep_waiting_left) {
        this.keep_waiting_left = keep_waiting_left;
    }

    public int getVouchers() {
        return vouchers;
    }

    public void setVouchers(int vouchers) {
        this.vouchers = vouchers;
    }

    public double getDriver_price() {
        return driver_price;
    }

    public void setDriver_price(double driver_price) {
        this.driver_price = driver_price;
    }

    public String getPerfect_pu_time() {
        return perfect_pu_time;
    }

    public void setPerfect_pu_time(String perfect_pu_time) {
        this.perfect_pu_time = perfect_pu_time;
    }

    public boolean isUse_appointment() {
        return use_appointment;
    }

    public void setUse_appointment(boolean use_appointment) {
        this.use_appointment = use_appointment;
    }

    public boolean isNeed_wheelchair() {
        return need_wheelchair;
    }

    public void setNeed_wheelchair(boolean need_wheelchair) {
        this.need_wheelchair = need_wheelchair;
    }

    public int getCustom_trip_type_base() {
        return custom_trip_type_base;
    }

    public void setCustom_trip_type_base(int custom_trip_type_base) {
        this.custom_trip_type_base = custom_trip_type_base;
    }

    public int getCustom_trip_type() {
        return custom_trip_type;
    }

    public void setCustom_trip_type(int custom_trip_type) {
        this.custom_trip_type = custom_trip_type;
    }

    public String getCustom_trip_type_value() {
        return custom_trip_type_value;
    }

    public void setCustom_trip_type_value(String custom_trip_type_value) {
        this.custom_trip_type_value = custom_trip_type_value;
    }

    public MultiLoad getMultiload() {
        return multiload;
    }

    public void setMultiload(MultiLoad multiload) {
        this.multiload = multiload;
    }

    /**
     * May be null; unboxing the result into an int without a check throws NullPointerException.
     */
    public Integer getFake_status() {
        return fake_status;
    }

    public void setFake_status(Integer fake_status) {
        this.fake_status = fake_status;
    }

    public AccountDetail getAccount_detail() {
        return account_detail;
    }

    public void setAccount_detail(AccountDetail account_detail) {
        this.account_detail = account_detail;
    }

    public String getPlanned_do() {
        return planned_do;
    }

    public void setPlanned_do(String planned_do) {
        this.planned_do = planned_do;
    }

    public boolean isWillCall() {
        return isWillCall;
    }

    public void setWillCall(boolean willCall) {
        isWillCall = willCall;
    }

    public double getPu_distance() {
        return pu_distance;
    }

    public void setPu_distance(double pu_distance) {
        this.pu_distance = pu_distance;
    }

    /**
     * May be null, like fake_status.
     */
    public Integer getRun_leg() {
        return run_leg;
    }

    public void setRun_leg(Integer run_leg) {
        this.run_leg = run_leg;
    }

    public boolean isCollect_signature_at_pu() {
        return collect_signature_at_pu;
    }

    public void setCollect_signature_at_pu(boolean collect_signature_at_pu) {
        this.collect_signature_at_pu = collect_signature_at_pu;
    }

    public boolean isCollect_signature_at_do() {
        return collect_signature_at_do;
    }

    public void setCollect_signature_at_do(boolean collect_signature_at_do) {
        this.collect_signature_at_do = collect_signature_at_do;
    }

    public boolean isHas_client_signature_pu() {
        return has_client_signature_pu;
    }

    public void setHas_client_signature_pu(boolean has_client_signature_pu) {
        this.has_client_signature_pu = has_client_signature_pu;
    }

    public boolean isHas_client_signature_do() {
        return has_client_signature_do;
    }

    public void setHas_client_signature_do(boolean has_client_signature_do) {
        this.has_client_signature_do = has_client_signature_do;
    }

    public boolean isNeed_assistant() {
        return need_assistant;
    }

    public void setNeed_assistant(boolean need_assistant) {
        this.need_assistant = need_assistant;
    }

    public boolean isNeed_attendant() {
        return need_attendant;
    }

    public void setNeed_attendant(boolean need_attendant) {
        this.need_attendant = need_attendant;
    }

    /**
     * May be null when no start reading is known; the end reading is independent of it.
     */
    public Integer getOdometer_start() {
        return odometer_start;
    }

    public void setOdometer_start(Integer odometer_start) {
        this.odometer_start = odometer_start;
    }

    public Integer getOdometer_end() {
        return odometer_end;
    }

    public void setOdometer_end(Integer odometer_end) {
        this.odometer_end = odometer_end;
    }

    public boolean isOdometer_reading() {
        return odometer_reading;
    }

    public void setOdometer_reading(boolean odometer_reading) {
        this.odometer_reading = odometer_reading;
    }

    /**
     * Returns the live list, so changes made through it affect this order; its entries come from
     * JSON or setReasons.
     */
    public List<Reason> getReasons() {
        return reasons;
    }

    public void setReasons(List<Reason> reasons) {
        this.reasons = reasons;
    }

    public List<OrderItem> getOrder_items() {
        return order_items;
    }

    public void setOrder_items(List<OrderItem> order_items) {
        this.order_items = order_items;
    }

    public String getStatus_value_short() {
        return status_value_short;
    }

    public void setStatus_value_short(String status_value_short) {
        this.status_value_short = status_value_short;
    }

    public String getScheduled_appointment_time() {
        return scheduled_appointment_time;
    }

    public void setScheduled_appointment_time(String scheduled_appointment_time) {
        this.scheduled_appointment_time = scheduled_appointment_time;
    }

    /**
     * Local int with no JSON key; its value travels only through the Parcel copy.
     */
    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getTrip_purpose_text() {
        return trip_purpose_text;
    }

    public void setTrip_purpose_text(String trip_purpose_text) {
        this.trip_purpose_text = trip_purpose_text;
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

    public String getDo_floor() {
        return do_floor;
    }

    public void setDo_floor(String do_floor) {
        this.do_floor = do_floor;
    }

    public String getDo_room() {
        return do_room;
    }

    public void setDo_room(String do_room) {
        this.do_room = do_room;
    }

    public String getDo_bed() {
        return do_bed;
    }

    public void setDo_bed(String do_bed) {
        this.do_bed = do_bed;
    }

    public int getDo_stairs() {
        return do_stairs;
    }

    public void setDo_stairs(int do_stairs) {
        this.do_stairs = do_stairs;
    }

    public String getDo_suite() {
        return do_suite;
    }

    public void setDo_suite(String do_suite) {
        this.do_suite = do_suite;
    }

    public boolean isShould_answer_questionnaire_on_load() {
        return should_answer_questionnaire_on_load;
    }

    public void setShould_answer_questionnaire_on_load(boolean should_answer_questionnaire_on_load) {
        this.should_answer_questionnaire_on_load = should_answer_questionnaire_on_load;
    }

    public boolean isShould_answer_questionnaire_on_complete() {
        return should_answer_questionnaire_on_complete;
    }

    public void setShould_answer_questionnaire_on_complete(boolean should_answer_questionnaire_on_complete) {
        this.should_answer_questionnaire_on_complete = should_answer_questionnaire_on_complete;
    }

    /**
     * Returns the raw modified details even when they are incomplete; getPickUpPoint is where the
     * completeness check happens.
     */
    public ModifyAddressDetail getModified_pick_up_address_details() {
        return modified_pick_up_address_details;
    }

    public void setModified_pick_up_address_details(ModifyAddressDetail modified_pick_up_address_details) {
        this.modified_pick_up_address_details = modified_pick_up_address_details;
    }

    public ModifyAddressDetail getModified_drop_off_address_details() {
        return modified_drop_off_address_details;
    }

    public void setModified_drop_off_address_details(ModifyAddressDetail modified_drop_off_address_details) {
        this.modified_drop_off_address_details = modified_drop_off_address_details;
    }

    /**
     * Checks run left to right and short-circuit, so getAddress is only called on non-null
     * details. The modified point is used only when the details, their address and their address
     * point are all non-null. For example, details with an address but a null point fall back to
     * pick_up_point, which may itself be null.
     */
    public Point getPickUpPoint() {
        if (modified_pick_up_address_details == null
                || modified_pick_up_address_details.getAddress() == null
                || modified_pick_up_address_details.getAddress_point() == null) {
            return pick_up_point;
        }
        return modified_pick_up_address_details.getAddress_point();
    }

    /**
     * Same three-step check as getPickUpPoint, applied to the drop-off details with drop_off_point
     * as the fallback.
     */
    public Point getDropOffPoint() {
        if (modified_drop_off_address_details == null
                || modified_drop_off_address_details.getAddress() == null
                || modified_drop_off_address_details.getAddress_point() == null) {
            return drop_off_point;
        }
        return modified_drop_off_address_details.getAddress_point();
    }

    public boolean isAnswered_questionnaire_on_load() {
        return answered_questionnaire_on_load;
    }

    public void setAnswered_questionnaire_on_load(boolean answered_questionnaire_on_load) {
        this.answered_questionnaire_on_load = answered_questionnaire_on_load;
    }

    public boolean isAnswered_questionnaire_on_complete() {
        return answered_questionnaire_on_complete;
    }

    public void setAnswered_questionnaire_on_complete(boolean answered_questionnaire_on_complete) {
        this.answered_questionnaire_on_complete = answered_questionnaire_on_complete;
    }

    public String getFacility_name() {
        return facility_name;
    }

    public void setFacility_name(String facility_name) {
        this.facility_name = facility_name;
    }

    public String getDo_facility_name() {
        return do_facility_name;
    }

    public void setDo_facility_name(String do_facility_name) {
        this.do_facility_name = do_facility_name;
    }

    public String getEta_pu() {
        return eta_pu;
    }

    public void setEta_pu(String eta_pu) {
        this.eta_pu = eta_pu;
    }

    public String getEta_do() {
        return eta_do;
    }

    public void setEta_do(String eta_do) {
        this.eta_do = eta_do;
    }

    public String getIn_pu_radius_time() {
        return in_pu_radius_time;
    }

    public void setIn_pu_radius_time(String in_pu_radius_time) {
        this.in_pu_radius_time = in_pu_radius_time;
    }

    public String getIn_do_radius_time() {
        return in_do_radius_time;
    }

    public void setIn_do_radius_time(String in_do_radius_time) {
        this.in_do_radius_time = in_do_radius_time;
    }

    /**
     * True by default; one input to isPayment and isPrivateOrFarePayment.
     */
    public boolean isAccount_is_private_pay() {
        return account_is_private_pay;
    }

    public void setAccount_is_private_pay(boolean account_is_private_pay) {
        this.account_is_private_pay = account_is_private_pay;
    }

    public String getEntrance_name() {
        return entrance_name;
    }

    public void setEntrance_name(String entrance_name) {
        this.entrance_name = entrance_name;
    }

    public String getDo_entrance_name() {
        return do_entrance_name;
    }

    public void setDo_entrance_name(String do_entrance_name) {
        this.do_entrance_name = do_entrance_name;
    }

    /**
     * May be null, unlike the two boolean voucher photo flags.
     */
    public Integer getVoucher_photo_capture() {
        return voucher_photo_capture;
    }

    public void setVoucher_photo_capture(Integer voucher_photo_capture) {
        this.voucher_photo_capture = voucher_photo_capture;
    }

    public boolean isHas_voucher_photo_at_pu() {
        return has_voucher_photo_at_pu;
    }

    public void setHas_voucher_photo_at_pu(boolean has_voucher_photo_at_pu) {
        this.has_voucher_photo_at_pu = has_voucher_photo_at_pu;
    }

    public boolean isHas_voucher_photo_at_do() {
        return has_voucher_photo_at_do;
    }

    public void setHas_voucher_photo_at_do(boolean has_voucher_photo_at_do) {
        this.has_voucher_photo_at_do = has_voucher_photo_at_do;
    }

    public Options getOptions() {
        return options;
    }

    public void setOptions(Options options) {
        this.options = options;
    }

    public double getFare_price() {
        return fare_price;
    }

    public void setFare_price(double fare_price) {
        this.fare_price = fare_price;
    }

    public int getFare_final_vouchers_amount() {
        return fare_final_vouchers_amount;
    }

    public void setFare_final_vouchers_amount(int fare_final_vouchers_amount) {
        this.fare_final_vouchers_amount = fare_final_vouchers_amount;
    }

    /**
     * True in either of two cases: the order is private pay with at least one payment method and
     * not yet paid, or the account applies a fare. For example, a private-pay order already paid
     * gives false when apply_fare is false, and true when it is true. account_detail is only read
     * when the first group is false, and must then be non-null.
     */
    public boolean isPayment() {
        return (account_is_private_pay && !payment_methods.isEmpty() && !is_payed) || account_detail.apply_fare;
    }

    /**
     * When account_is_private_pay is true the result is true without reading account_detail;
     * otherwise account_detail must be non-null.
     */
    public boolean isPrivateOrFarePayment() {
        return (account_is_private_pay || account_detail.apply_fare);
    }

    /**
     * Chooses fare_price when the account applies a fare and price otherwise. For example, with
     * apply_fare true, fare_price 12.5 and price 20, it returns 12.5. account_detail is read on
     * every call.
     */
    public double getActualityPrice() {
        return account_detail.apply_fare ? fare_price : price;
    }

    /**
     * Voucher counterpart of getActualityPrice: fare_final_vouchers_amount under apply_fare,
     * vouchers otherwise, reading account_detail on every call.
     */
    public int getActualityVoucher() {
        return account_detail.apply_fare ? fare_final_vouchers_amount : vouchers;
    }

    public int getTrip_type() {
        return trip_type;
    }

    public void setTrip_type(int trip_type) {
        this.trip_type = trip_type;
    }

    public String getTrip_type_value() {
        return trip_type_value;
    }

    public void setTrip_type_value(String trip_type_value) {
        this.trip_type_value = trip_type_value;
    }

    /**
     * Holds SIMPLE until setCompleteOrderType changes it on this instance.
     */
    public AppConstants.CompleteOrderType getCompleteOrderType() {
        return completeOrderType;
    }

    public void setCompleteOrderType(AppConstants.CompleteOrderType completeOrderType) {
        this.completeOrderType = completeOrderType;
    }
}
