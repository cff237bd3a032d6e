/*
 * Holds shared constants: integer status and type codes, string keys for requests, bundles,
 * event-bus and websocket messages, directory suffixes, format strings, and enums that wrap an int
 * or String code. None of it holds state or logic beyond the enum getters. Several groups reuse
 * the same names with different numbers, or the same strings under different names. A value is
 * therefore only meaningful together with the group it came from.
 */
package route.genie.navigator;

public class AppConstants {

    public static final int TIME_TO_OFFLINE = 3;

    public static final String TAG_APP_EVENT = "APP_EVENT";

    /**
     * A String.format pattern: 5 and 7 give "05:07"; %02d pads to at least two digits but does not
     * cap, so 125 minutes print as "125".
     */
    public static final String TIME_FORMAT = "%02d:%02d";
    /**
     * %01d only sets a minimum width of one, so the number prints unpadded: 12 gives "12 min" and
     * 0 gives "0 min".
     */
    public static final String TIME_FORMAT_SEGMENT = "%01d min";
    /**
     * Hours are unpadded and minutes are padded to two digits: 2 and 5 give "2 hr 05 min".
     */
    public static final String TIME_FORMAT_SHIFT = "%01d hr %02d min";

    /**
     * The code differs from the ordinal: ANDROID has ordinal 0 but getValue() returns 2, so any
     * int that is sent or stored has to come from getValue().
     */
    public enum ApplicationPlatform{

        ANDROID(2);

        private final int value;
        ApplicationPlatform(int newValue) { value = newValue; }
        public int getValue() { return value; }
    }

    /**
     * Same single platform as ApplicationPlatform, but carried as a lowercase string code instead
     * of an int.
     */
    public enum AppPlatform{

        ANDROID("android");

        private final String value;
        AppPlatform(String newValue) { value = newValue; }
        public String getValue() { return value; }
    }

    /**
     * Plain int codes rather than an enum; no constant uses 0, so an int field that was never
     * assigned matches neither ASSISTANT nor ATTENDANT.
     */
    public static class User{
        public final static int ASSISTANT = 1;
        public final static int ATTENDANT = 2;
    }

    /**
     * Codes are strings and skip numbers (1, 2, 3, 7, 8, 10, 15, 16). TYPE_ATTENTION has ordinal 3
     * but code "7", so a type is found by comparing getValue(), not by ordinal or position.
     */
    public enum SignatureType {
        TYPE_ORDER("1"),
        TYPE_LOGIN("2"),
        TYPE_LOGOUT("3"),
        TYPE_ATTENTION("7"),
        TYPE_CAR_MAINTENANCE("8"),
        TYPE_PICK_UP_ORDER("10"),
        FILE_VOUCHER_AT_PU("15"),
        FILE_VOUCHER_AT_DO("16")
        ;
        private final String value;
        SignatureType(String newValue) { value = newValue; }
        public String getValue() { return value; }
    }

    /**
     * Each path starts and ends with a slash, so it can follow a base directory and be followed
     * directly by a file name without adding separators.
     */
    public static class SignatureDir{
        public static final String APP_ORDER = "/Pictures/APP_Order/";
        public static final String APP_LOGIN = "/Pictures/APP_Login/";
        public static final String APP_LOGOUT = "/Pictures/APP_Logout/";
        public static final String APP_ATTENTION = "/Pictures/APP_BF_Attention/";
        public static final String APP_MAINTENANCE = "/Pictures/APP_BF_Maintenance/";
        public static final String APP_VOUCHER_CAPTURE = "/Pictures/APP_BF_Voucher_Capture/";
    }

    /**
     * Numbered from 1, while VehicleType numbers similar names from 0. WHEELCHAIR is 2 here and 1
     * there, so codes from the two classes cannot be swapped.
     */
    public static class CustomTripType{
        public final static int TAXI = 1;
        public final static int WHEELCHAIR = 2;
        public final static int STRETCHER = 3;
    }

    /**
     * OFFICE is 0, the default of an unassigned int, so a driver type that was never set reads as
     * OFFICE.
     */
    public static class DriverType{
        public final static int OFFICE = 0;
        public final static int INDEPENDENT = 1;
    }

