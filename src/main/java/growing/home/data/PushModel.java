/*
 * Maps a SOAP record with nine named properties onto public fields and back. The SoapObject
 * constructor reads each property by name, takes either a SoapPrimitive's text or an already typed
 * Java value, and leaves the field at its default when the property is absent or of another kind.
 * For serialization, the KvmSerializable methods expose the same nine fields by index 0 to 8.
 * getProperty supplies the value and getPropertyInfo the wire name and type for the same index, so
 * both switches must keep one order.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * 实体类 PushModel .
 */
public class PushModel implements KvmSerializable{

	/**
	 * Kept as the raw text sent on the wire; nothing here parses it into a date.
	 */
	public String addDate; // string
	/**
	 * Read from its own AddDateSpecified property, independently of addDate; it is not set by the
	 * presence or absence of AddDate.
	 */
	public boolean addDateSpecified; // boolean
	/**
	 * Stays null unless DynamicType arrives as a SoapPrimitive, because its block has no branch
	 * for an already typed value as the other fields do.
	 */
	public WS_Enums.E_Dynamic_Type dynamicType; // WS_Enums.E_Dynamic_Type
	public boolean dynamicTypeSpecified; // boolean
	public String keyId; // string
	public String showContent; // string
	public String showLogo; // string
	public String showName; // string
	public String voiceContent;// string

	public PushModel() {
	}

	/**
	 * A null soapObject returns at once, giving the same all-default object as the no-argument
	 * constructor; each later block is independent, so a missing property affects only its own
	 * field.
	 */
	public PushModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		if (soapObject.hasProperty("AddDate")) {
			Object obj = soapObject.getProperty("AddDate");
			// The exact class comparison means a subclass of SoapPrimitive skips this branch and,
			// not being a String, leaves the field unset.
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				addDate = j.toString();
			} else if (obj != null && obj instanceof String) {
				addDate = (String) obj;
			}
		}
		if (soapObject.hasProperty("AddDateSpecified")) {
			Object obj = soapObject.getProperty("AddDateSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				// parseBoolean gives true only for the text "true" in any letter case, so "True"
				// gives true while "1" or "yes" gives false.
				addDateSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				addDateSpecified = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("DynamicType")) {
			Object obj = soapObject.getProperty("DynamicType");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				dynamicType = WS_Enums.E_Dynamic_Type.fromString(j.toString());
			}
		}
		if (soapObject.hasProperty("DynamicTypeSpecified")) {
			Object obj = soapObject.getProperty("DynamicTypeSpecified");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				dynamicTypeSpecified = Boolean.parseBoolean(j.toString());
			} else if (obj != null && obj instanceof Boolean) {
				dynamicTypeSpecified = (Boolean) obj;
			}
		}
		if (soapObject.hasProperty("KeyId")) {
			Object obj = soapObject.getProperty("KeyId");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				keyId = j.toString();
			} else if (obj != null && obj instanceof String) {
				keyId = (String) obj;
			}
		}
		if (soapObject.hasProperty("ShowContent")) {
			Object obj = soapObject.getProperty("ShowContent");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				showContent = j.toString();
			} else if (obj != null && obj instanceof String) {
				showContent = (String) obj;
			}
		}
		if (soapObject.hasProperty("ShowLogo")) {
			Object obj = soapObject.getProperty("ShowLogo");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				showLogo = j.toString();
			} else if (obj != null && obj instanceof String) {
				showLogo = (String) obj;
			}
		}
		if (soapObject.hasProperty("ShowName")) {
			Object obj = soapObject.getProperty("ShowName");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				showName = j.toString();
			} else if (obj != null && obj instanceof String) {
				showName = (String) obj;
			}
		}
		if (soapObject.hasProperty("VoiceContent")) {
			Object obj = soapObject.getProperty("VoiceContent");
			if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
				SoapPrimitive j = (SoapPrimitive) obj;
				voiceContent = j.toString();
			} else if (obj != null && obj instanceof String) {
				voiceContent = (String) obj;
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0:
			return addDate;
        case 1:
			return addDateSpecified;
        case 2:
			// A null dynamicType yields null, as the string fields do.
			// An object built with the no-argument constructor, or from a response without
			// DynamicType, leaves it null.
			return dynamicType == null ? null : dynamicType.toString();
        case 3:
			return dynamicTypeSpecified;
        case 4:
			return keyId;
        case 5:
			return showContent;
        case 6:
			return showLogo;
        case 7:
			return showName;
        case 8:
			return voiceContent;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must match the nine cases of getProperty and getPropertyInfo, whose indexes run 0 to 8.
		return 9;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Each index fills in the wire name and type for the value getProperty returns at that
		// index; DynamicType is declared a string because getProperty hands back the enum's
		// toString. An index outside 0 to 8 leaves info unchanged.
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
			info.name = "DynamicType";
			break;
		case 3:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "DynamicTypeSpecified";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "KeyId";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ShowContent";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ShowLogo";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ShowName";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VoiceContent";
			break;
		}
	}

	/**
	 * Ignores every index and value, so fields change only through the SoapObject constructor or
	 * direct assignment.
	 */
	@Override
	public void setProperty(int index, Object value) {
	}
}
