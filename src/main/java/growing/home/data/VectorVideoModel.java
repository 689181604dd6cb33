/*
 * Adapts a SOAP array of VideoModel elements to a Vector for ksoap2. The constructor converts each
 * SoapObject child into a VideoModel and ignores other children. Reads use list positions as
 * property indexes, and setProperty replaces an existing position or appends a new one.
 */
package growing.home.data;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

/**
 * VideoModel 的列表：SOAP 数组的每个子元素是一个 VideoModel
 */
public class VectorVideoModel extends Vector<VideoModel> implements KvmSerializable {

	public VectorVideoModel() {
	}

	public VectorVideoModel(SoapObject soapObject) {
		// Null input leaves an empty list.
		if (soapObject == null)
			return;
		int size = soapObject.getPropertyCount();
		for (int i = 0; i < size; i++) {
			Object obj = soapObject.getProperty(i);
			if (obj != null && obj instanceof SoapObject) {
				add(new VideoModel((SoapObject) obj));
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
		info.name = "VideoModel";
		info.type = VideoModel.class;
	}

	@Override
	public void setProperty(int index, Object value) {
		VideoModel item = value instanceof SoapObject ? new VideoModel((SoapObject) value) : (VideoModel) value;
		// For example, index 0 on an empty list appends the first video instead of throwing.
		if (index < size()) {
			set(index, item);
		} else {
			add(item);
		}
	}
}
