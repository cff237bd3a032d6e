/*
 * Fetches notes for an order or client and renders them into a LinearLayout as inflated note_item
 * rows. Each request builds its own ApiRequest with an INotes listener that acts only on the
 * callback matching that request; the other callbacks and failures do nothing. Each reply clears
 * the container before adding rows, so repeated calls replace rather than append. isInfoNote
 * decides whether author and date are shown, and it is read as each row is built.
 */
package route.genie.navigator.DataLogic;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import route.genie.navigator.API.ApiRequest;
import route.genie.navigator.API.Interface.INotes;
import route.genie.navigator.AppHelper;
import route.genie.navigator.Model.Notes.Note;
import route.genie.navigator.Model.Notes.Notes;
import route.genie.navigator.Model.Notes.NotesResponse;
import route.genie.navigator.Model.Order.Order;
import route.genie.navigator.R;
import route.genie.navigator.Singleton.SharedPreferencesManager;

public class NoteUILogic {

    private final Context context;
    /**
     * Read per row at build time, so changing it affects only rows built afterwards.
     */
    private boolean isInfoNote = true;

    public NoteUILogic(Context context) {
        this.context = context;
    }

    /**
     * Requests the order's last active notes, using the stored order content type as ct and the
     * order id as object.
     */
    public void startLogic(Order order, LinearLayout notes_content, int count_notes) {
        ApiRequest apiRequest = new ApiRequest(context);

        apiRequest.setOnNotesResponseListener(new INotes() {
            @Override
            public void onResponseNote(Notes notes) {

            }

            @Override
            public void onResponseNotes(List<Note> resultList) {
                // The container is cleared even for an empty reply; then it stays empty and the
                // order's notes are left unchanged.
                notes_content.removeAllViews();
                if (!resultList.isEmpty()) {
                    // Keeps the fetched notes on the order as well as rendering them.
                    order.setNotes(resultList);
                    setAllNotes(notes_content, resultList, count_notes);

                }
            }

            @Override
            public void onResponsePersonalNotes(NotesResponse personalNotes) {

            }

            @Override
            public void onCreateNote(Note note) {

            }

            @Override
            public void onNoteFail(int code, String error) {

            }
        });
        // If the stored content types are null, getOrder throws, the exception is printed and no
        // request is sent.
        try {
            Map<String, String> queries = new HashMap<>();
            queries.put("ct", String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getOrder()));
            queries.put("object", String.valueOf(order.getId()));
            queries.put("last_active", "1");
            queries.put("is_active", "yes");

            apiRequest.setRequestLastNotes(SharedPreferencesManager.getInstance().getToken(), queries);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the first three active personal notes of the order's client (limit 3, offset 0,
     * client content type, client id, order id); nothing is sent while the content types are null.
     */
    public void requestPersonalNotes(Order order, LinearLayout personal_notes_content, int count_notes) {
        ApiRequest apiRequest = new ApiRequest(context);
        apiRequest.setOnNotesResponseListener(new INotes() {
            @Override
            public void onResponseNote(Notes notes) {

            }

            @Override
            public void onResponseNotes(List<Note> resultList) {

            }

            @Override
            public void onResponsePersonalNotes(NotesResponse notesResponse) {
                personal_notes_content.removeAllViews();
                if (!notesResponse.getNotes().isEmpty()) {
                    setAllNotes(personal_notes_content, notesResponse.getNotes(), count_notes);
                }
            }

            @Override
            public void onCreateNote(Note note) {

            }

            @Override
            public void onNoteFail(int code, String error) {

            }
        });

        if (SharedPreferencesManager.getInstance().getContentTypes() != null) {
            Map<String, String> queries = new HashMap<>();
            queries.put("limit", String.valueOf(3));
            queries.put("offset", String.valueOf(0));
            queries.put("ct", String.valueOf(SharedPreferencesManager.getInstance().getContentTypes().getClient()));
            queries.put("object", String.valueOf(order.getClient_detail().getId()));
            queries.put("is_active", "yes");
            queries.put("order_id", String.valueOf(order.getId()));
            apiRequest.setRequestPersonalNotes(SharedPreferencesManager.getInstance().getToken(), queries);
        }
    }

    /**
     * Same rendering as above, with the caller supplying every query parameter.
     */
    public void requestPersonalNotes(Map<String, String> queries, LinearLayout personal_notes_content, int count_notes) {
        ApiRequest apiRequest = new ApiRequest(context);
        apiRequest.setOnNotesResponseListener(new INotes() {
            @Override
            public void onResponseNote(Notes notes) {

            }

            @Override
            public void onResponseNotes(List<Note> resultList) {

            }

            @Override
            public void onResponsePersonalNotes(NotesResponse notesResponse) {
                personal_notes_content.removeAllViews();
                if (!notesResponse.getNotes().isEmpty()) {
                    setAllNotes(personal_notes_content, notesResponse.getNotes(), count_notes);
                }
            }

            @Override
            public void onCreateNote(Note note) {

            }

            @Override
            public void onNoteFail(int code, String error) {

            }
        });

        apiRequest.setRequestPersonalNotes(SharedPreferencesManager.getInstance().getToken(), queries);
    }

    /**
     * count_notes caps the rows, 0 means all, and a count above the list size is cut down.
     * Examples: 0 with 5 notes shows 5, 3 with 2 notes shows 2, and 2 with 5 notes shows 2.
     */
    public void setAllNotes(LinearLayout notes_content, List<Note> result, int count_notes) {
        if (count_notes == 0 && result.size() > 0) {
            count_notes = result.size();
        }
        if (result.size() < count_notes)
            count_notes = result.size();
        for (int i = 0; i < count_notes; i++) {
            addNotes(notes_content, result.get(i));
        }
    }

    private void addNotes(LinearLayout notes_layout, Note note) {
        View div = View.inflate(context, R.layout.note_item, null);
        TextView tv_name = div.findViewById(R.id.tv_note_name);
        TextView tv_date = div.findViewById(R.id.tv_note_date);
        TextView tv_message = div.findViewById(R.id.tv_note_message);

        if (isInfoNote) {
            tv_name.setVisibility(View.VISIBLE);
            tv_date.setVisibility(View.VISIBLE);
        } else {
            tv_name.setVisibility(View.GONE);
            tv_date.setVisibility(View.GONE);
        }
        // Any failure while filling the text is printed and the row is still added, possibly with
        // some fields left empty.
        try {
            tv_name.setText(note.getOwner().getFirst_name() + " " + note.getOwner().getLast_name());
            tv_message.setText(note.getNoteText());
            // The text is AppHelper.getDate applied to the created value followed by a space and
            // AppHelper.getTime of that value.
            tv_date.setText(AppHelper.getDate(note.getCreated() + " " + AppHelper.getTime(note.getCreated())));
        } catch (Exception e) {
            e.printStackTrace();
        }

        notes_layout.addView(div);
    }

    public boolean isInfoNote() {
        return isInfoNote;
    }

    public void setInfoNote(boolean infoNote) {
        isInfoNote = infoNote;
    }
}
