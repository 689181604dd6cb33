/*
 * Looks up the more button in the custom action bar view that the base class has already
 * installed; without an action bar, rlMore stays null.
 */
package com.norrovio;

import android.os.Bundle;
import android.widget.RelativeLayout;

/**
 * 旧版浏览照片、视频页面的基类：动作栏的标题（tvTitle）显示当前文件名，rlMore 为“更多”按钮（默认隐藏，子类决定是否显示）。
 */
public class MyBrowseBaseActivity extends MyBaseActivity {

	protected RelativeLayout rlMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActionBar() != null) {
			rlMore = (RelativeLayout) getActionBar().getCustomView().findViewById(R.id.home_actionbar_more_rl);
		}
	}
}
