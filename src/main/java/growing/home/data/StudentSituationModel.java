/*
 * Describes one child's day: identity, birthday, sign-in and sign-out times, a nested duty and a
 * nested list of appraisals. The constructor copies string properties from a SoapObject and builds
 * DutyModel and VectorAppraiseItemModel from nested SoapObjects. The KvmSerializable methods
 * expose all eight values to ksoap2 by index 0 to 7. Indices 6 and 7 carry objects rather than
 * text, so getPropertyInfo declares them as DutyModel and a vector.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 幼儿当天情况（签到、值日、评价）
 */
public class StudentSituationModel implements KvmSerializable {

	public String studentId;
	public String studentName;
	public String studentHeader;
	public String birthday;
	public String signInTime;
	public String signOutTime;
	// a day without duty still has an empty duty (the home header reads duty.dutyName)
	public DutyModel duty = new DutyModel();
	/**
	 * Unlike duty, this starts null and stays null when the response has no AppraiseList, so
	 * readers must check it.
	 */
	public VectorAppraiseItemModel appraiseList;

	public StudentSituationModel() {
	}

	/**
	 * Null input keeps duty as the empty DutyModel from its initializer and leaves appraiseList
	 * null.
	 */
	public StudentSituationModel(SoapObject soapObject) {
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
		if (soapObject.hasProperty("StudentHeader")) {
			Object obj = soapObject.getProperty("StudentHeader");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				studentHeader = j.toString();
			} else if (obj != null && obj instanceof String) {
				studentHeader = (String) obj;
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
		if (soapObject.hasProperty("SignInTime")) {
			Object obj = soapObject.getProperty("SignInTime");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				signInTime = j.toString();
			} else if (obj != null && obj instanceof String) {
				signInTime = (String) obj;
			}
		}
		if (soapObject.hasProperty("SignOutTime")) {
			Object obj = soapObject.getProperty("SignOutTime");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				signOutTime = j.toString();
			} else if (obj != null && obj instanceof String) {
				signOutTime = (String) obj;
			}
		}
		// Duty is replaced only when it arrives as a nested SoapObject. A missing property or a
		// primitive value keeps the empty default, so duty is never null after this constructor.
		if (soapObject.hasProperty("Duty")) {
			Object obj = soapObject.getProperty("Duty");
			if (obj != null && obj instanceof SoapObject) {
				duty = new DutyModel((SoapObject) obj);
			}
		}
		if (soapObject.hasProperty("AppraiseList")) {
			Object obj = soapObject.getProperty("AppraiseList");
			// The list is built only from a nested SoapObject, which is handed whole to the
			// VectorAppraiseItemModel constructor.
			if (obj != null && obj instanceof SoapObject) {
				appraiseList = new VectorAppraiseItemModel((SoapObject) obj);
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
			return studentHeader;
		case 3:
			return birthday;
		case 4:
			return signInTime;
		case 5:
			return signOutTime;
		case 6:
			// Returns the nested objects themselves, not copies, so changes made through them
			// affect this model.
			return duty;
		case 7:
			return appraiseList;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 8;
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
			info.name = "StudentHeader";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Birthday";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SignInTime";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SignOutTime";
			break;
		case 6:
			// The Duty type is the model class itself and AppraiseList is declared with
			// VECTOR_CLASS, so the serializer handles them as a complex object and a list rather
			// than as text.
			info.type = DutyModel.class;
			info.name = "Duty";
			break;
		case 7:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "AppraiseList";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			studentId = value == null ? null : value.toString();
			break;
		case 1:
			studentName = value == null ? null : value.toString();
			break;
		case 2:
			studentHeader = value == null ? null : value.toString();
			break;
		case 3:
			birthday = value == null ? null : value.toString();
			break;
		case 4:
			signInTime = value == null ? null : value.toString();
			break;
		case 5:
			signOutTime = value == null ? null : value.toString();
			break;
		case 6:
			// A nested SoapObject is wrapped in a new DutyModel and a DutyModel is stored
			// directly. A null value sets duty to null, and any other type throws
			// ClassCastException.
			duty = value instanceof SoapObject ? new DutyModel((SoapObject) value) : (DutyModel) value;
			break;
		case 7:
			// Follows the same rule as duty: a SoapObject is wrapped and a VectorAppraiseItemModel
			// is kept. Null clears the field, and other types throw ClassCastException.
			appraiseList = value instanceof SoapObject ? new VectorAppraiseItemModel((SoapObject) value) : (VectorAppraiseItemModel) value;
			break;
		default:
			break;
		}
	}
}
