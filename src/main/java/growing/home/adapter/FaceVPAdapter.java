/*
 * Pages the emoji panel over a fixed list of prebuilt grid views. Each page's key object is the
 * view itself, so paging adds and removes that same view instance.
 */
package growing.home.adapter;

import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.PagerAdapter;

import java.util.List;

/**
 * 表情面板的分页：每页是一个已经建好的表情方格视图。
 */
public class FaceVPAdapter extends PagerAdapter {
	private List<View> views;

	public FaceVPAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The identity check works because instantiateItem returns the very view it added as the
		// page key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view here is needed before the same instance can be added again when the
		// page returns, since a view can have only one parent at a time.
		container.removeView((View) object);
	}
}
