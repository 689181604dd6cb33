/*
 * Holds one class and its album list for ksoap2. The SoapObject constructor reads the response by
 * element name. The indexed methods expose the same three fields in one order. Index 2 holds a
 * nested VectorAlbumModel, which getPropertyInfo marks as a vector.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 班级相册分组：班级及其相册
 */
public class AlbumGroupModel implements KvmSerializable {

	public String classIdField;
	public String classNameField;
	public VectorAlbumModel albumList;

	public AlbumGroupModel() {
	}

	public AlbumGroupModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		// Element names are matched exactly, so these two start in lower case, unlike AlbumList
		// below.
		if (soapObject.hasProperty("classIdField")) {
			Object obj = soapObject.getProperty("classIdField");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				classIdField = j.toString();
			} else if (obj != null && obj instanceof String) {
				classIdField = (String) obj;
			}
		}
		if (soapObject.hasProperty("classNameField")) {
			Object obj = soapObject.getProperty("classNameField");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				classNameField = j.toString();
			} else if (obj != null && obj instanceof String) {
				classNameField = (String) obj;
			}
		}
		// Only a nested SoapObject is wrapped. Any other value leaves albumList null, so callers
		// must handle a group without a list.
		if (soapObject.hasProperty("AlbumList")) {
			Object obj = soapObject.getProperty("AlbumList");
			if (obj != null && obj instanceof SoapObject) {
				albumList = new VectorAlbumModel((SoapObject) obj);
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return classIdField;
		case 1:
			return classNameField;
		case 2:
			return albumList;
		default:
			return null;
		}
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "classIdField";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "classNameField";
			break;
		case 2:
			// VECTOR_CLASS tells ksoap2 this index is a list, not a string.
			info.type = PropertyInfo.VECTOR_CLASS;
			info.name = "AlbumList";
			break;
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			classIdField = value == null ? null : value.toString();
			break;
		case 1:
			classNameField = value == null ? null : value.toString();
			break;
		case 2:
			// A SoapObject is parsed into a new VectorAlbumModel, and null stays null. Any other
			// type is cast, so a value that is neither raises ClassCastException.
			albumList = value instanceof SoapObject ? new VectorAlbumModel((SoapObject) value) : (VectorAlbumModel) value;
			break;
		default:
			break;
		}
	}
}
