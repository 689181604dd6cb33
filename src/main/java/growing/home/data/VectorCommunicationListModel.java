/*
 * Wraps a Vector of CommunicationListModel so that ksoap2 can map a SOAP array onto it. The
 * SoapObject constructor builds one item from each child element, in order, and the
 * KvmSerializable methods expose the items by position, with the count equal to the current size.
 */
package growing.home.data;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * CommunicationListModel 的列表：SOAP 数组的每个子元素是一个 CommunicationListModel
 */
public class VectorCommunicationListModel extends Vector<CommunicationListModel> implements KvmSerializable {

	public VectorCommunicationListModel() {
	}

	public VectorCommunicationListModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		int size = soapObject.getPropertyCount();
		for (int i = 0; i < size; i++) {
			Object obj = soapObject.getProperty(i);
			// Children that are not SoapObject are skipped, so 3 children of which 1 is a
			// primitive give 2 items.
			if (obj != null && obj instanceof SoapObject) {
				add(new CommunicationListModel((SoapObject) obj));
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
		info.name = "CommunicationListModel";
		info.type = CommunicationListModel.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		CommunicationListModel item = value instanceof SoapObject ? new CommunicationListModel((SoapObject) value) : (CommunicationListModel) value;
		// An index at or past the end appends, so index 5 on a 2-item list lands at position 2.
		if (index < size()) {
			set(index, item);
		} else {
			add(item);
		}
	}
}
