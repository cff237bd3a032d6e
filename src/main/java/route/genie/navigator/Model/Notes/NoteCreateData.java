/*
 * Holds the fields for creating a note as a Gson-mapped object: a content type and an object id,
 * both ints, plus the note text. Each field is written under the JSON key given by its
 * SerializedName. It can be filled through the three-argument constructor, or through the
 * no-argument constructor followed by the setters.
 */
package route.genie.navigator.Model.Notes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NoteCreateData {

    public NoteCreateData() {
    }

    /**
     * Sets all three fields at once and checks none of them, so a null note_text is stored
     * unchanged.
     */
    public NoteCreateData(int content_type, int object_id, String note_text) {
        this.content_type = content_type;
        this.object_id = object_id;
        this.note_text = note_text;
    }

    @Expose
    @SerializedName("content_type")
    private int content_type;

    @Expose
    @SerializedName("object_id")
    private int object_id;

    @Expose
    @SerializedName("note_text")
    private String note_text;

    public int getContent_type() {
        return content_type;
    }

    public void setContent_type(int content_type) {
        this.content_type = content_type;
    }

    public int getObject_id() {
        return object_id;
    }

    public void setObject_id(int object_id) {
        this.object_id = object_id;
    }

    public String getNote_text() {
        return note_text;
    }

    public void setNote_text(String note_text) {
        this.note_text = note_text;
    }
}
