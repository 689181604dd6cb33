/*
 * Shows a horizontal strip of article category tabs over a ViewPager of NewsFragment pages, one
 * page per category. Titles come first from the local EducationSqlite cache for the current child,
 * then from a network request; the first non-empty network result rebuilds the tabs and pages and
 * is written back to the cache. A sliding indicator image under the tabs follows page drags
 * through zero-length TranslateAnimations. Its last start and end offsets are saved to shared
 * preferences on each page selection and replayed in onResume. A static Handler, reachable through
 * getHandler, shows or hides the shared loading animation on messages 0 and 1.
 */
package growing.article;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.SPUtils;
import growing.common.ScreenUtils;
import growing.common.method.ArticleUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.DicModel;
import growing.sqlite.EducationSqlite;

import java.util.ArrayList;

public class EducationFragment extends Fragment implements View.OnClickListener{
	private View view;
	private HorizontalScrollView mHorizontalScrollView;
	/**
	 * One title view per tab, in tab order, so an index here matches both the pager page and the
	 * Integer tag set on that tab's layout.
	 */
	private ArrayList<TextView> textViews;
	private ArrayList<DicModel> diclistData;// 标题数据
	private LinearLayout mLinearLayout;
	/**
	 * Number of titles used when the tabs and pages were last built; it sets both the tab count
	 * and the page count.
	 */
	private int count;
	private ImageView mImageView;
	/**
	 * Width in pixels of one tab slot, a sixth of the DisplayMetrics width, used for every
	 * indicator and scroll offset.
	 */
	private int item_width;
	private ViewPager pager;
	private DisplayMetrics dm;
	private EducationSqlite dal;
	// 当前选中的下标
	private int currentFragmentIndex; 
	// 移动开始的位置
	private int beginPosition;   
	// 移动结束时的位置
	private int endPosition;  
	// 偏移的宽度
	private int subtractWidth; 
	// 是否滑动结束
	private boolean isEnd; 
	private int mScreenWidth;
	// 是否首次加载数据
	private boolean isFrist = true;
	
	private ArrayList<Fragment> fragments;
	/**
	 * Static, so the last created instance's views are the ones the Handler touches;
	 * animationDrawable is only assigned in the request's onStart.
	 */
	private static ImageView imgLoading;
	private static AnimationDrawable animationDrawable;
	
