/*
 * Represents one class activity exchanged over SOAP with ksoap2. The constructor copies named
 * elements from a SoapObject into public fields, and hands the nested SectionList to
 * VectorClassActivitySectionModel. The KvmSerializable methods expose the nine fields by index 0
 * to 8, in alphabetical field order. getProperty and getPropertyInfo share that numbering, so a
 * serializer can pair each name and type with its value. Dates and times stay as the received
 * text.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ClassActivityModel implements KvmSerializable {

	/**
	 * addDate and showTime hold the raw element text, unparsed. addDateSpecified comes from its
	 * own element and is not derived from addDate.
	 */
	public String addDate;
	public boolean addDateSpecified;
	public int isManage;
	public boolean isManageSpecified;
	public VectorClassActivitySectionModel sectionList;
	public String senderId;
	public String senderName;
	public String showTime;
	public String title;

	public ClassActivityModel() {
		super();
	}

	/**
	 * 用SoapObject初始化类成员
	 * 
	 * @param soapObject
	 */
	public ClassActivityModel(SoapObject soapObject) {
		// Null input leaves the strings and sectionList null, isManage 0 and both flags false.
		if (soapObject == null) {
			return;
		}

		// Each scalar element is read only when present. An exact SoapPrimitive gives its text,
		// and a matching Java type is cast. Any other value keeps the default.
		if (soapObject.hasProperty("AddDate")) {
			Object obj = soapObject.getProperty("AddDate");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				addDate = j.toString();
			} else if (obj != null && obj instanceof String) {
				addDate = (String) obj;
			}
		}
		if (soapObject.hasProperty("AddDateSpecified")) {
			Object obj = soapObject.getProperty("AddDateSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				addDateSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				addDateSpecified = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("IsManage")) {
			Object obj = soapObject.getProperty("IsManage");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// "1" gives 1. Text that is not an int throws NumberFormatException and ends
				// construction.
				isManage = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				isManage = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("IsManageSpecified")) {
			Object obj = soapObject.getProperty("IsManageSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// Boolean.parseBoolean gives true only for "true" in any case, so "1" gives false.
				isManageSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				isManageSpecified = (Boolean) obj;
			}
		}
		// SectionList is cast straight to SoapObject, so a value of another type throws
		// ClassCastException. A null value is passed on to VectorClassActivitySectionModel as is.
		// When the element is absent, sectionList stays null.
		if (soapObject.hasProperty("SectionList")) {
			SoapObject soap = (SoapObject) soapObject.getProperty("SectionList");
			sectionList = new VectorClassActivitySectionModel(soap);
		}
		if (soapObject.hasProperty("SenderId")) {
			Object obj = soapObject.getProperty("SenderId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				senderId = j.toString();
			} else if (obj != null && obj instanceof String) {
				senderId = (String) obj;
			}
		}
		if (soapObject.hasProperty("SenderName")) {
			Object obj = soapObject.getProperty("SenderName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				senderName = j.toString();
			} else if (obj != null && obj instanceof String) {
				senderName = (String) obj;
			}
		}
		if (soapObject.hasProperty("ShowTime")) {
			Object obj = soapObject.getProperty("ShowTime");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				showTime = j.toString();
			} else if (obj != null && obj instanceof String) {
				showTime = (String) obj;
			}
		}
		if (soapObject.hasProperty("Title")) {
			Object obj = soapObject.getProperty("Title");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				title = j.toString();
			} else if (obj != null && obj instanceof String) {
				title = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		Object ret = null;

		// Index 4 returns the nested list object itself. Other indices return strings or boxed
		// ints and booleans, and anything outside 0 to 8 returns null.
		switch (index) {
		case 2:
			ret = isManage;
			break;
		case 4:
			ret = sectionList;
			break;
		case 1:
			ret = addDateSpecified;
			break;
		case 0:
			ret = addDate;
			break;
		case 3:
			ret = isManageSpecified;
			break;
		case 8:
			ret = title;
			break;
		case 6:
			ret = senderName;
			break;
		case 5:
			ret = senderId;
			break;
		case 7:
			ret = showTime;
			break;
		default:
			ret=null;
			break;
		}

		return ret;
	}

	@Override
	public int getPropertyCount() {

		// Nine matches indices 0 to 8, and both switches must change with it.
		return 9;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsManage";

			break;
		case 4:
			// VECTOR_CLASS marks SectionList as a list for ksoap2, matching the object getProperty
			// returns for index 4.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "SectionList";

			break;
		case 1:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "AddDateSpecified";

			break;
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AddDate";

			break;
		case 3:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsManageSpecified";

			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Title";

			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SenderName";

			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SenderId";

			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ShowTime";

			break;
		default:

			break;
		}

	}

	/**
	 * Stores nothing; values reach this object only through the SoapObject constructor or direct
	 * field writes.
	 */
	@Override
	public void setProperty(int index, Object value) {

	}

}
