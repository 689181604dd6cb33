/*
 * Maps one duty entry from a SOAP response onto five public fields, and hands them back to the
 * ksoap2 serializer by position. The constructor reads each named element that is present. It
 * takes text from a SoapPrimitive or a String, and takes the flag either from parsed text or from
 * a Boolean; elements of any other type are skipped. getPropertyCount, getProperty and
 * getPropertyInfo share the order AddDate, AddDateSpecified, DutyId, DutyLogo, DutyName at indexes
 * 0 to 4.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DutyModel implements KvmSerializable
{
    /**
     * Raw text of the AddDate element; it is not parsed as a date.
     */
    public String addDate;

    /**
     * Companion flag for addDate; it stays false when AddDateSpecified is missing or is not a
     * SoapPrimitive or Boolean.
     */
    public boolean addDateSpecified;

    public String dutyId;

    public String dutyLogo;

    public String dutyName;

    /**
     * Starts with null Strings and a false flag; callers fill the public fields directly.
     */
    public DutyModel()
    {
    }

    public DutyModel(SoapObject inObj)
    {
        // A null response leaves all fields at their defaults instead of throwing.
        if (inObj == null)
            return;
        Object obj = null;
        if (inObj.hasProperty("AddDate"))
        {
            obj = inObj.getProperty("AddDate");
            // Exact class match on SoapPrimitive, whose toString gives the element text; a String
            // value is taken by the next branch.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                addDate = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                addDate = (String) obj;
            }
        }
        if (inObj.hasProperty("AddDateSpecified"))
        {
           obj = inObj.getProperty("AddDateSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
               SoapPrimitive j = (SoapPrimitive) obj;
                // Only "true", ignoring case, sets the flag; "1" or empty text gives false.
                addDateSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj != null && obj instanceof Boolean)
            {
                addDateSpecified = (Boolean) obj;
            }
        }
        if (inObj.hasProperty("DutyId"))
        {
            obj = inObj.getProperty("DutyId");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                dutyId = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                dutyId = (String) obj;
            }
        }
        if (inObj.hasProperty("DutyLogo"))
        {
            obj = inObj.getProperty("DutyLogo");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                dutyLogo = j.toString();
           }
            else if (obj != null && obj instanceof String)
            {
                dutyLogo = (String) obj;
            }
        }
        if (inObj.hasProperty("DutyName"))
        {
            obj = inObj.getProperty("DutyName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                dutyName = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                dutyName = (String) obj;
            }
        }
    }

    /**
     * Index 1 boxes the boolean; indexes outside 0..4 return null.
     */
    @Override
    public Object getProperty(int index)
    {
        switch (index)
        {
        case 0:
            return addDate;
        case 1:
            return addDateSpecified;
        case 2:
            return dutyId;
        case 3:
            return dutyLogo;
        case 4:
            return dutyName;
        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        // Must match the five cases in getProperty and getPropertyInfo, so the serializer asks
        // only for indexes 0 to 4.
        return 5;
    }

    /**
     * Gives the serializer the element name and type for each index: the flag as BOOLEAN_CLASS,
     * everything else as STRING_CLASS. An unknown index leaves info unchanged.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        switch (index)
        {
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
            info.name = "DutyId";
            break;
        case 3:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "DutyLogo";
            break;
        case 4:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "DutyName";
            break;
        }
    }

    @Override
    public void setProperty(int index, Object value)
    {
    }
}
