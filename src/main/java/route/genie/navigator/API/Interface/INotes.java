/*
 * Callbacks for note requests: a list of notes, a personal NotesResponse, a single Notes object, a
 * newly created note, or a failure with status code and body.
 */
package route.genie.navigator.API.Interface;

import java.util.List;

import route.genie.navigator.Model.Notes.Note;
import route.genie.navigator.Model.Notes.Notes;
import route.genie.navigator.Model.Notes.NotesResponse;

public interface INotes {
    void onResponseNotes(List<Note> noteses);

    void onResponsePersonalNotes(NotesResponse notes);

    void onResponseNote(Notes notes);

    void onCreateNote(Note note);

    void onNoteFail(int code, String body);
}
