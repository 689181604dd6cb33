/*
 * Holds one single-chat contact as a Serializable bean: routing, profile and class details. The
 * index-bar list sorts it by the pinyin of the name, which it gets through getTarget. No field is
 * transient, so every value, including the do-not-disturb flag, is kept when the object is
 * serialized. GroupMemberModel extends it, so changes here also reach group member lists.
 */
package growing.interflow.model;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;
import java.io.Serializable;

/**
 * 单聊联系人（contactModel 表），按姓名拼音排序
 */
public class ContactModel extends BaseIndexPinyinBean implements Serializable {
    /**
     * Fixed version ID. Subclasses such as GroupMemberModel do not declare their own, so Java
     * computes theirs from their class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 联系人ID
     */
    private String Id;
    /**
     * 交换机类型
     */
    private int ExchangeName;
    /**
     * 路由key
     */
    private String RouteKey;
    /**
     * 是否免打扰
     */
    private boolean IsDontDisturb;
    /**
     * 姓名
     */
    private String ContactName;
    /**
     * 头像
     */
    private String HeadPhoto;
    /**
     * 电话
     */
    private String PhoneNumber;
    /**
     * 是否老师
     */
    private boolean IsTeacher;
    /**
     * 部门名称
     */
    private String DepartmentName;
    /**
     * 班级名称
     */
    private String ClassName;
    /**
     * 班级职务
     */
    private String ClassPositionName;
    /**
     * 交流关系ID
     */
    private String RelationId;
    /**
     * 孩子ID
     */
    private String StudentId;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getExchangeName() {
        return ExchangeName;
    }

    public void setExchangeName(int exchangeName) {
        ExchangeName = exchangeName;
    }

    /**
     * RouteKey and ExchangeName are kept side by side, just like the group fields in
     * ChatRoomListModel.
     */
    public String getRouteKey() {
        return RouteKey;
    }

    public void setRouteKey(String routeKey) {
        RouteKey = routeKey;
    }

    /**
     * Like isIsTeacher, this getter repeats the Is prefix from the field name; the setters drop
     * it.
     */
    public boolean isIsDontDisturb() {
        return IsDontDisturb;
    }

    public void setIsDontDisturb(boolean isDontDisturb) {
        IsDontDisturb = isDontDisturb;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String contactName) {
        ContactName = contactName;
    }

    public String getHeadPhoto() {
        return HeadPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        HeadPhoto = headPhoto;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public boolean isIsTeacher() {
        return IsTeacher;
    }

    public void setIsTeacher(boolean isTeacher) {
        IsTeacher = isTeacher;
    }

    public String getDepartmentName() {
        return DepartmentName;
    }

    public void setDepartmentName(String departmentName) {
        DepartmentName = departmentName;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getClassPositionName() {
        return ClassPositionName;
    }

    public void setClassPositionName(String classPositionName) {
        ClassPositionName = classPositionName;
    }

    public String getRelationId() {
        return RelationId;
    }

    public void setRelationId(String relationId) {
        RelationId = relationId;
    }

    public String getStudentId() {
        return StudentId;
    }

    public void setStudentId(String studentId) {
        StudentId = studentId;
    }

    /**
     * 按姓名取拼音首字母
     */
    @Override
    public String getTarget() {
        // Returns ContactName as it is. Unlike ChatUserModel, this class does not override
        // isNeedToPinyin, so the base bean's default decides whether to convert.
        return ContactName;
    }
}
