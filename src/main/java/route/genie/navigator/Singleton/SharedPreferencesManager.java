/*
 * Keeps the app's settings and session data in one private SharedPreferences file, reached through
 * a single process-wide instance. initializeInstance must create that instance before getInstance
 * is called. Each value lives under a string key: plain values are read and written directly,
 * while model objects are turned into JSON with Gson on write and parsed back on read. Every
 * setter writes through commit(), so the caller waits for the disk write, and the boolean result
 * is dropped. clear() removes a fixed set of keys in one commit and leaves the others, such as the
 * token, login and profile, in place.
 */
package route.genie.navigator.Singleton;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Model.Company.CompanyResponse;
import route.genie.navigator.Model.Login.Assistant;
import route.genie.navigator.Model.Login.Attendant;
import route.genie.navigator.Model.Login.CaseManager;
import route.genie.navigator.Model.Login.ContentTypes;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.Model.Profile.UserProfile;
import route.genie.navigator.Model.Route.UnconfirmedRoute;
import route.genie.navigator.Model.Shift.Shift;
import route.genie.navigator.Model.Transit.TransitRoute;
import route.genie.navigator.SettingsLocal;

public class SharedPreferencesManager {

    /**
     * Name of the preferences file shared by every accessor. Changing it points the class at a
     * new, empty file, so every getter would return its default until the values are written
     * again.
     */
    private static final String APP_PREFERENCES = "APP_TECH_Settings";
    private static final String APP_VERSION = "APP_VERSION";
    private static final String USER_NAME = "USER_NAME";
    /**
     * Public keys can be passed to remove(String) by callers. Private keys are reached only
     * through their accessors and clear().
     */
    public static final String DV_SERIAL_NUMBER = "DV_SERIAL_NUMBER";
    public static final String DV_IMEI = "DV_IMEI";
    private static final String DV_PHONE = "DV_PHONE";
    private static final String VEHICLE_ID = "VEHICLE_ID";
    public static final String VEHICLE_ID_SELECTED = "VEHICLE_ID_SELECTED";

    /**
     * Holds the bare token text. The "Token " prefix is added only when it is read back in
     * getToken. clear() does not remove this key.
     */
    public static final String TOKEN = "TOKEN";

    public static final String ASSISTANT = "ASSISTANT";
    public static final String ATTENDANT = "ATTENDANT";
    public static final String CASE_MANAGER_LOGIN = "CASE_MANAGER_LOGIN";
    public static final String COMPANY = "COMPANY";
    public static final String TRANSIT_ROUTE = "TRANSIT_ROUTE";

    public static final String QR_CODE = "QR_CODE";
    public static final String PLATE = "PLATE";
    public static final String LOGIN = "LOGIN";
    public static final String PASS = "PASS";
    public static final String USER_ID = "USER_ID";
    public static final String SHIFT = "SHIFT";

    private static final String AUTHORIZE_NET_CLIENT_KEY = "AUTHORIZE_NET_CLIENT_KEY";
    private static final String AUTHORIZE_NET_API_LOGIN_ID = "AUTHORIZE_NET_API_LOGIN_ID";
    private static final String NEED_TO_UPDATE = "NEED_TO_UPDATE";
    private static final String UNCONFIRMED_ROUTES = "UNCONFIRMED_ROUTES";

    /**
     * The constant name and the stored key text differ. Data is saved under "location_json", so
     * renaming the string would lose any location already stored.
     */
    private static final String LAST_LOCATION = "location_json";

    public static final String ASSISTANT_TOKEN = "ASSISTANT_TOKEN";
    public static final String ATTENDANT_TOKEN = "ATTENDANT_TOKEN";
    public static final String USER_PROFILE = "USER_PROFILE";
    public static final String USER_ORDERS = "USER_ORDERS";
    private static final String IS_CHECK_LIST = "is_check_list";
    private static final String IS_SIGNATURE_MAINTENANCE = "IS_SIGNATURE_MAINTENANCE";

