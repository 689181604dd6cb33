/*
 * Wraps a Vector of CourseListModel so that ksoap2 can map a SOAP array onto it. The SoapObject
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
 * CourseListModel 的列表：SOAP 数组的每个子元素是一个 CourseListModel
 */
public class VectorCourseListModel extends Vector<CourseListModel> implements KvmSerializable {

	public VectorCourseListModel() {
	}

	public VectorCourseListModel(SoapObject soapObject) {
		if (soapObject == null)
			return;
		int size = soapObject.getPropertyCount();
		for (int i = 0; i < size; i++) {
			Object obj = soapObject.getProperty(i);
			// Children that are not SoapObject are skipped, so 3 children of which 1 is a
			// primitive give 2 items.
			if (obj != null && obj instanceof SoapObject) {
				add(new CourseListModel((SoapObject) obj));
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
		info.name = "CourseListModel";
		info.type = CourseListModel.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		CourseListModel item = value instanceof SoapObject ? new CourseListModel((SoapObject) value) : (CourseListModel) value;
		// An index at or past the end appends, so index 5 on a 2-item list lands at position 2.
		if (index < size()) {
			set(index, item);
		} else {
			add(item);
		}
	}
}
