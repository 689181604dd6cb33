/*
 * Spinner adapter that shows each child's student name from the given list. It overrides only
 * getView, which draws the spinner's selected item.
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

import growing.home.data.UserStudentModel;
import growing.home.data.VectorUserStudentModel;

public class MyChildSpinner extends ArrayAdapter<UserStudentModel> {
	Context mContext;
	VectorUserStudentModel mlist;
	int mResourceId;
	
	public MyChildSpinner(Context context, int iResourceId,
			VectorUserStudentModel iList) {
		super(context, iResourceId, iList);
		mContext = context;
		mResourceId = iResourceId;
		mlist = iList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout ll;
		if (convertView == null) {
			// A fresh LinearLayout wraps the inflated resource, which is attached as its child.
			// The returned row is therefore the wrapper, and a recycled convertView can be cast
			// back to LinearLayout.
			ll = new LinearLayout(getContext());
			String inflater = Context.LAYOUT_INFLATER_SERVICE;
			LayoutInflater mInflater = (LayoutInflater) getContext()
					.getSystemService(inflater);
			mInflater.inflate(mResourceId, ll, true);
		} else {
			ll = (LinearLayout) convertView;
		}
		
		TextView tvName = (TextView) ll.findViewById(R.id.my_spinner_tv);
		// Reads from the same list handed to ArrayAdapter, so positions line up with the adapter's
		// items.
		tvName.setText(mlist.get(position).studentName);
		return ll;
	}
}
