/*
 * Mutable serializable holder for one feed entry: identifiers, an int type code, title and body
 * text, sender details, counters, int flags, two links, and lists of photos, videos, food items,
 * praising user names, appraisal levels and tags. Every field has a plain getter and setter with
 * no validation or conversion, so values come back exactly as they were set. Nested objects and
 * lists are stored by reference and returned as the same instances, so a caller that edits a
 * returned list also changes this model.
 */
package growing.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization also writes every non-null object this class references, so whatever is held
 * in Data, Link, FileLink or any of the lists must itself be serializable, or writeObject fails
 * with NotSerializableException.
 */
public class DynamicModel implements Serializable {

    //动态ID
    private String DynamicId;
    public String getDynamicId() {
        return DynamicId;
    }
    public void setDynamicId(String dynamicId) {
        DynamicId = dynamicId;
    }

    // 动态类型
    private int DynamicType;
    /**
     * The type is kept as a bare int, and nothing in this class checks it against the codes of
     * DynamicModelType, so any integer is accepted.
     */
    public int getDynamicType() {
        return DynamicType;
    }
    public void setDynamicType(int dynamicType) {
        DynamicType = dynamicType;
    }
    /**
     * Data is stored exactly as given and stays null until setData is called.
     */
    private DynamicDataModel Data;
    public DynamicDataModel getData() {
        return Data;
    }
    public void setData(DynamicDataModel data) {
        Data = data;
    }

    // 标题
    private String DynamicTitle;
    public String getDynamicTitle() {
        return DynamicTitle;
    }
    public void setDynamicTitle(String dynamicTitle) {
        DynamicTitle = dynamicTitle;
    }

    // 内容
    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    private String Content;

    // 发送者ID
    public String getSenderId() {
        return SenderId;
    }

    public void setSenderId(String senderId) {
        SenderId = senderId;
    }

    private String SenderId;

    // 发送者姓名
    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    private String SenderName;

    // 发送者照片
    public String getSenderPhoto() {
        return SenderPhoto;
    }

    public void setSenderPhoto(String senderPhoto) {
        SenderPhoto = senderPhoto;
    }

    private String SenderPhoto;

    /**
     * AddDate is kept as unparsed text, so its format is whatever the setter received.
     */
    private String AddDate;

    public String getAddDate() {
        return AddDate;
    }

    public void setAddDate(String addDate) {
        AddDate = addDate;
    }

    // 连接
    private LinkModel Link;

    public LinkModel getLink() {
        return Link;
    }

    public void setLink(LinkModel link) {
        Link = link;
    }
    // 文件连接
    private LinkModel FileLink;

    public LinkModel getFileLink() {
        return FileLink;
    }

    public void setFileLink(LinkModel fileLink) {
        FileLink = fileLink;
    }
    // 允许评论
    private int IsAllowComment;

    /**
     * IsAllowComment, IsManage, IsPraise, ShowStatus and IsPrivate are ints rather than booleans
     * and start at 0 on a new instance. This class gives no meaning to any particular value.
     */
    public int getIsAllowComment() {
        return IsAllowComment;
    }

    public void setIsAllowComment(int isAllowComment) {
        IsAllowComment = isAllowComment;
    }
    // 评论数量
    private int CommentNum;

    /**
     * CommentNum and PraiseCount are stored counters and are not derived from any list here. For
     * example, PraiseCount can be 5 while PraiseUserNameList holds 3 names.
     */
    public int getCommentNum() {
        return CommentNum;
    }

    public void setCommentNum(int commentNum) {
        CommentNum = commentNum;
    }
    // 是否管理
    private int IsManage;

    public int getIsManage() {
        return IsManage;
    }

    public void setIsManage(int isManage) {
        IsManage = isManage;
    }

    // 是否点赞
    private int IsPraise;

    public int getIsPraise() {
        return IsPraise;
    }

    public void setIsPraise(int isPraise) {
        IsPraise = isPraise;
    }

    // 赞次数
    private int PraiseCount;

    public int getPraiseCount() {
        return PraiseCount;
    }

    public void setPraiseCount(int praiseCount) {
        PraiseCount = praiseCount;
    }

    // 是否显示
    private int ShowStatus;

    public int getShowStatus() {
        return ShowStatus;
    }

    public void setShowStatus(int showStatus) {
        ShowStatus = showStatus;
    }

    // 是否私有
    private int IsPrivate;

    public int getIsPrivate() {
        return IsPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        IsPrivate = isPrivate;
    }

    /**
     * ViewNum starts at 0 and changes only through setViewNum.
     */
    private int ViewNum;

    public int getViewNum() {
        return ViewNum;
    }

    public void setViewNum(int viewNum) {
        ViewNum = viewNum;
    }
    /**
     * Birthday is also plain text and is never parsed or checked here.
     */
    private String Birthday;

    public String getBirthday() {
        return Birthday;
    }

    public void setBirthday(String birthday) {
        Birthday = birthday;
    }
    //图片集合
    private ArrayList<DynamicPhotoModel> ImageList;
    /**
     * Each list getter returns null, not an empty list, when its setter was never called. Code
     * that loops over ImageList, VideoList, FoodList, PraiseUserNameList, AppraiseList or TagList
     * has to check for null first.
     */
    public ArrayList<DynamicPhotoModel> getImageList() {
        return ImageList;
    }

    public void setImageList(ArrayList<DynamicPhotoModel> imageList) {
        ImageList = imageList;
    }
    // 视频集合
    private ArrayList<DynamicVideoModel> VideoList;
    public ArrayList<DynamicVideoModel> getVideoList() {
        return VideoList;
    }

    public void setVideoList(ArrayList<DynamicVideoModel> videoList) {
        VideoList = videoList;
    }
    // 食谱
    private ArrayList<DicModel> FoodList;
    public ArrayList<DicModel> getFoodList() {
        return FoodList;
    }

    public void setFoodList(ArrayList<DicModel> foodList) {
        FoodList = foodList;
    }

    /**
     * PraiseUserNameList holds plain name strings, with no ids attached.
     */
    private ArrayList<String> PraiseUserNameList;

    public ArrayList<String> getPraiseUserNameList() {
        return PraiseUserNameList;
    }

    public void setPraiseUserNameList(ArrayList<String> praiseUserNameList) {
        PraiseUserNameList = praiseUserNameList;
    }
    // 评价列表
    private ArrayList<LevelModel> AppraiseList;

    public ArrayList<LevelModel> getAppraiseList() {
        return AppraiseList;
    }

    public void setAppraiseList(ArrayList<LevelModel> appraiseList) {
        AppraiseList = appraiseList;
    }
    // 标签列表
    private ArrayList<String> TagList;

    public ArrayList<String> getTagList() {
        return TagList;
    }

    public void setTagList(ArrayList<String> tagList) {
        TagList = tagList;
    }
}
