/*
 * Describes one photo or video file placed in a yearbook, with its resource id, paths, type,
 * source, cover marker and sort position. Two client-side flags track selection and unsaved
 * change.
 */
package growing.model;

import java.io.Serializable;

/**
 * It is Serializable without an explicit serialVersionUID, so Java derives one from the class
 * shape, and any member change breaks reading earlier serialized instances.
 */
public class YearbookFileListModel implements Serializable {

    /**
     * FileId :
     * FileName : 照片名称
     * FileType : 1、视频 2、照片
     * Thumbnail : 照片缩略图
     * FilePath : 照片原图
     * IsCover : 是否是封面
     * SourceType : 1、系统赠送 2、市场购买
     * OrderNum : 排序号
     * ResId : 资源Id
     */

    private String FileId;
    private String FileName;
    private int FileType;
    private String Thumbnail;
    private String FilePath;
    /**
     * IsCover is an int rather than a boolean, and nothing here ensures that only one file in a
     * list has it set; OrderNum is a plain int, and duplicates are not rejected.
     */
    private int IsCover;
    private int SourceType;
    private int OrderNum;
    private String ResId;
    /**
     * isSel and isChange are not among the documented keys, and because they are not transient
     * they are written along with the data when the object is serialized.
     */
    private boolean isSel;
    private boolean isChange;// 是否有改变

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }

    public boolean isSel() {
        return isSel;
    }

    public void setSel(boolean sel) {
        isSel = sel;
    }

    public String getFileId() {
        return FileId;
    }

    public void setFileId(String FileId) {
        this.FileId = FileId;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int FileType) {
        this.FileType = FileType;
    }

    public int getSourceType() {
        return SourceType;
    }

    public void setSourceType(int SourceType) {
        this.SourceType = SourceType;
    }

    public int getIsCover() {
        return IsCover;
    }

    public void setIsCover(int IsCover) {
        this.IsCover = IsCover;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int OrderNum) {
        this.OrderNum = OrderNum;
    }

    public String getResId() {
        return ResId;
    }

    public void setResId(String ResId) {
        this.ResId = ResId;
    }

}
