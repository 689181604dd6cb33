/*
 * Builds the "more" tab as a fragment: three lists of menu rows, for school, home and settings,
 * each of which opens its own activity. The content view is built once and kept in a field, so
 * later calls to onCreateView return the same view after detaching it from its old parent. The
 * action bar's custom title view is set up alongside it and reused when the fragment is shown
 * again.
 */
package com.norrovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.mobstat.StatService;

import growing.home.dal.MenuDAL;
import growing.model.MenuModel;

import java.util.ArrayList;

public class MoreActivity extends SherlockFragment {
	View viewMenu,view;
    LinearLayout llHome,llSchool,llSet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The rows are added only on the first call; later calls reuse the cached view so the rows
		// are not added twice.
		if(view==null){
			view = inflater.inflate(R.layout.more_activity, null);
			llSchool = (LinearLayout) view.findViewById(R.id.more_activity_itme_school_ll);
			llHome = (LinearLayout) view.findViewById(R.id.more_activity_itme_home_ll);
			llSet = (LinearLayout) view.findViewById(R.id.more_activity_itme_setting_ll);
			ArrayList<MenuModel> listMenuSchool = MenuDAL.getMoreSchoolMenu();
			for (MenuModel model : listMenuSchool) {
				llSchool.addView(LoadMoreMenu(model));
			}
			ArrayList<MenuModel> listMenuHome = MenuDAL.getMoreHomeMenu();
			for (MenuModel model : listMenuHome) {
				llHome.addView(LoadMoreMenu(model));
			}
			ArrayList<MenuModel> listMenuSet = MenuDAL.getMoreSetMenu();
			for (MenuModel model : listMenuSet) {
				llSet.addView(LoadMoreMenu(model));
			}	
			loadMenu();
		}else{
			// If a title view was already built, it is put back on the action bar instead of being
			// inflated again.
			if(viewMenu!=null){
				getActivity().getActionBar().setCustomView(viewMenu);
			}else{
				loadMenu();
			}
		}
	    // The cached view may still belong to a previous container, and a view can have only one
	    // parent, so it is removed first.
	    ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
	    return view;
	}
	
	
	
	private void loadMenu() {
		getActivity().getActionBar().setCustomView(R.layout.actionbar_main_activity_menu);
		// The inflated custom view is kept in viewMenu so later onCreateView calls can reattach
		// it.
		viewMenu = getActivity().getActionBar().getCustomView();
		TextView tvName = (TextView) viewMenu.findViewById(R.id.main_activity_menu_tv);
		tvName.setText(R.string.title_activity_more);
	}



	private View LoadMoreMenu(final MenuModel model) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.more_activity_item, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.more_activity_itme_icon_img);
		TextView textView = (TextView) view.findViewById(R.id.more_activity_itme_name_tv);
		RelativeLayout rl=(RelativeLayout)view.findViewById(R.id.more_activity_itme_rl);
		imageView.setBackgroundResource(model.MenuIcon);
		textView.setText(model.MenuName);
		rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(MoreActivity.this.getActivity(), model.MenuActivity);
				// SINGLE_TOP reuses the target activity if it is already at the top, instead of
				// stacking a second copy.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
		});
		return view;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same page name, the class's simple
		// name, so the two calls pair up.
		StatService.onPageStart(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), getClass().getSimpleName());
	}
}
