/*
 * Plain data holder for one question row, set field by field from a JSON reply and read by the
 * list adapter.
 */
package com.lornevia.lornevia.questions;

public class Question {
    /**
     * Every field starts as an empty string, so a getter returns null only after a setter was
     * given null.
     */
    private String question = "";
    private String answer = "";
    private String id = "";
    private String color = "";
    private String date = "";
    public Question() {
    }


    public String getQuestion() {
        return this.question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }


    public String getAnswer() {
        return this.answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getColor() {
        return this.color;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setColor(String color) {
        this.color = color;
    }


    public void setDate(String date) {
        this.date = date;
    }

}
