/*
 * Describes one article attached to a plan by id, logo, title, intro and link, as plain string
 * fields with getters and setters. PlanInfoModel keeps a list of these.
 */
package growing.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * changing fields changes it.
 */
public class PlanArticleList  implements Serializable {
    private String ArticleId;
    private String Logo;
    private String Title;
    private String Intro;
    private String LinkUrl;

    public String getArticleId() {
        return ArticleId;
    }

    public void setArticleId(String articleId) {
        ArticleId = articleId;
    }

    public String getLogo() {
        return Logo;
    }

    public void setLogo(String logo) {
        Logo = logo;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getIntro() {
        return Intro;
    }

    public void setIntro(String intro) {
        Intro = intro;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }
}
