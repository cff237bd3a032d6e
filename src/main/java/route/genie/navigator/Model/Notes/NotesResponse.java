/*
 * Gson model of one page of notes: the "results" array fills notes, and since the list starts
 * empty, a reply without that key yields an empty list.
 */
package route.genie.navigator.Model.Notes;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of notes.
 */
public class NotesResponse {

    @Expose
    @SerializedName("results")
    protected List<Note> notes = new ArrayList<>();

    public List<Note> getNotes() {
        return notes;
    }
}
