/*
 * Stores a venue's question and its answer as a Realm object with no primary key, so identical
 * pairs can be stored more than once. The public getters and setters delegate to the
 * realmGet$/realmSet$ methods so that on a managed proxy reads and writes reach the stored values
 * rather than these plain fields.
 */
package za.co.caldatix.alvitix.database.model;

import io.realm.QuestionAnswerDtoRealmProxyInterface;
import io.realm.RealmObject;

/**
 * Stored question and answer pair of a venue. The accessors go through the realmGet$/realmSet$
 * pairs, which a managed proxy overrides.
 */
public class QuestionAnswerDto extends RealmObject implements QuestionAnswerDtoRealmProxyInterface {

    private String question;
    private String answer;

    public QuestionAnswerDto() {
    }

    public String getQuestion() {
        return realmGet$question();
    }

    public void setQuestion(String question) {
        realmSet$question(question);
    }

    public String getAnswer() {
        return realmGet$answer();
    }

    public void setAnswer(String answer) {
        realmSet$answer(answer);
    }

    @Override
    public String realmGet$question() {
        return question;
    }

    @Override
    public void realmSet$question(String value) {
        this.question = value;
    }

    @Override
    public String realmGet$answer() {
        return answer;
    }

    @Override
    public void realmSet$answer(String value) {
        this.answer = value;
    }

    /**
     * Reads through realmGet$ so a managed object prints its stored values; null values print as
     * the text null.
     */
    @Override
    public String toString() {
        return "QuestionAnswerDto{" +
                "question='" + realmGet$question() + '\'' +
                ", answer='" + realmGet$answer() + '\'' +
                '}';
    }
}
