/*
 * Holds one alert: its id, the sender's id, name and photo, the alert text, a main photo and main
 * content, an int AlertType code and the alert date. Of the nine fields, all are strings except
 * AlertType. Each has a plain setter and getter with no checks, so unset strings read null and
 * AlertType reads 0.
 */
package growing.model;

public class AlertModel {
    private String AlertId;
    private String SenderId;
    private String SenderName;
    private String SenderPhoto;
    private String AlertContent;
    private String MainPhoto;
    private String MainContent;
    private int AlertType;
    /**
     * AlertDate is text, not a date type. Sorting alerts by it compares strings, which is
     * chronological only if the caller's format sorts that way.
     */
    private String AlertDate;

    public void setAlertId(String value) {
        this.AlertId = value;
    }

    public String getAlertId() {
        return this.AlertId;
    }

    public void setSenderId(String value) {
        this.SenderId = value;
    }

    public String getSenderId() {
        return this.SenderId;
    }

    public void setSenderName(String value) {
        this.SenderName = value;
    }

    public String getSenderName() {
        return this.SenderName;
    }

    public void setSenderPhoto(String value) {
        this.SenderPhoto = value;
    }

    public String getSenderPhoto() {
        return this.SenderPhoto;
    }

    public void setAlertContent(String value) {
        this.AlertContent = value;
    }

    public String getAlertContent() {
        return this.AlertContent;
    }

    public void setMainPhoto(String value) {
        this.MainPhoto = value;
    }

    public String getMainPhoto() {
        return this.MainPhoto;
    }

    public void setMainContent(String value) {
        this.MainContent = value;
    }

    public String getMainContent() {
        return this.MainContent;
    }

    public void setAlertType(int value) {
        this.AlertType = value;
    }

    public int getAlertType() {
        return this.AlertType;
    }

    public void setAlertDate(String value) {
        this.AlertDate = value;
    }

    public String getAlertDate() {
        return this.AlertDate;
    }

}