    /**
     * Codes run 0 to 10 with no gaps. VisitStatus and ShiftStatus reuse some of these names with
     * other numbers; IN_ROUTE is 5 here but 4 in VisitStatus, so a status int is only meaningful
     * with its class.
     */
    public static class OrderStatus{
        public final static int UNASSIGNED = 0;
        public final static int ASSIGNING = 1;
        public final static int OFFERED = 2;
        public final static int ASSIGNED = 3;
        public final static int PREASSIGNED = 4;
        public final static int IN_ROUTE = 5;
        public final static int LOADED = 6;
        public final static int WILL_CALL = 7;
        public final static int CANCEL = 8;
        public final static int NO_SHOW = 9;
        public final static int COMPLETE = 10;
    }

    /**
     * Codes run 0 to 8; NO_SHOW is 7 here against 9 in OrderStatus, and UNASSIGNED at 0 is what an
     * unset int reads as.
     */
    public static class VisitStatus{
        public final static int UNASSIGNED = 0;
        public final static int OFFERED = 1;
        public final static int REQUESTED = 2;
        public final static int SCHEDULED = 3;
        public final static int IN_ROUTE = 4;
        public final static int IN_PROGRESS = 5;
        public final static int CANCELED = 6;
        public final static int NO_SHOW = 7;
        public final static int COMPLETED = 8;
    }

    /**
     * Codes run 0 to 9; PREASSIGNED is 1 here but 4 in OrderStatus.
     */
    public static class ShiftStatus{
        public final static int PLANNED = 0;
        public final static int PREASSIGNED = 1;
        public static final int CURRENT = 2;
        public static final int FORCE = 3;
        public static final int DELAY = 4;
        public static final int OVERDUE = 5;
        public static final int CLOSED = 6;
        public static final int MANUAL_EXIT = 7;
        public static final int CANCELED = 8;
        public static final int CALCULATION = 9;
    }

    /**
     * No constant uses 0, so a default int matches neither CONFIRM nor REJECTED.
     */
    public static class BreakType{
        public static final int CONFIRM = 1;
        public static final int REJECTED = 2;
    }

    /**
     * String forms that share their names with the int codes ShiftStatus.DELAY and
     * ShiftStatus.FORCE; the string and int forms cannot be compared with each other.
     */
    public static class LoginMethod{
        public static final String DELAY = "delay";
        public static final String FORCE = "force";
    }

    /**
     * Codes run 1 to 12 with no gaps, and 0 belongs to no event.
     */
    public static class EventOrder{
        public static final int VIEW = 1;
        public static final int IN_ROUTE = 2;
        public static final int PICK_UP = 3;
        public static final int INDEPENDENT = 4;
        public static final int WAITING = 5;
        public static final int KEEP_WAITING = 6;
        public static final int DROP_OFF = 7;
        public static final int TO_DEPOT = 8;
        public static final int GO_NOW = 9;
        public static final int MULTI_VIEW = 10;
        public static final int MULTI_IN_ROUTE = 11;
        public static final int RUN_LEG = 12;
    }

    /**
     * There is no wrapped code, so a constant is identified only by its name or its ordinal (PU 0,
     * DO 1), and the ordinals follow declaration order.
     */
    public enum PaymentOption{
        PU,
        DO
    }

    public enum CompleteOrderType{
        SIMPLE,
        COMPLETE_ALL
    }

    /**
     * Codes match the ordinals 0 to 5 only because of the current order; inserting a constant
     * earlier would shift every later ordinal but leave the getValue() codes as they are.
     */
    public enum PaymentMethod{
        ACCOUNT(0),
        CREDIT_CARD(1),
        CASH(2),
        CHECK(3),
        VOUCHER(4),
        PASS(5),
        ;

        private final int value;
        PaymentMethod(int newValue) { value = newValue; }
        public int getValue() { return value; }
    }

    /**
     * Codes 0 to 7 follow the ordinals, but SIGNATURE has ordinal 8 and code 10. Turning an int
     * code back into a constant therefore means searching values() for a matching getValue().
     */
    public enum QuestionType{
        PASS_AND_FAIL(0),
        YES_NO(1),
        SCALE(2),
        NUMBER(3),
        TEXT(4),
        OPTION(5),
        TIME(6),
        PRESSURE(7),
        SIGNATURE(10)
        ;

        private final int value;
        QuestionType(int newValue) { value = newValue; }
        public int getValue() { return value; }
    }

