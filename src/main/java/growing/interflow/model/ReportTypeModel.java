/*
 * An expandable report category that, as a ParentItem, groups its ReportInfoModel children; only
 * the local expand flag can be changed here.
 */
package growing.interflow.model;

import com.eldevio.common.widget.recyclerview.ParentItem;

import java.util.List;

/**
 * 举报类型（可展开的分组）
 */
public class ReportTypeModel implements ParentItem {
    /**
     * 类型名称
     */
    private String ReportTypeInfo;
    /**
     * 该类型下的举报内容
     */
    private List<ReportInfoModel> ReportInfoSet;
    /**
     * 是否展开（本地）
     */
    private transient boolean expand;

    public String getReportTypeInfo() {
        return ReportTypeInfo;
    }

    /**
     * Returns the stored list itself, so changing a child's selection through it changes this
     * model's children directly; it stays null unless filled from outside.
     */
    public List<ReportInfoModel> getReportInfoSet() {
        return ReportInfoSet;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
