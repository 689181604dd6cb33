/*
 * Turns one SOAP node describing a day's food entries into four public fields and hands them back
 * to ksoap2 by position. The node constructor reads DayName, FoodDate, FoodDateSpecified and
 * FoodList and leaves defaults for anything absent. getProperty, getPropertyInfo and
 * getPropertyCount share the 0..3 index order, which must stay aligned.
 */
package growing.home.data;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class FoodDayModel implements KvmSerializable {
    public String dayName ;
    /**
     * Kept as the text received; not parsed into a date.
     */
    public String foodDate ;
    public boolean foodDateSpecified ;
    public VectorDicModel foodList ;

    public FoodDayModel() {
    }

    /**
     * A null or partial node gives an object with null strings, a false flag and a null foodList.
     */
    public FoodDayModel(SoapObject node) {
        if (node == null)
            return;
        if (node.hasProperty("DayName")) {
            Object obj = node.getProperty("DayName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                dayName = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                dayName = (String)obj;
            }
        }
        if (node.hasProperty("FoodDate")) {
            Object obj = node.getProperty("FoodDate");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                foodDate = j.toString();
            }
            else if (obj!= null && obj instanceof String){
                foodDate = (String)obj;
            }
        }
        if (node.hasProperty("FoodDateSpecified")) {
            Object obj = node.getProperty("FoodDateSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j =(SoapPrimitive) obj;
                // Any text other than "true" (case ignored) sets the flag false.
                foodDateSpecified = Boolean.parseBoolean(j.toString());
            }
            else if (obj!= null && obj instanceof Boolean){
                foodDateSpecified = (Boolean)obj;
            }
        }
        if (node.hasProperty("FoodList")) {
            // Cast to SoapObject without a type check, so a primitive here throws
            // ClassCastException; the list itself is built by VectorDicModel, the same list type
            // DynamicModel uses for its FoodList.
            SoapObject j =(SoapObject) node.getProperty("FoodList");
            foodList = new VectorDicModel(j);
        }
    }

    /**
     * Indexes 0..3 map to the fields in declaration order; any other index returns null.
     */
    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0:
                return this.dayName;
            case 1:
                return this.foodDate;
            case 2:
                return this.foodDateSpecified;
            case 3:
                return this.foodList;
        }
        return null;
    }

    /**
     * Matches the four cases used by getProperty and getPropertyInfo.
     */
    @Override
    public int getPropertyCount() {
        return 4;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
        switch(index)
        {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "DayName";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "FoodDate";
                break;
            case 2:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "FoodDateSpecified";
                break;
            // Declared as VECTOR_CLASS and served as the VectorDicModel object itself.
            case 3:
                info.type = PropertyInfo.VECTOR_CLASS;
                info.name = "FoodList";
                break;
            default:break;
        }
    }
    @Override
    public void setProperty(int index, Object value)
    {
    }



}
