/*
 * Overriding getActionBarLayout makes the base onCreate install the album-selector bar. This
 * onCreate then wires the selector to start PhoneAlbumActivity for a result.
 */
package com.norrovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import growing.home.phone.image.PhoneAlbumActivity;
import growing.home.phone.image.PhoneImageActivity;

/**
 * 旧版选择本地图片、视频页面的基类：动作栏中间是相册选择（llAlbum），点击打开相册列表，
 * 选中的相册（albumId、albumName）以请求码 PhoneImageActivity.flag_select_album 返回给子类。
 */
public class MyImageBaseActivity extends MyBaseActivity {

	protected LinearLayout llAlbum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getActionBar() != null) {
			// Found in the custom view that super.onCreate has already built, so it must run
			// first; without an action bar, llAlbum stays null.
			llAlbum = (LinearLayout) getActionBar().getCustomView().findViewById(R.id.actionbar_select_image_ll);
			llAlbum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(MyImageBaseActivity.this, PhoneAlbumActivity.class),
							PhoneImageActivity.flag_select_album);
				}
			});
		}
	}

	@Override
	protected int getActionBarLayout() {
		return R.layout.home_actionbar_select_image;
	}
}