    /**
     * Each value is the text of its constant's own name, so these keys stay distinct from each
     * other as long as the names do.
     */
    public static class BundleKey{
        public static final String BUNDLE = "BUNDLE";
        public static final String USERNAME = "USERNAME";
        public static final String VEHICLE_ID = "VEHICLE_ID";
        public static final String PLATE_VALUE = "PLATE_VALUE";
        public static final String QR_VALUE = "QR_VALUE";
        public static final String TRAINING_VIDEO_LINK = "TRAINING_VIDEO_LINK";
        public static final String SHIFT = "SHIFT";
        public static final String BUNDLE_VISIT = "BUNDLE_VISIT";
        public static final String BUNDLE_SELECT = "BUNDLE_SELECT";
        public static final String BUNDLE_SHIFT = "BUNDLE_SHIFT";
        public static final String BUNDLE_TRANSIT_ROUTE = "BUNDLE_TRANSIT_ROUTE";
        public static final String BUNDLE_DRIVER_ID = "BUNDLE_DRIVER_ID";
        public static final String BUNDLE_AVAILABILITY_EXCLUSION = "BUNDLE_AVAILABILITY_EXCLUSION";
        public static final String BUNDLE_CLIENT_ID = "BUNDLE_CLIENT_ID";
        public static final String CHAT_ROOM = "CHAT_ROOM";
        public static final String ORDER_ITEM = "ORDER_ITEM";
        public static final String SEGMENT_ITEM = "SEGMENT_ITEM";
    }

    /**
     * Event strings are matched as exact text. Most are lowercase, but COMPLETE_SETUP and
     * LOAD_COMPLETE_OUTSIDE_RADIUS_TIME_OVER are uppercase, so senders and receivers must share
     * these constants rather than retype the text. MULTI_LOAD and UPDATE_APP carry the same
     * strings as the WebSocketStatus constants with those names.
     */
    public static class EventBusStatus{
        public static final String READY_TO_LOGIN = "ready_to_login";
        public static final String COMPLETE_SETUP = "COMPLETE_SETUP";
        public static final String UPDATE_PROCESSES = "update_processes";
        public static final String TRY_TO_CONNECT_WEBSOCKET = "try_to_connect_websocket";
        public static final String LOAD_COMPLETE_OUTSIDE_RADIUS_TIME_OVER = "LOAD_COMPLETE_OUTSIDE_RADIUS_TIME_OVER";
        public static final String UPDATE_APP = "update_app";
        public static final String REFRESH_ORDERS_STATUS = "refresh_orders_status";
        public static final String RESUME = "resume";
        public static final String UPDATE_ORDERS = "update_orders";
        public static final String NEW_ORDER = "new_order";
        public static final String MULTI_LOAD = "multiload";
        public static final String OUTSIDE_WAITING_PLACE = "outside_waiting_place";

        public static final String CLOSE_CHAT = "close_chat";

        public static final String WEBSOCKET_CONNECT_CLOSE = "websocket_connect_close";
        public static final String WEBSOCKET_CONNECT_SUCCESS = "websocket_connect_success";

        public static final String UPDATE_EVENT = "update_event";
        public static final String DELETE_NEXTPOINT = "delete_next_point";
        public static final String DEPOT_CIRCLE = "depot_circle";



    }

    public enum EventBusMessage{
        LOCATION_GRANTED
    }

    /**
     * Most values are the lowercased constant name, with exceptions. PRE_INIT_SUCCESS and
     * PRE_INIT_ERROR hold "pinit_success" and "pinit_error". EDN_TYPING and CLIENT_EDN_TYPING hold
     * "end_typing" and "client_end_typing".
     */
    public static class WebSocketStatus{
        public static final String AUTO_DECLINE = "auto_decline";
        public static final String KEEP_WAITING = "keep_waiting";
        public static final String TO_DEPOT = "to_depot";
        public static final String DEPOT_PREPARE_LOGOUT = "depot_prepare_logout";
        public static final String ATTENTION_MESSAGE = "attention_message";

        public static final String NEW_ORDER = "new_order";
        public static final String NEW_RUN_LEG = "new_run_leg";
        public static final String NEW_VISIT = "new_visit";

        public static final String UPDATE_NEXT_POINT = "update_next_point";
        public static final String FORCE_UPDATE_NEXT_POINT = "force_update_next_point";
        public static final String NEXT_ROUTE_START_NOTIFICATION = "next_route_start_notification";
        public static final String ROUTE_CHANGED = "route_changed";

