/*
 * Represents one section of a class activity for SOAP exchange through ksoap2. The constructor
 * fills seven public fields from named SoapObject elements, and the KvmSerializable methods expose
 * them by index 0 to 6 in alphabetical field order. A section holds text content, a photo URL, an
 * int isPhoto and an int orderNum, each int with its own *Specified flag. Instances are built from
 * the entries of a SectionList.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ClassActivitySectionModel implements KvmSerializable {

	public String content;
	/**
	 * isPhoto is an int, not a boolean, and stays 0 when its element is absent. isPhotoSpecified
	 * is read separately.
	 */
	public int isPhoto;
	public boolean isPhotoSpecified;
	public int orderNum;
	public boolean orderNumSpecified;
	public String photoUrl;
	public String sectionId;

	public ClassActivitySectionModel() {
		super();
	}

	/**
	 * 用SoapObject初始化类成员
	 * 
	 * @param soapObject
	 */
	public ClassActivitySectionModel(SoapObject soapObject) {
		// Null input leaves content, photoUrl and sectionId null, both ints 0 and both flags
		// false.
		if (soapObject == null) {
			return;
		}

		// Each element is skipped when absent. An exact SoapPrimitive (getClass equality) gives
		// its text, and a plain String is taken directly. A null or other-typed value leaves the
		// field unset.
		if (soapObject.hasProperty("Content")) {
			Object obj = soapObject.getProperty("Content");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				content = j.toString();
			} else if (obj != null && obj instanceof String) {
				content = (String) obj;
			}
		}
		if (soapObject.hasProperty("IsPhoto")) {
			Object obj = soapObject.getProperty("IsPhoto");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// "1" parses to 1. Empty or non-numeric text throws NumberFormatException, which
				// escapes the constructor.
				isPhoto = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				isPhoto = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("IsPhotoSpecified")) {
			Object obj = soapObject.getProperty("IsPhotoSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// Only "true" in any letter case gives true; "1" or empty text give false.
				isPhotoSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				isPhotoSpecified = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("OrderNum")) {
			Object obj = soapObject.getProperty("OrderNum");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// orderNum keeps the parsed value as is, so "2" gives 2. Nothing here checks range
				// or uniqueness across sections.
				orderNum = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				orderNum = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("OrderNumSpecified")) {
			Object obj = soapObject.getProperty("OrderNumSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				orderNumSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				orderNumSpecified = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("PhotoUrl")) {
			Object obj = soapObject.getProperty("PhotoUrl");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				photoUrl = j.toString();
			} else if (obj != null && obj instanceof String) {
				photoUrl = (String) obj;
			}
		}
		if (soapObject.hasProperty("SectionId")) {
			Object obj = soapObject.getProperty("SectionId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				sectionId = j.toString();
			} else if (obj != null && obj instanceof String) {
				sectionId = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		Object ret = null;
		// Index mapping: 0 content, 1 isPhoto, 2 isPhotoSpecified, 3 orderNum, 4
		// orderNumSpecified, 5 photoUrl, 6 sectionId. Ints and booleans come back boxed, and other
		// indices return null.
		switch (index) {
		case 1:
			ret = isPhoto;
			break;
		case 3:
			ret = orderNum;
			break;
		case 6:
			ret = sectionId;
			break;
		case 4:
			ret = orderNumSpecified;
			break;
		case 2:
			ret = isPhotoSpecified;
			break;
		case 0:
			ret = content;
			break;
		case 5:
			ret = photoUrl;
			break;
		default:
			ret=null;
			break;
		}

		return ret;
	}

	@Override
	public int getPropertyCount() {
		// Seven matches indices 0 to 6 in both switches; adding a field means changing all three.
		return 7;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Names and ksoap2 types must line up with getProperty for each index, for example 3 is
		// orderNum and "OrderNum" as INTEGER_CLASS. Unknown indices leave info untouched.
		switch (index) {
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsPhoto";

			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "OrderNum";

			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SectionId";

			break;
		case 4:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "OrderNumSpecified";

			break;
		case 2:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsPhotoSpecified";

			break;
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Content";

			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PhotoUrl";

			break;
		default:

			break;
		}

	}

	/**
	 * Leaves every field unchanged.
	 */
	@Override
	public void setProperty(int index, Object value) {

	}

}
