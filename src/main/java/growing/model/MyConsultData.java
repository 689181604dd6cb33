/*
 * Bundles three lists of QuestionListModel, named myQuestion, myAnswer and myCollection, each with
 * a setter and a getter.
 */
package growing.model;

import java.util.ArrayList;

public class MyConsultData {

    /**
     * All three lists start as null and are returned by reference. An unset section therefore
     * needs a null check, and edits to a returned list change this object.
     */
    private ArrayList<QuestionListModel> myQuestion;
    private ArrayList<QuestionListModel> myAnswer;
    private ArrayList<QuestionListModel> myCollection;

    public ArrayList<QuestionListModel> getMyQuestion() {
        return myQuestion;
    }

    public void setMyQuestion(ArrayList<QuestionListModel> myQuestion) {
        this.myQuestion = myQuestion;
    }

    public ArrayList<QuestionListModel> getMyAnswer() {
        return myAnswer;
    }

    public void setMyAnswer(ArrayList<QuestionListModel> myAnswer) {
        this.myAnswer = myAnswer;
    }

    public ArrayList<QuestionListModel> getMyCollection() {
        return myCollection;
    }

    public void setMyCollection(ArrayList<QuestionListModel> myCollection) {
        this.myCollection = myCollection;
    }

}
