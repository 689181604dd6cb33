/*
 * Maps one appraisal item between a SoapObject and public fields. The constructor reads five named
 * elements, and the KvmSerializable methods expose the same five fields by index 0 to 4 for ksoap2
 * serialization. The int level carries its own AppraiseLevelSpecified flag.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class AppraiseItemModel implements KvmSerializable {

	public int appraiseLevel;
	public boolean appraiseLevelSpecified;
	public String itemId;
	public String itemName;
	public String longWord;

	public AppraiseItemModel() {

		super();

	}

	/**
	 * 用SoapObject初始化类成员
	 * 
	 * @param soapObject
	 */
	public AppraiseItemModel(SoapObject soapObject) {
		// Null input leaves itemId, itemName and longWord null, appraiseLevel 0 and the flag
		// false.
		if (soapObject == null) {
			return;
		}

		if (soapObject.hasProperty("AppraiseLevel")) {
			Object obj = soapObject.getProperty("AppraiseLevel");
			// An exact SoapPrimitive is parsed from its text, and a Number is cast. Any other
			// value, or an absent element, leaves the default 0.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// Text "3" becomes 3. Empty or non-numeric text throws NumberFormatException out
				// of the constructor, so no object is returned.
				appraiseLevel = Integer.parseInt(j.toString());
			} else if (obj != null && obj instanceof Number) {
				appraiseLevel = (Integer) obj;
			}
		}
		if (soapObject.hasProperty("AppraiseLevelSpecified")) {
			Object obj = soapObject.getProperty("AppraiseLevelSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// Only "true", ignoring case, gives true; any other text gives false.
				appraiseLevelSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				appraiseLevelSpecified = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("ItemId")) {
			Object obj = soapObject.getProperty("ItemId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				itemId = j.toString();
			} else if (obj != null && obj instanceof String) {
				itemId = (String) obj;
			}
		}
		if (soapObject.hasProperty("ItemName")) {
			Object obj = soapObject.getProperty("ItemName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				itemName = j.toString();
			} else if (obj != null && obj instanceof String) {
				itemName = (String) obj;
			}
		}
		if (soapObject.hasProperty("LongWord")) {
			Object obj = soapObject.getProperty("LongWord");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				longWord = j.toString();
			} else if (obj != null && obj instanceof String) {
				longWord = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		Object ret = null;

		// Indices follow alphabetical field order: 0 appraiseLevel, 1 appraiseLevelSpecified, 2
		// itemId, 3 itemName, 4 longWord. getPropertyInfo must use the same numbering. Any other
		// index returns null.
		switch (index) {
		case 1:
			ret = appraiseLevelSpecified;
			break;
		case 3:
			ret = itemName;
			break;
		case 4:
			ret = longWord;
			break;
		case 0:
			ret = appraiseLevel;
			break;
		case 2:
			ret = itemId;
			break;
		default:
			ret=null;
			break;
		}

		return ret;
	}

	@Override
	public int getPropertyCount() {

		// Five matches the indices 0 to 4 handled in both switches.
		return 5;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Gives the element name and ksoap2 type for each index; an unknown index leaves info as
		// it was.
		switch (index) {
		case 1:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "AppraiseLevelSpecified";

			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ItemName";

			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ItemId";

			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "LongWord";

			break;
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "AppraiseLevel";

			break;
		default:

			break;
		}

	}

	/**
	 * Leaves all fields unchanged.
	 */
	@Override
	public void setProperty(int index, Object value) {

	}

}
