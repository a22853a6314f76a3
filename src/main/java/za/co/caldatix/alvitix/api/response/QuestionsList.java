/*
 * Wraps the list of Question entries of one response; it stays null until set, and getQuestions
 * returns that same list, not a copy.
 */
package za.co.caldatix.alvitix.api.response;

import java.util.List;

import za.co.caldatix.alvitix.api.response.dto.Question;

public class QuestionsList {

    private List<Question> questions;

    public List<Question> getQuestions() {
        return questions;
    }

    public void setQuestions(List<Question> questions) {
        this.questions = questions;
    }

    @Override
    public String toString() {
        return "QuestionsList{" +
                "questions=" + questions +
                '}';
    }
}
