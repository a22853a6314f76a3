/*
 * Declares getter and setter pairs for the question and answer strings.
 */
package io.realm;

public interface QuestionAnswerDtoRealmProxyInterface {
    public String realmGet$question();
    public void realmSet$question(String value);
    public String realmGet$answer();
    public void realmSet$answer(String value);
}
