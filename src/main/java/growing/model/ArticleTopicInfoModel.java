/*
 * Bundles one topic with two lists of related items, one for articles and one for videos, so a
 * topic and its related content travel as a single object.
 */
package growing.model;

import java.util.ArrayList;

public class ArticleTopicInfoModel {

    private ArticleTopicModel topic;

    /**
     * Either list is null until set, and the setters keep the caller's list reference, so later
     * edits to that list show through the getters.
     */
    private ArrayList<ArticleRelatedInfoModel> articleList;
    private ArrayList<ArticleRelatedInfoModel> videoList;

    public void setTopic(ArticleTopicModel topic) {
        this.topic = topic;
    }

    public ArticleTopicModel getTopic() {
        return topic;
    }

    public void setArticleList(ArrayList<ArticleRelatedInfoModel> articleList) {
        this.articleList = articleList;
    }

    public ArrayList<ArticleRelatedInfoModel> getArticleList() {
        return articleList;
    }

    public void setVideoList(ArrayList<ArticleRelatedInfoModel> videoList) {
        this.videoList = videoList;
    }

    public ArrayList<ArticleRelatedInfoModel> getVideoList() {
        return videoList;
    }
}
