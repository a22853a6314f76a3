package za.co.caldatix.alvitix.database.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import za.co.caldatix.alvitix.api.response.dto.Question;

/**
 * Stored contribution question: copy holds "___" for the answer and "***" for the venue, answers
 * is a comma separated list. date_modified is unix seconds.
 */
public class QuestionDto extends RealmObject {

    @PrimaryKey
    private int id;
    private String copy;
    private String answers;
    private int venue_id;
    private String venue_name;
    private int date_modified;

    public QuestionDto() {
    }

    /**
     * Copies every field of the api question into this object; must run inside a write
     * transaction for a managed object.
     */
    public void populate(Question question) {
        setId(question.getId());
        setCopy(question.getCopy());
        setAnswers(question.getAnswers());
        setVenue_id(question.getVenue_id());
        setVenue_name(question.getVenue_name());
        setDate_modified(question.getDate_modified());
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCopy() {
        return copy;
    }

    public void setCopy(String copy) {
        this.copy = copy;
    }

    public String getAnswers() {
        return answers;
    }

    public void setAnswers(String answers) {
        this.answers = answers;
    }

    public int getVenue_id() {
        return venue_id;
    }

    public void setVenue_id(int venue_id) {
        this.venue_id = venue_id;
    }

    public String getVenue_name() {
        return venue_name;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }

    public int getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(int date_modified) {
        this.date_modified = date_modified;
    }
}
