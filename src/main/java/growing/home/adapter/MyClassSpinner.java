/*
 * Spinner adapter listing classes by their classNameField. Its getView builds rows the same
 * wrapping-layout way as the other spinner adapters.
 */
package growing.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

import growing.home.data.StudentClassModel;
import growing.home.data.VectorStudentClassModel;

public class MyClassSpinner extends ArrayAdapter<StudentClassModel> {
	Context mContext;
	VectorStudentClassModel mlist;
	int mResourceId;
	
	public MyClassSpinner(Context context, int iResourceId,
			VectorStudentClassModel iList) {
		super(context, iResourceId, iList);
		mContext = context;
		mResourceId = iResourceId;
		mlist = iList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll;
		if (convertView == null) {
			// The layout resource given to the constructor is inflated into a new LinearLayout
			// that becomes the row. On reuse, convertView is assumed to be that wrapper and is
			// cast back.
			ll = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater mInflater = (LayoutInflater) getContext()
					.getSystemService(inflater);
			mInflater.inflate(mResourceId, ll, true);
		} else {
			ll = (LinearLayout) convertView;
		}
		
		// The passed resource must contain a text view with id my_spinner_tv, or findViewById
		// returns null.
		TextView tvName = (TextView) ll.findViewById(R.id.my_spinner_tv);
		tvName.setText(mlist.get(position).classNameField);
		return ll;
	}
}
