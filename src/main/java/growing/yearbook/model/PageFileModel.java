/*
 * Describes one file placed on a yearbook page. It mixes the capitalised fields that describe the
 * file and its position with lower-case client state such as local path, upload progress,
 * selection, crop display and whether it was edited. It implements Parcelable: writeToParcel and
 * the Parcel constructor handle every field in the same order, so the object, client state
 * included, survives being passed between Android components.
 */
package growing.yearbook.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PageFileModel implements Parcelable{

    private String Id;

    private String BookId;
    private int PageType;
    private String FileName;//文件名字
    private int FileType;//文件类型
    private String Content;
    private String FilePath;//文件路径
    private String Thumbnail;//缩略图路径
    private String SourceId;
    private double WHScale;
    private int PageNum;
    private int OrderNum;
    private String AdderId;
    /**
     * May be null; after a Parcel round trip a null list comes back as an empty list, not null.
     */
    private ArrayList<Integer> Rect;
    private String shootDate;//拍摄日期

    private boolean isLocal;//是否是本地添加的
    private String localPath;
    /**
     * Plain int with no range check here.
     */
    private int progress;//上传进度
    private boolean isSelect;//是否选中
    private boolean isShowCrop;//是否编辑图片
    private String GroupId;
    private boolean isProportionRight;

    /**
     * Kept as an int, not a boolean, and parcelled with writeInt.
     */
    private int isCut;//是否编辑过



    public void setId(String Id) {
        this.Id = Id;
    }

    public String getId() {
        return Id;
    }

    public void setBookId(String BookId) {
        this.BookId = BookId;
    }

    public String getBookId() {
        return BookId;
    }

    public void setPageType(int PageType) {
        this.PageType = PageType;
    }

    public int getPageType() {
        return PageType;
    }

    public void setFileName(String FileName) {
        this.FileName = FileName;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileType(int FileType) {
        this.FileType = FileType;
    }

    public int getFileType() {
        return FileType;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getContent() {
        return Content;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setThumbnail(String Thumbnail) {
        this.Thumbnail = Thumbnail;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setSourceId(String SourceId) {
        this.SourceId = SourceId;
    }

    public String getSourceId() {
        return SourceId;
    }

    public void setWHScale(double WHScale) {
        this.WHScale = WHScale;
    }

    public double getWHScale() {
        return WHScale;
    }

    public void setPageNum(int PageNum) {
        this.PageNum = PageNum;
    }

    public int getPageNum() {
        return PageNum;
    }

    public void setOrderNum(int OrderNum) {
        this.OrderNum = OrderNum;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setAdderId(String AdderId) {
        this.AdderId = AdderId;
    }

    public String getAdderId() {
        return AdderId;
    }

    public String getShootDate() {
        return shootDate;
    }

    public void setShootDate(String shootDate) {
        this.shootDate = shootDate;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isShowCrop() {
        return isShowCrop;
    }

    public void setShowCrop(boolean showCrop) {
        isShowCrop = showCrop;
    }

    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        GroupId = groupId;
    }

    public ArrayList<Integer> getRect() {
        return Rect;
    }

    public void setRect(ArrayList<Integer> rect) {
        Rect = rect;
    }

    public boolean isProportionRight() {
        return isProportionRight;
    }

    public void setProportionRight(boolean proportionRight) {
        isProportionRight = proportionRight;
    }

    public int getIsCut() {
        return isCut;
    }

    public void setIsCut(int isCut) {
        this.isCut = isCut;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild objects from a Parcel, so
     * it must stay public, static and named exactly so.
     */
    public static final Creator<PageFileModel> CREATOR = new Creator<PageFileModel>() {
        @Override
        public PageFileModel createFromParcel(Parcel in) {
            return new PageFileModel(in);
        }

        @Override
        public PageFileModel[] newArray(int size) {
            return new PageFileModel[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Adding, removing or moving a write here needs the same change in the Parcel constructor,
        // or every later field is read from the wrong position.
        dest.writeString(Id);
        dest.writeString(BookId);
        dest.writeInt(PageType);
        dest.writeString(FileName);
        dest.writeInt(FileType);
        dest.writeString(Content);
        dest.writeString(FilePath);
        dest.writeString(Thumbnail);
        dest.writeString(SourceId);
        dest.writeDouble(WHScale);
        dest.writeInt(PageNum);
        dest.writeInt(OrderNum);
        dest.writeString(AdderId);
        // writeList writes a type tag with each Integer; a null list is written as a length of -1.
        dest.writeList(Rect);
        dest.writeString(shootDate);
        // Booleans are written as bytes 1 or 0; the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isLocal ? 1 : 0));
        dest.writeString(localPath);
        dest.writeInt(progress);
        dest.writeByte((byte) (isSelect ? 1 : 0));
        dest.writeByte((byte) (isShowCrop ? 1 : 0));
        dest.writeString(GroupId);
        dest.writeByte((byte) (isProportionRight ? 1 : 0));
        dest.writeInt(isCut);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; being protected, it is reached from outside
     * only through CREATOR.
     */
    protected PageFileModel(Parcel in) {
        Id = in.readString();
        BookId = in.readString();
        PageType = in.readInt();
        FileName = in.readString();
        FileType = in.readInt();
        Content = in.readString();
        FilePath = in.readString();
        Thumbnail = in.readString();
        SourceId = in.readString();
        WHScale = in.readDouble();
        PageNum = in.readInt();
        OrderNum = in.readInt();
        AdderId = in.readString();
        // A fresh list is created first because readList appends into it. For a list written as
        // null, the length -1 adds nothing, leaving it empty.
        Rect = new ArrayList<>();
        in.readList(Rect, Integer.class.getClassLoader());
        shootDate = in.readString();
        isLocal = in.readByte() != 0;
        localPath=in.readString();
        progress=in.readInt();
        isSelect = in.readByte() != 0;
        isShowCrop = in.readByte() != 0;
        GroupId = in.readString();
        isProportionRight = in.readByte() != 0;
        isCut=in.readInt();
    }

    /**
     * Fields start at Java defaults, which are null, 0 and false.
     */
    public PageFileModel() {
        super();
    }
}
