package growing.weekly;

import java.io.Serializable;

/**
 * One weekly report as the server sends it: its id, name, the address of its web page and the
 * date it was made.
 */
public class WeekReportModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String Id;
    private String ReportName;
    private String Url;
    private String AddDate;

    public String getId() {
        return Id;
    }

    public String getReportName() {
        return ReportName;
    }

    public String getUrl() {
        return Url;
    }

    public String getAddDate() {
        return AddDate;
    }
}
