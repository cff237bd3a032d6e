/*
 * One checklist question that Gson fills from JSON. Its setters let a screen record the reply and
 * change the resolved state in place before the object is used again. id is kept as a String, not
 * a number. The int and boolean fields are primitives, so a key missing from the JSON reads as 0
 * or false, and a missing status cannot be told apart from an explicit 0.
 */
package route.genie.navigator.Model.Maintenance;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One checklist question; answer holds the driver's reply as text, and status is 1 for a major item.
 */
public class Maintenance {

    @Expose
    @SerializedName("id")
    protected String id;

    @Expose
    @SerializedName("name")
    protected String name;

    @Expose
    @SerializedName("answer")
    protected String answer;

    /**
     * An int code whose values are not defined in this class; callers compare it themselves.
     */
    @Expose
    @SerializedName("question_type")
    protected int question_type;

    @Expose
    @SerializedName("resolved")
    protected boolean resolved;

    @Expose
    @SerializedName("status")
    protected int status;

    /**
     * Gson fills this from the JSON; a missing key leaves it 0.
     */
    @Expose
    @SerializedName("scale_to")
    protected int scale_to;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    public boolean isResolved() {
        return resolved;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getScale_to() {
        return scale_to;
    }

    public void setScale_to(int scale_to) {
        this.scale_to = scale_to;
    }
}
