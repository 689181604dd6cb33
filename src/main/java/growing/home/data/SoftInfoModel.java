/*
 * Holds a 21-property SOAP record of three int fields, three boolean flags and fifteen strings,
 * filling it from a SoapObject and exposing it for serialization. The SoapObject constructor
 * checks each wire name in turn. It takes the value from a SoapPrimitive's text, parsed to int or
 * boolean where the field needs it, or from an already typed Java object, and any other kind
 * leaves the field at its default. getProperty, getPropertyInfo and getPropertyCount describe the
 * same fields by index 0 to 20 in one fixed order, which the serializer relies on to pair each
 * value with its name and type.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Field declaration order matches the index order used by getProperty and getPropertyInfo, which
 * makes the two switches easier to check against each other when a field is added.
 */
public class SoftInfoModel implements KvmSerializable{

	/**
	 * Defaults to 0 when IsMustUpgrade is missing, so an absent value and a sent 0 look alike
	 * here; isMustUpgradeSpecified comes from its own wire property and is not derived from
	 * presence.
	 */
	public int isMustUpgrade;
	public boolean isMustUpgradeSpecified;
	public String pathAlbumPhoto;
	public String pathAlbumVideo;
	public String pathCartoon;
	public String pathCommunication;
	public String pathCourseware;
	public String pathDrawbook;
	public String pathMusic;
	public String pathStudentPhoto;
	public String pathTeacherFile;
	public String pathTeacherPhoto;
	/**
	 * Same rule as isMustUpgrade: 0 if absent, and portSpecified is read separately rather than
	 * set when Port is present.
	 */
	public int port;
	public boolean portSpecified;
	public String pushUrl;
	public String softUrl;
	public String uploadIp;
	public String versionName;
	/**
	 * Exposed at index 18 as INTEGER_CLASS; like the other ints it is 0 whenever VersionNum is
	 * missing.
	 */
	public int versionNum;
	public boolean versionNumSpecified;
	/**
	 * The field name differs from the wire name WCFServiceUrl only in the case of its first
	 * letter; index 20 in getPropertyInfo maps it back.
	 */
	public String wCFServiceUrl;
	
	public SoftInfoModel(){}
	