        public static final String OUT_BREAK = "out_break";
        public static final String AT_BREAK = "at_break";

        public static final String CANCEL_ORDER = "cancel_order";
        public static final String NO_SHOW_APPROVE = "no_show_approve";
        public static final String UNASSIGN_ORDER = "unassign_order";
        public static final String UNASSIGN_RUN_LEG = "unassign_run_leg";
        public static final String AUTO_DECLINE_VISIT = "auto_decline_visit";

        public static final String CANCEL_VISIT = "cancel_visit";
        public static final String NO_SHOW_APPROVE_VISIT = "no_show_approve_visit";
        public static final String UNASSIGN_VISIT = "unassign_visit";

        public static final String LAST_TRIP_AUTH = "last_trip_auth";

        public static final String ONLINE = "online";
        public static final String OFFLINE = "offline";
        public static final String AVAILABLE_ORDERS = "available_orders";

        public static final String FILE_LOADED = "file_loaded";

        public static final String MULTI_LOAD = "multiload";
        public static final String ERROR = "error";
        public static final String SIMPLE_MESSAGE = "simple_message";
        public static final String CLIENT_SIMPLE_MESSAGE = "client_simple_message";
        public static final String NOTIFICATION_INFO = "notification_info";
        public static final String INFO = "info";

        public static final String INIT = "init";
        public static final String INIT_SUCCESS = "init_success";
        public static final String INIT_ERROR = "init_error";
        public static final String PRE_INIT = "pre_init";
        public static final String PRE_INIT_SUCCESS = "pinit_success";
        public static final String PRE_INIT_ERROR = "pinit_error";
        public static final String PRE_LOGIN = "pre_login";
        public static final String PRE_LOGIN_SUCCESS = "pre_login_success";
        public static final String POST_LOGIN = "post_login";

        public static final String ORDERS_PAID = "orders_paid";

        public static final String MANUAL_ORDER_UPDATE = "manual_order_update";
        public static final String MANUAL_MULTI_LOAD_UPDATE = "manual_multiload_update";
        public static final String MANUAL_VISIT_UPDATE = "manual_visit_update";

        /**
         * TYPING and EDN_TYPING hold the same strings as Chat.TYPING and Chat.END_TYPING, so a
         * message matched by one also matches the other.
         */
        public static final String TYPING = "typing";
        public static final String EDN_TYPING = "end_typing";
        public static final String CLIENT_TYPING = "client_typing";
        public static final String CLIENT_EDN_TYPING = "client_end_typing";

        public static final String NEW_THREAD = "new_thread";
        public static final String DEL_THREAD = "del_thread";
        public static final String READ_HASH = "read_hash";

        public static final String MAINTENANCE_STATUS = "maintenance_status";
        public static final String MAINTENANCE_MESSAGE = "maintenance_message";

        public static final String LOGOUT_ATTENDANT = "logout_attendant";
        public static final String LOGOUT_ASSISTANT = "logout_assistant";
        public static final String LOGIN_ATTENDANT = "login_attendant";
        public static final String LOGIN_ASSISTANT = "login_assistant";

        public static final String SET_DRIVER = "set_driver";
        public static final String UNSET_DRIVER = "unset_driver";
        public static final String UNSET_DRIVER_READY = "unset_driver_ready";
        public static final String TRANSIT_TO_DEPOT = "transit_to_depot";
        public static final String UPDATE_TO_DEPOT = "update_to_depot";
        public static final String UPDATE_RUN_LEG = "update_run_leg";
        public static final String UPDATE_LOCATION = "update_location";
        public static final String UPDATE_USER_LOCATION = "update_user_location";
        public static final String UPDATE_APP = "update_app";
    }

    public static class BundleMenu{
        public static final String BUNDLE_PROFILE = "BUNDLE_PROFILE";
        public static final String BUNDLE_TODAY_SHIFTS = "BUNDLE_TODAY_SHIFTS";
        public static final String BUNDLE_HISTORY = "BUNDLE_HISTORY";
        public static final String BUNDLE_FUTURE_SHIFTS = "BUNDLE_FUTURE_SHIFTS";
        public static final String BUNDLE_AVAILABILITY = "BUNDLE_AVAILABILITY";
        public static final String BUNDLE_TRANSIT = "BUNDLE_TRANSIT";
        public static final String BUNDLE_TODAY_VISITS = "BUNDLE_TODAY_VISITS";
        public static final String BUNDLE_FUTURE_VISITS = "BUNDLE_FUTURE_VISITS";
        public static final String BUNDLE_AVAILABLE_VISITS = "BUNDLE_AVAILABLE_VISITS";
        public static final String BUNDLE_CAREGIVER_SUP = "BUNDLE_CAREGIVER_SUP";
        public static final String BUNDLE_CHAT = "BUNDLE_CHAT";
    }



