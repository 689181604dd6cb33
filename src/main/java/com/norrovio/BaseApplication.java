/*
 * Holds app-wide session state in static fields and sets up process-wide services when the
 * application starts. onCreate records the application context, registers a connectivity receiver,
 * configures image loading, starts the push service, loads the Wi-Fi-only preference and sets the
 * statistics channel. Screens read and write the static user, child and class fields directly.
 * They also call the static helpers for elapsed-time labels, timestamp formatting, reused toasts
 * and an external-storage check.
 */
package com.norrovio;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import growing.home.common.GetResourcesUtils;
import growing.common.NetworkBroadcastReceiver;
import growing.common.SPUtils;
import growing.home.data.DynamicModel;
import growing.common.EjiangImageConfig;
import growing.home.myview.GrowingPushService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BaseApplication extends Application {
	/**
	 * 数据地址
	 */
	public static String DataUrl = "";
	/**
	 * 当前用户老师Id
	 */
	public static String CurrentUserId = "";
	/**
	 * 当前用户老师名字
	 */
	public static String CurrentUserName = "";
	/**
	 * 当前用户头像
	 */
	public static String CurrentUserPhoto = "";
	/**
	 * 当前宝宝Id
	 */
	public static String CurrentChildId = "";
	/**
	 * 当前宝宝名字
	 */
	public static String CurrentChildName = "";
	/**
	 * 当前班级Id
	 */
	public static String CuerrentClassId = "";
	/**
	 * 当前班级名字
	 */
	public static String CuerrentClassName = "";
	/**
	 * 当前宝宝头像
	 */
	public static String CurrentChildHeader = "";
	public static String host = "";
	/**
	 * 动态临时信息模型
	 */
	public static DynamicModel commentModel = new DynamicModel();

	/**
	 * Connection flags shared across the app; of these, only S_IsJustWifi is assigned here, from
	 * saved preferences in onCreate.
	 */
	public static Boolean S_IsWifiConnection = false;
	public static Boolean S_IsMobileConnection = false;
	public static Boolean S_IsJustWifi = false;
	/**
	 * Each toast is created lazily on first use and kept for the life of the process, built from
	 * getContext() rather than from an activity.
	 */
	static Toast baseErrorToast, baseResIdToast, baseStringToast;

	@Override
	public void onCreate() {
		super.onCreate();
		// Context对象获取基本方法
		currentContext = getApplicationContext();
		// 添加网络监听器
		IntentFilter filter = new IntentFilter(
				"android.net.conn.CONNECTIVITY_CHANGE");
		NetworkBroadcastReceiver mConnectionReceiver = new NetworkBroadcastReceiver();
		this.registerReceiver(mConnectionReceiver, filter);
		// 配置图片加载
		new EjiangImageConfig(this.getApplicationContext());
		this.startService(new Intent(getContext(), GrowingPushService.class));
		// Read under the user-info key and defaulting to true when nothing is stored; the value is
		// parsed from its string form, so anything other than "true" (ignoring case) gives false.
		S_IsJustWifi = Boolean
				.parseBoolean(SPUtils
						.get(this,
								GetResourcesUtils.getResourcesString(this,
										R.string.key_user_info),
								GetResourcesUtils.getResourcesString(this,
										R.string.key_UserIsJustWifi), true)
						.toString());
		// 百度统计
		StatService.setAppChannel(this, "ApplicationContext", true);
	}

	/**
	 * Null until onCreate runs; while unset, getContext() falls back to the other application
	 * class.
	 */
	private static Context currentContext;

	/**
	 * The running application is growing.common.BaseApplication, so until this class is created
	 * its context stands in.
	 */
	public static Context getContext() {
		return currentContext != null ? currentContext : growing.common.BaseApplication.getContext();
	}

	/**
	 * 获得和当前时间的差
	 * 
	 * @param sTime
	 * @param eTime
	 * @return
	 */
	public static String getLastUpdateTime(long sTime, long eTime) {
		String alert = "";
		// dif is the first argument minus the second, so callers pass the current time first; a
		// negative dif falls into the "just now" branch. Example: dif 150000 ms is under an hour,
		// and 150000 / 60 / 1000 gives "2分钟前".
		long dif = sTime - eTime;
		if (dif < 60 * 1000) {// 小于1分钟
			alert = "上次刷新：刚刚";
		} else if (dif < 60 * 60 * 1000) {// 小于1小时
			alert = "上次刷新：" + (int) dif / 60 / 1000 + "分钟前";
		} else if (dif < 24 * 60 * 60 * 1000) {// 小于24小时
			alert = "上次刷新：" + (int) dif / 60 / 60 / 1000 + "小时前";
		} else {
			alert = "上次刷新：" + (int) (dif / 24 / 60 / 60 / 1000) + "天前";
		}
		return alert;
	}

	/**
	 * 根据时间戳转换时间
	 * 
	 * @param milSecond
	 * @return
	 */
	@SuppressLint("SimpleDateFormat")
	public static String getDate(long milSecond) {
		// A 10-digit value is taken as seconds and scaled to milliseconds, e.g. 1400000000 becomes
		// 1400000000000; any other length is used as milliseconds.
		if (String.valueOf(milSecond).length() == 10)
			milSecond = milSecond * 1000;
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return format.format(new Date(milSecond));
	}

	/**
	 * 
	 * Toast信息
	 */
	public static void showErrorNetworkToast() {
		// One toast is kept and reused, so repeated calls replace it rather than stacking.
		if (baseErrorToast == null)
			baseErrorToast = Toast
					.makeText(
							getContext(),
							BaseApplication
									.getContext()
									.getResources()
									.getString(
											R.string.title_network_connection_error_imsg),
							Toast.LENGTH_SHORT);
		baseErrorToast.show();
	}

	public static void showResIdMsgToast(int iMsg) {
		if (baseResIdToast == null)
			baseResIdToast = Toast.makeText(getContext(),
					BaseApplication.getContext().getResources()
							.getString(iMsg), Toast.LENGTH_SHORT);
		else
			baseResIdToast.setText(BaseApplication.getContext().getResources()
					.getString(iMsg));
		baseResIdToast.show();
	}

	public static void showStringMsgToast(String iMsg) {
		if (baseStringToast == null)
			baseStringToast = Toast.makeText(getContext(), iMsg,
					Toast.LENGTH_SHORT);
		else
			baseStringToast.setText(iMsg);
		baseStringToast.show();
	}

	/**
	 * 获取Sd卡是否存在
	 * 
	 * @return
	 */
	public static boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts, so read-only mounted storage also returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
