/*
 * Converts a dictionary entry with an id and a display name from a SoapObject into fields and back
 * for ksoap2 serialization. Index 0 is Id and index 1 is DisplayName in every KvmSerializable
 * method, so the four switches must change together.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 字典项（食谱中的菜品等）
 */
public class DicModel implements KvmSerializable {

	public String id;
	public String displayName;

	public DicModel() {
	}

	public DicModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		// Each property is read only when present. A SoapPrimitive, matched by exact class and not
		// by subclass, becomes its text; a raw String is taken as is; anything else leaves the
		// field null.
		if (soapObject.hasProperty("Id")) {
			Object obj = soapObject.getProperty("Id");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				id = j.toString();
			} else if (obj != null && obj instanceof String) {
				id = (String) obj;
			}
		}
		if (soapObject.hasProperty("DisplayName")) {
			Object obj = soapObject.getProperty("DisplayName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				displayName = j.toString();
			} else if (obj != null && obj instanceof String) {
				displayName = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return id;
		case 1:
			return displayName;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Id";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DisplayName";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// A non-String value is stored through toString, so a SoapPrimitive also lands here as
			// its text.
			id = value == null ? null : value.toString();
			break;
		case 1:
			displayName = value == null ? null : value.toString();
			break;
		default:
			break;
		}
	}
}
