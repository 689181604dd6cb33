/*
 * Holds one answer for display: id, content, author user name, add date, header image and two
 * flags. All seven fields are strings, set and read directly.
 */
package growing.model;

public class AnswerModel {
    private String id;
    private String content;
    private String userName;
    private String addDate;
    private String headerIMG;
    /**
     * isAnonymous and isExpert are Strings, not booleans or ints, so callers compare text values.
     * The class neither parses nor restricts them, and unset flags read null.
     */
    private String isAnonymous;
    private String isExpert;

    public void setId(String value) {
        this.id = value;
    }

    public String getId() {
        return this.id;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setAddDate(String value) {
        this.addDate = value;
    }

    public String getAddDate() {
        return this.addDate;
    }

    public void setContent(String value) {
        this.content = value;
    }

    public String getContent() {
        return this.content;
    }

    public void setHeaderIMG(String value) {
        this.headerIMG = value;
    }

    public String getHeaderIMG() {
        return this.headerIMG;
    }

    public void setIsAnonymous(String value) {
        this.isAnonymous = value;
    }

    public String getIsAnonymous() {
        return this.isAnonymous;
    }

    public void setIsExpert(String value) {
        this.isExpert = value;
    }

    public String getIsExpert() {
        return this.isExpert;
    }

}