    private static final String IS_MILEAGE = "IS_MILEAGE";
    private static final String IS_ITEMS = "IS_ITEMS";
    private static final String IS_FORCE = "is_force";
    private static final String IS_DELAY = "is_delay";

    private static final String ROUTE_ID = "ROUTE_ID";

    private static final String IS_CAPACITY_DIALOG = "IS_CAPACITY_DIALOG";
    private static final String IS_VEHICLE_HOME_DIALOG = "IS_VEHICLE_HOME_DIALOG";
    private static final String IS_SIGNATURE = "IS_SIGNATURE";
    private static final String WITH_SEGMENTS = "WITH_SEGMENTS";

    public static final String VEHICLE_NAME = "VEHICLE_NAME";
    private static final String CONTENT_TYPES = "CONTENT_TYPES";

    public static final String SETUP_COMPLETE = "SETUP_COMPLETE";
    public static final String CHECK_LIST_ID = "CHECK_LIST_ID";

    /**
     * The key text does not match the accessors that use it. get/setDataForConnectToWebSocket read
     * and write this key.
     */
    public static final String INIT_OR_PRE_INIT = "INIT_OR_PRE_INIT";

    public static final String SHIFT_ID = "SHIFT_ID";

    public static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";
    public static final String GALLEVO_KEY = "GALLEVO_KEY";
    public static final String LOCAL_SETTINGS = "LOCAL_SETTINGS";


    /**
     * The only handle to the file. Every getter and setter goes through it, so all of them share
     * one in-memory view of the stored values.
     */
    private final SharedPreferences mPref;

    /**
     * Stays null until initializeInstance runs. After that it lives for the whole process.
     */
    private static SharedPreferencesManager sInstance;

