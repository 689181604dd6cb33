/*
 * Wraps a Vector of AppraiseItemModel so that ksoap2 can map a SOAP array onto it. The SoapObject
 * constructor builds one item from each child element, in order, and the KvmSerializable methods
 * expose the items by position.
 */
package growing.home.data;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * AppraiseItemModel 的列表：SOAP 数组的每个子元素是一个 AppraiseItemModel
 */
public class VectorAppraiseItemModel extends Vector<AppraiseItemModel> implements KvmSerializable {

	public VectorAppraiseItemModel() {
	}

	public VectorAppraiseItemModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		int size = soapObject.getPropertyCount();
		for (int i = 0; i < size; i++) {
			Object obj = soapObject.getProperty(i);
			// Children that are not SoapObject are skipped, so the item count can fall below the
			// reply's property count.
			if (obj != null && obj instanceof SoapObject) {
				add(new AppraiseItemModel((SoapObject) obj));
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
		info.name = "AppraiseItemModel";
		info.type = AppraiseItemModel.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		AppraiseItemModel item = value instanceof SoapObject ? new AppraiseItemModel((SoapObject) value) : (AppraiseItemModel) value;
		// An index at or past the end appends, so index 3 on an empty list lands at position 0.
		if (index < size()) {
			set(index, item);
		} else {
			add(item);
		}
	}
}
