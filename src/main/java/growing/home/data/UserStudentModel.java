/*
 * Holds one child linked to a user, as exchanged over SOAP through ksoap2. The SoapObject
 * constructor fills the fields by property name. getProperty, getPropertyInfo and setProperty map
 * the same nine fields by a fixed index from 0 to 8, and ksoap2 reads and writes the object
 * through that index. Those three switches and getPropertyCount must stay in step, so adding a
 * field means adding a new index to each of them.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 用户关联的幼儿
 */
public class UserStudentModel implements KvmSerializable {

	/**
	 * Each text field stays null when the reply lacks the matching property or carries it in a
	 * type the constructor does not accept.
	 */
	public String userId;
	public String userHeader;
	public String studentId;
	public String studentName;
	public String studentHeader;
	public String studentSex;
	public String birthday;
	public String relationName;
	/**
	 * Stays 0 when IsMain is absent from the reply; it is exchanged as an integer at index 8.
	 */
	public int isMain;

	public UserStudentModel() {
	}

	public UserStudentModel(SoapObject soapObject) {
		// A null reply leaves every text field null and isMain at 0.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("UserId")) {
			Object obj = soapObject.getProperty("UserId");
			// The class test is exact, so only a plain SoapPrimitive is read through toString; a
			// value of any other class except String is ignored.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				userId = j.toString();
			} else if (obj != null && obj instanceof String) {
				userId = (String) obj;
			}
		}
		if (soapObject.hasProperty("UserHeader")) {
			Object obj = soapObject.getProperty("UserHeader");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				userHeader = j.toString();
			} else if (obj != null && obj instanceof String) {
				userHeader = (String) obj;
			}
		}
		if (soapObject.hasProperty("StudentId")) {
			Object obj = soapObject.getProperty("StudentId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				studentId = j.toString();
			} else if (obj != null && obj instanceof String) {
				studentId = (String) obj;
			}
		}
		if (soapObject.hasProperty("StudentName")) {
			Object obj = soapObject.getProperty("StudentName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				studentName = j.toString();
			} else if (obj != null && obj instanceof String) {
				studentName = (String) obj;
			}
		}
		if (soapObject.hasProperty("StudentHeader")) {
			Object obj = soapObject.getProperty("StudentHeader");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				studentHeader = j.toString();
			} else if (obj != null && obj instanceof String) {
				studentHeader = (String) obj;
			}
		}
		if (soapObject.hasProperty("StudentSex")) {
			Object obj = soapObject.getProperty("StudentSex");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				studentSex = j.toString();
			} else if (obj != null && obj instanceof String) {
				studentSex = (String) obj;
			}
		}
		if (soapObject.hasProperty("Birthday")) {
			Object obj = soapObject.getProperty("Birthday");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				birthday = j.toString();
			} else if (obj != null && obj instanceof String) {
				birthday = (String) obj;
			}
		}
		if (soapObject.hasProperty("RelationName")) {
			Object obj = soapObject.getProperty("RelationName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				relationName = j.toString();
			} else if (obj != null && obj instanceof String) {
				relationName = (String) obj;
			}
		}
		if (soapObject.hasProperty("IsMain")) {
			Object obj = soapObject.getProperty("IsMain");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// Integer.parseInt throws NumberFormatException out of the constructor when the
				// text is not a whole number; for example "1" gives 1, but "yes" throws.
				isMain = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				isMain = ((Number) obj).intValue();
			}
		}
	}

	/**
	 * Returns the field for the given ksoap2 index; isMain comes back boxed as an Integer, and any
	 * index outside 0 to 8 yields null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return userId;
		case 1:
			return userHeader;
		case 2:
			return studentId;
		case 3:
			return studentName;
		case 4:
			return studentHeader;
		case 5:
			return studentSex;
		case 6:
			return birthday;
		case 7:
			return relationName;
		case 8:
			return isMain;
		default:
			return null;
		}
	}

	/**
	 * Must equal the number of cases handled in the index switches.
	 */
	@Override
	public int getPropertyCount() {
		return 9;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Sets the SOAP element name and type for each index; an unknown index leaves info
		// untouched.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserHeader";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StudentId";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StudentName";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StudentHeader";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StudentSex";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Birthday";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "RelationName";
			break;
		case 8:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsMain";
			break;
		default:
			break;
		}
	}

	/**
	 * Stores incoming values by index, converting each through toString, so a value that is not a
	 * String is kept as its text form.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			userId = value == null ? null : value.toString();
			break;
		case 1:
			userHeader = value == null ? null : value.toString();
			break;
		case 2:
			studentId = value == null ? null : value.toString();
			break;
		case 3:
			studentName = value == null ? null : value.toString();
			break;
		case 4:
			studentHeader = value == null ? null : value.toString();
			break;
		case 5:
			studentSex = value == null ? null : value.toString();
			break;
		case 6:
			birthday = value == null ? null : value.toString();
			break;
		case 7:
			relationName = value == null ? null : value.toString();
			break;
		case 8:
			// A null value resets isMain to 0; otherwise the text is parsed, so the Integer 1 and
			// the string "1" both give 1, and non-numeric text throws NumberFormatException.
			isMain = value == null ? 0 : Integer.parseInt(value.toString());
			break;
		default:
			break;
		}
	}
}
