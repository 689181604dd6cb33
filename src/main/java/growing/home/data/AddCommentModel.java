/*
 * Holds the fields of a comment in a form the ksoap2 library can exchange with the web service.
 * The SoapObject constructor copies each named property it finds, parsing SoapPrimitive text or
 * taking values that already have the right type. getProperty, getPropertyInfo and
 * getPropertyCount describe the same eleven fields at indices 0 to 10, with the SOAP names the
 * constructor reads, for outgoing serialization. The two Specified flags come and go next to
 * dynamicType and isTeacher, and setProperty ignores writes.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AddCommentModel implements KvmSerializable {

	/**
	* 评论Id
	*/
	public String commentId;

	/**
	* 评论内容
	*/
	public String content;

	/**
	* 回复类型
	*/
	public WS_Enums.E_Dynamic_Type dynamicType;

	/**
	 * Read from "DynamicTypeSpecified" and sent at index 3 next to dynamicType.
	 */
	public boolean dynamicTypeSpecified;

	/**
	* 是否为老师
	*/
	public int isTeacher;

	public boolean isTeacherSpecified;

	/**
	* 动态Id
	*/
	public String objectId;

	/**
	* 动态发送者Id
	*/
	public String objectSenderId;

	/**
	* 父Id
	*/
	public String parentId;

	/**
	* 孩子Id
	*/
	public String studentId;

	/**
	* 评论发送者Id(或老师Id)
	*/
	public String userId;

	/**
	* 无参构造函数
	*/
	public AddCommentModel() {
		super();
	}

	/**
	* 带参构造函数
	*/
	public AddCommentModel(SoapObject soapObject) {
		// A null argument leaves every field at its default: null strings, 0 and false.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("CommentId")) {
			Object obj = soapObject.getProperty("CommentId");
			// The exact-class test means a SoapPrimitive subclass falls through to the String
			// check; if the property is missing or of another type, the field keeps its default.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.commentId = j.toString();
			} else if (obj != null && obj instanceof String) {
				this.commentId = (String) obj;
			}
		}
		if (soapObject.hasProperty("Content")) {
			Object obj = soapObject.getProperty("Content");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.content = j.toString();
			} else if (obj != null && obj instanceof String) {
				this.content = (String) obj;
			}
		}
		if (soapObject.hasProperty("DynamicType")) {
			Object obj = soapObject.getProperty("DynamicType");
			// dynamicType is set only from a SoapPrimitive; a value of any other type leaves it
			// null.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.dynamicType = WS_Enums.E_Dynamic_Type.fromString(j
						.toString());
			}
		}
		if (soapObject.hasProperty("DynamicTypeSpecified")) {
			Object obj = soapObject.getProperty("DynamicTypeSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// Boolean.parseBoolean returns true only for "true" in any case, so "1" becomes
				// false.
				this.dynamicTypeSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				this.dynamicTypeSpecified = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("IsTeacher")) {
			Object obj = soapObject.getProperty("IsTeacher");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// Integer.parseInt turns "1" into 1; non-numeric text throws NumberFormatException
				// out of the constructor, and the Number branch succeeds only when the value is an
				// Integer.
				this.isTeacher = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				this.isTeacher = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("IsTeacherSpecified")) {
			Object obj = soapObject.getProperty("IsTeacherSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.isTeacherSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				this.isTeacherSpecified = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("ObjectId")) {
			Object obj = soapObject.getProperty("ObjectId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.objectId = j.toString();
			} else if (obj != null && obj instanceof String) {
				this.objectId = (String) obj;
			}
		}
		if (soapObject.hasProperty("ObjectSenderId")) {
			Object obj = soapObject.getProperty("ObjectSenderId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.objectSenderId = j.toString();
			} else if (obj != null && obj instanceof String) {
				this.objectSenderId = (String) obj;
			}
		}
		if (soapObject.hasProperty("ParentId")) {
			Object obj = soapObject.getProperty("ParentId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.parentId = j.toString();
			} else if (obj != null && obj instanceof String) {
				this.parentId = (String) obj;
			}
		}
		if (soapObject.hasProperty("StudentId")) {
			Object obj = soapObject.getProperty("StudentId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.studentId = j.toString();
			} else if (obj != null && obj instanceof String) {
				this.studentId = (String) obj;
			}
		}
		if (soapObject.hasProperty("UserId")) {
			Object obj = soapObject.getProperty("UserId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				this.userId = j.toString();
			} else if (obj != null && obj instanceof String) {
				this.userId = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		// The indices must match getPropertyInfo; dynamicType must be non-null before
		// serialization, because case 2 calls toString on it.
		switch (index) {
		case 0:
			return this.commentId;
		case 1:
			return this.content;
		case 2:
			return this.dynamicType.toString();
		case 3:
			return this.dynamicTypeSpecified;
		case 4:
			return this.isTeacher;
		case 5:
			return this.isTeacherSpecified;
		case 6:
			return this.objectId;
		case 7:
			return this.objectSenderId;
		case 8:
			return this.parentId;
		case 9:
			return this.studentId;
		case 10:
			return this.userId;
		}
		// Any index outside 0 to 10 yields null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in getProperty and getPropertyInfo.
		return 11;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// The names match those the constructor reads, so a model rebuilt from a response
		// serializes under the same keys; DynamicType is declared as a string, matching the
		// toString in getProperty.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CommentId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Content";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DynamicType";
			break;
		case 3:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "DynamicTypeSpecified";
			break;
		case 4:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsTeacher";
			break;
		case 5:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsTeacherSpecified";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ObjectId";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ObjectSenderId";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ParentId";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StudentId";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserId";
			break;
		}
	}

	/**
	 * Writes by index are ignored; fields are filled only by the constructor or by direct
	 * assignment.
	 */
	@Override
	public void setProperty(int index, Object value) {
	}

}
