/*
 * Holds one class notice as plain public fields and maps it to and from ksoap2 SOAP objects. The
 * SoapObject constructor copies each named child property into its field. getPropertyCount,
 * getProperty and getPropertyInfo expose the same nine fields to the ksoap2 serializer by index.
 * Those three methods share one index order, 0 to 8, which must stay aligned: index 4 is the
 * isManage value in getProperty and the IsManage integer slot in getPropertyInfo.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ClassNoticeModel implements KvmSerializable {
	
	public String classNameField;
	
	public String addDate;
	
	public boolean addDateSpecified;
	
	public String content;
	
	public int isManage;
	
	public boolean isManageSpecified;
	
	public String noticeId;
	
	public String senderName;
	
	public String showTime;
	
	/**
	 * Leaves every field at its Java default: null strings, false flags and isManage 0.
	 */
	public ClassNoticeModel(){}
	
	public ClassNoticeModel(SoapObject soapObject){
		// A null source gives the same all-default object as the no-argument constructor, and a
		// property missing from the source likewise leaves its field at the default.
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("AddDate")) {
			Object obj = soapObject.getProperty("AddDate");
			// The exact class match means a subclass of SoapPrimitive falls through to the String
			// check, and a value that matches neither branch is ignored.
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				addDate = j.toString();
			} else if (obj!= null && obj instanceof String) {
				addDate = (String) obj;
			}
		}
		if (soapObject.hasProperty("AddDateSpecified")) {
			Object obj = soapObject.getProperty("AddDateSpecified");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				// parseBoolean yields true only for the text true in any letter case, so "True"
				// gives true and "1" gives false.
				addDateSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj!= null && obj instanceof Boolean) {
				addDateSpecified = (Boolean) obj;
			}
		}
		
		if (soapObject.hasProperty("ClassName")) {
			Object obj = soapObject.getProperty("ClassName");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				classNameField = j.toString();
			} else if (obj!= null && obj instanceof String) {
				classNameField = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("Content")) {
			Object obj = soapObject.getProperty("Content");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				content = j.toString();
			} else if (obj!= null && obj instanceof String) {
				content = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("IsManage")) {
			Object obj = soapObject.getProperty("IsManage");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				// Text that is not a base-10 int, such as "1.0" or an empty element, makes
				// parseInt throw NumberFormatException out of the constructor; "1" gives 1.
				isManage = Integer.parseInt(j.toString());
			} else if (obj!= null && obj instanceof Number) {
				isManage = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("IsManageSpecified")) {
			Object obj = soapObject.getProperty("IsManageSpecified");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				isManageSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj!= null && obj instanceof Boolean) {
				isManageSpecified = (Boolean) obj;
			}
		}
		
		if (soapObject.hasProperty("NoticeId")) {
			Object obj = soapObject.getProperty("NoticeId");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				noticeId = j.toString();
			} else if (obj!= null && obj instanceof String) {
				noticeId = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("SenderName")) {
			Object obj = soapObject.getProperty("SenderName");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				senderName = j.toString();
			} else if (obj!= null && obj instanceof String) {
				senderName = (String) obj;
			}
		}
		
		if (soapObject.hasProperty("ShowTime")) {
			Object obj = soapObject.getProperty("ShowTime");
			if (obj!= null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j =(SoapPrimitive) obj;
				showTime = j.toString();
			} else if (obj!= null && obj instanceof String) {
				showTime = (String) obj;
			}
		}
	}
	
	@Override
	public Object getProperty(int index) {
		// Indices outside 0 to 8 fall to the default and return null, and the int and boolean
		// fields come back boxed.
		switch (index) {
		case 0:
			return addDate;
		case 1:
			return addDateSpecified;
		case 2:
			return classNameField;

		case 3:
			return content;
		case 4:
			return isManage;
		case 5:
			return isManageSpecified;
		case 6:
			return noticeId;
		case 7:
			return senderName;
		case 8:
			return showTime;
		default:
			break;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases handled in getProperty and getPropertyInfo, since the
		// serializer asks for every index below this count.
		return 9;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Supplies the wire element name and type for each index, using the same keys the
		// constructor reads; the field classNameField maps to ClassName. Unknown indices leave
		// info as passed in.
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "AddDate";
			break;
		case 1:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "AddDateSpecified";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ClassName";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "Content";
			break;
		case 4:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsManage";
			break;
		case 5:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsManageSpecified";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "NoticeId";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SenderName";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ShowTime";
			break;
			
		default:
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		
	}

}
