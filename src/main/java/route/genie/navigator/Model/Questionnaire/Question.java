/*
 * Maps one question record from JSON through Gson: its id and section position, the owning
 * questionnaire id, a type code, a numeric scale range, a list of option strings and several
 * answer strings. There is no logic beyond getters and setters, so the keys in @SerializedName are
 * the contract with whatever reads or writes this JSON. Renaming a Java field leaves mapping
 * intact, but changing a key breaks it. Gson builds the object through the implicit no-arg
 * constructor, so the initializers on options and required apply when those keys are absent.
 */
package route.genie.navigator.Model.Questionnaire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Question {

    /**
     * section_index, id, question_type, scale_from, scale_to and questionnaire are primitives, so
     * a missing key leaves each at 0 rather than null.
     */
    @Expose
    @SerializedName("section_index")
    protected int section_index;
    @Expose
    @SerializedName("id")
    protected int id;
    @Expose
    @SerializedName("name")
    protected String name;
    @Expose
    @SerializedName("question_type")
    protected int question_type;
    @Expose
    @SerializedName("scale_from")
    protected int scale_from;
    @Expose
    @SerializedName("scale_to")
    protected int scale_to;
    @Expose
    @SerializedName("questionnaire")
    protected int questionnaire;
    /**
     * Starts as an empty list, so callers can iterate without a null check when the JSON omits
     * "options". getOptions and setOptions pass the list itself, not a copy, so changes made
     * through either are seen by this object.
     */
    @Expose
    @SerializedName("options")
    protected List<String> options = new ArrayList<>();

    @Expose
    @SerializedName("selected_option")
    protected String selected_option;
    /**
     * answer, answer_on_load and answer_on_complete are separate strings; nothing here copies one
     * into another or keeps them in step.
     */
    @Expose
    @SerializedName("answer")
    protected String answer;
    @Expose
    @SerializedName("answer_on_load")
    protected String answer_on_load;
    @Expose
    @SerializedName("answer_on_complete")
    protected String answer_on_complete;
    /**
     * Defaults to true, so isRequired reports true unless the JSON sends false or
     * setRequired(false) is called.
     */
    @Expose
    @SerializedName("required")
    protected boolean required = true;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public int getScale_from() {
        return scale_from;
    }

    public void setScale_from(int scale_from) {
        this.scale_from = scale_from;
    }

    public int getScale_to() {
        return scale_to;
    }

    public void setScale_to(int scale_to) {
        this.scale_to = scale_to;
    }

    public int getQuestionnaire() {
        return questionnaire;
    }

    public void setQuestionnaire(int questionnaire) {
        this.questionnaire = questionnaire;
    }

    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    public String getSelected_option() {
        return selected_option;
    }

    public void setSelected_option(String selected_option) {
        this.selected_option = selected_option;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer_on_load() {
        return answer_on_load;
    }

    public void setAnswer_on_load(String answer_on_load) {
        this.answer_on_load = answer_on_load;
    }

    public String getAnswer_on_complete() {
        return answer_on_complete;
    }

    public void setAnswer_on_complete(String answer_on_complete) {
        this.answer_on_complete = answer_on_complete;
    }

    public int getSection_index() {
        return section_index;
    }

    public void setSection_index(int section_index) {
        this.section_index = section_index;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