	/**
	 * Message 0 shows and starts the loading animation, message 1 hides and stops it; any other
	 * code is ignored.
	 */
	static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			 case 0:
				 imgLoading.setVisibility(View.VISIBLE);
				 animationDrawable.start();			
	            break;
			 case 1:	
				 imgLoading.setVisibility(View.GONE);
				 animationDrawable.stop();			
		         break;
			}
		}
	};
	
	/**
	 * Screen width from ScreenUtils, used for the tab and indicator widths, while item_width comes
	 * from DisplayMetrics.
	 */
	private int mWidth;

	// 记录关闭应用时，图片移动到的位置
	private final String SHARE_POSITION = "share_position";
	/**
	 * Keys inside the SHARE_POSITION preferences file holding the indicator's start and end
	 * offsets from the last page selection.
	 */
	private final String KEY_BEGIN_POSITION = "key_begin_position";
	private final String KEY_END_POSITION = "key_end_position";
	
	/**
	 * True from onCreate until the first onPause, so onResume only restores the indicator when
	 * returning from a pause.
	 */
	private boolean isCreate = true;
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取分辨率
		dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		dal = new EducationSqlite(getActivity());
		diclistData = new ArrayList<DicModel>();
		// 获取分辨率宽度
		mScreenWidth = dm.widthPixels;
		isCreate = true;
		textViews = new ArrayList<TextView>();
		Log.d("EducationFragment", "onCreate");
		
		mWidth = ScreenUtils.getScreenWidth(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		Log.d("EducationFragment", "onCreateView");
		// The view and its contents are built once per instance and reused when the fragment's
		// view is recreated.
		if (view == null) {
			view = inflater.inflate(R.layout.education_fragment_activity, null);
			mHorizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.hsv_view);
			mLinearLayout = (LinearLayout) view.findViewById(R.id.hsv_content);
			pager = (ViewPager) view.findViewById(R.id.education_pager);
			mImageView = (ImageView) view.findViewById(R.id.img1);
			imgLoading = (ImageView)view.findViewById(R.id.education_loading);

			// Cached titles are shown immediately, then replaced by the network result if it is
			// the first non-empty one.
			getLocalData();
			getData();
		}

		// A reused view can still belong to the previous container, and adding a view that already
		// has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		
		if (parent != null) {
			parent.removeView(view);
		}
		
		return view;
	}
	
	private void getData(){
		String url = ArticleUrlMethod.getNewsTypeList();
		gettitleData(url);
	}
	
	private void getLocalData(){
		diclistData.clear();
		// Titles are cached per child id; with no cached rows nothing is built and the tabs wait
		// for the network result.
		ArrayList<DicModel> list = dal.getEducationTitleList(GlobalVariable.getGlobalVariable().getCurrentChildId());
		if(list.size() > 0){
			diclistData.addAll(list);
			// 标题个数
			count = diclistData.size();
			// 每个item的宽度
			item_width = (int) (mScreenWidth / 6.0 + 0.5d);
			// Example: with a width of 1083, item_width is (int)(180.5 + 0.5) = 181 while the
			// indicator width is 1083 / 6 = 180.
			ViewGroup.LayoutParams ps = mImageView.getLayoutParams();
			ps.width = mWidth / 6;
			// Added to every indicator translation; it is set to zero wherever titles are loaded,
			// so offsets count from the strip's left edge.
			subtractWidth = 0;
			initNav();
			initViewPager();
		}
	}
	
	/**
	 * Needs count of at least one, since the first tab is styled as selected after the loop.
	 */
	private void initNav(){ 
		textViews.clear();
		mLinearLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			RelativeLayout mLayout = new RelativeLayout(getActivity());
			TextView textview = new TextView(getActivity());
			textview.setText(diclistData.get(i).getDicName());
			textview.setTextAppearance(getContext(), R.style.Education_Unselect_Title);
			RelativeLayout.LayoutParams tmpPs = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			tmpPs.addRule(RelativeLayout.CENTER_IN_PARENT);
			mLayout.addView(textview, tmpPs);
			LinearLayout.LayoutParams ps = new LinearLayout.LayoutParams(
					mWidth / 6, ViewGroup.LayoutParams.MATCH_PARENT);
			mLinearLayout.addView(mLayout, ps);
			mLayout.setOnClickListener(this);
			// The tag is the page index that onClick reads back.
			mLayout.setTag(i);
			textViews.add(textview);
			mImageView.setVisibility(View.VISIBLE);
		}
		textViews.get(0).setTextAppearance(getContext(), R.style.Education_Select_Title);
	}

	private void initViewPager(){
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < count; i++) {
			Bundle data = new Bundle();
			data.putString("titleId", diclistData.get(i).getId());
			NewsFragment newsFragment = new NewsFragment();
			newsFragment.setArguments(data);
			fragments.add(newsFragment);
		}
		MyFragmentPagerAdapter fagmentAdapter = new MyFragmentPagerAdapter(
				getChildFragmentManager(), fragments);
		pager.setAdapter(fagmentAdapter);
		// The listener moves the indicator and restyles the tabs; setting page 0 without smooth
		// scrolling starts at the first tab.
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		pager.setCurrentItem(0, false);
	}
	
	// ViewPager适配器
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> fragments;
		private FragmentManager fm;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public MyFragmentPagerAdapter(FragmentManager fm,
				ArrayList<Fragment> fragments) {
			super(fm);
			this.fm = fm;
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			return super.instantiateItem(container, position);
		}

		/**
		 * New NewsFragment objects get new hash codes, so after a rebuild FragmentPagerAdapter
		 * does not pick up old child fragments by item id.
		 */
		@Override
		public long getItemId(int position) {
			return fragments.get(position).hashCode();
		}

		/**
		 * POSITION_NONE makes the pager treat every existing page as gone whenever the adapter's
		 * data set changes.
		 */
		@Override
		public int getItemPosition(Object object) {
			 return POSITION_NONE;
		}
	}

	/**
	 * Keeps the indicator under the tab of the page being dragged to, tracking beginPosition and
	 * endPosition in pixels while isEnd is false.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			int beginTmp = subtractWidth + endPosition;
			// Example: item_width 180 and position 3 put the indicator at 540; both offsets are
			// saved for onResume.
			int current = subtractWidth + item_width * position;
			SPUtils.put(getActivity(), SHARE_POSITION, KEY_BEGIN_POSITION,
					beginTmp);
			SPUtils.put(getActivity(), SHARE_POSITION, KEY_END_POSITION,
					current);
			TranslateAnimation animation = new TranslateAnimation(beginTmp,
					current, 0, 0); // 平移动画
			beginPosition = item_width * position;
			currentFragmentIndex = position;
			animation.setFillAfter(true); // 动画终止时停留在最后一帧，不然会回到没有执行前的状态
			animation.setDuration(0); // 动画持续时间为0，立即完成
			// 执行位移动画
			mImageView.startAnimation(animation); 
			// Scrolls so the tab before the selected one sits at the left edge; for page 0 the
			// target is negative and the scroll view clamps it to 0.
			mHorizontalScrollView.smoothScrollTo((currentFragmentIndex - 1)
					* item_width, 0);
			resetTextTitle();
			// Runs after resetTextTitle so only the selected tab keeps the selected style.
			textViews.get(position).
								setTextAppearance(getContext(),R.style.Education_Select_Title);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			if (!isEnd) {
				// Dragging toward the next page: with item_width 180, index 2 and offset 0.25,
				// endPosition is 360 + 45 = 405.
				if (currentFragmentIndex == position) {
					// 移动的距离== 两个Fragment之间的index为1，和当前index为指定值
					endPosition = item_width * currentFragmentIndex
							+ (int) (positionOffset * item_width);
				}
				// Dragging back to the previous page: index 2, position 1 and offset 0.75 give 360
				// - (int)(0.25 * 180) = 315.
				if (currentFragmentIndex == position + 1) { // 两个Fragment之间的index为0，和当前index为指定值
					endPosition = item_width * currentFragmentIndex
							- (int) ((1 - positionOffset) * item_width);
				}
				TranslateAnimation animation2 = new TranslateAnimation(
						subtractWidth + beginPosition, subtractWidth
								+ endPosition, 0, 0);
				animation2.setFillAfter(true);
				animation2.setDuration(0);// 动画持续时间为0，立即完成
				mImageView.startAnimation(animation2);

				mHorizontalScrollView.invalidate();

				// The next frame's animation starts where this one ended.
				beginPosition = endPosition;
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// A new drag re-enables tracking; settling stops it so the indicator is placed once
			// from the final index.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				isEnd = false;
			} else if (state == ViewPager.SCROLL_STATE_SETTLING) {
				isEnd = true;
				beginPosition = currentFragmentIndex * item_width;
				// When the pager is still on the tracked page, the indicator is snapped from the
				// last dragged offset back to that tab's slot and endPosition is reset to match.
				if (pager.getCurrentItem() == currentFragmentIndex) {
					mImageView.clearAnimation();
					TranslateAnimation animation = new TranslateAnimation(
							subtractWidth + endPosition, subtractWidth
									+ currentFragmentIndex * item_width, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(1);// 动画持续时间，1毫秒
					mImageView.startAnimation(animation);
					mHorizontalScrollView.invalidate();

					endPosition = currentFragmentIndex * item_width;
				}
			}
		}
	}
	
	// 获取标题数据
	void gettitleData(String url) {
		// Requests the category list with the token; the loading animation runs from onStart until
		// a terminal branch stops it.
		HttpUtil client = new HttpUtil();
		client.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				imgLoading.setVisibility(View.VISIBLE);
				animationDrawable = (AnimationDrawable) imgLoading
						.getBackground();
				animationDrawable.start();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Once the fragment is detached, the response is dropped and only the loader is
				// stopped.
				if (getActivity() == null) {
					imgLoading.setVisibility(View.GONE);
					animationDrawable.stop();
					return;
				}
				String result = responseInfo.result;
				// 获取服务端返回的数据
				HttpResultModel resultModel = HttpResultInfo
						.strToHttpResultModel(result.trim());
				// A status of 1 means the data field holds a JSON array of DicModel.
				if (resultModel.getResponseStatus() == 1) {
					Gson gson = new Gson();
					ArrayList<DicModel> list = gson.fromJson(
							resultModel.getData(),
							new TypeToken<ArrayList<DicModel>>() {
							}.getType());
					if (list == null || list.isEmpty()) {
						imgLoading.setVisibility(View.GONE);
						animationDrawable.stop();
					}
					if (list != null) {

						// Only the first result rebuilds the tabs and pages and is cached; an
						// empty first result just clears the titles and leaves the current tabs in
						// place.
						if (isFrist) {
							isFrist = false;
							if(list.size() > 0){
								diclistData.clear();
								diclistData.addAll(list);
								// 标题个数
								count = diclistData.size();
								// 每个item的宽度
								item_width = (int) (mScreenWidth / 6.0 + 0.5d);
								ViewGroup.LayoutParams ps = mImageView.getLayoutParams();
								ps.width = mWidth / 6;
								subtractWidth = 0;
								initNav();
								initViewPager();
								
								dal.addEducationTitleList(diclistData,GlobalVariable.getGlobalVariable().getCurrentChildId());
							}else{
								diclistData.clear();
							}
						} else {
							// Later results only extend diclistData; the tabs and pages are not
							// rebuilt, so they do not show the added titles.
							diclistData.addAll(list);
						}

					}
				} else {
					BaseApplication.showStringMsgToast("获取服务器数据失败");
					imgLoading.setVisibility(View.GONE);
					animationDrawable.stop();
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				BaseApplication.showErrorNetworkToast();
				imgLoading.setVisibility(View.GONE);
				animationDrawable.stop();
			}
		});
	}

	/**
	 * Clears the selected style from every tab before one is marked again.
	 */
	private void resetTextTitle(){
		for (int i = 0; i < textViews.size(); i++) {  
			textViews.get(i).setTextAppearance(getContext(),R.style.Education_Unselect_Title);
		}
	}
	
	/**
	 * Gives other classes access to the static loading Handler.
	 */
	public static Handler getHandler() {
		return handler;
	}
	
	/**
	 * setCurrentItem moves the indicator through onPageSelected when the page changes; the
	 * explicit restyle also covers a tap on the tab that is already current.
	 */
	@Override
	public void onClick(View view) {
		resetTextTitle();
		pager.setCurrentItem((Integer)view.getTag(), false);
		textViews.get((Integer)view.getTag()).setTextAppearance(
				getContext(),R.style.Education_Select_Title);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(getActivity());
		Log.d("EducationFragment", "onResume");
		// Replays the saved start and end offsets at zero duration so the indicator is back under
		// the last selected tab after a pause.
		if (!isCreate) {
			int beginPosition = (Integer) SPUtils.get(getActivity(),
					SHARE_POSITION, KEY_BEGIN_POSITION, 0);
			int endPosition = (Integer) SPUtils.get(getActivity(),
					SHARE_POSITION, KEY_END_POSITION, 0);
			TranslateAnimation animation = new TranslateAnimation(
					beginPosition, endPosition, 0, 0); // 平移动画
			animation.setFillAfter(true); // 动画终止时停留在最后一帧，不然会回到没有执行前的状态
			animation.setDuration(0); // 动画持续时间为0，立即完成
			// 执行位移动画
			mImageView.startAnimation(animation);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(getActivity());
		Log.d("EducationFragment", "onPause");
		// Marks that a pause happened, so the next onResume restores the indicator.
		isCreate = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Log.d("EducationFragment", "onDetach");
	}
}
