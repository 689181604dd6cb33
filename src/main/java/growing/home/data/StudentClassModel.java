/*
 * Carries one class a child belongs to: its ids, name, school, grade level, active and first flags
 * kept as ints, and start and end dates kept as text. The constructor copies these from a
 * SoapObject, converting the three int properties from text. The four KvmSerializable methods
 * present the same eight values to ksoap2 by index 0 to 7 in a fixed order.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 幼儿所在班级
 */
public class StudentClassModel implements KvmSerializable {

	/**
	 * The first two properties are looked up and written under the names "classIdField" and
	 * "classNameField", unlike the capitalized names of the rest. hasProperty finds a property
	 * only under the name given, so these strings must match what the service sends.
	 */
	public String classIdField;
	public String classNameField;
	public String schoolId;
	/**
	 * These stay 0 when the property is absent or is neither a SoapPrimitive nor a Number.
	 */
	public int gradeLevel;
	public int isActive;
	public int isFirst;
	public String startDate;
	public String endDate;

	public StudentClassModel() {
	}

	/**
	 * Null input returns at once, leaving the strings null and the ints 0.
	 */
	public StudentClassModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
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
		if (soapObject.hasProperty("SchoolId")) {
			Object obj = soapObject.getProperty("SchoolId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				schoolId = j.toString();
			} else if (obj != null && obj instanceof String) {
				schoolId = (String) obj;
			}
		}
		if (soapObject.hasProperty("GradeLevel")) {
			Object obj = soapObject.getProperty("GradeLevel");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// Text such as "3" parses to 3. Text with a decimal point, spaces or letters
				// throws NumberFormatException and ends construction, leaving the caller without
				// an object.
				gradeLevel = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				gradeLevel = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("IsActive")) {
			Object obj = soapObject.getProperty("IsActive");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				isActive = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				// A Number is narrowed with intValue, so a Double 2.7 becomes 2 rather than being
				// rounded.
				isActive = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("IsFirst")) {
			Object obj = soapObject.getProperty("IsFirst");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				isFirst = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				isFirst = ((Number) obj).intValue();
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
			return classIdField;
		case 1:
			return classNameField;
		case 2:
			return schoolId;
		case 3:
			// Ints come back boxed, so the serializer receives Integer objects matching the
			// INTEGER_CLASS declared in getPropertyInfo.
			return gradeLevel;
		case 4:
			return isActive;
		case 5:
			return isFirst;
		case 6:
			return startDate;
		case 7:
			return endDate;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in the three index switches. A smaller value would drop
		// trailing properties such as EndDate from serialization.
		return 8;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "classIdField";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "classNameField";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SchoolId";
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "GradeLevel";
			break;
		case 4:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsActive";
			break;
		case 5:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsFirst";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StartDate";
			break;
		case 7:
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
			classIdField = value == null ? null : value.toString();
			break;
		case 1:
			classNameField = value == null ? null : value.toString();
			break;
		case 2:
			schoolId = value == null ? null : value.toString();
			break;
		case 3:
			// Null resets the int to 0 rather than leaving the old value. Any other value is
			// parsed from its toString text, so an Integer 4 gives 4 and a non-numeric string
			// throws.
			gradeLevel = value == null ? 0 : Integer.parseInt(value.toString());
			break;
		case 4:
			isActive = value == null ? 0 : Integer.parseInt(value.toString());
			break;
		case 5:
			isFirst = value == null ? 0 : Integer.parseInt(value.toString());
			break;
		case 6:
			startDate = value == null ? null : value.toString();
			break;
		case 7:
			endDate = value == null ? null : value.toString();
			break;
		default:
			break;
		}
	}
}
