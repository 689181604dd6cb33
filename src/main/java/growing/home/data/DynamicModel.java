/*
 * Turns one SOAP record node into public fields and hands those fields back to ksoap2 by position
 * when the record is serialized. The node constructor looks up each property by its SOAP name and
 * converts it on its own. A property that is absent or of an unrecognised type leaves its field at
 * the Java default. The three nested lists are built by the VectorDicModel, VectorPhotoModel and
 * VectorVideoModel constructors. getProperty, getPropertyInfo and getPropertyCount share one 0..26
 * index order, which must stay aligned for serialization to pair each value with the right name
 * and type.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Each scalar value field is paired with a boolean ...Specified field; the two travel as separate
 * SOAP properties, and nothing in this class sets one from the other.
 */
public class DynamicModel implements KvmSerializable {
    /**
     * Kept as the text received; no date parsing happens here, so callers must parse the format
     * themselves.
     */
    public String addDate ;
    public boolean addDateSpecified ;
    /**
     * Defaults to 0 when CommentNum is absent, which cannot be told apart from a real zero except
     * by whatever commentNumSpecified carries.
     */
    public int commentNum ;
    public boolean commentNumSpecified ;
    public String content ;
    public String dynamicId ;
    public String dynamicTitle ;
    /**
     * Filled only from a SoapPrimitive and otherwise left null; getProperty index 7 needs it
     * non-null.
     */
    public WS_Enums.E_Dynamic_Type dynamicType ;
    public boolean dynamicTypeSpecified ;
    /**
     * foodList, imageList and videoList are built by the Vector* constructors from nested
     * SoapObject children and stay null when the property is absent.
     */
    public VectorDicModel foodList ;
    public VectorPhotoModel imageList ;
    /**
     * The Is* flags are ints, not booleans, so their values come through Integer.parseInt and are
     * declared as INTEGER_CLASS when serialized.
     */
    public int isAllowComment ;
    public boolean isAllowCommentSpecified ;
    public int isManage ;
    public boolean isManageSpecified ;
    public int isPraise ;
    public boolean isPraiseSpecified ;
    public int isPrivate ;
    public boolean isPrivateSpecified ;
    public int praiseCount ;
    public boolean praiseCountSpecified ;
    public String senderId ;
    public String senderName ;
    public String senderPhoto ;
    public int showStatus ;
    public boolean showStatusSpecified ;
    public VectorVideoModel videoList ;

    public DynamicModel() {
    }