    /**
     * Only the SharedPreferences handle is kept, not the Context. MODE_PRIVATE limits the file to
     * this app.
     */
    private SharedPreferencesManager(Context context) {
        mPref = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the instance. Later calls are ignored, even with a different
     * Context. synchronized stops two threads from both seeing null and building two managers.
     */
    public static synchronized void initializeInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesManager(context);
        }
    }

    /**
     * Throws IllegalStateException on any call made before initializeInstance. Callers must not
     * reach for preferences before that setup has run.
     */
    public static synchronized SharedPreferencesManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException(SharedPreferencesManager.class.getSimpleName() +
                    " is not initialized, call initializeInstance(..) method first.");
        }

        return sInstance;
    }
    public String getAppVersion() {
        // Returns "0" when no version has been stored yet. A comparison against a real version
        // therefore sees a first run as version "0".
        return mPref.getString(APP_VERSION, "0");
    }

    public void setAppVersion(String appVersion) {
        mPref.edit().putString(APP_VERSION, appVersion).commit();
    }

    public String getVehicleID() {
        return mPref.getString(VEHICLE_ID, null);
    }

    public void setVehicleID(String vehicleID) {
        mPref.edit().putString(VEHICLE_ID, vehicleID).commit();
    }

    public String getUserID() {
        return mPref.getString(USER_ID, null);
    }

    public void setUserID(String userID) {
        mPref.edit().putString(USER_ID, userID).commit();
    }

    /**
     * Returns null when nothing is stored. Otherwise it prefixes the stored value: for example, a
     * stored "abc123" comes back as "Token abc123". The key is read twice, once for the check and
     * once for the result.
     */
    public String getToken() {
        if(mPref.getString(TOKEN, null)==null)
            return null;
        else
            return "Token " + mPref.getString(TOKEN, null);
    }

    /**
     * Store the token without the prefix. Passing "Token abc" would be read back as "Token Token
     * abc".
     */
    public void setToken(String token) {
        mPref.edit().putString(TOKEN, token).commit();
    }

    /**
     * Same prefixing rule as getToken, applied to the separate ASSISTANT_TOKEN key.
     */
    public String getAssistantToken() {
        if(mPref.getString(ASSISTANT_TOKEN, null)==null)
            return null;
        else
            return "Token " + mPref.getString(ASSISTANT_TOKEN, null);
    }

    public void setAssistantToken(String assistantToken) {
        mPref.edit().putString(ASSISTANT_TOKEN, assistantToken).commit();
    }

    /**
     * Same prefixing rule as getToken, applied to the ATTENDANT_TOKEN key.
     */
    public String getAttendantToken() {
        if(mPref.getString(ATTENDANT_TOKEN, null)==null)
            return null;
        else
            return "Token " + mPref.getString(ATTENDANT_TOKEN, null);
    }

    public void setAttendantToken(String token) {
        mPref.edit().putString(ATTENDANT_TOKEN, token).commit();
    }

    public void setAssistant(Assistant assistant) {
        // The whole Assistant is serialised to JSON with Gson, and getAssistant rebuilds it.
        // Fields Gson cannot map are not kept.
        mPref.edit().putString(ASSISTANT, new Gson().toJson(assistant)).commit();
    }

    public Assistant getAssistant() {
        String json = mPref.getString(ASSISTANT, null);
        Gson gson = new Gson();
        // Returns null when the key is absent. Otherwise Gson builds a new Assistant from the
        // stored JSON on every call, so changes to the returned object are not saved until
        // setAssistant is called again.
        return json != null? gson.fromJson(json, Assistant.class) : null;
    }

    public void setAttendant(Attendant attendant) {
        mPref.edit().putString(ATTENDANT, new Gson().toJson(attendant)).commit();
    }

    public Attendant getAttendant() {
        String json = mPref.getString(ATTENDANT, null);
        Gson gson = new Gson();
        // Same pattern as getAssistant: null when absent, and a fresh object parsed from JSON on
        // each call.
        return json != null? gson.fromJson(json, Attendant.class) : null;
    }

    public String getUserName() {
        return mPref.getString(USER_NAME, null);
    }

    public void setUserName(String userName) {
        mPref.edit().putString(USER_NAME, userName).commit();
    }

    public String getDvSerialNumber() {
        return mPref.getString(DV_SERIAL_NUMBER, null);
    }

    public void setDvSerialNumber(String dvSerialNumber) {
        mPref.edit().putString(DV_SERIAL_NUMBER, dvSerialNumber).commit();
    }

    public String getDvImei() {
        return mPref.getString(DV_IMEI, null);
    }

    public void setDvImei(String dvImei) {
        mPref.edit().putString(DV_IMEI, dvImei).commit();
    }

    public String getQrCode() {
        return mPref.getString(QR_CODE, null);
    }

    public void setQrCode(String qrCode) {
        mPref.edit().putString(QR_CODE, qrCode).commit();
    }

    public String getPlate() {
        return mPref.getString(PLATE, null);
    }

    public void setPlate(String plate) {
        mPref.edit().putString(PLATE, plate).commit();
    }

    public String getVehicleIdSelected() {
        return mPref.getString(VEHICLE_ID_SELECTED, null);
    }

    public void setVehicleIdSelected(String vehicleIdSelected) {
        mPref.edit().putString(VEHICLE_ID_SELECTED, vehicleIdSelected).commit();
    }

    public String getDvPhone() {
        return mPref.getString(DV_PHONE, null);
    }

    public void setDvPhone(String dvPhone) {
        mPref.edit().putString(DV_PHONE, dvPhone).commit();
    }

    public String getLastLocation() {
        return mPref.getString(LAST_LOCATION, null);
    }

    public void setLastLocation(String lastLocation) {
        mPref.edit().putString(LAST_LOCATION, lastLocation).commit();
    }

    /**
     * Like the other boolean flags here, this reads false when never set or after clear() has
     * removed it.
     */
    public boolean getIsCheckList() {
        return mPref.getBoolean(IS_CHECK_LIST, false);
    }

    public void setIsCheckList(boolean isCheckList) {
        mPref.edit().putBoolean(IS_CHECK_LIST, isCheckList).commit();
    }

    public boolean getIsSignatureMaintenance() {
        return mPref.getBoolean(IS_SIGNATURE_MAINTENANCE, false);
    }

    public void setIsSignatureMaintenance(boolean isSignatureMaintenancen) {
        mPref.edit().putBoolean(IS_SIGNATURE_MAINTENANCE, isSignatureMaintenancen).commit();
    }

    public boolean getIsForce() {
        return mPref.getBoolean(IS_FORCE, false);
    }

    public void setIsForce(boolean isForce) {
        mPref.edit().putBoolean(IS_FORCE, isForce).commit();
    }

    public boolean getIsDelay() {
        return mPref.getBoolean(IS_DELAY, false);
    }

    public void setIsDelay(boolean isDelay) {
        mPref.edit().putBoolean(IS_DELAY, isDelay).commit();
    }

    public boolean getIsMileage() {
        return mPref.getBoolean(IS_MILEAGE, false);
    }

    public void setIsMileage(boolean isMileage) {
        mPref.edit().putBoolean(IS_MILEAGE, isMileage).commit();
    }

    public boolean getIsItems() {
        return mPref.getBoolean(IS_ITEMS, false);
    }

    public void setIsItems(boolean isItems) {
        mPref.edit().putBoolean(IS_ITEMS, isItems).commit();
    }

    /**
     * Reads 0 both when no route id has been stored and when 0 was stored, so callers cannot tell
     * the two apart.
     */
    public int getRouteId() {
        return mPref.getInt(ROUTE_ID, 0);
    }

    public void setRouteId(int routeId) {
        mPref.edit().putInt(ROUTE_ID, routeId).commit();
    }

    public boolean getCapacityDialog() {
        return mPref.getBoolean(IS_CAPACITY_DIALOG, false);
    }

    public void setIsCapacityDialog(boolean isCapacityDialog) {
        mPref.edit().putBoolean(IS_CAPACITY_DIALOG, isCapacityDialog).commit();
    }

    public boolean getVehicleHomeDialog() {
        return mPref.getBoolean(IS_VEHICLE_HOME_DIALOG, false);
    }

    public void setIsVehicleHomeDialog(boolean isVehicleHoneDialog) {
        mPref.edit().putBoolean(IS_VEHICLE_HOME_DIALOG, isVehicleHoneDialog).commit();
    }

    public boolean getSignatureDialog() {
        return mPref.getBoolean(IS_SIGNATURE, false);
    }

    public void setIsSignatureDialog(boolean isSignatureDialog) {
        mPref.edit().putBoolean(IS_SIGNATURE, isSignatureDialog).commit();
    }

    public boolean getWithSegments() {
        // This is the only flag that defaults to true. After clear() removes WITH_SEGMENTS it
        // reads true again, not false.
        return mPref.getBoolean(WITH_SEGMENTS, true);
    }

    public void setWithSegments(boolean isWithSegments) {
        mPref.edit().putBoolean(WITH_SEGMENTS, isWithSegments).commit();
    }

    public String getAuthorizeNetClientKey() {
        return mPref.getString(AUTHORIZE_NET_CLIENT_KEY, null);
    }

    public void setAuthorizeNetClientKey(String authorizeNetClientKey) {
        mPref.edit().putString(AUTHORIZE_NET_CLIENT_KEY, authorizeNetClientKey).commit();
    }

    public String getAuthorizeNetApiLoginId() {
        return mPref.getString(AUTHORIZE_NET_API_LOGIN_ID, null);
    }

    public void setAuthorizeNetApiLoginId(String authorizeNetApiLoginId) {
        mPref.edit().putString(AUTHORIZE_NET_API_LOGIN_ID, authorizeNetApiLoginId).commit();
    }

    public boolean getNeedToUpdate() {
        return mPref.getBoolean(NEED_TO_UPDATE, false);
    }

    public void setNeedToUpdate(boolean needToUpdate) {
        mPref.edit().putBoolean(NEED_TO_UPDATE, needToUpdate).commit();
    }

    /**
     * Returns the raw JSON text as stored, without parsing it.
     */
    public String getUnconfirmedRoutes() {
        return mPref.getString(UNCONFIRMED_ROUTES, null);
    }

    /**
     * Returns an empty list, never null, when the key is absent. The TypeToken carries the
     * ArrayList<UnconfirmedRoute> type that generics erase, so Gson builds UnconfirmedRoute
     * elements and not generic maps. Malformed JSON makes Gson throw.
     */
    public List<UnconfirmedRoute> getUnconfirmedRoutesObject() {
        String json = mPref.getString(UNCONFIRMED_ROUTES, null);
        Gson gson = new Gson();
        List<UnconfirmedRoute> routes = new ArrayList<>();
        if(json != null){
            Type type = new TypeToken<ArrayList<UnconfirmedRoute>>() {}.getType();
            routes = gson.fromJson(json, type);
        }
        return routes;
    }

    /**
     * Stores the caller's string as-is. getUnconfirmedRoutesObject later parses it, so it must be
     * a JSON array of UnconfirmedRoute objects.
     */
    public void setUnconfirmedRoutes(String unconfirmedRoutes) {
        mPref.edit().putString(UNCONFIRMED_ROUTES, unconfirmedRoutes).commit();
    }

    public String getUserProfileJson() {
        return mPref.getString(USER_PROFILE, null);
    }

    /**
     * Returns null when nothing is stored. Otherwise it parses whatever either setUserProfile
     * overload last wrote.
     */
    public UserProfile getUserProfile() {
        String json = mPref.getString(USER_PROFILE, null);
        Gson gson = new Gson();
        return json != null ? gson.fromJson(json, UserProfile.class) : null;
    }

    /**
     * Stores raw JSON text. It must match the UserProfile shape for getUserProfile to parse it.
     */
    public void setUserProfile(String userProfile) {
        mPref.edit().putString(USER_PROFILE, userProfile).commit();
    }

    /**
     * Serialises the object with Gson into the same key as the String overload, so the last call
     * of either overload wins.
     */
    public void setUserProfile(UserProfile userProfile) {
        mPref.edit().putString(USER_PROFILE, new Gson().toJson(userProfile)).commit();
    }

    /**
     * The list is stored as one JSON array. getUserOrders turns it back into a list of Order.
     */
    public void setUserOrders(List<Order> userOrders) {
        mPref.edit().putString(USER_ORDERS, new Gson().toJson(userOrders)).commit();
    }

    public String getUserOrdersJson() {
        return mPref.getString(USER_ORDERS, null);
    }

    /**
     * Mirrors getUnconfirmedRoutesObject: an empty list when absent, and otherwise an
     * ArrayList<Order> built through the TypeToken.
     */
    public List<Order> getUserOrders() {
        String json = mPref.getString(USER_ORDERS, null);
        Gson gson = new Gson();
        List<Order> routes = new ArrayList<>();
        if(json != null){
            Type type = new TypeToken<ArrayList<Order>>() {}.getType();
            routes = gson.fromJson(json, type);
        }
        return routes;
    }

    public String getCompanyJson() {
        return mPref.getString(COMPANY, null);
    }

    /**
     * Returns null when absent. Otherwise it parses the JSON written by either setCompany
     * overload.
     */
    public CompanyResponse getCompany() {
        String json = mPref.getString(COMPANY, null);
        Gson gson = new Gson();
        return json != null ? gson.fromJson(json, CompanyResponse.class) : null;
    }

    /**
     * Raw JSON overload. The text must fit CompanyResponse for getCompany to read it.
     */
    public void setCompany(String company) {
        mPref.edit().putString(COMPANY, company).commit();
    }

    /**
     * Gson-serialised overload that writes the same COMPANY key as the String version.
     */
    public void setCompany(CompanyResponse company) {
        mPref.edit().putString(COMPANY, new Gson().toJson(company)).commit();
    }

    public String getVehicleName() {
        return mPref.getString(VEHICLE_NAME, null);
    }

    public void setVehicleName(String vehicleName) {
        mPref.edit().putString(VEHICLE_NAME, vehicleName).commit();
    }

    public String getContentTypesJson() {
        return mPref.getString(CONTENT_TYPES, null);
    }

    /**
     * Returns null when absent, or a new ContentTypes parsed from the stored JSON.
     */
    public ContentTypes getContentTypes() {
        String json = mPref.getString(CONTENT_TYPES, null);
        Gson gson = new Gson();
        return json != null ? gson.fromJson(json, ContentTypes.class) : null;
    }

    public void setContentTypes(ContentTypes contentTypes) {
        mPref.edit().putString(CONTENT_TYPES, new Gson().toJson(contentTypes)).commit();
    }

    public boolean getSetupComplete() {
        return mPref.getBoolean(SETUP_COMPLETE, false);
    }

    public void setSetupComplete(boolean setupCompete) {
        mPref.edit().putBoolean(SETUP_COMPLETE, setupCompete).commit();
    }

    /**
     * Reads 0 when unset, the same value as a stored id of 0.
     */
    public int getCheckListId() {
        return mPref.getInt(CHECK_LIST_ID, 0);
    }

    public void setCheckListId(int checkListId) {
        mPref.edit().putInt(CHECK_LIST_ID, checkListId).commit();
    }

    public String getLogin() {
        return mPref.getString(LOGIN, null);
    }

    public void setLogin(String login) {
        mPref.edit().putString(LOGIN, login).commit();
    }

    public String getPass() {
        return mPref.getString(PASS, null);
    }

    public void setPass(String pass) {
        mPref.edit().putString(PASS, pass).commit();
    }

    /**
     * Reads the INIT_OR_PRE_INIT key. Returns null when unset or after clear().
     */
    public String getDataForConnectToWebSocket() {
        return mPref.getString(INIT_OR_PRE_INIT, null);
    }

    public void setDataForConnectToWebSocket(String data) {
        mPref.edit().putString(INIT_OR_PRE_INIT, data).commit();
    }

    /**
     * Returns null when no shift is stored. The object is kept apart from SHIFT_ID, and clear()
     * removes both.
     */
    public Shift getShift() {
        String json = mPref.getString(SHIFT, null);
        Gson gson = new Gson();
        return json != null? gson.fromJson(json, Shift.class) : null;
    }

    public void setShift(Shift shift) {
        mPref.edit().putString(SHIFT, new Gson().toJson(shift)).commit();
    }

    /**
     * Separate from the Shift object. It reads 0 when unset and is not derived from getShift.
     */
    public int getShiftId() {
        return mPref.getInt(SHIFT_ID, 0);
    }

    public void setShiftId(int shiftId) {
        mPref.edit().putInt(SHIFT_ID, shiftId).commit();
    }

    public CaseManager getCaseManager() {
        String json = mPref.getString(CASE_MANAGER_LOGIN, null);
        Gson gson = new Gson();
        return json != null? gson.fromJson(json, CaseManager.class) : null;
    }

    public void setCaseManager(CaseManager caseManager) {
        mPref.edit().putString(CASE_MANAGER_LOGIN, new Gson().toJson(caseManager)).commit();
    }

    public String getFireBaseToken() {
        return mPref.getString(FIREBASE_TOKEN, null);
    }

    public void setFireBaseToken(String fireBaseToken) {
        mPref.edit().putString(FIREBASE_TOKEN, fireBaseToken).commit();
    }

    public String getGallevoKey() {
        return mPref.getString(GALLEVO_KEY, null);
    }

    public void setGallevoKey(String gallevoKey) {
        mPref.edit().putString(GALLEVO_KEY, gallevoKey).commit();
    }

    /**
     * Unlike the other object getters, this never returns null. A new default SettingsLocal is
     * returned when nothing is stored, so callers can read fields without a null check.
     * LOCAL_SETTINGS survives clear().
     */
    public SettingsLocal getSettingsLocal() {
        String json = mPref.getString(LOCAL_SETTINGS, null);
        Gson gson = new Gson();
        SettingsLocal settingsLocal = new SettingsLocal();
        return json != null? gson.fromJson(json, SettingsLocal.class) : settingsLocal;
    }

    public void setSettingsLocal(SettingsLocal settings) {
        mPref.edit().putString(LOCAL_SETTINGS, new Gson().toJson(settings)).commit();
    }
    /**
     * Returns null when absent. Otherwise it parses a TransitRoute from JSON. clear() removes this
     * key.
     */
    public TransitRoute getTransitRoute() {
        String json = mPref.getString(TRANSIT_ROUTE, null);
        Gson gson = new Gson();
        return json != null? gson.fromJson(json, TransitRoute.class) : null;
    }

    public void setTransitRoute(TransitRoute transitRoute) {
        mPref.edit().putString(TRANSIT_ROUTE, new Gson().toJson(transitRoute)).commit();
    }
    /**
     * Removes any single key, including the public constants above, and commits at once. The next
     * read gets that key's default.
     */
    public void remove(String key) {
        mPref.edit().remove(key).commit();
    }

    /**
     * Removes only the listed keys, in one edit and one commit. It returns commit's success flag.
     * Keys not listed stay, including TOKEN, USER_ID, LOGIN, PASS, APP_VERSION, USER_PROFILE,
     * COMPANY, DV_SERIAL_NUMBER, DV_IMEI, DV_PHONE, LAST_LOCATION, FIREBASE_TOKEN and
     * LOCAL_SETTINGS. A key added to the class must be added here if it should be dropped with the
     * rest.
     */
    public boolean clear() {
        return mPref.edit()
                .remove(USER_NAME)
                .remove(VEHICLE_ID)
                .remove(ASSISTANT_TOKEN)
                .remove(ASSISTANT)
                .remove(ATTENDANT_TOKEN)
                .remove(ATTENDANT)
                .remove(IS_CHECK_LIST)
                .remove(IS_SIGNATURE_MAINTENANCE)
                .remove(IS_MILEAGE)
                .remove(IS_ITEMS)
                .remove(IS_FORCE)
                .remove(IS_DELAY)
                .remove(ROUTE_ID)
                .remove(WITH_SEGMENTS)
                .remove(IS_CAPACITY_DIALOG)
                .remove(IS_VEHICLE_HOME_DIALOG)
                .remove(IS_SIGNATURE)
                .remove(AUTHORIZE_NET_CLIENT_KEY)
                .remove(AUTHORIZE_NET_API_LOGIN_ID)
                .remove(NEED_TO_UPDATE)
                .remove(UNCONFIRMED_ROUTES)
                .remove(USER_ORDERS)
                .remove(QR_CODE)
                .remove(PLATE)
                .remove(VEHICLE_ID_SELECTED)
                .remove(VEHICLE_NAME)
                .remove(CONTENT_TYPES)
                .remove(SETUP_COMPLETE)
                .remove(CHECK_LIST_ID)
                .remove(INIT_OR_PRE_INIT)
                .remove(SHIFT)
                .remove(SHIFT_ID)
                .remove(CASE_MANAGER_LOGIN)
                .remove(GALLEVO_KEY)
                .remove(TRANSIT_ROUTE)
                .commit();
    }

}
