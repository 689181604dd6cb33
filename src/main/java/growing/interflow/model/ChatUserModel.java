/*
 * Describes one address-book contact, a teacher or a parent, for an index-bar list sorted by the
 * pinyin of the name, and passes it between components as a Parcelable. getTarget supplies the
 * name to convert, and isNeedToPinyin turns conversion off for pinned contacts. Eight fields are
 * parceled in a fixed order. The pinned and selected flags are transient and are not written, so a
 * rebuilt copy is unpinned and unselected.
 */
package growing.interflow.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

/**
 * 通讯录联系人（班级老师、家长），按姓名拼音排序
 */
public class ChatUserModel extends BaseIndexPinyinBean implements Parcelable {
    /**
     * 联系人用户ID
     */
    private String ChatUserId;
    /**
     * 联系人的孩子ID
     */
    private String ChatStudentId;
    /**
     * 自己的用户ID
     */
    private String SelfUserId;
    /**
     * 自己的孩子ID
     */
    private String SelfStudentId;
    /**
     * 姓名
     */
    private String UserName;
    /**
     * 头像
     */
    private String UserPhoto;
    /**
     * 电话
     */
    private String Phone;
    /**
     * 用户类型 1 老师 其他 家长
     */
    private int UserType;
    /**
     * 是否置顶显示（本地）
     */
    private transient boolean top;
    /**
     * 是否选中（本地）
     */
    private transient boolean sel;

    public ChatUserModel() {
    }

    public String getChatUserId() {
        return ChatUserId;
    }

    public void setChatUserId(String chatUserId) {
        ChatUserId = chatUserId;
    }

    public String getChatStudentId() {
        return ChatStudentId;
    }

    public void setChatStudentId(String chatStudentId) {
        ChatStudentId = chatStudentId;
    }

    public String getSelfUserId() {
        return SelfUserId;
    }

    public void setSelfUserId(String selfUserId) {
        SelfUserId = selfUserId;
    }

    public String getSelfStudentId() {
        return SelfStudentId;
    }

    public void setSelfStudentId(String selfStudentId) {
        SelfStudentId = selfStudentId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPhoto() {
        return UserPhoto;
    }

    public void setUserPhoto(String userPhoto) {
        UserPhoto = userPhoto;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int userType) {
        UserType = userType;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isSel() {
        return sel;
    }

    public void setSel(boolean sel) {
        this.sel = sel;
    }

    /**
     * 按姓名取拼音首字母
     */
    @Override
    public String getTarget() {
        // Returns UserName unchanged, including null, as the text the index bar takes its letter
        // from.
        return UserName;
    }

    /**
     * 置顶的联系人使用固定的索引标签，不再转拼音
     */
    @Override
    public boolean isNeedToPinyin() {
        // Example: a pinned contact has top true, so this returns false and its name is not
        // converted. After a Parcel round trip top is false again, so conversion is requested.
        return !top;
    }

    /**
     * Reads the eight values in writeToParcel's order: seven strings, then UserType. Base-class
     * state and the transient top and sel flags are not restored and stay at their defaults.
     */
    protected ChatUserModel(Parcel in) {
        ChatUserId = in.readString();
        ChatStudentId = in.readString();
        SelfUserId = in.readString();
        SelfStudentId = in.readString();
        UserName = in.readString();
        UserPhoto = in.readString();
        Phone = in.readString();
        UserType = in.readInt();
    }

    /**
     * Writes only this class's own fields. Nothing held by the pinyin base bean is written, so any
     * index tag it computed is not carried to the copy.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ChatUserId);
        dest.writeString(ChatStudentId);
        dest.writeString(SelfUserId);
        dest.writeString(SelfStudentId);
        dest.writeString(UserName);
        dest.writeString(UserPhoto);
        dest.writeString(Phone);
        dest.writeInt(UserType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild instances; newArray allocates an array of nulls.
     */
    public static final Creator<ChatUserModel> CREATOR = new Creator<ChatUserModel>() {
        @Override
        public ChatUserModel createFromParcel(Parcel in) {
            return new ChatUserModel(in);
        }

        @Override
        public ChatUserModel[] newArray(int size) {
            return new ChatUserModel[size];
        }
    };
}
