/*
 * Holds one integer per kind of record, keyed by the JSON names, and can travel between Android
 * components as a Parcelable. Gson fills it from the content_types object in a user reply.
 * writeToParcel and the Parcel constructor must handle the ten ints in the same order, since a
 * Parcel carries no field names.
 */
package route.genie.navigator.Model.Login;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentTypes implements Parcelable {

    @Expose
    @SerializedName("order")
    private int order;

    @Expose
    @SerializedName("user")
    private int user;

    @Expose
    @SerializedName("vehicle")
    private int vehicle;

    @Expose
    @SerializedName("driverprofile")
    private int driverprofile;

    @Expose
    @SerializedName("route")
    private int route;

    @Expose
    @SerializedName("attentionmessage")
    private int attentionmessage;

    @Expose
    @SerializedName("maintenanceticket")
    private int maintenanceticket;

    @Expose
    @SerializedName("checklist")
    private int checklist;

    /**
     * The explicit 0 equals the int default, so a reply without client leaves it 0 either way.
     */
    @Expose
    @SerializedName("client")
    private int client = 0;

    @Expose
    @SerializedName("visit")
    private int visit;

    /**
     * No-arg constructor Gson can use to create the object before setting fields.
     */
    public ContentTypes(){}

    /**
     * Reads in writeToParcel's order, which puts vehicle before user unlike the field list. A new
     * field must go at the same position in both methods, or every later value shifts into the
     * wrong field.
     */
    protected ContentTypes(Parcel in) {
        order = in.readInt();
        vehicle = in.readInt();
        user = in.readInt();
        driverprofile = in.readInt();
        route = in.readInt();
        attentionmessage = in.readInt();
        maintenanceticket = in.readInt();
        checklist = in.readInt();
        client = in.readInt();
        visit = in.readInt();
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getUser() {
        return user;
    }

    public void setUser(int user) {
        this.user = user;
    }

    public int getVehicle() {
        return vehicle;
    }

    public void setVehicle(int vehicle) {
        this.vehicle = vehicle;
    }

    public int getDriverprofile() {
        return driverprofile;
    }

    public void setDriverprofile(int driverprofile) {
        this.driverprofile = driverprofile;
    }

    public int getRoute() {
        return route;
    }

    public void setRoute(int route) {
        this.route = route;
    }

    public int getAttentionmessage() {
        return attentionmessage;
    }

    public void setAttentionmessage(int attentionmessage) {
        this.attentionmessage = attentionmessage;
    }

    public int getMaintenanceticket() {
        return maintenanceticket;
    }

    public void setMaintenanceticket(int maintenanceticket) {
        this.maintenanceticket = maintenanceticket;
    }

    public int getChecklist() {
        return checklist;
    }

    public void setChecklist(int checklist) {
        this.checklist = checklist;
    }

    public int getClient() {
        return client;
    }

    public void setClient(int client) {
        this.client = client;
    }

    public int getVisit() {
        return visit;
    }

    public void setVisit(int visit) {
        this.visit = visit;
    }

    /**
     * Android rebuilds instances and arrays through this public static field, which the framework
     * finds by the name CREATOR.
     */
    public static final Creator<ContentTypes> CREATOR = new Creator<ContentTypes>() {
        @Override
        public ContentTypes createFromParcel(Parcel in) {
            return new ContentTypes(in);
        }

        @Override
        public ContentTypes[] newArray(int size) {
            return new ContentTypes[size];
        }
    };

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is the contract with the Parcel constructor: order, vehicle, user,
        // driverprofile, route, attentionmessage, maintenanceticket, checklist, client, visit.
        dest.writeInt(order);
        dest.writeInt(vehicle);
        dest.writeInt(user);
        dest.writeInt(driverprofile);
        dest.writeInt(route);
        dest.writeInt(attentionmessage);
        dest.writeInt(maintenanceticket);
        dest.writeInt(checklist);
        dest.writeInt(client);
        dest.writeInt(visit);
    }
}
