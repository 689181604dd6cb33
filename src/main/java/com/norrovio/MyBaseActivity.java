/*
 * Base activity that puts a custom view from getActionBarLayout into the platform action bar,
 * shows the activity title in it and finishes when its return area is tapped. Subclasses can use
 * tvTitle and the custom view once super.onCreate has run. It also reports each resume and pause
 * to StatService.
 */
package com.norrovio;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.baidu.mobstat.StatService;

/**
 * 旧版页面的基类：动作栏显示返回按钮和页面标题（Activity 的 label），点击返回关闭页面；统计页面的显示时长。
 */
public class MyBaseActivity extends SherlockFragmentActivity {

	/** 动作栏标题 */
	protected TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without an action bar nothing is set up, and tvTitle stays null.
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			// The home icon and the built-in title are hidden so that only the custom view shows.
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowTitleEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setCustomView(getActionBarLayout());
			View view = actionBar.getCustomView();
			tvTitle = (TextView) view.findViewById(R.id.home_actionbar_title_tv);
			if (tvTitle != null && getTitle() != null) {
				tvTitle.setText(getTitle());
			}
			LinearLayout llReturn = (LinearLayout) view.findViewById(R.id.home_actionbar_return_ll);
			llReturn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/**
	 * 动作栏布局，子类可换成自己的布局（须含 home_actionbar_return_ll）
	 */
	protected int getActionBarLayout() {
		return R.layout.home_actionbar_return;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
