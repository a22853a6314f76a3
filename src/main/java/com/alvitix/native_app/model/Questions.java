/*
 * Parses a JSON object into a list of questions, each with its key as the id and comma-separated
 * answers, plus a list of places. A question that fails to parse is skipped without a trace. A
 * missing questions object or any error in places makes the whole result null.
 */
package com.alvitix.native_app.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Questions {
	public List<Question> questions;
	public List<QuestionPlace> places;

    public static class Question {
        public String questionId;
        public String question;
        public List<String> answers;
    }

    public static class QuestionPlace {
        public String id;
        public String name;
        public String city;

        @Override
        public String toString() {
            return name;
        }
    }

    public static Questions parseQuestions(JSONObject json) {
        Questions qq = null;
        try {
            JSONObject questions = json.getJSONObject("questions");
            Iterator<String> iter = questions.keys();

            qq = new Questions();
            qq.questions = new ArrayList<Question>();
            while (iter.hasNext()) {
                String key = iter.next();
                try {
                    JSONObject question = (JSONObject) questions.get(key);
                    Question q = new Question();

                    q.questionId = key;
                    q.question = question.getString("question");
                    // separate placeholders from adjacent dots
                    q.question = q.question.replace(".***", ". ***");
                    q.question = q.question.replace("***.", "*** .");
                    q.question = q.question.replace(".___", ". ___");
                    q.question = q.question.replace("___.", "___ .");
                    // "a,b,c" gives three answers. The list is fixed-size, so adding or removing
                    // answers throws UnsupportedOperationException.
                    q.answers = Arrays.asList(question.getString("answers").split(","));

                    qq.questions.add(q);
                } catch (JSONException e) {
                }
            }

            qq.places = new ArrayList<QuestionPlace>();
            JSONArray places = json.getJSONArray("places");
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                QuestionPlace qp = new QuestionPlace();
                qp.id = place.getString("id");
                qp.name = place.getString("name");
                qp.city = place.getString("city");

                qq.places.add(qp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Ensures that a failure in places discards the questions already parsed too.
            qq = null;
        }

        return qq;
    }
}
