/*
 * A note that Gson reads from JSON and Android passes as a Parcelable, with its author nested as a
 * Participant. The Parcel constructor and writeToParcel use the same field order, and the author
 * goes through Participant's own parcel layout. id takes part in the parcel round trip, but this
 * class offers no getter for it.
 */
package route.genie.navigator.Model.Notes;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import route.genie.navigator.Model.Message.Participant;

/**
 * A note on an order or visit, with its author and creation time.
 */
public class Note implements Parcelable {

    public static final Creator<Note> CREATOR = new Creator<Note>() {
        @Override
        public Note createFromParcel(Parcel in) {
            return new Note(in);
        }

        @Override
        public Note[] newArray(int size) {
            return new Note[size];
        }
    };

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("note_text")
    protected String note_text;

    /**
     * created is kept as the raw string from the JSON, with no date parsing here.
     */
    @Expose
    @SerializedName("created")
    protected String created;

    @Expose
    @SerializedName("owner")
    protected Participant owner;

    public Note() {
    }

    /**
     * The reads follow the order of writeToParcel: id, text, created, then owner; changing one
     * method without the other misaligns the fields.
     */
    protected Note(Parcel in) {
        id = in.readInt();
        note_text = in.readString();
        created = in.readString();
        // Participant's class loader lets the nested author be rebuilt; a note written with no
        // owner reads back null.
        owner = in.readParcelable(Participant.class.getClassLoader());
    }

    public String getNoteText() {
        return note_text;
    }

    public String getCreated() {
        return created;
    }

    public Participant getOwner() {
        return owner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(note_text);
        parcel.writeString(created);
        parcel.writeParcelable(owner, i);
    }
}
