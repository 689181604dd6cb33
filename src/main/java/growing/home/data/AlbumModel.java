/*
 * Holds one album record for SOAP exchange through ksoap2. The SoapObject constructor copies named
 * elements into public fields. The KvmSerializable methods expose the same fields by index 0 to
 * 10, in alphabetical field order. getProperty and getPropertyInfo must agree on every index,
 * because a serializer pairs the name and type from one with the value from the other. Each count
 * travels with its own *Specified flag.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AlbumModel implements KvmSerializable {

	public String adderId;
	public String albumId;
	public String albumName;
	public String coverImg;
	public String des;
	/**
	 * isManage, photoNum and videoNum stay 0 when their elements are absent. Each *Specified flag
	 * is read from its own element and is never set from whether the count was present.
	 */
	public int isManage;
	public boolean isManageSpecified;
	public int photoNum;
	public boolean photoNumSpecified;
	public int videoNum;
	public boolean videoNumSpecified;

	public AlbumModel() {
		super();

	}

	/**
	 * 用SoapObject初始化类成员
	 * 
	 * @param soapObject
	 */
	public AlbumModel(SoapObject soapObject) {
		// A null input returns at once, leaving strings null, ints 0 and booleans false, the same
		// as the no-argument constructor.
		if (soapObject == null) {
			return;
		}

		// Every element follows one pattern. If the element is absent it is skipped. An exact
		// SoapPrimitive (getClass equality, so subclasses fall to the next branch) gives its text,
		// and a plain String is taken as is. Any other value, including null, leaves the field at
		// its default.
		if (soapObject.hasProperty("AdderId")) {
			Object obj = soapObject.getProperty("AdderId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				adderId = j.toString();
			} else if (obj != null && obj instanceof String) {
				adderId = (String) obj;
			}
		}
		if (soapObject.hasProperty("AlbumId")) {
			Object obj = soapObject.getProperty("AlbumId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				albumId = j.toString();
			} else if (obj != null && obj instanceof String) {
				albumId = (String) obj;
			}
		}
		if (soapObject.hasProperty("AlbumName")) {
			Object obj = soapObject.getProperty("AlbumName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				albumName = j.toString();
			} else if (obj != null && obj instanceof String) {
				albumName = (String) obj;
			}
		}
		if (soapObject.hasProperty("CoverImg")) {
			Object obj = soapObject.getProperty("CoverImg");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				coverImg = j.toString();
			} else if (obj != null && obj instanceof String) {
				coverImg = (String) obj;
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
		if (soapObject.hasProperty("IsManage")) {
			Object obj = soapObject.getProperty("IsManage");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// Integer.parseInt turns "12" into 12. Text such as "" or "3.0" throws
				// NumberFormatException, which leaves the constructor, so no object is built.
				isManage = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				isManage = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("IsManageSpecified")) {
			Object obj = soapObject.getProperty("IsManageSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// Boolean.parseBoolean gives true only for "true" in any letter case; "1", "yes"
				// or empty text all give false.
				isManageSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				isManageSpecified = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("PhotoNum")) {
			Object obj = soapObject.getProperty("PhotoNum");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				photoNum = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				photoNum = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("PhotoNumSpecified")) {
			Object obj = soapObject.getProperty("PhotoNumSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				photoNumSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				photoNumSpecified = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("VideoNum")) {
			Object obj = soapObject.getProperty("VideoNum");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				videoNum = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				videoNum = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("VideoNumSpecified")) {
			Object obj = soapObject.getProperty("VideoNumSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				videoNumSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				videoNumSpecified = (Boolean) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		Object ret = null;

		// Returns the field for each index, boxing ints and booleans. The cases are out of order,
		// but each index names the same field as in getPropertyInfo: for example 7 is photoNum
		// here and "PhotoNum" there.
		switch (index) {
		case 5:
			ret = isManage;
			break;
		case 8:
			ret = photoNumSpecified;
			break;
		case 1:
			ret = albumId;
			break;
		case 0:
			ret = adderId;
			break;
		case 6:
			ret = isManageSpecified;
			break;
		case 3:
			ret = coverImg;
			break;
		case 7:
			ret = photoNum;
			break;
		case 4:
			ret = des;
			break;
		case 2:
			ret = albumName;
			break;
		case 10:
			ret = videoNumSpecified;
			break;
		case 9:
			ret = videoNum;
			break;
		default:
			ret=null;
			break;
		}

		return ret;
	}

	@Override
	public int getPropertyCount() {

		// Must equal the number of indices handled in both switches, so a new field needs this
		// raised and a case added to each.
		return 11;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Sets the element name and ksoap2 type for an index. Indices outside 0 to 10 leave info
		// untouched, and properties is not read.
		switch (index) {
		case 5:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsManage";

			break;
		case 8:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "PhotoNumSpecified";

			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AlbumId";

			break;
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AdderId";

			break;
		case 6:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsManageSpecified";

			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "CoverImg";

			break;
		case 7:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "PhotoNum";

			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Des";

			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AlbumName";

			break;
		case 10:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "VideoNumSpecified";

			break;
		case 9:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "VideoNum";

			break;

		default:

			break;
		}

	}

	/**
	 * Stores nothing, so fields are filled only by the SoapObject constructor or by direct writes.
	 */
	@Override
	public void setProperty(int index, Object value) {

	}

}
