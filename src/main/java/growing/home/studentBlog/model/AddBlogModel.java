/*
 * A serializable holder for a blog, passed between screens in bundles and parsed by Gson in
 * EditMindActivity. Its fields are named to match the JSON keys, because Gson maps field names
 * directly.
 */
package growing.home.studentBlog.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 班级美文 (AddBlog / UpdateBlog)：标题、模板、封面、音乐和各段内容
 */
public class AddBlogModel implements Serializable {

    /**
     * For a new blog this is a client-generated UUID; publish copies it into each section's
     * BlogId.
     */
    private String Id;
    private String Title;
    private String StudentId;
    private String TemplateId;
    /**
     * When null at publish time, it is set to the server path of the first photo section.
     */
    private String CoverImg;
    private String AdderId;
    private String MusicPath;
    /**
     * May be null on a fetched blog, which showBlog checks; publish replaces it with a new list in
     * display order.
     */
    private ArrayList<AddSectionModel> Sections;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String StudentId) {
        this.StudentId = StudentId;
    }

    public String getTemplateId() {
        return TemplateId;
    }

    public void setTemplateId(String TemplateId) {
        this.TemplateId = TemplateId;
    }

    public String getCoverImg() {
        return CoverImg;
    }

    public void setCoverImg(String CoverImg) {
        this.CoverImg = CoverImg;
    }

    public String getAdderId() {
        return AdderId;
    }

    public void setAdderId(String AdderId) {
        this.AdderId = AdderId;
    }

    public String getMusicPath() {
        return MusicPath;
    }

    public void setMusicPath(String MusicPath) {
        this.MusicPath = MusicPath;
    }

    public ArrayList<AddSectionModel> getSections() {
        return Sections;
    }

    public void setSections(ArrayList<AddSectionModel> Sections) {
        this.Sections = Sections;
    }
}
