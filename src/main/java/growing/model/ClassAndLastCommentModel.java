/*
 * Carries two separate lists of NewsCommentListModel, classCommentList and lastCommentList, so
 * both can be passed around as one object.
 */
package growing.model;

import java.util.ArrayList;

public class ClassAndLastCommentModel {

    /**
     * Each list is null until set, and the setters keep the given reference rather than copying
     * it.
     */
    private ArrayList<NewsCommentListModel> classCommentList;
    private ArrayList<NewsCommentListModel> lastCommentList;

    public ArrayList<NewsCommentListModel> getClassCommentList() {
        return classCommentList;
    }

    public void setClassCommentList(ArrayList<NewsCommentListModel> classCommentList) {
        this.classCommentList = classCommentList;
    }

    public ArrayList<NewsCommentListModel> getLastCommentList() {
        return lastCommentList;
    }

    public void setLastCommentList(ArrayList<NewsCommentListModel> lastCommentList) {
        this.lastCommentList = lastCommentList;
    }

}
