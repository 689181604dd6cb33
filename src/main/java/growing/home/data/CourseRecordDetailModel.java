/*
 * Maps a course record detail from a SOAP response onto public fields, including four nested
 * lists, and hands the same data back to the ksoap2 serializer by position. The SoapObject
 * constructor checks each element by name. Scalar elements are taken as text or Boolean.
 * AppraiseList, DrawboardList, RecordPhotoList and ResList are cast to SoapObject and passed to
 * their list model constructors. getPropertyCount, getProperty and getPropertyInfo share one index
 * order, AppraiseList at 0 through ThemePath at 12, and that order must stay identical across all
 * three.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CourseRecordDetailModel implements KvmSerializable
{
    /**
     * Built from the "AppraiseList" child element and written as a vector at index 0; it stays
     * null when the element is absent.
     */
    public VectorCourseAppraiseModel appraiseList;

    public String courseName;

    public String courseRecordDate;

    /**
     * Stays false unless CourseRecordDateSpecified is present and parses as true.
     */
    public boolean courseRecordDateSpecified;

    public String courseRecordId;

    public String courseSummary;

    public String coursewareId;

    /**
     * DrawboardList and RecordPhotoList both use the same image list model, so a change to that
     * model affects both fields.
     */
    public VectorCommonImageModel drawboardList;

    public String gradeName;

    public VectorCommonImageModel recordPhotoList;

    public VectorCoursewareFileModel resList;

    public String subjectName;

    public String themePath;

    public CourseRecordDetailModel()
    {
    }

    public CourseRecordDetailModel(SoapObject inObj)
    {
        // With a null response every field keeps its default: null references and a false flag.
        if (inObj == null)
            return;
        Object obj = null;
        // Each block tests and fills only its own field, so the blocks do not depend on one
        // another's order.
        if (inObj.hasProperty("AppraiseList"))
        {
           // The cast assumes the element arrives as a SoapObject. A SoapPrimitive or String value
           // here throws ClassCastException and aborts construction, whereas the scalar blocks
           // simply skip unexpected types.
           SoapObject innerObj = (SoapObject) inObj.getProperty("AppraiseList");
            appraiseList = new VectorCourseAppraiseModel(innerObj);
        }
        if (inObj.hasProperty("CourseName"))
        {
            obj = inObj.getProperty("CourseName");
            // Text elements are accepted either as a SoapPrimitive, through its toString, or as a
            // String; anything else leaves the field null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
               SoapPrimitive j = (SoapPrimitive) obj;
                courseName = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                courseName = (String) obj;
            }
        }
        if (inObj.hasProperty("CourseRecordDate"))
        {
            obj = inObj.getProperty("CourseRecordDate");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                courseRecordDate = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                courseRecordDate = (String) obj;
            }
        }
        if (inObj.hasProperty("CourseRecordDateSpecified"))
        {
            obj = inObj.getProperty("CourseRecordDateSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                // Boolean.parseBoolean gives true only for "true" ignoring case; for example "1",
                // or "True " with a trailing space, gives false.
                courseRecordDateSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj != null && obj instanceof Boolean)
            {
                courseRecordDateSpecified = (Boolean) obj;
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
        if (inObj.hasProperty("CourseSummary"))
        {
            obj = inObj.getProperty("CourseSummary");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                courseSummary = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                courseSummary = (String) obj;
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
        // Follows the same pattern as AppraiseList: the child node is cast and wrapped, and the
        // resulting list is written at index 7.
        if (inObj.hasProperty("DrawboardList"))
        {
            SoapObject innerObj = (SoapObject) inObj.getProperty("DrawboardList");
            drawboardList = new VectorCommonImageModel(innerObj);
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
        if (inObj.hasProperty("RecordPhotoList"))
        {
            SoapObject innerObj = (SoapObject) inObj.getProperty("RecordPhotoList");
            recordPhotoList = new VectorCommonImageModel(innerObj);
        }
        if (inObj.hasProperty("ResList"))
        {
           SoapObject innerObj = (SoapObject) inObj.getProperty("ResList");
            resList = new VectorCoursewareFileModel(innerObj);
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
     * Returns the field for a wire index. Nested lists come back as their list objects, index 3
     * boxes the boolean, and any index outside 0..12 gives null.
     */
    @Override
    public Object getProperty(int index)
    {
        switch (index)
        {
        case 0:
            return appraiseList;
        case 1:
            return courseName;
        case 2:
            return courseRecordDate;
        case 3:
            return courseRecordDateSpecified;
        case 4:
            return courseRecordId;
         case 5:
            return courseSummary;
        case 6:
            return coursewareId;
        case 7:
            return drawboardList;
        case 8:
            return gradeName;
        case 9:
            return recordPhotoList;
        case 10:
            return resList;
        case 11:
            return subjectName;
        case 12:
            return themePath;
        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        // Thirteen entries, matching cases 0 to 12 in both lookup methods; adding a field means
        // raising this count and adding a case to each method.
        return 13;
    }

    /**
     * Supplies the element name and type for each index. The four list fields are declared
     * VECTOR_CLASS, the flag BOOLEAN_CLASS and the rest STRING_CLASS; an index outside 0..12
     * leaves info as passed in.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        switch (index)
        {
        case 0:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "AppraiseList";
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "CourseName";
            break;
        case 2:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "CourseRecordDate";
            break;
        case 3:
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "CourseRecordDateSpecified";
            break;
        case 4:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "CourseRecordId";
            break;
        case 5:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "CourseSummary";
            break;
        case 6:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "CoursewareId";
            break;
        case 7:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "DrawboardList";
            break;
        case 8:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "GradeName";
            break;
        case 9:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "RecordPhotoList";
            break;
        case 10:
            info.type = PropertyInfo.VECTOR_CLASS;
            info.name = "ResList";
            break;
        case 11:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "SubjectName";
            break;
        case 12:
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