    /**
     * Reads each property independently, so the order of the blocks below does not matter. A
     * property that is absent, null or of an unexpected type leaves its field at the default
     * (null, 0 or false), so a partial node still yields an object.
     */
    public DynamicModel(SoapObject node) {
        // A null node yields the same all-default object as the no-argument constructor.
        if (node == null)
            return;
        if (node.hasProperty("AddDate")) {
            Object obj = node.getProperty("AddDate");
            // getClass().equals requires exactly SoapPrimitive, so an instance of a subclass skips
            // this branch and falls to the type check below; for string fields the primitive's
            // toString text is taken as-is.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                addDate = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                addDate = (String)obj;
            }
        }
        if (node.hasProperty("AddDateSpecified")) {
            Object obj = node.getProperty("AddDateSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                // Boolean.parseBoolean returns true only for "true" in any letter case; "1" or
                // "yes" give false, and it never throws.
                addDateSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                addDateSpecified = (Boolean)obj;
            }
        }
        if (node.hasProperty("CommentNum")) {
            Object obj = node.getProperty("CommentNum");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                // Integer.parseInt turns "12" into 12 but throws NumberFormatException for text
                // such as "12.0" or "abc". The exception leaves the constructor, so no object is
                // produced.
                commentNum = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                commentNum = (Integer)obj;
            }
        }
        if (node.hasProperty("CommentNumSpecified")) {
            Object obj = node.getProperty("CommentNumSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                commentNumSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                commentNumSpecified = (Boolean)obj;
            }
        }
        if (node.hasProperty("Content")) {
            Object obj = node.getProperty("Content");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                content = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                content = (String)obj;
            }
        }
        if (node.hasProperty("DynamicId")) {
            Object obj = node.getProperty("DynamicId");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                dynamicId = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                dynamicId = (String)obj;
            }
        }
        if (node.hasProperty("DynamicTitle")) {
            Object obj = node.getProperty("DynamicTitle");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                dynamicTitle = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                dynamicTitle = (String)obj;
            }
        }
        if (node.hasProperty("DynamicType")) {
            Object obj = node.getProperty("DynamicType");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                // The enum is built from the primitive's text by
                // WS_Enums.E_Dynamic_Type.fromString. Unlike the other scalars there is no branch
                // for an already-typed value, so anything other than a SoapPrimitive leaves
                // dynamicType null.
                dynamicType = WS_Enums.E_Dynamic_Type.fromString(j.toString());
            }
        }
        if (node.hasProperty("DynamicTypeSpecified")) {
            Object obj = node.getProperty("DynamicTypeSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                dynamicTypeSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                dynamicTypeSpecified = (Boolean)obj;
            }
        }
        // The child is cast to SoapObject without a type check, so a primitive under FoodList
        // throws ClassCastException. What a null child produces is left to VectorDicModel.
        if (node.hasProperty("FoodList")) {
            SoapObject j =(SoapObject) node.getProperty("FoodList");
            foodList = new VectorDicModel(j);
        }
        if (node.hasProperty("ImageList")) {
            SoapObject j =(SoapObject) node.getProperty("ImageList");
            imageList = new VectorPhotoModel(j);
        }
        // IsAllowComment, IsManage, IsPraise, IsPrivate, PraiseCount and ShowStatus repeat the
        // CommentNum parsing, so the same parse and cast failures apply to each.
        if (node.hasProperty("IsAllowComment")) {
            Object obj = node.getProperty("IsAllowComment");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                isAllowComment = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                isAllowComment = (Integer)obj;
            }
        }
        if (node.hasProperty("IsAllowCommentSpecified")) {
            Object obj = node.getProperty("IsAllowCommentSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                isAllowCommentSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                isAllowCommentSpecified = (Boolean)obj;
            }
        }
        if (node.hasProperty("IsManage")) {
            Object obj = node.getProperty("IsManage");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                isManage = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                isManage = (Integer)obj;
            }
        }
        if (node.hasProperty("IsManageSpecified")) {
            Object obj = node.getProperty("IsManageSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                isManageSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                isManageSpecified = (Boolean)obj;
            }
        }
        if (node.hasProperty("IsPraise")) {
            Object obj = node.getProperty("IsPraise");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                isPraise = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                isPraise = (Integer)obj;
            }
        }
        if (node.hasProperty("IsPraiseSpecified")) {
            Object obj = node.getProperty("IsPraiseSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                isPraiseSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                isPraiseSpecified = (Boolean)obj;
            }
        }
        if (node.hasProperty("IsPrivate")) {
            Object obj = node.getProperty("IsPrivate");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                isPrivate = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                isPrivate = (Integer)obj;
            }
        }
        if (node.hasProperty("IsPrivateSpecified")) {
            Object obj = node.getProperty("IsPrivateSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                isPrivateSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                isPrivateSpecified = (Boolean)obj;
            }
        }
        if (node.hasProperty("PraiseCount")) {
            Object obj = node.getProperty("PraiseCount");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                praiseCount = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                praiseCount = (Integer)obj;
            }
        }
        if (node.hasProperty("PraiseCountSpecified")) {
            Object obj = node.getProperty("PraiseCountSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                praiseCountSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                praiseCountSpecified = (Boolean)obj;
            }
        }
        if (node.hasProperty("SenderId")) {
            Object obj = node.getProperty("SenderId");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                senderId = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                senderId = (String)obj;
            }
        }
        if (node.hasProperty("SenderName")) {
            Object obj = node.getProperty("SenderName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                senderName = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                senderName = (String)obj;
            }
        }
        if (node.hasProperty("SenderPhoto")) {
            Object obj = node.getProperty("SenderPhoto");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                senderPhoto = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                senderPhoto = (String)obj;
            }
        }
        if (node.hasProperty("ShowStatus")) {
            Object obj = node.getProperty("ShowStatus");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                showStatus = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                showStatus = (Integer)obj;
            }
        }
        if (node.hasProperty("ShowStatusSpecified")) {
            Object obj = node.getProperty("ShowStatusSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                showStatusSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                showStatusSpecified = (Boolean)obj;
            }
        }
        // Same nested-list handling as FoodList and ImageList, with the same unchecked cast to
        // SoapObject.
        if (node.hasProperty("VideoList")) {
            SoapObject j =(SoapObject) node.getProperty("VideoList");
            videoList = new VectorVideoModel(j);
        }
    }

    /**
     * Returns the field at a position in the 0..26 order shared with getPropertyInfo. Primitives
     * come back boxed, so a commentNum of 5 comes back as Integer 5. ksoap2 pairs this value with
     * the name and type that getPropertyInfo gives for the same index.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return this.addDate;
            case 1:
                return this.addDateSpecified;
            case 2:
                return this.commentNum;
            case 3:
                return this.commentNumSpecified;
            case 4:
                return this.content;
            case 5:
                return this.dynamicId;
            case 6:
                return this.dynamicTitle;
            case 7:
                // Sent as the enum's string form to match STRING_CLASS in getPropertyInfo; a null
                // dynamicType throws NullPointerException here, so it must be set before
                // serializing.
                return this.dynamicType.toString();
            case 8:
                return this.dynamicTypeSpecified;
            case 9:
                return this.foodList;
            case 10:
                return this.imageList;
            case 11:
                return this.isAllowComment;
            case 12:
                return this.isAllowCommentSpecified;
            case 13:
                return this.isManage;
            case 14:
                return this.isManageSpecified;
            case 15:
                return this.isPraise;
            case 16:
                return this.isPraiseSpecified;
            case 17:
                return this.isPrivate;
            case 18:
                return this.isPrivateSpecified;
            case 19:
                return this.praiseCount;
            case 20:
                return this.praiseCountSpecified;
            case 21:
                return this.senderId;
            case 22:
                return this.senderName;
            case 23:
                return this.senderPhoto;
            case 24:
                return this.showStatus;
            case 25:
                return this.showStatusSpecified;
            case 26:
                return this.videoList;
        }
        // Indexes outside 0..26 return null rather than throwing.
        return null;
    }

    /**
     * Must equal the number of cases in getProperty and getPropertyInfo; ksoap2 uses it as the
     * loop bound, so adding a field means updating all three.
     */
    @Override
    public int getPropertyCount() {
        return 27;
    }

    /**
     * Fills in the SOAP name and type for an index. The names are the same strings the node
     * constructor looks up, so an object read from a node goes back out under the same property
     * names.
     */
    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index)
        {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "AddDate";
                break;
            case 1:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "AddDateSpecified";
                break;
            case 2:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "CommentNum";
                break;
            case 3:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "CommentNumSpecified";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "Content";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DynamicId";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DynamicTitle";
                break;
            case 7:
                // DynamicType is declared as a string even though the field is an enum, consistent
                // with getProperty returning toString().
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DynamicType";
                break;
            case 8:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "DynamicTypeSpecified";
                break;
            case 9:
                // Lists are declared as VECTOR_CLASS, and getProperty hands over the Vector*
                // objects themselves.
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "FoodList";
                break;
            case 10:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "ImageList";
                break;
            case 11:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "IsAllowComment";
                break;
            case 12:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "IsAllowCommentSpecified";
                break;
            case 13:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "IsManage";
                break;
            case 14:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "IsManageSpecified";
                break;
            case 15:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "IsPraise";
                break;
            case 16:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "IsPraiseSpecified";
                break;
            case 17:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "IsPrivate";
                break;
            case 18:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "IsPrivateSpecified";
                break;
            case 19:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "PraiseCount";
                break;
            case 20:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "PraiseCountSpecified";
                break;
            case 21:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SenderId";
                break;
            case 22:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SenderName";
                break;
            case 23:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "SenderPhoto";
                break;
            case 24:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "ShowStatus";
                break;
            case 25:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "ShowStatusSpecified";
                break;
            case 26:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "VideoList";
                break;
            // An out-of-range index leaves info untouched, so it keeps whatever name and type the
            // caller had already set.
            default:break;
        }
    }
    @Override
    public void setProperty(int index, Object value)
    {
    }



}
