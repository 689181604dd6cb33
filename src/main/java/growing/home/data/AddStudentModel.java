/*
 * Carries a child's editable profile as four ksoap2 string properties. The SoapObject constructor
 * reads each property only when it is present and non-null, taking SoapPrimitive or String values
 * as text. The three index methods share the order 0-3, which must match getPropertyCount.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 修改幼儿资料（UpdateStudentInfo）
 */
public class AddStudentModel implements KvmSerializable {

	public String studentId;
	public String studentName;
	/**
	 * Sex and birthday are plain text in whatever form the service sends; no format is enforced
	 * here.
	 */
	public String sex;
	public String birthday;

	public AddStudentModel() {
	}

	public AddStudentModel(SoapObject soapObject) {
		// Null input leaves every field null.
		if (soapObject == null)
			return;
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
		if (soapObject.hasProperty("Sex")) {
			Object obj = soapObject.getProperty("Sex");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				sex = j.toString();
			} else if (obj != null && obj instanceof String) {
				sex = (String) obj;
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
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return studentId;
		case 1:
			return studentName;
		case 2:
			return sex;
		case 3:
			return birthday;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Four, matching the cases in getProperty, getPropertyInfo and setProperty.
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StudentId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StudentName";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Sex";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Birthday";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Null clears the field and other values are stored through toString. Any other index is
		// ignored.
		switch (index) {
		case 0:
			studentId = value == null ? null : value.toString();
			break;
		case 1:
			studentName = value == null ? null : value.toString();
			break;
		case 2:
			sex = value == null ? null : value.toString();
			break;
		case 3:
			birthday = value == null ? null : value.toString();
			break;
		default:
			break;
		}
	}
}
