/*
 * Carries one checklist answer as a Gson-mapped bean; each field binds to the JSON key in its
 * @SerializedName, and the getters and setters simply read and write those fields.
 */
package route.genie.navigator.Model.Maintenance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Answer {

    @SerializedName("id")
    @Expose
    protected String id;
    @SerializedName("answer")
    @Expose
    protected String answer;
    /**
     * Primitive booleans and ints are never null: when a key is missing from incoming JSON they
     * keep the Java defaults false or 0, and they are always written out on serialization.
     */
    @SerializedName("is_major")
    @Expose
    protected boolean is_major;
    @SerializedName("question")
    @Expose
    protected String question;
    @SerializedName("resolved")
    @Expose
    protected boolean resolved;
    @SerializedName("answer_type")
    @Expose
    protected int answer_type;
    @SerializedName("scale_to")
    @Expose
    protected int scale_to;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Getter name follows the is-prefix bean pattern applied to the field name is_major, giving
     * isIs_major.
     */
    public boolean isIs_major() {
        return is_major;
    }

    public void setIs_major(boolean is_major) {
        this.is_major = is_major;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public int getAnswer_type() {
        return answer_type;
    }

    public void setAnswer_type(int answer_type) {
        this.answer_type = answer_type;
    }

    public int getScale_to() {
        return scale_to;
    }

    public void setScale_to(int scale_to) {
        this.scale_to = scale_to;
    }
}
