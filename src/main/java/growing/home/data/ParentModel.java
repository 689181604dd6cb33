/*
 * Holds a parent's id, name, photo and phone as strings. They are filled either from a SoapObject
 * in the constructor or one index at a time through setProperty when ksoap2 deserializes, and read
 * back by index for serialization. Indices 0 to 3 follow the order ParentId, ParentName,
 * ParentPhoto, Phone in getProperty, getPropertyInfo and setProperty, and getPropertyCount returns
 * 4 to match.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 幼儿的家长
 */
public class ParentModel implements KvmSerializable {

	public String parentId;
	public String parentName;
	public String parentPhoto;
	public String phone;

	public ParentModel() {
	}

	/**
	 * Returns with all fields null when given null. Otherwise it copies each of the four
	 * properties on its own, so a response missing Phone still fills the other three.
	 */
	public ParentModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("ParentId")) {
			Object obj = soapObject.getProperty("ParentId");
			// The exact-class test skips SoapPrimitive subclasses; these then fail the String
			// check and are dropped.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				parentId = j.toString();
			} else if (obj != null && obj instanceof String) {
				parentId = (String) obj;
			}
		}
		if (soapObject.hasProperty("ParentName")) {
			Object obj = soapObject.getProperty("ParentName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				parentName = j.toString();
			} else if (obj != null && obj instanceof String) {
				parentName = (String) obj;
			}
		}
		if (soapObject.hasProperty("ParentPhoto")) {
			Object obj = soapObject.getProperty("ParentPhoto");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				parentPhoto = j.toString();
			} else if (obj != null && obj instanceof String) {
				parentPhoto = (String) obj;
			}
		}
		if (soapObject.hasProperty("Phone")) {
			Object obj = soapObject.getProperty("Phone");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				phone = j.toString();
			} else if (obj != null && obj instanceof String) {
				phone = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return parentId;
		case 1:
			return parentName;
		case 2:
			return parentPhoto;
		case 3:
			return phone;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// An unknown index leaves info untouched, so it keeps whatever name and type it held
		// before.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ParentId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ParentName";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ParentPhoto";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Phone";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Null clears the field; any other object is stored as its toString text.
			parentId = value == null ? null : value.toString();
			break;
		case 1:
			parentName = value == null ? null : value.toString();
			break;
		case 2:
			parentPhoto = value == null ? null : value.toString();
			break;
		case 3:
			phone = value == null ? null : value.toString();
			break;
		default:
			break;
		}
	}
}
