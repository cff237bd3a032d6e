package route.genie.navigator.Model.Questionnaire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A named section of a questionnaire and the ids of its questions.
 */
public class Section {

    @Expose
    @SerializedName("name")
    protected String name;

    /**
     * Question ids in the order the JSON lists them. Empty when the key is absent.
     */
    @Expose
    @SerializedName("question_ids")
    protected List<Integer> question_ids = new ArrayList<>();

    public String getName() {
        return name;
    }

    public List<Integer> getQuestion_ids() {
        return question_ids;
    }
}
