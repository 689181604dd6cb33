/*
 * Describes one photo of a mood as a ksoap2 KvmSerializable with six text properties. The
 * SoapObject constructor copies each named property only when it is present and non-null, as text
 * from a SoapPrimitive or String, and leaves it null otherwise. getProperty, getPropertyInfo and
 * setProperty use the same index order 0-5. A field must therefore be added or moved in all three,
 * and in getPropertyCount, together.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 心情中的一张照片
 */
public class AddPhotoModel implements KvmSerializable {

	public String photoId;
	public String photoName;
	public String photoPath;
	/**
	 * Latitude, longitude and shootDate are kept as text exactly as received; nothing here parses
	 * or checks them.
	 */
	public String latitude;
	public String longitude;
	public String shootDate;

	public AddPhotoModel() {
	}

	public AddPhotoModel(SoapObject soapObject) {
		// Null input leaves all six fields null.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("PhotoId")) {
			Object obj = soapObject.getProperty("PhotoId");
			// The class test is exact. A SoapPrimitive is read through toString and a plain String
			// is kept as is. Any other type, such as a nested SoapObject, is ignored.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				photoId = j.toString();
			} else if (obj != null && obj instanceof String) {
				photoId = (String) obj;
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
		if (soapObject.hasProperty("Latitude")) {
			Object obj = soapObject.getProperty("Latitude");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				latitude = j.toString();
			} else if (obj != null && obj instanceof String) {
				latitude = (String) obj;
			}
		}
		if (soapObject.hasProperty("Longitude")) {
			Object obj = soapObject.getProperty("Longitude");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				longitude = j.toString();
			} else if (obj != null && obj instanceof String) {
				longitude = (String) obj;
			}
		}
		if (soapObject.hasProperty("ShootDate")) {
			Object obj = soapObject.getProperty("ShootDate");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				shootDate = j.toString();
			} else if (obj != null && obj instanceof String) {
				shootDate = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return photoId;
		case 1:
			return photoName;
		case 2:
			return photoPath;
		case 3:
			return latitude;
		case 4:
			return longitude;
		case 5:
			return shootDate;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Six, one per index case in the three switches.
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Every property is declared as a string, the location and date included.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PhotoId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PhotoName";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PhotoPath";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Latitude";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Longitude";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ShootDate";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Null clears the field and other values are stored through toString. Indexes outside 0-5
		// are ignored.
		switch (index) {
		case 0:
			photoId = value == null ? null : value.toString();
			break;
		case 1:
			photoName = value == null ? null : value.toString();
			break;
		case 2:
			photoPath = value == null ? null : value.toString();
			break;
		case 3:
			latitude = value == null ? null : value.toString();
			break;
		case 4:
			longitude = value == null ? null : value.toString();
			break;
		case 5:
			shootDate = value == null ? null : value.toString();
			break;
		default:
			break;
		}
	}
}
