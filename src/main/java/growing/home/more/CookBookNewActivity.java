/*
 * Shows a semester's weekly cook book as seven weekday tabs, with a week spinner that picks which
 * week to show. When a message with what 1 brings a StudentSemesterModel, the handler builds one
 * spinner entry per semester week, picks the current or last week and requests that week's menu.
 * The request runs through ChildMobileService. Its reply reaches eventHandler, which replaces the
 * SQLite cache and rebuilds the tabs with initialMenu. Selecting a spinner entry repeats the
 * request for that week's Monday.
 */
package growing.home.more;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import com.norrovio.BaseApplication;
import com.norrovio.MyClassBaseActivity;
import com.norrovio.R;

import growing.home.adapter.MyStringBaseAdapter;
import growing.common.DateUtil;
import growing.home.data.ChildMobileService;
import growing.home.data.DicModel;
import growing.home.data.FoodDayModel;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.StudentSemesterModel;
import growing.home.data.VectorFoodDayModel;
import growing.home.model.MyDicModel;
import growing.home.model.MyVectorDicModel;
import growing.home.model.SemesterWeekModel;
import growing.home.sqlite.CookBookSqliteDAL;

import java.util.ArrayList;
import java.util.Date;

public class CookBookNewActivity extends MyClassBaseActivity {

	private FragmentTabHost fTabHost;
	ChildMobileService cms;
	CookBookSqliteDAL dal;
	StudentSemesterModel model;

