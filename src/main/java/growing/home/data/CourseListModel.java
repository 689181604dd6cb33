/*
 * Maps one course entry from a SOAP response onto public fields, and hands the same fields back to
 * the ksoap2 serializer by position. The SoapObject constructor reads each named element on its
 * own, so an element that is missing or has an unexpected type leaves its field at the Java
 * default. To write the object, the serializer asks getPropertyCount for the size, then calls
 * getPropertyInfo and getProperty for each index from 0 upward. These three methods share one
 * fixed order, ClassName at 0 through ThemePath at 8, and must be changed together.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CourseListModel implements KvmSerializable
{
   /**
    * Filled from the "ClassName" element even though the field name differs; the wire name is set
    * in getPropertyInfo at index 0.
    */
   public String classNameField;

    public String courseDate;

    /**
     * Companion flag for courseDate, written at index 2 as a boolean; it stays false when the
     * element is absent.
     */
    public boolean courseDateSpecified;

    public String courseRecordId;

    public String coursewareId;

    public String coursewareName;

    public String gradeName;

    public String subjectName;

    public String themePath;

    /**
     * Leaves every String null and courseDateSpecified false, so the object starts empty and is
     * filled through the public fields.
     */
    public CourseListModel()
    {
    }

    public CourseListModel(SoapObject inObj)
    {
        // A null response gives an object with all defaults instead of throwing.
        if (inObj == null)
            return;
        // Reassigned before every test below, so no value carries over from one property block to
        // the next.
        Object obj = null;
        if (inObj.hasProperty("ClassName"))
        {
            obj = inObj.getProperty("ClassName");
            // This is an exact class comparison, not instanceof, so only a SoapPrimitive itself
            // matches and its toString supplies the element text; any other type that is not a
            // String is ignored.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                classNameField = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                classNameField = (String) obj;
            }
        }
        // The date is kept as the raw element text; nothing here parses or validates it.
        if (inObj.hasProperty("CourseDate"))
        {
            obj = inObj.getProperty("CourseDate");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                courseDate = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                courseDate = (String) obj;
            }
        }
        if (inObj.hasProperty("CourseDateSpecified"))
        {
            obj = inObj.getProperty("CourseDateSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                // Boolean.parseBoolean returns true only for the text "true" in any letter case;
                // "1", "yes" or empty text all give false.
                courseDateSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj != null && obj instanceof Boolean)
            {
                courseDateSpecified = (Boolean) obj;
            }
        }
        if (inObj.hasProperty("CourseRecordId"))
        {
            obj = inObj.getProperty("CourseRecordId");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                courseRecordId = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
               courseRecordId = (String) obj;
            }
        }
        if (inObj.hasProperty("CoursewareId"))
        {
            obj = inObj.getProperty("CoursewareId");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                coursewareId = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                coursewareId = (String) obj;
            }
        }
        if (inObj.hasProperty("CoursewareName"))
        {
            obj = inObj.getProperty("CoursewareName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                coursewareName = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                coursewareName = (String) obj;
            }
        }
        if (inObj.hasProperty("GradeName"))
        {
            obj = inObj.getProperty("GradeName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                gradeName = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                gradeName = (String) obj;
            }
        }
        if (inObj.hasProperty("SubjectName"))
        {
            obj = inObj.getProperty("SubjectName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                subjectName = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                subjectName = (String) obj;
            }
        }
        if (inObj.hasProperty("ThemePath"))
        {
            obj = inObj.getProperty("ThemePath");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                themePath = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                themePath = (String) obj;
            }
        }
    }

    /**
     * Returns the field stored at the given wire position; index 2 autoboxes the boolean into a
     * Boolean, and any index outside 0..8 falls through to null.
     */
    @Override
    public Object getProperty(int index)
    {
        switch (index)
        {
        case 0:
            return classNameField;
        case 1:
            return courseDate;
        case 2:
            return courseDateSpecified;
        case 3:
            return courseRecordId;
        case 4:
            return coursewareId;
        case 5:
            return coursewareName;
        case 6:
            return gradeName;
        case 7:
            return subjectName;
        case 8:
            return themePath;
        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        // Must equal the number of cases in getProperty and getPropertyInfo, so the serializer
        // visits exactly indexes 0 to 8.
        return 9;
    }

    /**
     * Sets the element name and type the serializer writes for each index; an index outside 0..8
     * leaves info untouched.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        switch (index)
        {
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "ClassName";
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "CourseDate";
            break;
        case 2:
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "CourseDateSpecified";
            break;
        case 3:
             info.type = PropertyInfo.STRING_CLASS;
            info.name = "CourseRecordId";
            break;
        case 4:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "CoursewareId";
            break;
        case 5:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "CoursewareName";
            break;
        case 6:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "GradeName";
            break;
        case 7:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "SubjectName";
            break;
        case 8:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "ThemePath";
            break;
        }
    }

    @Override
    public void setProperty(int index, Object value)
    {
    }
}
