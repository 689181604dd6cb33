/*
 * Holds one image record as four string fields plus an integer isManage with its flag, and maps it
 * to and from ksoap2 SOAP objects. The SoapObject constructor fills the fields from named
 * properties. getPropertyCount, getProperty and getPropertyInfo expose the same six fields to the
 * serializer under one shared index order, 0 to 5.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * ImageId ImageName ImagePath IsManage IsManageSpecified Thumbnail
 * 
 */
public class CommonImageModel implements KvmSerializable {

	public String imageId;

	public String imageName;

	public String imagePath;

	public int isManage;

	public boolean isManageSpecified;

	public String thumbnail;

	/**
	 * All fields stay at their defaults: null strings, isManage 0 and isManageSpecified false.
	 */
	public CommonImageModel() {
	}

	public CommonImageModel(SoapObject soapObject) {
		// A null source, or a missing property, leaves the matching fields at their defaults.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("ImageId")) {
			Object obj = soapObject.getProperty("ImageId");
			// A SoapPrimitive of exactly that class gives its text, and a String is used as is;
			// any other value is skipped and the default is kept.
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				imageId = j.toString();
			} else if (obj!= null && obj instanceof String) {
				imageId = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("ImageName")) {
			Object obj = soapObject.getProperty("ImageName");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				imageName = j.toString();
			} else if (obj!= null && obj instanceof String) {
				imageName = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("ImagePath")) {
			Object obj = soapObject.getProperty("ImagePath");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				imagePath = j.toString();
			} else if (obj!= null && obj instanceof String) {
				imagePath = (String) obj;
			}
		}

		

		
		if (soapObject.hasProperty("IsManage")) {
			Object obj = soapObject.getProperty("IsManage");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				// Text such as "2" gives 2, while non-integer text makes parseInt throw
				// NumberFormatException and the constructor does not complete.
				isManage = Integer.parseInt(j.toString());
			} else if (obj!= null && obj instanceof Number) {
				isManage = (Integer) obj;
			}
		}
		
		if (soapObject.hasProperty("IsManageSpecified")) {
			Object obj = soapObject.getProperty("IsManageSpecified");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				// parseBoolean returns true only for true in any case, so any other text yields
				// false.
				isManageSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj!= null && obj instanceof Boolean) {
				isManageSpecified = (Boolean) obj;
			}
		}

		if (soapObject.hasProperty("Thumbnail")) {
			Object obj = soapObject.getProperty("Thumbnail");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				thumbnail = j.toString();
			} else if (obj!= null && obj instanceof String) {
				thumbnail = (String) obj;
			}
		}

	}

	@Override
	public Object getProperty(int index) {
		// The index order matches getPropertyInfo, and indices outside 0 to 5 return null.
		switch (index) {
		case 0:
			return imageId;
			
		case 1:
			return imageName;
		case 2:
			return imagePath;
		case 3:
			return isManage;
		case 4:
			return isManageSpecified;
		case 5:
			return thumbnail;
		default:
			break;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must stay equal to the six cases in getProperty and getPropertyInfo.
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// imageId imageName imagePath isManage isManageSpecified thumbnail
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ImageId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ImageName";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ImagePath";
			break;
		// Typed INTEGER_CLASS to match the int isManage, which getProperty(3) returns boxed as an
		// Integer.
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsManage";
			break;
		case 4:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsManageSpecified";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Thumbnail";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
	}
}
