/*
 * Describes one album template: its id, name, cover image, UseTime value and link, each a private
 * field with a plain setter and getter. Unlike the add models it is not Serializable.
 */
package growing.home.dynamicalbum.model;

public class DynamicAlbumTemplateModel {
    private String Id;
    private String TemplateName;
    private String CoverImg;
    /**
     * An int that stays 0 until set.
     */
    private int UseTime;
    private String LinkUrl;

    public void setId(String value) {
        this.Id = value;
    }

    public String getId() {
        return this.Id;
    }

    public void setTemplateName(String value) {
        this.TemplateName = value;
    }

    public String getTemplateName() {
        return this.TemplateName;
    }

    public void setCoverImg(String value) {
        this.CoverImg = value;
    }

    public String getCoverImg() {
        return this.CoverImg;
    }

    public void setUseTime(int value) {
        this.UseTime = value;
    }

    public int getUseTime() {
        return this.UseTime;
    }

    public void setLinkUrl(String value) {
        this.LinkUrl = value;
    }

    public String getLinkUrl() {
        return this.LinkUrl;
    }
}
