/*
 * A read-only view of one task's details: names, text, the teacher and unit, three 0/1 flags, the
 * task's dates and checked-in dates, chart points, and four attachment lists. There are only
 * getters, and no constructor sets anything, so a field that was never filled reads null, or 0 for
 * the flags.
 */
package growing.familytasks.mvp.model;

import java.util.ArrayList;

/**
 * 任务详情
 * IsSingle : 1 一次性任务
 * IsNeedSign : 1 展示打卡按钮
 * IsStatistics : 1 打卡时填写统计值
 * DateList : 任务的全部日期；CompleteDateList : 已打卡的日期
 */
public class HomeworkInfoModel {

    private String Id;
    private String WorkName;
    private String Content;
    private String Intro;
    private String HeadPhoto;
    private String TeacherName;
    private String UnitName;
    /**
     * These flags are ints rather than booleans, and 1 is the set value named in the class
     * comment.
     */
    private int IsSingle;
    private int IsNeedSign;
    private int IsStatistics;
    /**
     * The getters hand back these lists themselves, so a caller that edits a returned list edits
     * the model.
     */
    private ArrayList<String> DateList;
    private ArrayList<String> CompleteDateList;
    private ArrayList<ChartDataModel> StatisticsChartData;
    private ArrayList<FileModel> PhotoVideoList;
    private ArrayList<FileModel> VoiceList;
    private ArrayList<FileModel> LinkList;
    private ArrayList<FileModel> FileList;

    public String getId() {
        return Id;
    }

    public String getWorkName() {
        return WorkName;
    }

    public String getContent() {
        return Content;
    }

    public String getIntro() {
        return Intro;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public String getUnitName() {
        return UnitName;
    }

    public int getIsSingle() {
        return IsSingle;
    }

    public int getIsNeedSign() {
        return IsNeedSign;
    }

    public int getIsStatistics() {
        return IsStatistics;
    }

    public ArrayList<String> getDateList() {
        return DateList;
    }

    public ArrayList<String> getCompleteDateList() {
        return CompleteDateList;
    }

    public ArrayList<ChartDataModel> getStatisticsChartData() {
        return StatisticsChartData;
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
