/*
 * Models one chat message as a Gson-mapped, Parcelable bean: identifiers, author username,
 * creation time, a sender or client sender Participant, the text, a read flag and an optional
 * nested ChatRoom. Gson fills fields by the JSON keys in @SerializedName, while the Parcel
 * constructor and writeToParcel copy every field in one fixed order that both sides must share.
 */
package route.genie.navigator.Model.Message;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Message implements Parcelable {

    /**
     * Field names differ from the JSON keys: id, created and text land in message_id, date and
     * message_text.
     */
    @SerializedName("id")
    @Expose
    protected String message_id;
    @SerializedName("username")
    @Expose
    protected String username;
    @SerializedName("thread")
    @Expose
    protected String thread;
    @SerializedName("created")
    @Expose
    protected String date;
    /**
     * Two sender slots exist, one for a regular and one for a client participant; Gson leaves
     * whichever key is missing as null.
     */
    @SerializedName("sender")
    @Expose
    protected Participant sender;
    @SerializedName("client_sender")
    @Expose
    protected Participant client_sender;
    @SerializedName("text")
    @Expose
    protected String message_text;
    @SerializedName("is_read")
    @Expose
    protected boolean is_read;

    @SerializedName("thread_data")
    @Expose
    protected ChatRoom thread_data;

    public Message() {
    }

    protected Message(Parcel in) {
        message_id = in.readString();
        username = in.readString();
        thread = in.readString();
        date = in.readString();
        sender = in.readParcelable(Participant.class.getClassLoader());
        client_sender = in.readParcelable(Participant.class.getClassLoader());
        message_text = in.readString();
        // The boolean travels as a byte and reads back as true for any non-zero value, matching
        // the 1 or 0 written in writeToParcel.
        is_read = in.readByte() != 0;
        thread_data = in.readParcelable(ChatRoom.class.getClassLoader());
    }

    public String getMessage_id() {
        return message_id;
    }

    public void setMessage_id(String message_id) {
        this.message_id = message_id;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Participant getSender() {
        return sender;
    }

    public void setSender(Participant sender) {
        this.sender = sender;
    }

    public String getMessage_text() {
        return message_text;
    }

    public void setMessage_text(String message_text) {
        this.message_text = message_text;
    }

    /**
     * is_read() and isIs_read() both return the same field; only setIs_read writes it.
     */
    public boolean is_read() {
        return is_read;
    }

    public void setIs_read(boolean is_read) {
        this.is_read = is_read;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isIs_read() {
        return is_read;
    }

    public ChatRoom getThread_data() {
        return thread_data;
    }

    public void setThread_data(ChatRoom thread_data) {
        this.thread_data = thread_data;
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        @Override
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        @Override
        public Message[] newArray(int size) {
            return new Message[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(message_id);
        parcel.writeString(username);
        parcel.writeString(thread);
        parcel.writeString(date);
        parcel.writeParcelable(sender, i);
        parcel.writeParcelable(client_sender, i);
        parcel.writeString(message_text);
        parcel.writeByte((byte) (is_read ? 1 : 0));
        // The nested ChatRoom is written last, matching its read as the final step of the Parcel
        // constructor; null is written and restored as null.
        parcel.writeParcelable(thread_data, i);
    }

    public Participant getClient_sender() {
        return client_sender;
    }

    public void setClient_sender(Participant client_sender) {
        this.client_sender = client_sender;
    }
}
