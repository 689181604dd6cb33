/*
 * Carries one album video between the app and a SOAP service: eight text fields, two integer flags
 * and one boolean. The SoapObject constructor copies each named element that is present, accepting
 * either a SoapPrimitive or an already converted value. getProperty, getPropertyInfo and
 * setProperty expose the same eleven fields by indexes 0 to 10, and the serializer pairs a value
 * with the name and type reported for the same index, so the order in those three methods must
 * stay aligned.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 相册视频
 */
public class VideoModel implements KvmSerializable {

	/**
	 * Text fields keep their order in the index switches below: id is 0 and des is 7.
	 */
	public String id;
	public String videoName;
	public String thumbnail;
	public String flvUrl;
	public String mp4Url;
	public String addDate;
	public String adderId;
	public String des;
	/**
	 * Kept as an int and sent as an Integer, not as a boolean.
	 */
	public int isFavorite;
	public int isManage;
	/**
	 * Sent as index 10 under the element name IsManageSpecified.
	 */
	public boolean isManageSpecified;

	public VideoModel() {
	}

	public VideoModel(SoapObject soapObject) {
		// Without a SoapObject every field keeps its default: null text, 0 for the ints, false for
		// the boolean.
		if (soapObject == null)
			return;
		// An element that is absent leaves its field untouched, so callers must not assume the
		// text fields are non-null.
		if (soapObject.hasProperty("Id")) {
			Object obj = soapObject.getProperty("Id");
			// The class must be exactly SoapPrimitive; any other value counts only if it is a
			// String, otherwise the field stays null.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				id = j.toString();
			} else if (obj != null && obj instanceof String) {
				id = (String) obj;
			}
		}
		if (soapObject.hasProperty("VideoName")) {
			Object obj = soapObject.getProperty("VideoName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				videoName = j.toString();
			} else if (obj != null && obj instanceof String) {
				videoName = (String) obj;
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
		if (soapObject.hasProperty("FlvUrl")) {
			Object obj = soapObject.getProperty("FlvUrl");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				flvUrl = j.toString();
			} else if (obj != null && obj instanceof String) {
				flvUrl = (String) obj;
			}
		}
		if (soapObject.hasProperty("Mp4Url")) {
			Object obj = soapObject.getProperty("Mp4Url");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				mp4Url = j.toString();
			} else if (obj != null && obj instanceof String) {
				mp4Url = (String) obj;
			}
		}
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
		if (soapObject.hasProperty("IsFavorite")) {
			Object obj = soapObject.getProperty("IsFavorite");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// The element text is parsed as a decimal int: "1" gives 1. Text that is not an
				// integer throws NumberFormatException and aborts the constructor.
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
				// Boolean.parseBoolean treats only "true", in any letter case, as true; "1" or
				// "yes" give false.
				isManageSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				isManageSpecified = (Boolean) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		// Indexes match getPropertyInfo. The int and boolean fields come back boxed, and
		// out-of-range indexes return null.
		switch (index) {
		case 0:
			return id;
		case 1:
			return videoName;
		case 2:
			return thumbnail;
		case 3:
			return flvUrl;
		case 4:
			return mp4Url;
		case 5:
			return addDate;
		case 6:
			return adderId;
		case 7:
			return des;
		case 8:
			return isFavorite;
		case 9:
			return isManage;
		case 10:
			return isManageSpecified;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases handled in the three index switches, or the serializer
		// asks for missing or skipped fields.
		return 11;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// These element names are the same ones the SoapObject constructor looks up, so a round
		// trip keeps each field under its name.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Id";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VideoName";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Thumbnail";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "FlvUrl";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Mp4Url";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AddDate";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AdderId";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Des";
			break;
		case 8:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsFavorite";
			break;
		case 9:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsManage";
			break;
		case 10:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsManageSpecified";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			// Any value is stored through toString, so a SoapPrimitive holding "abc" becomes the
			// string "abc".
			id = value == null ? null : value.toString();
			break;
		case 1:
			videoName = value == null ? null : value.toString();
			break;
		case 2:
			thumbnail = value == null ? null : value.toString();
			break;
		case 3:
			flvUrl = value == null ? null : value.toString();
			break;
		case 4:
			mp4Url = value == null ? null : value.toString();
			break;
		case 5:
			addDate = value == null ? null : value.toString();
			break;
		case 6:
			adderId = value == null ? null : value.toString();
			break;
		case 7:
			des = value == null ? null : value.toString();
			break;
		case 8:
			// Null becomes 0; otherwise the text is parsed, so "2" gives 2 and non-numeric text
			// throws NumberFormatException.
			isFavorite = value == null ? 0 : Integer.parseInt(value.toString());
			break;
		case 9:
			isManage = value == null ? 0 : Integer.parseInt(value.toString());
			break;
		case 10:
			// Null or any text other than "true", ignoring case, leaves the flag false.
			isManageSpecified = value != null && Boolean.parseBoolean(value.toString());
			break;
		default:
			break;
		}
	}
}