    /**
     * Request parameter names; LAST_ACTIVE here is "last_active", unlike NoteType.LAST_ACTIVE,
     * which is "1".
     */
    public static class RequestParams {
        public static final String LOAD_ALL = "load_all";
        public static final String AVAILABLE = "available";
        public static final String LANGUAGE = "language";
        public static final String LAST_ACTIVE = "last_active";
        public static final String USER = "user";
        public static final String ACCOUNT = "account";
        public static final String COMPLETE_ALL = "complete_all";
        public static final String CT = "ct";
        public static final String ACTION = "action";
        public static final String SHOW_AT = "show_at";
        public static final String DATE_START = "date_start";
        public static final String DATE_END = "date_end";
        public static final String HISTORY = "history";
        public static final String TODAY = "today";
        public static final String FUTURE = "future";
        public static final String DATE_FROM = "date_from";
        public static final String DATE_TO = "date_to";
        public static final String THREAD = "thread";
        public static final String OFFSET = "offset";
        public static final String LIMIT = "limit";
        public static final String SEARCH = "search";
        public static final String ROUTE = "route";
        public static final String ORDER_ID = "order_id";
        public static final String VISIBLE_FOR_DRIVERS = "visible_for_drivers";
        public static final String IS_ACTIVE = "is_active";
        public static final String NEW_VISITS = "new_visits";
        public static final String SUP_VISITS = "sup_visits";
        public static final String STATUSES = "statuses";
        public static final String OBJECT = "object";
        public static final String SEARCH_TYPE = "search_type";
        public static final String FIELDS = "fields";
        public static final String IS_FULL = "is_full";
        public static final String VEHICLE_TYPE = "vehicle_type";
        public static final String VEHICLE_ID = "vehicle_id";
    }

    public static class OrderParamsUtils{
        public static final String ACTIVE_ONLY = "active_only";
        public static final String HISTORY_ONLY = "history_only";
        public static final String DAY = "day";
        public static final String NO_SHOW = "no_show";
        public static final String CANCEL = "cancel";
        public static final String CANCEL_APPROVED = "cancel_approved";
    }

    public static class Action{
        public static final String IN_ROUTE = "in_route";
        public static final String START = "start";
        public static final String FINISH = "finish";
        public static final String CALL_OUT = "call_out";
        public static final String VIEW = "view";
        public static final String NO_SHOW = "no_show";
        public static final String CANCEL = "cancel";
    }

    /**
     * SIGNATURE is uppercase while the other two values are lowercase, so an exact comparison with
     * "signature" does not match it.
     */
    public static class OfflineAction{
        public static final String ODOMETER = "odometer";
        public static final String UPDATE_BY_DRIVER = "update_by_driver";
        public static final String SIGNATURE = "SIGNATURE";
    }

    /**
     * Codes 0 to 2 equal the ordinals in the current declaration order.
     */
    public enum TransitSegmentStatus {
        ENTRY(0),
        STOP(1),
        EXIT(2);

        private final int value;
        TransitSegmentStatus(int newValue) { value = newValue; }
        public int getValue() { return value; }
    }

    /**
     * Codes run 0 to 7 with no gaps; INIT is 0, so an unset int reads as INIT.
     */
    public static class NextPointStatus{
        public final static int INIT = 0;
        public final static int WAIT = 1;
        public final static int BREAK = 2;
        public final static int WAY = 3;
        public final static int PROGRESS = 4;
        public final static int ON_WAY_PROGRESS = 5;
        public final static int WAIT_PROGRESS = 6;
        public final static int TO_DEPOT = 7;
    }

    public enum MilesKind{
        START("start"),
        END("end")
        ;
        private final String value;
        MilesKind(String newValue) { value = newValue; }
        public String getValue() { return value; }
    }

