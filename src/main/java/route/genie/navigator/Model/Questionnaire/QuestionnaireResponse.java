/*
 * Gson reply holding the answers saved for an order; the list starts empty, so a reply with no
 * answers key gives an empty list.
 */
package route.genie.navigator.Model.Questionnaire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The questionnaire answers stored for an order.
 */
public class QuestionnaireResponse {

    @Expose
    @SerializedName("answers")
    protected List<QuestionnaireAnswer> answers = new ArrayList<>();

    public List<QuestionnaireAnswer> getAnswers() {
        return answers;
    }
}
