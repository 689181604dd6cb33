/*
 * A pull-to-refresh list built on the PullToRefreshListView library. Every constructor inflates a
 * header and adds it to the inner ListView. The header's child views are exposed as public fields,
 * so the owning screen can fill in the child's details after construction. This view sets no data
 * itself.
 */
package growing.home.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norrovio.R;

/**
 * 旧版首页的动态列表：可下拉刷新，列表头显示当前幼儿的头像、姓名、年龄、签到签退时间、今日值日和小红花数。
 */
public class MyPullListView extends PullToRefreshListView {

	/**
	 * These fields are assigned in initHeader, which all three constructors call, so they are
	 * ready as soon as construction returns.
	 */
	public ImageView imgHeader;
	public TextView tvName, tvBirtyday, tvSignIn, tvSignOut, tvAttendant, tvFolwerCount;
	public LinearLayout llAttendant;

	public MyPullListView(Context context) {
		super(context);
		initHeader(context);
	}

	public MyPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHeader(context);
	}

	public MyPullListView(Context context, Mode mode) {
		super(context, mode);
		initHeader(context);
	}

	private void initHeader(Context context) {
		// With no parent, the layout's root layout parameters are not applied; the ListView
		// assigns its own when the header is added.
		View header = LayoutInflater.from(context).inflate(R.layout.home_legacy_home_header, null);
		imgHeader = (ImageView) header.findViewById(R.id.home_legacy_header_img);
		tvName = (TextView) header.findViewById(R.id.home_legacy_header_name_tv);
		tvBirtyday = (TextView) header.findViewById(R.id.home_legacy_header_birthday_tv);
		tvSignIn = (TextView) header.findViewById(R.id.home_legacy_header_sign_in_tv);
		tvSignOut = (TextView) header.findViewById(R.id.home_legacy_header_sign_out_tv);
		llAttendant = (LinearLayout) header.findViewById(R.id.home_legacy_header_attendant_ll);
		tvAttendant = (TextView) header.findViewById(R.id.home_legacy_header_attendant_tv);
		tvFolwerCount = (TextView) header.findViewById(R.id.home_legacy_header_flower_tv);
		// Added during construction, so before any adapter can be set. Passing null data and false
		// marks the header as not selectable, and the ListView's item positions count the header
		// as position 0.
		getRefreshableView().addHeaderView(header, null, false);
	}
}
