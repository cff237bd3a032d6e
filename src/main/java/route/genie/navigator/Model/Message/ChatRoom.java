/*
 * Models a chat thread that Gson builds from JSON and that Android can pass between components as
 * a Parcelable. It keeps participants twice, as integer id lists and as Participant object lists,
 * each split into regular and client participants, plus the last Message and unread and total
 * counts. getDiscoverSender picks the other party in the thread by comparing participants against
 * the user ID held by SharedPreferencesManager. The Parcel constructor and writeToParcel must
 * handle the same fields in the same order.
 */
package route.genie.navigator.Model.Message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import route.genie.navigator.Singleton.SharedPreferencesManager;

public class ChatRoom implements Parcelable {

    @SerializedName("id")
    @Expose
    protected String id;
    /**
     * The integer id lists are not written to or read from a Parcel, so a ChatRoom rebuilt from a
     * Parcel holds the empty lists from these initializers.
     */
    @SerializedName("participants")
    @Expose
    protected List<Integer> participants = new ArrayList<>();
    @SerializedName("participants_list")
    @Expose
    protected List<Participant> participants_list = new ArrayList<>();

    @SerializedName("client_participants")
    @Expose
    protected List<Integer> client_participants = new ArrayList<>();
    @SerializedName("client_participants_list")
    @Expose
    protected List<Participant> client_participants_list = new ArrayList<>();

    /**
     * A Message can in turn carry a ChatRoom in thread_data, so parceling one nests the other.
     */
    @SerializedName("last_message")
    @Expose
    protected Message lastMessage;
    @SerializedName("updated")
    @Expose
    protected String date_update;
    @SerializedName("created")
    @Expose
    protected String date_create;
    @SerializedName("unread_count")
    @Expose
    protected int unread_count;
    @SerializedName("total_count")
    @Expose
    protected int total_count;


    public ChatRoom() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side makes
     * later reads pick up the wrong values.
     */
    protected ChatRoom(Parcel in) {
        id = in.readString();
        participants_list = in.createTypedArrayList(Participant.CREATOR);
        client_participants_list = in.createTypedArrayList(Participant.CREATOR);
        lastMessage = in.readParcelable(Message.class.getClassLoader());
        date_update = in.readString();
        date_create = in.readString();
        unread_count = in.readInt();
        total_count = in.readInt();
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Integer> getParticipants() {
        return participants;
    }

    public void setParticipants(List<Integer> participants) {
        this.participants = participants;
    }

    public List<Participant> getParticipants_list() {
        return participants_list;
    }

    public void setParticipants_list(List<Participant> participants_list) {
        this.participants_list = participants_list;
    }

    public Message getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    public String getDate_update() {
        return date_update;
    }

    public void setDate_update(String date_update) {
        this.date_update = date_update;
    }

    public String getDate_create() {
        return date_create;
    }

    public void setDate_create(String date_create) {
        this.date_create = date_create;
    }

    /**
     * Returns the participant other than the current user. With two or more entries in
     * participants_list only the first two are checked: if the first id equals the stored user ID
     * the second is returned, else the first, so ids [5, 9] with user 5 yield the 9 entry. With
     * fewer than two, the first client participant wins; if both lists are empty, get(0) throws
     * IndexOutOfBoundsException.
     */
    public Participant getDiscoverSender() {
        Participant participant;
        if (getParticipants_list().size() > 1){
            if(getParticipants_list().get(0).getId().equals(SharedPreferencesManager.getInstance().getUserID())) {
                participant = getParticipants_list().get(1);
            } else {
                participant = getParticipants_list().get(0);
            }
        } else {
            if(!getClient_participants_list().isEmpty()) {
                participant = getClient_participants_list().get(0);
            } else {
                participant = getParticipants_list().get(0);
            }
        }
        return participant;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public void setUnread_count(int unread_count) {
        this.unread_count = unread_count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public List<Integer> getClient_participants() {
        return client_participants;
    }

    public void setClient_participants(List<Integer> client_participants) {
        this.client_participants = client_participants;
    }

    public List<Participant> getClient_participants_list() {
        return client_participants_list;
    }

    public void setClient_participants_list(List<Participant> client_participants_list) {
        this.client_participants_list = client_participants_list;
    }

    public static final Parcelable.Creator<ChatRoom> CREATOR = new Parcelable.Creator<ChatRoom>() {
        @Override
        public ChatRoom createFromParcel(Parcel in) {
            return new ChatRoom(in);
        }

        @Override
        public ChatRoom[] newArray(int size) {
            return new ChatRoom[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeTypedList(participants_list);
        parcel.writeTypedList(client_participants_list);
        // writeParcelable records the concrete class name before the data so readParcelable can
        // rebuild it with Message's class loader; a null lastMessage is written as null and read
        // back as null.
        parcel.writeParcelable(lastMessage, i);
        parcel.writeString(date_update);
        parcel.writeString(date_create);
        parcel.writeInt(unread_count);
        parcel.writeInt(total_count);
    }
}
