/*
 * Describes one dynamic album template: id, name, cover image, how often it was used and a viewing
 * link, each stored and returned unchanged through getters and setters.
 */
package growing.dynamic_album.model;

public class DynamicAlbumTemplateModel {
    private String Id; //模版Id
    private String TemplateName; //模板名称
    private String CoverImg;     //封面
    /**
     * Plain int count with no bounds check; it reads 0 until setUseTime is called.
     */
    private int UseTime;         //使用次数
    private String LinkUrl;      //查看链接

    public void setId(String id) {
        Id = id;
    }

    public String getId() {
        return Id;
    }

    public void setTemplateName(String templateName) {
        TemplateName = templateName;
    }

    public String getTemplateName() {
        return TemplateName;
    }

    public void setCoverImg(String coverImg) {
        CoverImg = coverImg;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setUseTime(int useTime) {
        UseTime = useTime;
    }

    public int getUseTime() {
        return UseTime;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }
}