	/**
	 * One-based week number; spinner positions are this minus one.
	 */
	int currentWeek = 0;
	int weeks = 0;
	MyStringBaseAdapter stringAdapter;
	TextView tvDate;
	/**
	 * Today while the semester runs, otherwise the semester end date; its week's Monday is loaded
	 * first.
	 */
	Date selectDate;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cook_book_new_activity);
		spWeek.setVisibility(View.VISIBLE);
		tvDate= (TextView) findViewById(R.id.cook_book_new_date_tv);
		cms = new ChildMobileService(eventHandler);
		dal=new CookBookSqliteDAL(this);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					model = (StudentSemesterModel) msg.obj;
					// The "T" date-time separator is replaced by a space, and only the
					// "yyyy-MM-dd" part is parsed.
					Date startDate = DateUtil.stringtoDate(model.startDate
							.replace("T", " "), "yyyy-MM-dd");
					Date endDate = DateUtil.stringtoDate(model.endDate.replace(
							"T", " "), "yyyy-MM-dd");
					Date currentDate = DateUtil.stringtoDate(DateUtil
							.getCurrDate("yyyy-MM-dd"), "yyyy-MM-dd");
					Log.d("SemesterWeekModel11","开始时间:"+model.startDate+"结束时间:"+model.endDate);
					long days = DateUtil.dayDiff(currentDate, endDate);
					weeks = DateUtil.getWeek(startDate, endDate);
					// A non-negative day difference between today and the semester end selects
					// today's week; otherwise the last week and the end date are used.
					if (days >= 0) {
						selectDate=currentDate;
						currentWeek = DateUtil.getCurrentWeek(startDate);						
					} else {
						currentWeek = weeks;
						selectDate=endDate;
					}
					ArrayList<SemesterWeekModel> list = new ArrayList<SemesterWeekModel>();
					// Week rows start from the Monday of the start date's week, not from the start
					// date itself.
					Date startMonday = DateUtil
							.stringtoDate(DateUtil.getWeekMonday(startDate),
									"yyyy-MM-dd");
					if (weeks > 0) {
						spWeek.setVisibility(View.VISIBLE);
						for (int i = 0; i < weeks; i++) {
							SemesterWeekModel model = new SemesterWeekModel();
							model.week = getResources().getString(
									R.string.string_cook_book_week_first)
									+ (i + 1)
									+ getResources().getString(
											R.string.string_cook_book_week_name);
							// Week i covers Monday plus i*7 through Monday plus i*7+6 days, so
							// with i = 2 the row spans days 14 to 20 after startMonday.
							model.weekStartTime = DateUtil.dateToString(DateUtil
									.nextDay(startMonday, i * 7), "yyyy-MM-dd");
							model.weekEndTime = DateUtil.dateToString(DateUtil
									.nextDay(startMonday, i * 7 + 6),
									"yyyy-MM-dd");
							list.add(model);
						}
						stringAdapter = new MyStringBaseAdapter(list,
								CookBookNewActivity.this);
						spWeek.setAdapter(stringAdapter);
						// Spinner positions are zero-based, so week 3 is position 2.
						spWeek.setSelection(currentWeek-1);
					} else {
						spWeek.setVisibility(View.GONE);
					}
					loadCookBook(DateUtil.getWeekMonday(selectDate));
					break;

				default:
					break;
				}

				super.handleMessage(msg);
			}
		};
		// Each selection, including the one set by setSelection, requests that week's menu from
		// its Monday and shows the week's range in tvDate.
		spWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				SemesterWeekModel model=(SemesterWeekModel) parent.getItemAtPosition(position);
				loadCookBook(model.weekStartTime);
				tvDate.setText(model.weekStartTime+" — "+model.weekEndTime);
				Log.d("SemesterWeekModel11",model.week+":"+model.weekStartTime+":"+model.weekEndTime);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	
		// Builds seven placeholder tabs so the screen has weekday tabs before any reply arrives.
		initialMenu(new VectorFoodDayModel());

	}

	/**
	 * Runs asynchronously for the current child; the result comes back through
	 * eventHandler.Wsdl2CodeFinished, and a thrown exception is only printed.
	 */
	private void loadCookBook(String iDate) {
		try {
			cms.GetFoodWeekListAsync(BaseApplication.CurrentChildId,iDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void loadData(String iDate){
		initialMenu(dal.getCookBookList(iDate));
	}

	/**
	 * 初始化Tab菜单
	 * 
	 * @param iList
	 */
	public void initialMenu(VectorFoodDayModel iList) {
		// Rebuilds the seven weekday tabs. If iList has entries, tab i takes entry i, tagged with
		// its foodDate, and passes a MyVectorDicModel copy of its food list under that same
		// foodDate key. If iList is empty, every tab is tagged "no" and gets no arguments.
		fTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		fTabHost.setup(this, getSupportFragmentManager(), R.id.cook_book_pager);
		fTabHost.setBackgroundColor(getResources().getColor(
				R.color.color_cook_book_week));
		MyVectorDicModel list;
		ArrayList<String> week=new ArrayList<String>();
		week.add("周一");
		week.add("周二");
		week.add("周三");
		week.add("周四");
		week.add("周五");
		week.add("周六");
		week.add("周日");
		int count=week.size();
		// Clears the old tabs so repeated calls replace them instead of appending seven more.
		fTabHost.clearAllTabs();
		for (int i = 0; i < count; i++) {
			if(iList.size()>0){
			TabHost.TabSpec tabSpec = fTabHost.newTabSpec(iList.get(i).foodDate)
					.setIndicator(getTabItemView(week.get(i)));
			Bundle bundle = new Bundle();
			list = new MyVectorDicModel();
			for (DicModel model : iList.get(i).foodList) {
				MyDicModel mModel = new MyDicModel();
				mModel.displayName = model.displayName;
				mModel.id = model.id;
				list.add(mModel);
			}
			bundle.putSerializable(iList.get(i).foodDate, list);
			fTabHost.addTab(tabSpec, CookBookInfoActivity.class, bundle);
			}else{
				TabHost.TabSpec tabSpec = fTabHost.newTabSpec("no")
						.setIndicator(getTabItemView(week.get(i)));
				fTabHost.addTab(tabSpec, CookBookInfoActivity.class, null);
			}
		}
		fTabHost.setCurrentTab(0);
	}

	/**
	 * 自定义Tab视图
	 * 
	 * @param weekName
	 * @return
	 */
	private View getTabItemView(String weekName) {
		View view = getLayoutInflater().inflate(
				R.layout.cook_book_new_week_activity, null);
		TextView tvWeek = (TextView) view
				.findViewById(R.id.cook_book_week_activity_name_tv);
		tvWeek.setText(weekName);
		return view;
	}


	/**
	 * Collects the async service callbacks. isError remembers a failure until the request ends,
	 * then shows one network error toast and resets.
	 */
	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
		Boolean isError=false;
		// 开始调用webservice
		public void Wsdl2CodeStartedRequest() {
		}

		// 发生错误
		public void Wsdl2CodeFinishedWithException(final Exception ex) {
			isError=true;
		}

		// 完成调用webservice
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			if (methodName.equals("GetFoodWeekList")) {
				if(Data!=null){
					VectorFoodDayModel list = (VectorFoodDayModel) Data;
					// The cache is wiped before the new week is stored, so it only ever holds the
					// last week received.
					dal.delCookBookList();
					dal.addCookBookList(list);
					initialMenu((VectorFoodDayModel) Data);
				}else{
					// A null reply falls back to the seven placeholder tabs.
					initialMenu(new VectorFoodDayModel());
				}
			}

		}

		public void Wsdl2CodeEndedRequest() {
			if(isError){
				isError=false;
				BaseApplication.showErrorNetworkToast();
			}
		}

	};

}
