/*
 * Holds a child's semester as strings: its id and name, the class id and name, and start and end
 * dates. The constructor fills them from a SoapObject. ksoap2 reads and writes them through the
 * KvmSerializable methods using indices 0 to 5 in the order SemesterId, SemesterName,
 * classIdField, classNameField, StartDate, EndDate.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 幼儿的学期
 */
public class StudentSemesterModel implements KvmSerializable {

	/**
	 * All six fields are text, so no parsing can fail here; dates are kept exactly as the service
	 * formats them.
	 */
	public String semesterId;
	public String semesterName;
	public String classIdField;
	public String classNameField;
	public String startDate;
	public String endDate;

	public StudentSemesterModel() {
	}

	/**
	 * Null input, or a SoapObject without these properties, leaves the matching fields null, and
	 * callers must handle that.
	 */
	public StudentSemesterModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("SemesterId")) {
			Object obj = soapObject.getProperty("SemesterId");
			// Only an object whose class is exactly SoapPrimitive is read through toString, and a
			// plain String is taken as is. Any other type, such as a nested SoapObject, is ignored
			// and the field stays null.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				semesterId = j.toString();
			} else if (obj != null && obj instanceof String) {
				semesterId = (String) obj;
			}
		}
		if (soapObject.hasProperty("SemesterName")) {
			Object obj = soapObject.getProperty("SemesterName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				semesterName = j.toString();
			} else if (obj != null && obj instanceof String) {
				semesterName = (String) obj;
			}
		}
		// The class properties are looked up under "classIdField" and "classNameField", the same
		// strings StudentClassModel uses.
		if (soapObject.hasProperty("classIdField")) {
			Object obj = soapObject.getProperty("classIdField");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				classIdField = j.toString();
			} else if (obj != null && obj instanceof String) {
				classIdField = (String) obj;
			}
		}
		if (soapObject.hasProperty("classNameField")) {
			Object obj = soapObject.getProperty("classNameField");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				classNameField = j.toString();
			} else if (obj != null && obj instanceof String) {
				classNameField = (String) obj;
			}
		}
		if (soapObject.hasProperty("StartDate")) {
			Object obj = soapObject.getProperty("StartDate");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				startDate = j.toString();
			} else if (obj != null && obj instanceof String) {
				startDate = (String) obj;
			}
		}
		if (soapObject.hasProperty("EndDate")) {
			Object obj = soapObject.getProperty("EndDate");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				endDate = j.toString();
			} else if (obj != null && obj instanceof String) {
				endDate = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return semesterId;
		case 1:
			return semesterName;
		case 2:
			return classIdField;
		case 3:
			return classNameField;
		case 4:
			return startDate;
		case 5:
			return endDate;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Six properties. getProperty, getPropertyInfo and setProperty each handle indices 0 to 5
		// and return null or do nothing beyond that.
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			// Every property is declared as a string, matching the String fields that getProperty
			// returns.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SemesterId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SemesterName";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "classIdField";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "classNameField";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StartDate";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "EndDate";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// A null value clears the field, and any other object is stored as its toString text.
			semesterId = value == null ? null : value.toString();
			break;
		case 1:
			semesterName = value == null ? null : value.toString();
			break;
		case 2:
			classIdField = value == null ? null : value.toString();
			break;
		case 3:
			classNameField = value == null ? null : value.toString();
			break;
		case 4:
			startDate = value == null ? null : value.toString();
			break;
		case 5:
			endDate = value == null ? null : value.toString();
			break;
		default:
			break;
		}
	}
}