	/**
	 * A null soapObject returns at once, leaving every field at its Java default: 0, false or
	 * null.
	 */
	public SoftInfoModel(SoapObject soapObject){
		if (soapObject == null) 
			return;
		
		if (soapObject.hasProperty("IsMustUpgrade"))
        {
            Object obj = soapObject.getProperty("IsMustUpgrade");
            // The exact class comparison sends only SoapPrimitive itself down the text-parsing
            // path; other objects fall to the typed branch below.
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                // The primitive's text is parsed as a decimal int, so "1" gives 1. Text such as
                // "1.0" or an empty string throws NumberFormatException out of the constructor, so
                // no object is produced.
                isMustUpgrade = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                // Reached when the property already holds a typed number rather than text, which
                // skips parsing.
                isMustUpgrade = (Integer) obj;
            }
        }
		if (soapObject.hasProperty("IsMustUpgradeSpecified"))
        {
            Object obj = soapObject.getProperty("IsMustUpgradeSpecified");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                // parseBoolean gives true only for "true" in any letter case, so a sent "1" gives
                // false.
                isMustUpgradeSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
            	isMustUpgradeSpecified = (Boolean) obj;
            }
        }
		// The fifteen string properties share one pattern: SoapPrimitive text or a String object
		// is stored as is, with no trimming, and anything else leaves the field null.
		if (soapObject.hasProperty("PathAlbumPhoto"))
        {
            Object obj = soapObject.getProperty("PathAlbumPhoto");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                pathAlbumPhoto = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                pathAlbumPhoto = (String) obj;
            }
        }
		if (soapObject.hasProperty("PathAlbumVideo"))
        {
            Object obj = soapObject.getProperty("PathAlbumVideo");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                pathAlbumVideo = j.toString();
            }
            else if (obj!= null && obj instanceof String){
            	pathAlbumVideo = (String) obj;
            }
        }
		if (soapObject.hasProperty("PathCartoon"))
        {
            Object obj = soapObject.getProperty("PathCartoon");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                pathCartoon = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                pathCartoon = (String) obj;
            }
        }
		if (soapObject.hasProperty("PathCommunication"))
        {
            Object obj = soapObject.getProperty("PathCommunication");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                pathCommunication = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                pathCommunication = (String) obj;
            }
        }
		if (soapObject.hasProperty("PathCourseware"))
        {
            Object obj = soapObject.getProperty("PathCourseware");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                pathCourseware = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                pathCourseware = (String) obj;
            }
        }
		if (soapObject.hasProperty("PathDrawbook"))
        {
            Object obj = soapObject.getProperty("PathDrawbook");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                pathDrawbook = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                pathDrawbook = (String) obj;
            }
        }
		if (soapObject.hasProperty("PathMusic"))
        {
            Object obj = soapObject.getProperty("PathMusic");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                pathMusic = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                pathMusic = (String) obj;
            }
        }
		if (soapObject.hasProperty("PathStudentPhoto"))
        {
            Object obj = soapObject.getProperty("PathStudentPhoto");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                pathStudentPhoto = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                pathStudentPhoto = (String) obj;
            }
        }
		if (soapObject.hasProperty("PathTeacherFile"))
        {
            Object obj = soapObject.getProperty("PathTeacherFile");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                pathTeacherFile = j.toString();
            }
            else if (obj!= null && obj instanceof String){
            	pathTeacherFile = (String) obj;
            }
        }
		if (soapObject.hasProperty("PathTeacherPhoto"))
        {
            Object obj = soapObject.getProperty("PathTeacherPhoto");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                pathTeacherPhoto = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                pathTeacherPhoto = (String) obj;
            }
        }
		// Port is parsed with no range check, so any int text, for example "-1" or "70000", is
		// stored unchanged.
		if (soapObject.hasProperty("Port"))
        {
            Object obj = soapObject.getProperty("Port");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                port = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
                port = (Integer) obj;
            }
        }
		// Like the other Specified flags, this is taken only from its own property and stays false
		// when that property is absent.
		if (soapObject.hasProperty("PortSpecified"))
        {
            Object obj = soapObject.getProperty("PortSpecified");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                portSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
            	portSpecified = (Boolean) obj;
            }
        }
		// Later string blocks repeat the same rule: text is copied without change, and a missing
		// property leaves null.
		if (soapObject.hasProperty("PushUrl"))
        {
            Object obj = soapObject.getProperty("PushUrl");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                pushUrl = j.toString();
            }
            else if (obj!= null && obj instanceof String){
            	pushUrl = (String) obj;
            }
        }
		if (soapObject.hasProperty("SoftUrl"))
        {
            Object obj = soapObject.getProperty("SoftUrl");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                softUrl = j.toString();
            }
            else if (obj!= null && obj instanceof String){
            	softUrl = (String) obj;
            }
        }
		if (soapObject.hasProperty("UploadIp"))
        {
            Object obj = soapObject.getProperty("UploadIp");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                uploadIp = j.toString();
            }
            else if (obj!= null && obj instanceof String){
            	uploadIp = (String) obj;
            }
        }
		if (soapObject.hasProperty("VersionName"))
        {
            Object obj = soapObject.getProperty("VersionName");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                versionName = j.toString();
            }
            else if (obj!= null && obj instanceof String){
            	versionName = (String) obj;
            }
        }
		if (soapObject.hasProperty("VersionNum"))
        {
            Object obj = soapObject.getProperty("VersionNum");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                // Parsed the same way as IsMustUpgrade, so "12" gives 12 and non-numeric text
                // makes the constructor throw.
                versionNum = Integer.parseInt(j.toString());
            }
            else if (obj!= null && obj instanceof Number){
            	versionNum = (Integer) obj;
            }
        }
		if (soapObject.hasProperty("VersionNumSpecified"))
        {
            Object obj = soapObject.getProperty("VersionNumSpecified");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                versionNumSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
            	versionNumSpecified = (Boolean) obj;
            }
        }
		// This is the last property read; any exception from an earlier int block prevents it from
		// ever being reached.
		if (soapObject.hasProperty("WCFServiceUrl"))
        {
            Object obj = soapObject.getProperty("WCFServiceUrl");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j =(SoapPrimitive) obj;
                wCFServiceUrl = j.toString();
            }
            else if (obj!= null && obj instanceof String){
            	wCFServiceUrl = (String) obj;
            }
        }
	}

	/**
	 * Returns each int or boolean autoboxed to Integer or Boolean for the serializer. An index
	 * outside 0 to 20 falls through to null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index){
		case 0:
			return isMustUpgrade;
        case 1:
        	return isMustUpgradeSpecified;
        case 2:
        	return pathAlbumPhoto;
        case 3:
        	return pathAlbumVideo;
        case 4:
        	return pathCartoon;
        case 5:
        	return pathCommunication;
        case 6:
        	return pathCourseware;
        case 7:
        	return pathDrawbook;
        case 8:
        	return pathMusic;
        case 9:
        	return pathStudentPhoto;
        case 10:
        	return pathTeacherFile;
        case 11:
        	return pathTeacherPhoto;
        case 12:
        	return port;
        case 13:
        	return portSpecified;
        case 14:
        	return pushUrl;
        case 15:
        	return softUrl;
        case 16:
        	return uploadIp;
        case 17:
        	return versionName;
        case 18:
        	return versionNum;
        case 19:
        	return versionNumSpecified;
        case 20:
        	return wCFServiceUrl;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in getProperty and getPropertyInfo, whose indexes run 0
		// to 20.
		return 21;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Indexes 0, 12 and 18 are declared INTEGER_CLASS and 1, 13 and 19 BOOLEAN_CLASS, matching
		// the boxed types getProperty returns there, and the rest are strings. An index outside 0
		// to 20 leaves info unchanged.
		switch (index){
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "IsMustUpgrade";
			break;
		case 1:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "IsMustUpgradeSpecified";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PathAlbumPhoto";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PathAlbumVideo";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PathCartoon";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PathCommunication";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PathCourseware";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PathDrawbook";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PathMusic";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PathStudentPhoto";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PathTeacherFile";
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PathTeacherPhoto";
			break;
		case 12:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "Port";
			break;
		case 13:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "PortSpecified";
			break;
		case 14:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "PushUrl";
			break;
		case 15:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SoftUrl";
			break;
		case 16:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "UploadIp";
			break;
		case 17:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "VersionName";
			break;
		case 18:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "VersionNum";
			break;
		case 19:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "VersionNumSpecified";
			break;
		case 20:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "WCFServiceUrl";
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
