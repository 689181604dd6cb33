/*
 * One selectable report reason, shown as a child row under a report type; the selection flag is
 * transient, so Java serialization skips it.
 */
package growing.interflow.model;

import com.eldevio.common.widget.recyclerview.ChildItem;

/**
 * 举报内容（分组下的子项）
 */
public class ReportInfoModel implements ChildItem {
    /**
     * 内容
     */
    private String ReportInfo;
    /**
     * 是否选中（本地）
     */
    private transient boolean sel;

    public String getReportInfo() {
        return ReportInfo;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }
}
