/*
 * Holds one comment, including a nested ChildComment list, and maps it to and from ksoap2 SOAP
 * objects. The SoapObject constructor reads each named property into its field and hands the
 * ChildComment subtree to VectorCommentModel, so the nested comments are built by that class.
 * getPropertyCount, getProperty and getPropertyInfo share one index order of 13 entries, 0 to 12,
 * which the serializer walks. Adding a field means placing it at the same index in all three
 * methods and raising the count.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CommentModel implements KvmSerializable {
	
	/**
	 * Stays null when the source has no ChildComment property, and is serialized at index 2 as a
	 * vector.
	 */
	public VectorCommentModel childComment;

	public String commentId;

	public String content;

	public int isManage;
	public boolean isManageSpecified;

	public int isTeacher;
	public boolean isTeacherSpecified;

	public String senderId;

	public String senderName;

	public String senderPhoto;

	public String addDate;
	public boolean addDateSpecified;

	public String showTime;

	/**
	 * Leaves all fields at their defaults: null strings and childComment, zero ints and false
	 * flags.
	 */
	public CommentModel() {
	}

	public CommentModel(SoapObject soapObject) {
		// A null source returns an all-default object, and every property below is optional, so an
		// absent one keeps its default.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("AddDate")) {
			Object obj = soapObject.getProperty("AddDate");
			// Scalar properties arrive either as a SoapPrimitive, whose text is taken with
			// toString, or as an already-typed Java value. The exact class check means
			// SoapPrimitive subclasses are not matched here.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				addDate = j.toString();
			} else if (obj != null && obj instanceof String) {
				addDate = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("AddDateSpecified")) {
			Object obj = soapObject.getProperty("AddDateSpecified");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				addDateSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj!= null && obj instanceof Boolean) {
				addDateSpecified = (Boolean) obj;
			}
		}


		
		if (soapObject.hasProperty("ChildComment")) {
			// The value is cast straight to SoapObject and passed whole to VectorCommentModel,
			// rather than going through the primitive-or-typed checks used for the scalar
			// properties.
			SoapObject obj = (SoapObject) soapObject
					.getProperty("ChildComment");
			childComment = new VectorCommentModel(obj);
		}

		if (soapObject.hasProperty("CommentId")) {
			Object obj = soapObject.getProperty("CommentId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				commentId = j.toString();
			} else if (obj != null && obj instanceof String) {
				commentId = (String) obj;
			}
		}
		if (soapObject.hasProperty("Content")) {
			Object obj = soapObject.getProperty("Content");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				content = j.toString();
			} else if (obj != null && obj instanceof String) {
				content = (String) obj;
			}
		}
		if (soapObject.hasProperty("IsManage")) {
			Object obj = soapObject.getProperty("IsManage");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// IsManage and IsTeacher are parsed the same way: the text "0" gives 0, while
				// non-integer text makes parseInt throw NumberFormatException and aborts
				// construction.
				isManage = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				isManage = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("IsManageSpecified")) {
			Object obj = soapObject.getProperty("IsManageSpecified");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				// Gives true only for the text true, ignoring case; any other text, including "1",
				// gives false.
				isManageSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj!= null && obj instanceof Boolean) {
				isManageSpecified = (Boolean) obj;
			}
		}

		if (soapObject.hasProperty("IsTeacher")) {
			Object obj = soapObject.getProperty("IsTeacher");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				isTeacher = Integer.parseInt(j.toString());
			} else if (obj!= null && obj instanceof Number) {
				isTeacher = (Integer) obj;
			}
		}

		if (soapObject.hasProperty("IsTeacherSpecified")) {
			Object obj = soapObject.getProperty("IsTeacherSpecified");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				isTeacherSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj!= null && obj instanceof Boolean) {
				isTeacherSpecified = (Boolean) obj;
			}
		}

		if (soapObject.hasProperty("SenderId")) {
			Object obj = soapObject.getProperty("SenderId");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				senderId = j.toString();
			} else if (obj!= null && obj instanceof String) {
				senderId = (String) obj;
			}
		}

		if (soapObject.hasProperty("SenderName")) {
			Object obj = soapObject.getProperty("SenderName");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				senderName = j.toString();
			} else if (obj!= null && obj instanceof String) {
				senderName = (String) obj;
			}
		}

		if (soapObject.hasProperty("SenderPhoto")) {
			Object obj = soapObject.getProperty("SenderPhoto");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				senderPhoto = j.toString();
			} else if (obj!= null && obj instanceof String) {
				senderPhoto = (String) obj;
			}
		}

		if (soapObject.hasProperty("ShowTime")) {
			Object obj = soapObject.getProperty("ShowTime");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				showTime = j.toString();
			} else if (obj!= null && obj instanceof String) {
				showTime = (String) obj;
			}
		}

	}

	@Override
	public Object getProperty(int index) {
		// The index order here is alphabetical by wire name and must match getPropertyInfo.
		// Out-of-range indices return null, and ints and booleans are returned boxed.
		switch (index) {
		case 0:
			return addDate;
			
		case 1:
			return addDateSpecified;
		case 2:
			// Returns the VectorCommentModel itself, or null when no ChildComment was read.
			return childComment;
		case 3:
			return commentId;
		case 4:
			return content;
		case 5:
			return isManage;
		case 6:
			return isManageSpecified;
		case 7:
			return isTeacher;
		case 8:
			return isTeacherSpecified;

		case 9:
			return senderId;
		case 10:
			return senderName;
		case 11:
			return senderPhoto;
		case 12:
			return showTime;
		default:
			break;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Equals the thirteen cases, 0 to 12, in getProperty and getPropertyInfo.
		return 13;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// addDate addDateSpecified childcomment commentId content isManage
		// isManageSpecified isTeacher isTeacherSpecified senderId senderName senderPhoto showTime
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AddDate";
			break;
		case 1:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "AddDateSpecified";
			break;
		case 2: // vector
			// Declaring VECTOR_CLASS here pairs with the VectorCommentModel value returned at
			// index 2 of getProperty.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "ChildComment";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CommentId";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Content";
			break;
		case 5:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsManage";
			break;
		case 6:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsManageSpecified";
			break;

		case 7:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsTeacher";
			break;
		case 8:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsTeacherSpecified";
			break;


		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SenderId";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SenderName";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SenderPhoto";
			break;
		case 12:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ShowTime";
			break;
		// Unknown indices leave info unchanged.
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
	}

}
