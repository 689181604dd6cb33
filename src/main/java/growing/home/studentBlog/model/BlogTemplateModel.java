/*
 * Plain data holder for one blog template entry, with an id, a display name, a style name and a
 * cover image address, each exposed through a getter and setter and left null until set.
 */
package growing.home.studentBlog.model;

/**
 * 美文模板 (GetBlogTemplateList)：TemplateStyleName 作为预览地址的 tmpl 参数
 */
public class BlogTemplateModel {

    private String Id;
    private String TemplateName;
    private String TemplateStyleName;
    private String CoverImg;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getTemplateName() {
        return TemplateName;
    }

    public void setTemplateName(String TemplateName) {
        this.TemplateName = TemplateName;
    }

    public String getTemplateStyleName() {
        return TemplateStyleName;
    }

    public void setTemplateStyleName(String TemplateStyleName) {
        this.TemplateStyleName = TemplateStyleName;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }
}
