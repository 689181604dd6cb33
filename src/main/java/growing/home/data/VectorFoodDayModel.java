/*
 * Wraps a Vector of FoodDayModel so that ksoap2 can map a SOAP array onto it. The SoapObject
 * constructor builds one item from each child element, and the KvmSerializable methods expose the
 * items by position.
 */
package growing.home.data;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * FoodDayModel 的列表：SOAP 数组的每个子元素是一个 FoodDayModel
 */
public class VectorFoodDayModel extends Vector<FoodDayModel> implements KvmSerializable {

	public VectorFoodDayModel() {
	}

	public VectorFoodDayModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		int size = soapObject.getPropertyCount();
		for (int i = 0; i < size; i++) {
			Object obj = soapObject.getProperty(i);
			// Children that are not SoapObject are skipped, so 3 children of which 1 is a
			// primitive give 2 items.
			if (obj != null && obj instanceof SoapObject) {
				add(new FoodDayModel((SoapObject) obj));
			}
		}
	}

	@Override
	public Object getProperty(int index) {
		return get(index);
	}

	@Override
	public int getPropertyCount() {
		return size();
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		info.name = "FoodDayModel";
		info.type = FoodDayModel.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		FoodDayModel item = value instanceof SoapObject ? new FoodDayModel((SoapObject) value) : (FoodDayModel) value;
		// An index at or past the end appends, so index 5 on a 2-item list lands at position 2.
		if (index < size()) {
			set(index, item);
		} else {
			add(item);
		}
	}
}
