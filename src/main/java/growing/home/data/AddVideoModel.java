/*
 * Holds one video of a mood as four strings and moves them to and from ksoap2. The SoapObject
 * constructor reads a response by element name. getProperty, getPropertyInfo and setProperty
 * expose the same four fields by index 0 to 3, which lets ksoap2 write or fill them. Those three
 * switches and getPropertyCount must keep the same index order, so a new field needs all four
 * updated at one index.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 心情中的一段视频
 */
public class AddVideoModel implements KvmSerializable {

	public String videoId;
	public String videoName;
	public String videoPath;
	public String shootDate;

	public AddVideoModel() {
	}

	/**
	 * A null SoapObject leaves every field null. Each element is read only when present. An exact
	 * SoapPrimitive or a String becomes text; any other value, such as a nested SoapObject, leaves
	 * the field null.
	 */
	public AddVideoModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("VideoId")) {
			Object obj = soapObject.getProperty("VideoId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				videoId = j.toString();
			} else if (obj != null && obj instanceof String) {
				videoId = (String) obj;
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
		if (soapObject.hasProperty("VideoPath")) {
			Object obj = soapObject.getProperty("VideoPath");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				videoPath = j.toString();
			} else if (obj != null && obj instanceof String) {
				videoPath = (String) obj;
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
		// The index order here matches getPropertyInfo and setProperty. Indexes outside 0 to 3
		// return null.
		switch (index) {
		case 0:
			return videoId;
		case 1:
			return videoName;
		case 2:
			return videoPath;
		case 3:
			return shootDate;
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
		// Gives ksoap2 the element name and string type for each index. Names must match the
		// service's elements exactly; for example, index 3 is written as ShootDate.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VideoId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VideoName";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VideoPath";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ShootDate";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Any value is stored as its toString text, so a SoapPrimitive is kept as its content;
		// null clears the field. Other indexes are ignored.
		switch (index) {
		case 0:
			videoId = value == null ? null : value.toString();
			break;
		case 1:
			videoName = value == null ? null : value.toString();
			break;
		case 2:
			videoPath = value == null ? null : value.toString();
			break;
		case 3:
			shootDate = value == null ? null : value.toString();
			break;
		default:
			break;
		}
	}
}
