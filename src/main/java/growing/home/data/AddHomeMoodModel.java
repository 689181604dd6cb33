/*
 * Describes a home album mood for the SOAP service as a ksoap2 KvmSerializable, mixing text
 * fields, an int privacy flag and two nested lists. The SoapObject constructor reads each property
 * only when it is present and non-null. Text comes from a SoapPrimitive or String, and the flag
 * from a numeric SoapPrimitive or a Number. PhotoList and VideoList are read only when they arrive
 * as nested SoapObjects, which are wrapped in VectorAddPhotoModel and VectorAddVideoModel.
 * getProperty, getPropertyInfo and setProperty share the index order 0-7.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 家庭相册心情（AddHomeMood），照片和视频单独作为参数发送
 */
public class AddHomeMoodModel implements KvmSerializable {

	public String albumId;
	public String content;
	/**
	 * Stays 0 when the property is absent or of another type.
	 */
	public int isPrivate;
	public String moodId;
	public String studentId;
	public String userId;
	public VectorAddPhotoModel photoList;
	public VectorAddVideoModel videoList;

	public AddHomeMoodModel() {
	}

	public AddHomeMoodModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("AlbumId")) {
			Object obj = soapObject.getProperty("AlbumId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				albumId = j.toString();
			} else if (obj != null && obj instanceof String) {
				albumId = (String) obj;
			}
		}
		if (soapObject.hasProperty("Content")) {
			Object obj = soapObject.getProperty("Content");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				content = j.toString();
			} else if (obj != null && obj instanceof String) {
				content = (String) obj;
			}
		}
		if (soapObject.hasProperty("IsPrivate")) {
			Object obj = soapObject.getProperty("IsPrivate");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// The text must be an integer; for example, "1" gives 1. Non-numeric text throws
				// NumberFormatException out of the constructor.
				isPrivate = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				isPrivate = ((Number) obj).intValue();
			}
		}
		if (soapObject.hasProperty("MoodId")) {
			Object obj = soapObject.getProperty("MoodId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				moodId = j.toString();
			} else if (obj != null && obj instanceof String) {
				moodId = (String) obj;
			}
		}
		if (soapObject.hasProperty("StudentId")) {
			Object obj = soapObject.getProperty("StudentId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				studentId = j.toString();
			} else if (obj != null && obj instanceof String) {
				studentId = (String) obj;
			}
		}
		if (soapObject.hasProperty("UserId")) {
			Object obj = soapObject.getProperty("UserId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				userId = j.toString();
			} else if (obj != null && obj instanceof String) {
				userId = (String) obj;
			}
		}
		if (soapObject.hasProperty("PhotoList")) {
			Object obj = soapObject.getProperty("PhotoList");
			// Only a nested SoapObject is wrapped; any other value leaves the list null.
			if (obj != null && obj instanceof SoapObject) {
				photoList = new VectorAddPhotoModel((SoapObject) obj);
			}
		}
		if (soapObject.hasProperty("VideoList")) {
			Object obj = soapObject.getProperty("VideoList");
			if (obj != null && obj instanceof SoapObject) {
				videoList = new VectorAddVideoModel((SoapObject) obj);
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return albumId;
		case 1:
			return content;
		case 2:
			// Autoboxed to Integer, which matches INTEGER_CLASS in getPropertyInfo.
			return isPrivate;
		case 3:
			return moodId;
		case 4:
			return studentId;
		case 5:
			return userId;
		case 6:
			return photoList;
		case 7:
			return videoList;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Eight, covering the text fields, the flag and both lists. Keep it equal to the number of
		// cases in the three switches.
		return 8;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AlbumId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Content";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsPrivate";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "MoodId";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "StudentId";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UserId";
			break;
		case 6:
			// Both lists are declared with VECTOR_CLASS; the other fields are declared as strings
			// or an integer.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "PhotoList";
			break;
		case 7:
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "VideoList";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			albumId = value == null ? null : value.toString();
			break;
		case 1:
			content = value == null ? null : value.toString();
			break;
		case 2:
			// Null resets the flag to 0. Any other value is parsed from its text, so non-numeric
			// input throws NumberFormatException.
			isPrivate = value == null ? 0 : Integer.parseInt(value.toString());
			break;
		case 3:
			moodId = value == null ? null : value.toString();
			break;
		case 4:
			studentId = value == null ? null : value.toString();
			break;
		case 5:
			userId = value == null ? null : value.toString();
			break;
		case 6:
			// A SoapObject is wrapped in a new list model; anything else is cast directly. Null
			// therefore stays null, and an unrelated type throws ClassCastException.
			photoList = value instanceof SoapObject ? new VectorAddPhotoModel((SoapObject) value) : (VectorAddPhotoModel) value;
			break;
		case 7:
			videoList = value instanceof SoapObject ? new VectorAddVideoModel((SoapObject) value) : (VectorAddVideoModel) value;
			break;
		default:
			break;
		}
	}
}
