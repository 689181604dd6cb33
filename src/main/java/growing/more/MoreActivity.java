/*
 * Builds a tab screen from two menu lists supplied by MenuDAL, one row view per MenuModel, and
 * opens each row's MenuActivity on tap, except the "接送卡" row, which opens a card info or a bind
 * screen depending on the last card lookup. The root view is inflated once and kept across
 * onCreateView calls; each call detaches it from any old parent, replaces the refresh broadcast
 * receiver and starts a new card request. Three fields carry the card state between the request
 * callback and the tap handler: isCardEndRequestState gates taps, isBind picks the target screen
 * and mCardInfoModel is passed along. EventBus is registered in onCreate and unregistered in
 * onDestroy.
 */
package growing.more;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.BaseFragment;
import growing.common.GetResourcesUtils;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.MenuDAL;
import growing.common.NetConnectUtils;
import growing.common.SPUtils;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.EventBusModel;
import growing.model.MenuModel;
import growing.model.UserStudentModel;
import growing.more.safecard.BindCardActivity;
import growing.more.safecard.CardInfoActivity;
import growing.more.safecard.mvp.method.SafeCardMethod;
import growing.more.safecard.mvp.model.CardInfoModel;
import growing.mybroadcastreceiver.GrowingBroadUIRefreshCastReceiver;
import growing.teachermanage.model.E_Eventbus_Type;

 /**
  * Tab fragment showing the school and settings menus. It also tracks the bind state of the "接送卡"
  * card, fetched over HTTP and fetched again on swipe, on a bind-success event, on a UserStudentModel event and on each
  * onCreateView.
  */
 public class MoreActivity extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	LinearLayout llSchool;//校园信息
	LinearLayout llSet;//设置模块
	View view; //每个页面的view
	/**
	 * Overwritten by every LoadMoreMenu call, so after the menu loops it holds only the last row
	 * built.
	 */
	View viewMenu;//每个菜单view
	/**
	 * Reassigned for every row built; it refers to the current row only while LoadMoreMenu runs.
	 */
	private TextView mTxtPrompt;//成长纪念册提示红点
	private GrowingBroadUIRefreshCastReceiver mReceiver;
	private SwipeRefreshLayout swipeRefreshLayout;
	/**
	 * Set only when the "接送卡" row is built; getCardInfo uses it and cardStateProgressBar without a
	 * null check, so that row must exist before getCard runs.
	 */
	private TextView tvBind;
	private ProgressBar cardStateProgressBar;
	private boolean isBind = false;//判断卡的绑定情况
	/**
	 * Becomes true only after a response with status 1; while false, taps on the card row do
	 * nothing.
	 */
	private boolean isCardEndRequestState = false;//判断接送卡信息返回状态
	/**
	 * Assigned only when a bound card is returned and never cleared, so it can hold an older card
	 * after an unbound result.
	 */
	private CardInfoModel mCardInfoModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 订阅
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate and fill the menus only on the first call; later calls reuse the kept view, so
		// rows are not added twice.
		if(view==null) {
			view = inflater.inflate(R.layout.more_activity,container,false);
			llSchool=(LinearLayout)view.findViewById(R.id.more_activity_itme_school_ll);
			llSet=(LinearLayout)view.findViewById(R.id.more_activity_itme_setting_ll);
			swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
			swipeRefreshLayout.setOnRefreshListener(this);
			swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#8bc33c"));
			swipeRefreshLayout.setProgressViewEndTarget(true, 300);
			loadMenu();

			//加载校园信息Menu
			for(MenuModel menuModel : MenuDAL.getMoreSchoolMenu()){
				llSchool.addView(LoadMoreMenu(menuModel));
			}

			//加载设置Menu
			for(MenuModel menuModel : MenuDAL.getMoreSetMenu()){
				llSet.addView(LoadMoreMenu(menuModel));
			}
		}
		// Runs on every onCreateView; registerReceiver unregisters the previous receiver first, so
		// at most one stays registered.
		registerReceiver();
		//释放view
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		// Placed after the menus are built so tvBind and the progress bar already exist.
		getCard();

		return view;
	}

    private void getCard() {
	    // The URL uses the current user and child ids, so a fresh call after the child changes
	    // queries the new child.
	    getCardInfo(SafeCardMethod.getCardInfo(GlobalVariable.getGlobalVariable().getCurrentUserId(), GlobalVariable.getGlobalVariable().getCurrentChildId()));
    }

    //加载标题
	private void loadMenu(){
		TextView mTitle=(TextView)view.findViewById(R.id.main_activity_menu_tv);
		mTitle.setText(R.string.title_activity_more);
	}

	/**
	 * 加载单个菜单信息，及点击事件
	 */
	private View LoadMoreMenu(final MenuModel model){
		viewMenu =LayoutInflater.from(getActivity()).inflate(R.layout.more_activity_item, null);
		ImageView iconImage=(ImageView)viewMenu.findViewById(R.id.more_activity_itme_icon_img);
		TextView nameTv=(TextView)viewMenu.findViewById(R.id.more_activity_itme_name_tv);
		RelativeLayout mRelativeLayout=(RelativeLayout)viewMenu.findViewById(R.id.more_activity_itme_rl);
		mTxtPrompt=(TextView) viewMenu.findViewById(R.id.tv_more); //添加成长纪念册的提示红点
		iconImage.setImageResource(model.MenuIcon);
		nameTv.setText(model.MenuName);
		// Rows are matched by display name; the red dot shows unless the stored flag is true, and
		// a missing flag reads as false, so it shows.
		if(model.MenuName.equals("成长纪念册")){
			if((boolean)SPUtils.get(getActivity(), GetResourcesUtils.getResourcesString(getActivity(), R.string.key_new_app_info), GetResourcesUtils.getResourcesString(getActivity(), R.string.key_new_app_info_year_book), false)){
				mTxtPrompt.setVisibility(View.GONE);
			}else {
				mTxtPrompt.setVisibility(View.VISIBLE);
			}
		}

		// Only this row gets the bind label and the loading spinner.
		if(model.MenuName.equals("接送卡")) {
			tvBind = (TextView) viewMenu.findViewById(R.id.tv_card_bind);
			cardStateProgressBar = (ProgressBar) viewMenu.findViewById(R.id.pb_load_card_state);
			tvBind.setVisibility(View.VISIBLE);
		}

		mRelativeLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(model.MenuName.equals("接送卡")) {
					// Without a network the tap only shows a toast.
					if (!NetConnectUtils.isConnected(getActivity())) {
						BaseApplication.showStringMsgToast("检查网络是否连接异常");
						return;
					}
					// While a request is pending or the last one failed, the tap is ignored
					// without any message.
					if (isCardEndRequestState) {
						if (isBind) {
							Intent intent = new Intent(getActivity(), CardInfoActivity.class);
							Bundle bundle = new Bundle();
							bundle.putParcelable("card_info_model", mCardInfoModel);
							intent.putExtras(bundle);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						} else {
							Intent intent = new Intent(getActivity(), BindCardActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					}
				}else{
					Intent intent = new Intent(getActivity(),model.MenuActivity);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("menuname", model.MenuName);
					MoreActivity.this.startActivity(intent);
				}
			}
		});
		return viewMenu;
	}

	/**
	 * Unregisters any earlier receiver before creating and registering a new one for the
	 * "GrowingUiRefrech" action.
	 */
	private void registerReceiver() {
		unRegisterReceiver();
		mReceiver = new GrowingBroadUIRefreshCastReceiver();
		IntentFilter filter = new IntentFilter("GrowingUiRefrech");
		getActivity().registerReceiver(mReceiver, filter);
		mReceiver.setSetYearBookNewAppLinstenser(new GrowingBroadUIRefreshCastReceiver.setYearBookNewAppLinstenser() {
			@Override
			public void yearBookNewAppLinstenterRefresh(boolean ifnew) {
				// Only a true flag triggers a re-read of the stored yearbook flag; false leaves
				// the dot unchanged.
				if(ifnew) {
                    // Assumes the yearbook entry is child index 4 of llSchool. Reordering
                    // MenuDAL.getMoreSchoolMenu() points this lookup at another row.
                    TextView mRedTip = (TextView) llSchool.getChildAt(4).findViewById(R.id.tv_more);
                    if((boolean) SPUtils.get(getActivity(), GetResourcesUtils.getResourcesString(getActivity(), R.string.key_new_app_info), GetResourcesUtils.getResourcesString(getActivity(), R.string.key_new_app_info_year_book), false)) {
                        mRedTip.setVisibility(View.GONE);
                    } else {
                        mRedTip.setVisibility(View.VISIBLE);
                    }
                }
			}
		});
	}

	/**
	 * Unregisters only when a receiver was created; mReceiver keeps its reference afterwards.
	 */
	private void unRegisterReceiver() {
		if (mReceiver != null) {
			getActivity().unregisterReceiver(mReceiver);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消订阅
		EventBus.getDefault().unregister(this);
		unRegisterReceiver();
	}

    /**
     * Shows the spinner in place of the bind label; both callbacks swap them back.
     */
    private void getCardInfo(String url) {
		    cardStateProgressBar.setVisibility(View.VISIBLE);
		    tvBind.setVisibility(View.GONE);
	    HttpUtil httpUtil = new HttpUtil();
	    httpUtil.sendTokenGetAsyncRequest(url, new RequestCallBack<String>() {

		    @Override
		    public void onStart() {
			    super.onStart();
		    }

		    @Override
		    public void onLoading(long total, long current, boolean isUploading) {
			    super.onLoading(total, current, isUploading);
		    }

		    @Override
		    public void onSuccess(ResponseInfo<String> responseInfo) {
			    // Stops the swipe indicator whether or not the status is 1.
			    hideLoading();
			    HttpResultModel httpModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
			    cardStateProgressBar.setVisibility(View.GONE);
			    tvBind.setVisibility(View.VISIBLE);
			    // A status other than 1 keeps the old label text and isBind but disables taps; for
			    // example data with an empty BindId gives "未绑定", isBind false and a tap that opens
			    // BindCardActivity.
			    if (httpModel.getResponseStatus() == 1) {
				    Gson gson = new Gson();
				    CardInfoModel cardInfoModel = gson.fromJson(httpModel.getData(), new TypeToken<CardInfoModel>(){}.getType());
				    if (cardInfoModel != null) {
					    if (!TextUtils.isEmpty(cardInfoModel.getBindId())) {
					        tvBind.setText("已绑定");
						    isBind = true;
						    mCardInfoModel = cardInfoModel;
					    } else {
						    tvBind.setText("未绑定");
						    isBind = false;
					    }
				    } else {
					    tvBind.setText("未绑定");
					    isBind = false;
				    }
				    isCardEndRequestState = true;
			    } else {
				    isCardEndRequestState = false;
			    }
		    }

		    @Override
		    public void onFailure(HttpException e, String s) {
			    // A failed request counts as unbound and disables taps until the next successful
			    // fetch.
			    isBind = false;
			    isCardEndRequestState = false;
			    BaseApplication.showErrorNetworkToast();
			    cardStateProgressBar.setVisibility(View.GONE);
			    tvBind.setVisibility(View.VISIBLE);
			    hideLoading();

		    }
	    });

    }

	// Called on the main thread when an EventBusModel is posted
	public void onEventMainThread(EventBusModel msg) {
		// Marks the card bound at once, then disables taps and fetches again so mCardInfoModel is
		// filled before CardInfoActivity can open.
		if (msg.getType() == E_Eventbus_Type.绑定卡成功.ordinal()) {
			isBind = true;
			tvBind.setText("已绑定");
			isCardEndRequestState = false;
			getCard();
		}
	}

	// Called on the main thread when a UserStudentModel is posted
	public void onEventMainThread(UserStudentModel msg) {
		// Fetches again for the current ids; taps stay disabled until it answers.
		isCardEndRequestState = false;
		getCard();
	}

	@Override
	public void onRefresh() {
		// A swipe re-runs the same fetch; hideLoading in the callbacks ends the indicator.
		isCardEndRequestState = false;
		getCard();
	}

	public void hideLoading() {
		swipeRefreshLayout.setRefreshing(false);
	}
}
