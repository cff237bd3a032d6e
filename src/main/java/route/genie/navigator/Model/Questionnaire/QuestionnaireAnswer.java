/*
 * The answers given to one questionnaire, keyed by questionnaire_id and name, as Gson reads and
 * writes them. QuestionnaireResponse carries a list of these from the server and
 * QuestionnaireRequest sends a list of them back, so the same shape serves both directions.
 */
package route.genie.navigator.Model.Questionnaire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The answers to one questionnaire for an order, with the questionnaire they belong to.
 */
public class QuestionnaireAnswer {

    @Expose
    @SerializedName("questionnaire_id")
    protected int questionnaire_id;

    @Expose
    @SerializedName("questionnaire_name")
    protected String questionnaire_name;

    /**
     * Has a setter but no getter, so in this class it is only written, for Gson to send.
     */
    @Expose
    @SerializedName("questionnaire_show_at")
    protected int questionnaire_show_at;

    /**
     * Answers are stored as Question objects, the same type Questionnaire uses for its questions,
     * so one answer per question is held in that object.
     */
    @Expose
    @SerializedName("answers")
    protected List<Question> answers = new ArrayList<>();

    /**
     * Starts empty, like answers, and has no setter, so it is only filled by Gson.
     */
    @Expose
    @SerializedName("questionnaire_sections")
    protected List<Section> questionnaire_sections = new ArrayList<>();

    public int getQuestionnaire_id() {
        return questionnaire_id;
    }

    public void setQuestionnaire_id(int questionnaire_id) {
        this.questionnaire_id = questionnaire_id;
    }

    public String getQuestionnaire_name() {
        return questionnaire_name;
    }

    public void setQuestionnaire_name(String questionnaire_name) {
        this.questionnaire_name = questionnaire_name;
    }

    public void setQuestionnaire_show_at(int questionnaire_show_at) {
        this.questionnaire_show_at = questionnaire_show_at;
    }

    public List<Question> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Question> answers) {
        this.answers = answers;
    }

    public List<Section> getQuestionnaire_sections() {
        return questionnaire_sections;
    }
}
