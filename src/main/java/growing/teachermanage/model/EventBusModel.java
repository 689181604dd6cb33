/*
 * A plain data holder posted as an event. The int type says which event it is, and the other
 * fields carry whatever that event needs; unused fields stay null or 0. It has no logic: each
 * getter returns its field as last set. The list setters keep the caller's list reference instead
 * of copying it, so later changes to that list show through here.
 */
package growing.teachermanage.model;

import growing.model.DynamicModel;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.model.PageModel;

import java.util.ArrayList;

/**
 * EventBus 事件，type 为 E_Eventbus_Type 的序号；其余字段按事件类型携带数据
 * （点赞、评论数、纪念册选择数量、内页文件等）。
 */
public class EventBusModel {

    /**
     * Every other field is meaningful only for the event types that fill it, so check this first.
     */
    private int type;
    private String id;
    private int position;
    private int count;
    private int alreadyCurrentCount;
    private int commentNum;
    private DynamicModel dynamicModel;
    private PageFileModel fileModel;
    private ArrayList<PageModel> pageModels;
    private ArrayList<PageFileModel> pageExistFileModels;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getAlreadyCurrentCount() {
        return alreadyCurrentCount;
    }

    public void setAlreadyCurrentCount(int alreadyCurrentCount) {
        this.alreadyCurrentCount = alreadyCurrentCount;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public DynamicModel getDynamicModel() {
        return dynamicModel;
    }

    public void setDynamicModel(DynamicModel dynamicModel) {
        this.dynamicModel = dynamicModel;
    }

    public PageFileModel getFileModel() {
        return fileModel;
    }

    public void setFileModel(PageFileModel fileModel) {
        this.fileModel = fileModel;
    }

    public ArrayList<PageModel> getPageModels() {
        return pageModels;
    }

    /**
     * Stores the given list itself; a change the sender makes afterwards is visible to whoever
     * reads the event.
     */
    public void setPageModels(ArrayList<PageModel> pageModels) {
        this.pageModels = pageModels;
    }

    public ArrayList<PageFileModel> getPageExistFileModels() {
        return pageExistFileModels;
    }

    public void setPageExistFileModels(ArrayList<PageFileModel> pageExistFileModels) {
        this.pageExistFileModels = pageExistFileModels;
    }
}