    /**
     * Lowercase codes "pu" and "do", while RouteKind uses uppercase "PU" and "DO"; the two do not
     * match under exact string comparison.
     */
    public enum RadiusKind{
        PU("pu"),
        DO("do")
        ;
        private final String value;
        RadiusKind(String newValue) { value = newValue; }
        public String getValue() { return value; }
    }

    /**
     * Date patterns in the letter style of java.text.SimpleDateFormat. DATE1 and DATE_TIME1
     * contain no slash, space or colon, so their formatted output contains none either.
     */
    public enum DateTimeFormat{
        DATE("MM/dd/yyyy"),
        DATE1("MMddyyyy"),
        DATE_TIME("MM/dd/yyyy hh:mm:ss"),
        DATE_TIME1("MMddyyyy_hh_mm_ss")
        ;
        private final String value;
        DateTimeFormat(String newValue) { value = newValue; }
        public String getValue() { return value; }
    }

    public static class AttentionCode{
        public static final int LOAD_COMPLETE_OUTSIDE_RADIUS = 16;
    }

    /**
     * START_SHIFT is 0, the default int, so an unset value reads as START_SHIFT; the four codes
     * run 0 to 3.
     */
    public static class CheckList{
        public static final int START_SHIFT = 0;
        public static final int END_SHIFT = 1;
        public static final int START_AND_END = 2;
        public static final int NEVER = 3;
    }

    public static class QuestionnaireShowAt{
        public static final int LOAD = 0;
        public static final int COMPLETE = 1;
    }

    /**
     * Numbered from 0, one lower than CustomTripType for the matching WHEELCHAIR and STRETCHER
     * names.
     */
    public static class VehicleType{
        public final static int AMBULATORY = 0;
        public final static int WHEELCHAIR = 1;
        public final static int STRETCHER = 2;
    }

    /**
     * 200, 400, 401 and 500 are the HTTP status codes with those names. INTERNET_ERROR is 1,
     * outside the HTTP range, so it cannot be confused with a server reply code.
     */
    public static class ErrorCode{
        public static final int INTERNET_ERROR = 1;

        public static final int SUCCESS = 200;
        public static final int BAD_REQUEST = 400;
        public static final int UNAUTHORIZED = 401;
        public static final int INTERNAL_SERVER = 500;
    }

    public static class Chat{
        public static final String TYPING = "typing";
        public static final String END_TYPING = "end_typing";
    }

    /**
     * Uppercase labels; PU and DO equal the RadiusKind codes only when case is ignored.
     */
    public static class RouteKind {
        public static final String DEPOT = "DEPOT";
        public static final String PU = "PU";
        public static final String DO = "DO";
        public static final String WAIT = "WAIT";
        public static final String HOME = "HOME";
    }

    /**
     * Package-private, so only code in route.genie.navigator can refer to it.
     */
    enum SignatureName {
        ORDER("order");

        private final String value;
        SignatureName(String newValue) { value = newValue; }
        public String getValue() { return value; }
    }

    public static class OrderMessage {
        public static final String DROP_OFF = "drop_off";
        public static final String PICK_UP = "pick_up";
    }

    /**
     * Codes equal the ordinals 0 to 3. AT_PU_AND_DO is 3, which equals AT_PU | AT_DO (1 | 2), so a
     * bit test for either single option also matches it.
     */
    public enum VoucherPhotoCapture {
        DO_NOT(0),
        AT_PU(1),
        AT_DO(2),
        AT_PU_AND_DO(3),
        ;

        private final int value;
        VoucherPhotoCapture(int newValue) { value = newValue; }
        public int getValue() { return value; }
    }

    /**
     * The code is the string "1", not an int, so it is compared as text.
     */
    public static class NoteType{
        public static final String LAST_ACTIVE = "1";
    }

    /**
     * Codes 0 to 3 equal the ordinals in the current declaration order.
     */
    public enum TransitRouteStatus {
        STATUS_SCHEDULED(0),
        STATUS_CURRENT(1),
        STATUS_EXIT(2),
        STATUS_COMPLETED(3);

        private final int value;
        TransitRouteStatus(int newValue) { value = newValue; }
        public int getValue() { return value; }
    }

    /**
     * Where a client signature is taken: at pick-up, at drop-off, or for no order stop.
     */
    public enum SignatureKind {
        NONE,
        PU,
        DO
    }

    public static class RecoveryMode {
        public static final String EMAIL = "email";
        public static final String SMS = "sms";
    }

}
