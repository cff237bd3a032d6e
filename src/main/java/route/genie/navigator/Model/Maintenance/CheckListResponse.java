/*
 * Gson fills the checklist id and its answers. answers starts as an empty list, so a reply without
 * that key still gives callers a list they can iterate.
 */
package route.genie.navigator.Model.Maintenance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved vehicle checklist with its answers.
 */
public class CheckListResponse {

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("answers")
    protected List<Answer> answers = new ArrayList<>();

    public int getId() {
        return id;
    }

    public List<Answer> getAnswers() {
        return answers;
    }
}
