/*
 * Represents one album photo as received from and sent to a SOAP service. The constructor copies
 * named properties out of a SoapObject, converting text to int or boolean where needed. The
 * KvmSerializable methods expose the same ten fields by index 0 to 9 for ksoap2 to marshal. The
 * index order in getProperty, getPropertyInfo and setProperty must stay identical, and
 * getPropertyCount must equal the number of cases, or properties would be sent under the wrong
 * name or type.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 相册照片（SOAP）
 */
public class PhotoModel implements KvmSerializable {

	public String addDate;
	public String adderId;
	public String des;
	public String id;
	/**
	 * The int and boolean fields default to 0 and false when their property is absent, since
	 * primitives cannot be null.
	 */
	public int isFavorite;
	public int isManage;
	public boolean isManageSpecified;
	public String photoName;
	public String photoPath;
	public String thumbnail;

	public PhotoModel() {
	}

	/**
	 * Null input leaves every field at its default. Each property is handled on its own, so absent
	 * ones also keep their default.
	 */
	public PhotoModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("AddDate")) {
			Object obj = soapObject.getProperty("AddDate");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				addDate = j.toString();
			} else if (obj != null && obj instanceof String) {
				addDate = (String) obj;
			}
		}
		if (soapObject.hasProperty("AdderId")) {
			Object obj = soapObject.getProperty("AdderId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				adderId = j.toString();
			} else if (obj != null && obj instanceof String) {
				adderId = (String) obj;
			}
		}
		if (soapObject.hasProperty("Des")) {
			Object obj = soapObject.getProperty("Des");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				des = j.toString();
			} else if (obj != null && obj instanceof String) {
				des = (String) obj;
			}
		}
		if (soapObject.hasProperty("Id")) {
			Object obj = soapObject.getProperty("Id");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				id = j.toString();
			} else if (obj != null && obj instanceof String) {
				id = (String) obj;
			}
		}
		if (soapObject.hasProperty("IsFavorite")) {
			Object obj = soapObject.getProperty("IsFavorite");
			// Integer.parseInt throws NumberFormatException on text that is not a base-10 int,
			// which aborts the whole constructor. For example, the text "1" gives isFavorite 1,
			// while "1.0" throws.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				isFavorite = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				isFavorite = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("IsManage")) {
			Object obj = soapObject.getProperty("IsManage");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				isManage = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				isManage = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("IsManageSpecified")) {
			Object obj = soapObject.getProperty("IsManageSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// parseBoolean yields true only for "true" in any letter case. "1", "yes" or other
				// text gives false without an error.
				isManageSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				isManageSpecified = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("PhotoName")) {
			Object obj = soapObject.getProperty("PhotoName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				photoName = j.toString();
			} else if (obj != null && obj instanceof String) {
				photoName = (String) obj;
			}
		}
		if (soapObject.hasProperty("PhotoPath")) {
			Object obj = soapObject.getProperty("PhotoPath");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				photoPath = j.toString();
			} else if (obj != null && obj instanceof String) {
				photoPath = (String) obj;
			}
		}
		if (soapObject.hasProperty("Thumbnail")) {
			Object obj = soapObject.getProperty("Thumbnail");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				thumbnail = j.toString();
			} else if (obj != null && obj instanceof String) {
				thumbnail = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return addDate;
		case 1:
			return adderId;
		case 2:
			return des;
		case 3:
			return id;
		case 4:
			// The int fields are returned boxed as Integer, and isManageSpecified as Boolean.
			return isFavorite;
		case 5:
			return isManage;
		case 6:
			return isManageSpecified;
		case 7:
			return photoName;
		case 8:
			return photoPath;
		case 9:
			return thumbnail;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Ten properties, indices 0 through 9. Adding a field means a new case in all three
		// switches and raising this number.
		return 10;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AddDate";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AdderId";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Des";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Id";
			break;
		case 4:
			// The type given here tells the serializer how to encode the value that getProperty
			// returns for the same index, so the two must agree.
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsFavorite";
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
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PhotoName";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PhotoPath";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Thumbnail";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			addDate = value == null ? null : value.toString();
			break;
		case 1:
			adderId = value == null ? null : value.toString();
			break;
		case 2:
			des = value == null ? null : value.toString();
			break;
		case 3:
			id = value == null ? null : value.toString();
			break;
		case 4:
			// A null value resets the field to 0, and non-numeric text throws
			// NumberFormatException just as in the constructor. For example, an Integer 3 becomes
			// "3" and parses to 3.
			isFavorite = value == null ? 0 : Integer.parseInt(value.toString());
			break;
		case 5:
			isManage = value == null ? 0 : Integer.parseInt(value.toString());
			break;
		case 6:
			// Null and any text other than "true" (ignoring case) both give false.
			isManageSpecified = value != null && Boolean.parseBoolean(value.toString());
			break;
		case 7:
			photoName = value == null ? null : value.toString();
			break;
		case 8:
			photoPath = value == null ? null : value.toString();
			break;
		case 9:
			thumbnail = value == null ? null : value.toString();
			break;
		default:
			break;
		}
	}
}
