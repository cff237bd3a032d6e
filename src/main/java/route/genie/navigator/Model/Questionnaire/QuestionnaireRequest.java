/*
 * Gson body that sends answers for one order: order and check_type are set through setters, while
 * answers has no setter and is filled by adding to the list getAnswers returns.
 */
package route.genie.navigator.Model.Questionnaire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of questionnaire_answer: the answers for an order at pick-up or completion.
 */
public class QuestionnaireRequest {

    @Expose
    @SerializedName("order")
    protected int order;

    @Expose
    @SerializedName("check_type")
    protected int check_type;

    @Expose
    @SerializedName("answers")
    protected List<QuestionnaireAnswer> answers = new ArrayList<>();

    public void setOrder(int order) {
        this.order = order;
    }

    public void setCheck_type(int check_type) {
        this.check_type = check_type;
    }

    public List<QuestionnaireAnswer> getAnswers() {
        return answers;
    }
}
