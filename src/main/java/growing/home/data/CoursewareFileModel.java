/*
 * Maps one courseware file entry between a SOAP response and public fields. The FileType element
 * is converted to an enum when read and back to text when written. The constructor reads each
 * named element on its own. getPropertyCount, getProperty and getPropertyInfo share one index
 * order, FileName at 0 through Thumbnail at 5.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CoursewareFileModel implements KvmSerializable
{
    public String fileName;

   public String filePath;

    /**
     * Held as an enum but written as a string at index 2; it is null when FileType is absent or is
     * not a SoapPrimitive.
     */
    public WS_Enums.E_Courseware_FileType fileType;

    /**
     * Companion flag for fileType; it stays false unless FileTypeSpecified is present and parses
     * as true.
     */
    public boolean fileTypeSpecified;

    public String id;

    public String thumbnail;

    public CoursewareFileModel()
    {
    }

    public CoursewareFileModel(SoapObject inObj)
    {
        // A null response leaves every field at its default.
        if (inObj == null)
            return;
       Object obj = null;
        if (inObj.hasProperty("FileName"))
        {
           obj = inObj.getProperty("FileName");
            // Text is taken from an exact SoapPrimitive through toString, or from a String; other
            // types leave the field null.
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                fileName = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                fileName = (String) obj;
            }
        }
        if (inObj.hasProperty("FilePath"))
        {
            obj = inObj.getProperty("FilePath");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                filePath = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                filePath = (String) obj;
            }
        }
        // Unlike the text fields, FileType is accepted only as a SoapPrimitive, whose text is
        // passed to the enum's fromString. A plain String value is ignored and leaves fileType
        // null.
        if (inObj.hasProperty("FileType"))
        {
            obj = inObj.getProperty("FileType");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                fileType = WS_Enums.E_Courseware_FileType.fromString(j.toString());
            }
        }
        if (inObj.hasProperty("FileTypeSpecified"))
        {
            obj = inObj.getProperty("FileTypeSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                // parseBoolean gives true only for "true" in any case, so any other text, such as
                // "1", sets the flag false.
                fileTypeSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj != null && obj instanceof Boolean)
            {
                fileTypeSpecified = (Boolean) obj;
            }
        }
        if (inObj.hasProperty("Id"))
        {
            obj = inObj.getProperty("Id");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                id = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                id = (String) obj;
            }
        }
        if (inObj.hasProperty("Thumbnail"))
        {
            obj = inObj.getProperty("Thumbnail");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class))
            {
                SoapPrimitive j = (SoapPrimitive) obj;
                thumbnail = j.toString();
            }
            else if (obj != null && obj instanceof String)
            {
                thumbnail = (String) obj;
            }
        }
    }

    /**
     * Index 2 converts the enum with toString to match the STRING_CLASS type declared in
     * getPropertyInfo, and a null enum is returned as null rather than throwing. Indexes outside
     * 0..5 return null.
     */
    @Override
    public Object getProperty(int index)
    {
        switch (index)
        {
        case 0:
            return fileName;
        case 1:
            return filePath;
        case 2:
            return fileType == null ? null : fileType.toString();
        case 3:
            return fileTypeSpecified;
        case 4:
            return id;
        case 5:
           return thumbnail;
        }
        return null;
    }

    @Override
    public int getPropertyCount()
    {
        // Six entries, one for each case in getProperty and getPropertyInfo.
        return 6;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
    {
        switch (index)
        {
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "FileName";
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "FilePath";
            break;
        case 2:
            // Declared as a string because getProperty returns the enum's text, not the enum
            // itself.
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "FileType";
            break;
        case 3:
            info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "FileTypeSpecified";
            break;
       case 4:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Id";
            break;
        case 5:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "Thumbnail";
            break;
        }
    }

    @Override
    public void setProperty(int index, Object value)
    {
    }
}
