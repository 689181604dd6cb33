/*
 * Pull-to-refresh list that, while its styled attributes are read, places an inflated push message
 * item at the top of the list as a header. It exposes that item's child views through public
 * fields so outside code can fill them. The header frame stacks a hidden start loading layout
 * under the item, and a hidden end loading layout gets its own frame. The public view fields stay
 * null until handleStyledAttributes runs with the extras flag on.
 */
package growing.home.myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class MyPushMsgPullList extends PullToRefreshListView{

	private boolean mListViewExtrasEnabled;
	private LoadingLayout mHeaderLoadingView;
	private LoadingLayout mFooterLoadingView;
	private FrameLayout mLvFooterLoadingFrame;
	
	public LinearLayout llItem;													//布局项;
	public ImageView imgHeader,imgFlag,imgPrivate;											//头像;标记，私密图标;	
	public TextView tvContent,tvName,tvDate,tvDTitle,tvComment,tvGood;		//文字内容，昵称，日期，标题，评论、点赞数量
	public ImageView imgFlower;//鲜花
	public GridView gvImage;												//共享、点赞、分享图片
	public LinearLayout llOperation,llDel,llGood,llComment;									// 操作布局、删除布局、点赞布局、评论布局
	public ImageView imgGood;
	public MyPushMsgPullList(Context context) {
		super(context);
	}
	
	public MyPushMsgPullList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MyPushMsgPullList(Context context, Mode mode) {
		super(context, mode);
	}
	
	public MyPushMsgPullList(Context context, Mode mode,
			AnimationStyle animStyle) {
		super(context, mode, animStyle);
	}
	
	@Override
	protected void handleStyledAttributes(TypedArray a) {
		super.handleStyledAttributes(a);
		
		// Attribute index 14 defaults to true when absent. When it is false, no header is built
		// and every public view field stays null.
		mListViewExtrasEnabled = a.getBoolean(14, true);
		if (mListViewExtrasEnabled) {
			// One layout params object is shared by all four addView calls: full width, content
			// height, centred horizontally.
			final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
			
			// Create Header Loading Frame
			
			final FrameLayout mLlHeaderLoadingFrame = new FrameLayout(getContext());
			mHeaderLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
			// The loading views start hidden, so only the inflated item shows in the header frame.
			mHeaderLoadingView.setVisibility(View.GONE);
			mLlHeaderLoadingFrame.addView(mHeaderLoadingView, lp);
			mLlHeaderLoadingFrame.addView(headerView(), lp);
			// Passing false as isSelectable keeps the header from acting as a selectable or
			// clickable list row.
			getRefreshableView().addHeaderView(mLlHeaderLoadingFrame,null,false);

			// Create Footer Loading Frame
			mLvFooterLoadingFrame = new FrameLayout(getContext());
			mFooterLoadingView = createLoadingLayout(getContext(), Mode.PULL_FROM_END, a);
			mFooterLoadingView.setVisibility(View.GONE);
			mLvFooterLoadingFrame.addView(mFooterLoadingView, lp);
			
			/**
			 * If the value for Scrolling While Refreshing hasn't been
			 * explicitly set via XML, enable Scrolling While Refreshing.
			 */
			if (!a.hasValue(13)) {
				setScrollingWhileRefreshingEnabled(true);
			}
		}
	}
	View operationView;
	/**
	 * Inflates the item layout, caches its child views in the public fields, then inflates the
	 * like, comment and delete row and nests it inside llOperation. Each call replaces every field
	 * with views from a fresh inflation.
	 */
	private View headerView(){
	  	View view = LayoutInflater.from(getContext()).inflate(R.layout.push_message_list_activity, null);
	  	llItem = (LinearLayout)view.findViewById(R.id.push_message_item_ll);
	  	imgHeader = (ImageView)view.findViewById(R.id.push_message_item_header_img);
	  	imgFlag=(ImageView)view.findViewById(R.id.push_message_item_flag_img);
	  	imgPrivate=(ImageView)view.findViewById(R.id.push_message_item_private_img);
	  	tvContent=(TextView)view.findViewById(R.id.push_message_item_content_tv);
	  	imgFlower=(ImageView)view.findViewById(R.id.push_message_item_content_flower_img);
	  	tvDate=(TextView)view.findViewById(R.id.push_message_item_date);
	  	tvName=(TextView)view.findViewById(R.id.push_message_item_name_tv);
	  	tvDTitle=(TextView)view.findViewById(R.id.push_message_item_title_tv);
	  	gvImage = (GridView)view.findViewById(R.id.push_message_item_img_gv);
	  	llOperation = (LinearLayout)view.findViewById(R.id.push_message_item_operation_ll);
	  	
	  	operationView = LayoutInflater.from(getContext()).inflate(R.layout.good_comments_del_item, null);
	  	llGood=(LinearLayout)operationView.findViewById(R.id.good_comments_del_item_good_ll);
	  	tvGood=(TextView)operationView.findViewById(R.id.good_comments_del_item_good_count_tv);
	  	imgGood = (ImageView)operationView.findViewById(R.id.good_comments_del_item_good_img);
	  	llComment=(LinearLayout)operationView.findViewById(R.id.good_comments_del_item_comments_ll);
	  	tvComment=(TextView)operationView.findViewById(R.id.good_comments_del_item_comments_count_tv);
	  	llDel=(LinearLayout)operationView.findViewById(R.id.good_comments_del_item_del_ll);
	  	
	  	llOperation.addView(operationView);
	  	// The operation row is attached but hidden, so callers must make llOperation visible for
	  	// the like, comment and delete controls to appear.
	  	llOperation.setVisibility(View.GONE);
	  	
		return view;
	}
}
