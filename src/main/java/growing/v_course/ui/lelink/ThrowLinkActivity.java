/*
 * Finds cast receivers on the local Wi-Fi through LelinkSourceSDK and connects to the one the user
 * taps. initData registers the activity as the SDK's browse and connect listener. When Wi-Fi is
 * up, it starts browsing and posts searchRunnable as a 30-second timeout on uiHandler. Browse
 * results are posted to uiHandler and loaded into BrowseAdapter. A tap marks the row selected and
 * calls connect. A successful connect posts an EventBus event and closes the screen. onStop stops
 * browsing and cancels the timeout, and onRestart starts both again. Location permission, handled
 * with EasyPermissions, is needed to show the current SSID.
 */
package growing.v_course.ui.lelink;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.hpplay.sdk.source.api.IConnectListener;
import com.hpplay.sdk.source.api.LelinkSourceSDK;
import com.hpplay.sdk.source.browse.api.IBrowseListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.eldevio.common.base.BaseActivity;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.WebLoadingView;
import growing.common.myview.MyAlertDialog;
import growing.more.LinkWebActivity;
import growing.v_course.ui.EventOnLineData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class ThrowLinkActivity extends BaseActivity implements View.OnClickListener, IBrowseListener , BrowseAdapter.OnItemClickListener, IConnectListener, EasyPermissions.PermissionCallbacks {
	
	/**
	 * Request code for the app-details settings screen. onActivityResult uses it to check the
	 * location permission again.
	 */
	private static final int APP_SETTINGS_RC = 7534;
	private RelativeLayout mReReturn;
	private TextView mTvTitle;
	private TextView mTvEdit;
	private ImageView mImgEdt;
	private RelativeLayout mReEdit;
	private Barrier mBarrier;
	private RecyclerView mRecyclerThrowLinkView;
	private BrowseAdapter browseAdapter;
	private TextView mTvWifiName;
	private ProgressBar mProgressSearchEquipment;
	private ImageView mImgSearchEquipment;
	private Group mGroupLinkErrorHint;
	private Group mGroupWifiHint;
	private TextView mTvHint;
	private Button mBtnSettingWifi;
	/**
	 * Used only to post, delay and cancel runnables such as searchRunnable. Its handleMessage adds
	 * nothing to Handler's default.
	 */
	private UiHandler uiHandler = new UiHandler(this);
	private TextView mTvNoSearchHint;
	private TextView mTvLookHelp;
	private View mVTouchClick;
	private WebLoadingView mWebLoadingHelpView;
	private LelinkServiceInfo mSelectInfo;
	@Override
	public int getStatusBarColor() {
		return Color.parseColor("#070707");
	}
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_throw_link);
		initView();
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();    //在onStart之前就执行
		
		// Runs the same searching-state setup as initData when the user comes back to the screen.
		// The SSID here is read straight from WifiInfo, not through getCurrentSsid.
		if(BaseApplication.S_IsWifiConnection){
			WifiManager wifiManager;
			wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			wifiManager.getWifiState();
			WifiInfo info = wifiManager.getConnectionInfo();
			String wifiId = info != null ? info.getSSID() : "";
			mTvWifiName.setText(wifiId);
			LelinkSourceSDK.getInstance().startBrowse();
			mImgSearchEquipment.setVisibility(View.GONE);
			mProgressSearchEquipment.setVisibility(View.VISIBLE);
			mGroupLinkErrorHint.setVisibility(View.GONE);
			mGroupWifiHint.setVisibility(View.GONE);
			// 30 * 1000 = 30000 ms. If browsing has found nothing by then, searchRunnable shows
			// the no-device hint.
			uiHandler.postDelayed(searchRunnable,30 * 1000);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Stopping the browse and removing the timeout here keeps searchRunnable from firing while
		// the screen is hidden. onRestart posts both again.
		LelinkSourceSDK.getInstance().stopBrowse();
		uiHandler.removeCallbacks(searchRunnable);
	}
	
	
	private void initData() {
		// Listeners are set before any startBrowse so that the first results reach this activity.
		LelinkSourceSDK.getInstance().setBrowseResultListener(this);
		LelinkSourceSDK.getInstance().setConnectListener(this);
		
		if(BaseApplication.S_IsWifiConnection){
			// Browsing starts whatever the permission outcome. The permission only decides whether
			// the SSID label gets filled.
			postPremission();
			LelinkSourceSDK.getInstance().startBrowse();
			mImgSearchEquipment.setVisibility(View.GONE);
			mProgressSearchEquipment.setVisibility(View.VISIBLE);
			mGroupLinkErrorHint.setVisibility(View.GONE);
			mGroupWifiHint.setVisibility(View.GONE);
			uiHandler.postDelayed(searchRunnable,30 * 1000);
		}else {
			// Without Wi-Fi, no browse and no timeout are started. Only the network-state label
			// and the Wi-Fi hint group with its settings button are shown.
			if(BaseApplication.S_IsMobileConnection){
				mTvWifiName.setText("当前是手机网络");
			}else{
				mTvWifiName.setText("当前网络未连接");
			}
			mImgSearchEquipment.setVisibility(View.GONE);
			mProgressSearchEquipment.setVisibility(View.GONE);
			mGroupLinkErrorHint.setVisibility(View.GONE);
			mGroupWifiHint.setVisibility(View.VISIBLE);
		}
	}
	
	private void postPremission() {
		
		String[] premissions = new String[2];
		premissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
		premissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
		// hasPermissions is true only when both location permissions are granted. Request code 0
		// is the one that onPermissionsGranted and onPermissionsDenied check for.
		boolean fineLocationPremission = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		if(fineLocationPremission){
			mTvWifiName.setText(getCurrentSsid(ThrowLinkActivity.this));
		}else {
			EasyPermissions.requestPermissions(this, getString(R.string.please_file_location), 0, premissions);
		}
	}
	
	
	/**
	 * Strips quotes from the connection's SSID, so "\"Home\"" becomes "Home". If the result is
	 * empty, it looks up the configured network with the same network id and returns that entry's
	 * SSID as stored. If no entry matches, it returns the empty string.
	 */
	public String getCurrentSsid(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo connectionInfo = wifiManager.getConnectionInfo();
		String ssid = connectionInfo.getSSID().replace("\"","");
		if (!TextUtils.isEmpty(ssid)) {
			return ssid;
		}
		
		// Fall back to the configured network matching the current network id
		int networkId = connectionInfo.getNetworkId();
		for (WifiConfiguration config : wifiManager.getConfiguredNetworks()) {
			if (config.networkId == networkId) {
				ssid = config.SSID;
				break;
			}
		}
		
		return ssid;
	}
	
	private void initView() {
		mReReturn = (RelativeLayout) findViewById(R.id.re_return);
		mReReturn.setOnClickListener(this);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvTitle.setText("投电视");
		mTvEdit = (TextView) findViewById(R.id.tv_edit);
		mTvEdit.setText("帮助");
		mImgEdt = (ImageView) findViewById(R.id.img_edt);
		mReEdit = (RelativeLayout) findViewById(R.id.re_edit);
		mReEdit.setVisibility(View.VISIBLE);
		mReEdit.setOnClickListener(this);
		mBarrier = (Barrier) findViewById(R.id.barrier);
		mRecyclerThrowLinkView = (RecyclerView) findViewById(R.id.recycler_throw_link_view);
		mTvWifiName = (TextView) findViewById(R.id.tv_wifi_name);
		mProgressSearchEquipment = (ProgressBar) findViewById(R.id.progress_search_equipment);
		mImgSearchEquipment = (ImageView) findViewById(R.id.img_search_equipment);
		mImgSearchEquipment.setOnClickListener(this);
		mGroupLinkErrorHint = (Group) findViewById(R.id.group_link_error_hint);
		mGroupWifiHint = (Group) findViewById(R.id.group_wifi_hint);
		mTvHint = (TextView) findViewById(R.id.tv_hint);
		mBtnSettingWifi = (Button) findViewById(R.id.btn_setting_wifi);
		mBtnSettingWifi.setOnClickListener(this);
		mTvNoSearchHint = (TextView) findViewById(R.id.tv_no_search_hint);
		mTvLookHelp = (TextView) findViewById(R.id.tv_look_help);
		mVTouchClick = (View) findViewById(R.id.v_touch_click);
		mVTouchClick.setOnClickListener(this);
		mRecyclerThrowLinkView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerThrowLinkView.setHasFixedSize(true);
		browseAdapter = new BrowseAdapter(this);
		mRecyclerThrowLinkView.setAdapter(browseAdapter);
		browseAdapter.setOnItemClickListener(this);
	}
	
	/**
	 * Dispatches on the clicked view's id: back, search again, Wi-Fi settings, and two help
	 * entries that open the same page.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.re_return:
				finish();
				break;
			case R.id.img_search_equipment:
				// Search again: clears the current list, puts back the searching state, arms a new
				// 30-second timeout and restarts browsing.
				mImgSearchEquipment.setVisibility(View.GONE);
				mProgressSearchEquipment.setVisibility(View.VISIBLE);
				mGroupLinkErrorHint.setVisibility(View.GONE);
				mGroupWifiHint.setVisibility(View.GONE);
				if(browseAdapter != null)
					browseAdapter.deleteMDatas();
				uiHandler.postDelayed(searchRunnable,30 * 1000);
				LelinkSourceSDK.getInstance().startBrowse();
				break;
			case R.id.btn_setting_wifi:
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
				break;
			case R.id.re_edit:
			case R.id.v_touch_click:
				Intent intent = new Intent(this,LinkWebActivity.class);
				// SINGLE_TOP reuses a help page already at the top of the task instead of stacking
				// another one.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra(LinkWebActivity.LINK_HTML_URL, "http://cdn.hpplay.com.cn/h5/app/helpGuide.html");
				intent.putExtra(LinkWebActivity.LINK_TITLE, "投屏使用说明");
				intent.putExtra("FLAG_HIDDEN_TITLE_BAR", false);
				startActivity(intent);
				break;
		}
	}
	
	@Override
	public void onBrowse(int result, List<LelinkServiceInfo> list) {
		// Result 1 delivers a device list and -1 reports a browse failure. Other codes are
		// ignored. Both cases post their view changes onto uiHandler.
		if (result == 1) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					browseAdapter.initMDatas((ArrayList<LelinkServiceInfo>) list);
					// The timeout is cancelled only once at least one device is listed. An empty
					// list leaves searchRunnable armed.
					if(browseAdapter.getItemCount() > 0 ){
						uiHandler.removeCallbacks(searchRunnable);
						mImgSearchEquipment.setVisibility(View.VISIBLE);
						mProgressSearchEquipment.setVisibility(View.GONE);
					}
				}
			});
		} else if (result == -1) {
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// On failure, the spinner stops at once. The error hint shows only if nothing
					// was found earlier.
					uiHandler.removeCallbacks(searchRunnable);
					mImgSearchEquipment.setVisibility(View.VISIBLE);
					mProgressSearchEquipment.setVisibility(View.GONE);
					if(browseAdapter != null && browseAdapter.getItemCount() == 0){
						mGroupLinkErrorHint.setVisibility(View.VISIBLE);
						mGroupWifiHint.setVisibility(View.GONE);
						mImgSearchEquipment.setVisibility(View.VISIBLE);
						mProgressSearchEquipment.setVisibility(View.GONE);
					}
				}
			});
		}
	}
	
	@Override
	public void itemClick(LelinkServiceInfo lelinkServiceInfo) {
		// Marking the row first makes its spinner visible while connect runs.
		browseAdapter.setSelLeLinkServiceInfo(lelinkServiceInfo);
		LelinkSourceSDK.getInstance().connect(lelinkServiceInfo);
	}
	
	@Override
	public void onConnect(LelinkServiceInfo lelinkServiceInfo, int type) {
		// Clears the row spinner, tells EventBus subscribers with the "LE_LINK_SUCCESS" tag, then
		// closes the screen.
		browseAdapter.setSelLeLinkServiceInfo(null);
		EventBus.getDefault().post(new EventOnLineData("LE_LINK_SUCCESS"));
		finish();
	}
	
	@Override
	public void onDisconnect(LelinkServiceInfo lelinkServiceInfo, int extra, int type) {
	}
	
	/**
	 * Timeout: always swaps the spinner back to the search icon. Browsing is stopped and the error
	 * hint shown only when the list is still empty, so a list with devices keeps browsing.
	 */
	private Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			mImgSearchEquipment.setVisibility(View.VISIBLE);
			mProgressSearchEquipment.setVisibility(View.GONE);
			if(browseAdapter!= null && browseAdapter.getItemCount() == 0){
				mGroupLinkErrorHint.setVisibility(View.VISIBLE);
				mGroupWifiHint.setVisibility(View.GONE);
				LelinkSourceSDK.getInstance().stopBrowse();
			}
		}
	};
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding to EasyPermissions is what triggers onPermissionsGranted or
		// onPermissionsDenied below.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
	
	@Override
	public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
		if( requestCode == 0 ){
			mTvWifiName.setText(getCurrentSsid(ThrowLinkActivity.this));
		}
	}
	
	@Override
	public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
		// When a location permission is permanently denied, a dialog offers to cancel, which
		// closes the screen, or to open this app's settings page. The break keeps it to one dialog
		// even when both location permissions are listed.
		if( requestCode == 0 && EasyPermissions.somePermissionPermanentlyDenied(this,perms) ) {
			for (String it : perms){
				if( it.equals(Manifest.permission.ACCESS_FINE_LOCATION) || it.equals(Manifest.permission.ACCESS_COARSE_LOCATION) ){
					MyAlertDialog.showAlertDialog(this, getResources().getString(R.string.please_app_setting_file_location), "取消",  "去设置", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					},  new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
									.setData(Uri.fromParts("package", getPackageName(), null)), APP_SETTINGS_RC);
						}
					});
					break;
				}
			}
				
		} else if( requestCode == 0 ){
			// A plain denial asks again at once, so the prompt repeats until the permission is
			// granted or permanently denied.
			postPremission();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == APP_SETTINGS_RC) {
			// Coming back from the settings screen checks the permission again and fills the SSID
			// if it is now granted.
			postPremission();
		}
	}
	
	/**
	 * Static nested Handler subclass, so it holds no implicit reference to the activity. The
	 * runnables posted to it are not handled through handleMessage.
	 */
	private static class UiHandler extends Handler{
		WeakReference<ThrowLinkActivity> weakReference;
		
		public UiHandler(ThrowLinkActivity throwLinkActivity) {
			this.weakReference = new WeakReference<>(throwLinkActivity);
		}
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
		}
	}
	
}
