/*
 * One check-in post with its task, child, text, time, optional statistics value and unit, comment
 * and like counts, the likers, and four attachment lists. It implements Parcelable so a post can
 * be handed between screens whole, attachments included, through FileModel's CREATOR. Only the
 * comment count, the liked flag and the liker list have setters. A screen can update those in
 * place while every other field keeps the value it was given.
 */
package growing.familytasks.mvp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 一条打卡动态
 * IsGood : 1 已点赞；IsManage : 1 可以删除；IsStatistics : 1 显示统计值和单位
 */
public class HomeworkSignModel implements Parcelable {

    private String Id;
    private String WorkId;
    private String WorkName;
    private String StudentId;
    private String StudentName;
    private String StudentPhoto;
    private String Content;
    private String AddDate;
    private String ShowTime;
    private int IsStatistics;
    private double StatisticsValue;
    private String UnitName;
    private int CommentNum;
    private int GoodNum;
    private int IsGood;
    private int IsManage;
    private ArrayList<String> GoodList;
    private ArrayList<FileModel> PhotoVideoList;
    private ArrayList<FileModel> VoiceList;
    private ArrayList<FileModel> LinkList;
    private ArrayList<FileModel> FileList;

    public HomeworkSignModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A field added to one method
     * but not the other, or at a different spot, shifts every later read onto the wrong bytes.
     */
    protected HomeworkSignModel(Parcel in) {
        Id = in.readString();
        WorkId = in.readString();
        WorkName = in.readString();
        StudentId = in.readString();
        StudentName = in.readString();
        StudentPhoto = in.readString();
        Content = in.readString();
        AddDate = in.readString();
        ShowTime = in.readString();
        IsStatistics = in.readInt();
        // StatisticsValue is a primitive double, so a post with no value travels as 0.0 rather
        // than null.
        StatisticsValue = in.readDouble();
        UnitName = in.readString();
        CommentNum = in.readInt();
        GoodNum = in.readInt();
        IsGood = in.readInt();
        IsManage = in.readInt();
        // A null list written by writeStringList comes back as null here, not as an empty list;
        // the same holds for the four typed lists below.
        GoodList = in.createStringArrayList();
        // Each attachment list is rebuilt element by element with FileModel.CREATOR, so
        // FileModel's own read and write order must also match.
        PhotoVideoList = in.createTypedArrayList(FileModel.CREATOR);
        VoiceList = in.createTypedArrayList(FileModel.CREATOR);
        LinkList = in.createTypedArrayList(FileModel.CREATOR);
        FileList = in.createTypedArrayList(FileModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(WorkId);
        dest.writeString(WorkName);
        dest.writeString(StudentId);
        dest.writeString(StudentName);
        dest.writeString(StudentPhoto);
        dest.writeString(Content);
        dest.writeString(AddDate);
        dest.writeString(ShowTime);
        dest.writeInt(IsStatistics);
        dest.writeDouble(StatisticsValue);
        dest.writeString(UnitName);
        dest.writeInt(CommentNum);
        dest.writeInt(GoodNum);
        dest.writeInt(IsGood);
        dest.writeInt(IsManage);
        dest.writeStringList(GoodList);
        dest.writeTypedList(PhotoVideoList);
        dest.writeTypedList(VoiceList);
        dest.writeTypedList(LinkList);
        // The lists go last, in the same order the constructor reads them: likers, photos and
        // videos, voices, links, files.
        dest.writeTypedList(FileList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HomeworkSignModel> CREATOR = new Creator<HomeworkSignModel>() {
        @Override
        public HomeworkSignModel createFromParcel(Parcel in) {
            return new HomeworkSignModel(in);
        }

        @Override
        public HomeworkSignModel[] newArray(int size) {
            return new HomeworkSignModel[size];
        }
    };

    public String getId() {
        return Id;
    }

    public String getWorkId() {
        return WorkId;
    }

    public String getWorkName() {
        return WorkName;
    }

    public String getStudentId() {
        return StudentId;
    }

    public String getStudentName() {
        return StudentName;
    }

    public String getStudentPhoto() {
        return StudentPhoto;
    }

    public String getContent() {
        return Content;
    }

    public String getAddDate() {
        return AddDate;
    }

    public String getShowTime() {
        return ShowTime;
    }

    public int getIsStatistics() {
        return IsStatistics;
    }

    public double getStatisticsValue() {
        return StatisticsValue;
    }

    public String getUnitName() {
        return UnitName;
    }

    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int CommentNum) {
        this.CommentNum = CommentNum;
    }

    public int getGoodNum() {
        return GoodNum;
    }

    public int getIsGood() {
        return IsGood;
    }

    /**
     * Changes only the flag; GoodNum has no setter, so it stays at the count the post was given.
     */
    public void setIsGood(int IsGood) {
        this.IsGood = IsGood;
    }

    public int getIsManage() {
        return IsManage;
    }

    /**
     * Returns the list itself, so a caller can also change the likers without setGoodList.
     */
    public ArrayList<String> getGoodList() {
        return GoodList;
    }

    public void setGoodList(ArrayList<String> GoodList) {
        this.GoodList = GoodList;
    }

    public ArrayList<FileModel> getPhotoVideoList() {
        return PhotoVideoList;
    }

    public ArrayList<FileModel> getVoiceList() {
        return VoiceList;
    }

    public ArrayList<FileModel> getLinkList() {
        return LinkList;
    }

    public ArrayList<FileModel> getFileList() {
        return FileList;
    }
}
