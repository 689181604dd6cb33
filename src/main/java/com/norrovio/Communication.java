/*
 * Lists the people the current child can communicate with in the selected class, with a class
 * spinner in the action bar. Cached contacts and classes from SQLite are shown first. loadMenu
 * runs on every onCreateView and requests the class list; choosing a class stores it as the
 * current class and requests that class's contacts. Both answers come back through eventHandler,
 * which replaces the in-memory list and rewrites its cache table. Tapping a contact clears its
 * unread count and opens CommunInfoActivity for that contact.
 */
package com.norrovio;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockFragment;
import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import growing.home.adapter.CommunicationAdapter;
import growing.home.adapter.MyClassSpinner;
import growing.home.browse.CommunInfoActivity;
import growing.home.data.ChildMobileService;
import growing.home.data.CommunicationListModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.StudentClassModel;
import growing.home.data.VectorCommunicationListModel;
import growing.home.data.VectorStudentClassModel;
import growing.home.login.SaveUserInfo;
import growing.home.sqlite.CommunicationSqliteDAL;
import growing.home.sqlite.UserInfoSqliteDAL;

public class Communication extends SherlockFragment {
	ChildMobileService cms;
	View view, viewMenu;
	CommunicationSqliteDAL dal;
	VectorCommunicationListModel list;
	VectorStudentClassModel classList;
	CommunicationAdapter adapter;
	PullToRefreshListView studentLv;
	UserInfoSqliteDAL userDal;
	MyClassSpinner classAdapter;
	long lastUpdateTime = java.lang.System.currentTimeMillis();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built only once; later calls reuse the cached view, its adapter and listeners.
		if (view == null) {
			view = inflater.inflate(R.layout.communication_activity, container,
					false);
			studentLv = (PullToRefreshListView) view
					.findViewById(R.id.communication_actitvity_student_plv);
			userDal = new UserInfoSqliteDAL(getActivity());
			dal = new CommunicationSqliteDAL(getActivity());
			cms = new ChildMobileService(eventHandler);
			list = new VectorCommunicationListModel();
			classList = new VectorStudentClassModel();
			loadData();
			adapter = new CommunicationAdapter(list, getActivity());
			studentLv.setAdapter(adapter);
			studentLv.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {

				@Override
				public void onPullEvent(PullToRefreshBase<ListView> refreshView,
						PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
					refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
							BaseApplication.getLastUpdateTime(
									java.lang.System.currentTimeMillis(),
									lastUpdateTime));
					if (state == PullToRefreshBase.State.RESET)
						lastUpdateTime = java.lang.System.currentTimeMillis();
				}
			});
			studentLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {// 下拉刷新数据

						@Override
						public void onRefresh(
								PullToRefreshBase<ListView> refreshView) {
							try {
								// Refresh uses the class last stored as current by the spinner.
								cms.GetCommunicationListForStudentAsync(
										BaseApplication.CurrentChildId,
										BaseApplication.CuerrentClassId);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
			studentLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					CommunicationListModel model = (CommunicationListModel) parent
							.getItemAtPosition(position);
					// position also counts the header row the pull-to-refresh list adds, so the
					// matching list index is position - 1; the count is cleared only in memory.
					list.get(position - 1).unReadNum = 0;
					adapter.notifyDataSetChanged();
					Intent intent = new Intent(getActivity(),
							CommunInfoActivity.class);
					// SINGLE_TOP reuses CommunInfoActivity when it is already on top instead of
					// stacking another copy.
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.putExtra("student_name", model.userName);
					intent.putExtra("student_id", model.userId);
					// The type is passed as its ordinal, so the first constant of its enum is sent
					// as 0.
					intent.putExtra("send_type", model.communicationType.ordinal());
					startActivity(intent);
				}

			});
		} else if (viewMenu != null)
			getActivity().getActionBar().setCustomView(viewMenu);
		// Runs on every call, so the class menu is rebuilt and the class list requested each time
		// the view is shown.
		loadMenu();
		// The reused view may still have its old parent and must be detached before it can be
		// added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
		// Set by a failed request, then reported and cleared when that request ends.
		Boolean isError = false;

		@Override
		public void Wsdl2CodeStartedRequest() {
		}

		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex) {
			isError = true;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			if (methodName.equals("GetCommunicationListForStudent")) {
				if (Data != null) {
					VectorCommunicationListModel models = (VectorCommunicationListModel) Data;
					// In-memory contacts are replaced, and the cache table is deleted and
					// rewritten with the same rows.
					list.clear();
					list.addAll(models);
					adapter.notifyDataSetChanged();
					dal.delCommunicationPoeple();
					dal.addCommunicationPoeple(models);
				}
			} else if (methodName.equals("GetStudentClassList")) {
				if (Data != null) {
					VectorStudentClassModel models = (VectorStudentClassModel) Data;
					classList.clear();
					classList.addAll(models);
					classAdapter.notifyDataSetChanged();
					// saveStudentInfo is called once for each class whose isActive is 1, with the
					// current child and that class id.
					for (StudentClassModel model : models)
						if (model.isActive == 1) {
							SaveUserInfo
									.saveStudentInfo(getActivity(),
											BaseApplication.CurrentChildId,
											model.classIdField);
						}
					userDal.delClassList();
					userDal.addClassList(models);
				}
			}
		}

		@Override
		public void Wsdl2CodeEndedRequest() {
			if (isError) {
				isError = false;
				BaseApplication.showErrorNetworkToast();
			}
			// Runs after every request so the pull header is released whether or not it failed.
			if (studentLv != null)
				studentLv.onRefreshComplete();
		}
	};

	/**
	 * 加载菜单
	 */
	private void loadMenu() {
		getActivity().getActionBar()
				.setCustomView(R.layout.actionbar_main_activity_class_menu);
		viewMenu = getActivity().getActionBar().getCustomView();
		// 切换班级
		try {
			// Sent before the spinner is set up; its answer later replaces classList through
			// eventHandler.
			cms.GetStudentClassListAsync(BaseApplication.CurrentChildId);// 加载班级列表
		} catch (Exception e) {
			e.printStackTrace();
		}
		Spinner spMenu = (Spinner) viewMenu
				.findViewById(R.id.actionbar_main_activity_class_menu_sp);
		classAdapter = new MyClassSpinner(getActivity(),
				R.layout.my_spinner_style, classList);
		classAdapter.setDropDownViewResource(R.layout.home_activity_child_item_menu);
		spMenu.setAdapter(classAdapter);
		// Clearing first keeps the rows already added by loadData from appearing twice.
		classList.clear();
		classList.addAll(userDal.getClassList());
		// A Spinner also reports its initial selection once laid out, so this listener loads
		// contacts for the first shown class as well.
		spMenu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				StudentClassModel model = (StudentClassModel) parent
						.getItemAtPosition(position);
				try {
					// The chosen class becomes the session's current class, which pull-to-refresh
					// then uses.
					BaseApplication.CuerrentClassId = model.classIdField;
					BaseApplication.CuerrentClassName = model.classNameField;
					cms.GetCommunicationListForStudentAsync(
							BaseApplication.CurrentChildId, model.classIdField);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void loadData() {
		list.addAll(dal.getCommunicationPoepleList());
		classList.addAll(userDal.getClassList());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the statistics service records time spent on this
		// page.
		StatService.onPageStart(getActivity(), getClass().getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), getClass().getSimpleName());
	}
}
