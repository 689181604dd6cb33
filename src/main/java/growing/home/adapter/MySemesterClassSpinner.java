/*
 * Spinner adapter that labels each entry with its class name followed by its semester name.
 * getView is the only method it overrides.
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

import growing.home.data.StudentSemesterModel;
import growing.home.data.VectorStudentSemesterModel;

public class MySemesterClassSpinner extends ArrayAdapter<StudentSemesterModel> {
	Context mContext;
	VectorStudentSemesterModel mlist;
	int mResourceId;
	
	public MySemesterClassSpinner(Context context, int iResourceId,
			VectorStudentSemesterModel iList) {
		super(context, iResourceId, iList);
		mContext = context;
		mResourceId = iResourceId;
		mlist = iList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll;
		if (convertView == null) {
			// Wraps the inflated resource in a new LinearLayout on first use; recycled rows are
			// reused as that wrapper.
			ll = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater mInflater = (LayoutInflater) getContext()
					.getSystemService(inflater);
			mInflater.inflate(mResourceId, ll, true);
		} else {
			ll = (LinearLayout) convertView;
		}
		
		TextView tvName = (TextView) ll.findViewById(R.id.my_spinner_tv);
		// The two names are joined with no separator, so class "Class 3" with semester "Autumn"
		// displays as "Class 3Autumn".
		tvName.setText(mlist.get(position).classNameField+mlist.get(position).semesterName);
		return ll;
	}
}
