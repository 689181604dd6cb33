/*
 * Maps a single appraisal text between a ksoap2 SoapObject and a plain object. The constructor
 * reads the text, and the index-based KvmSerializable methods expose it to the serializer.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 课程评价
 */
public class CourseAppraiseModel implements KvmSerializable {

	public String appraiseContent;

	public CourseAppraiseModel() {
	}

	/**
	 * A null or field-less SoapObject leaves appraiseContent null, and so does a value that is
	 * neither a SoapPrimitive nor a String.
	 */
	public CourseAppraiseModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("AppraiseContent")) {
			Object obj = soapObject.getProperty("AppraiseContent");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				appraiseContent = j.toString();
			} else if (obj != null && obj instanceof String) {
				appraiseContent = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return appraiseContent;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		// Must match the single index 0 handled by getProperty, getPropertyInfo and setProperty.
		return 1;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AppraiseContent";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			appraiseContent = value == null ? null : value.toString();
			break;
		default:
			break;
		}
	}
}
