/*
 * Turns a SOAP array of UserStudentModel elements into a Vector and back. Non-SoapObject children
 * are dropped while parsing, so the list can be shorter than the property count of the source
 * object. setProperty accepts either a raw SoapObject, which it converts, or a ready
 * UserStudentModel.
 */
package growing.home.data;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * UserStudentModel 的列表：SOAP 数组的每个子元素是一个 UserStudentModel
 */
public class VectorUserStudentModel extends Vector<UserStudentModel> implements KvmSerializable {

	public VectorUserStudentModel() {
	}

	public VectorUserStudentModel(SoapObject soapObject) {
		// With no SoapObject the list simply stays empty.
		if (soapObject == null)
			return;
		int size = soapObject.getPropertyCount();
		for (int i = 0; i < size; i++) {
			Object obj = soapObject.getProperty(i);
			if (obj != null && obj instanceof SoapObject) {
				add(new UserStudentModel((SoapObject) obj));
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
		info.name = "UserStudentModel";
		info.type = UserStudentModel.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		// A SoapObject value is parsed into a new model; any other value is cast directly.
		UserStudentModel item = value instanceof SoapObject ? new UserStudentModel((SoapObject) value) : (UserStudentModel) value;
		if (index < size()) {
			set(index, item);
		} else {
			add(item);
		}
	}
}
