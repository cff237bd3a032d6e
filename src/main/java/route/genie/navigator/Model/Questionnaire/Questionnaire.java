/*
 * A questionnaire read by Gson: its id, name, the full list of questions, and sections that group
 * those questions. Setters let callers build or replace any part, and the list setters store the
 * given list reference rather than copying it.
 */
package route.genie.navigator.Model.Questionnaire;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A questionnaire with its questions grouped in sections.
 */
public class Questionnaire {

    @Expose
    @SerializedName("id")
    protected int id;

    @Expose
    @SerializedName("name")
    protected String name;

    @Expose
    @SerializedName("questions")
    protected List<Question> questions = new ArrayList<>();

    /**
     * Each Section lists question ids, which point into questions rather than holding the
     * questions themselves.
     */
    @Expose
    @SerializedName("sections")
    protected List<Section> sections = new ArrayList<>();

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

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    public List<Section> getSections() {
        return sections;
    }

    public void setSections(List<Section> sections) {
        this.sections = sections;
    }
}
