/*
 * One attachment of a task or check-in. It carries a name, thumbnail, path, type, size, length in
 * seconds, pixel size and order, plus a voicePlay flag for the screen. It implements Parcelable so
 * it can travel in an Intent or Bundle, and HomeworkSignModel rebuilds its attachment lists
 * through this class's CREATOR. The fields can be read and written freely; the parcel constructor
 * and writeToParcel are its only logic.
 */
package growing.familytasks.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 任务和打卡的附件（图片、视频、语音、文件、链接），与本地表 TaskFileModel 的列一一对应。
 * voicePlay 只是界面上语音是否在播放的状态。
 */
public class FileModel implements Parcelable {

    private String Id;
    private String DynamicId;
    private String FileName;
    private String Thumbnail;
    private String FilePath;
    private int FileType;
    private int FileSize;
    private int FileSecond;
    private int FileWidth;
    private int FileHeight;
    private int OrderNum;
    private boolean voicePlay;

    public FileModel() {
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them: five strings, six ints,
     * then one byte. A field added in one method must be added at the same spot in the other, or
     * every value after it is read from the wrong place.
     */
    protected FileModel(Parcel in) {
        Id = in.readString();
        DynamicId = in.readString();
        FileName = in.readString();
        Thumbnail = in.readString();
        FilePath = in.readString();
        FileType = in.readInt();
        FileSize = in.readInt();
        FileSecond = in.readInt();
        FileWidth = in.readInt();
        FileHeight = in.readInt();
        OrderNum = in.readInt();
        // The flag travels as one byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        voicePlay = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(DynamicId);
        dest.writeString(FileName);
        dest.writeString(Thumbnail);
        dest.writeString(FilePath);
        dest.writeInt(FileType);
        dest.writeInt(FileSize);
        dest.writeInt(FileSecond);
        dest.writeInt(FileWidth);
        dest.writeInt(FileHeight);
        dest.writeInt(OrderNum);
        dest.writeByte(voicePlay ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel to rebuild single objects and arrays; HomeworkSignModel passes it to
     * createTypedArrayList for each of its attachment lists.
     */
    public static final Creator<FileModel> CREATOR = new Creator<FileModel>() {
        @Override
        public FileModel createFromParcel(Parcel in) {
            return new FileModel(in);
        }

        @Override
        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }
    };

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getDynamicId() {
        return DynamicId;
    }

    public void setDynamicId(String DynamicId) {
        this.DynamicId = DynamicId;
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

    public int getFileSize() {
        return FileSize;
    }

    public void setFileSize(int FileSize) {
        this.FileSize = FileSize;
    }

    public int getFileSecond() {
        return FileSecond;
    }

    public void setFileSecond(int FileSecond) {
        this.FileSecond = FileSecond;
    }

    public int getFileWidth() {
        return FileWidth;
    }

    public void setFileWidth(int FileWidth) {
        this.FileWidth = FileWidth;
    }

    public int getFileHeight() {
        return FileHeight;
    }

    public void setFileHeight(int FileHeight) {
        this.FileHeight = FileHeight;
    }

    public int getOrderNum() {
        return OrderNum;
    }

    public void setOrderNum(int OrderNum) {
        this.OrderNum = OrderNum;
    }

    public boolean isVoicePlay() {
        return voicePlay;
    }

    public void setVoicePlay(boolean voicePlay) {
        this.voicePlay = voicePlay;
    }
}
