/*
 * Shows a child's class timetable one week at a time, chosen by semester and week. onCreate starts
 * a loading animation and requests the semester-and-week list for the current child. A successful
 * reply is parsed into courseSemesterList, and the semester and week that match today are chosen.
 * The header texts are then filled, and a second request fetches that week's courses, which
 * replace the adapter of the pull-to-refresh list. Two popups let the user pick another semester
 * or week; both rewrite the shared selectSemester, selectWeek, currentWeek and isRefcehWeek fields
 * and fetch the course table again, and pulling the list re-fetches the week recorded in
 * isRefcehWeek.
 */
package growing.more;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.ClassScheduleSemesterSelectAdapter;
import growing.adapter.ClassScheduleWeekSelectAdapter;
import growing.adapter.WeekCourseAdapter;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarRecipeActivity;
import growing.common.method.ClassScheduleMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.CourseList;
import growing.model.CourseSemesterListModel;
import growing.model.CourseTableModel;
import growing.model.CourseWeekListModel;
import growing.myview.MyListView;

import java.util.ArrayList;
import java.util.Date;

public class ClassScheduleActivity extends ToolBarRecipeActivity {
	/**
	 * Only written by getInit; nothing in this class reads it.
	 */
	private ArrayList<CourseList>courseNameList;
	private ClassScheduleSemesterSelectAdapter semesterAdapter;
	private ClassScheduleWeekSelectAdapter adapter;
	private ArrayList<CourseSemesterListModel>courseSemesterList;
	private ArrayList<CourseWeekListModel> courseWeekListModel;//周的集合
	private ArrayList<CourseTableModel> courseTableModels;
	private View semesterViewList;
	private ListView semesterList;
	private ImageView animProgress;
	private AnimationDrawable animtionDrawable;
	private TextView netNullTextInfor;
	/**
	 * Holds whichever popup was created last, week or semester; the item listeners dismiss it
	 * through this field.
	 */
	private PopupWindow pop;
	private View weekViewList;
	private ListView weekList;
	private MyListView myListView;
	private PullToRefreshListView classScheduleList;
	private Activity activity;
	private WeekCourseAdapter weekCourseAdapter;
	/**
	 * Index into courseSemesterList of the semester in use; every course request and title update
	 * reads it.
	 */
	private int selectSemester = 0;
	/**
	 * Zero-based index of the week last tapped in the week popup.
	 */
	private int selectWeek = 0;
	private int startYear,toYear;
	private boolean isPullToRefresh = true;
    private boolean  isFristToRefresh = true;
    /**
     * Set after a semester pick and cleared when the week popup next opens, so the popup
     * re-highlights the week once per change.
     */
    private boolean isSelectSemester = false;
    /**
     * Set after a week pick and cleared the same way, so the tapped week is highlighted when the
     * popup opens again.
     */
    private boolean isSeleWeek = false;
	/**
	 * Starts at 1, then holds the zero-based index of today's week once getCurrentWeek has run.
	 */
	private int currentWeek = 1;
	/**
	 * Week index that a pull-to-refresh reloads: today's week after loading or after a semester
	 * change, the tapped week after a week pick.
	 */
	private int isRefcehWeek = 0;
	/**
	 * Order matters: setAnimtion reads the progress image and initData reads both popup lists, so
	 * initViews must run first; onRefresh only registers the pull handler.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_schedule);
		activity = this;
		initViews();
		setAnimtion();
		initData();
		onRefresh();
	}

	private void initData() {
		courseSemesterList = new ArrayList<CourseSemesterListModel>();
		// The adapter starts with an empty list, which getJavaObjectforJson later fills through
		// addModel.
		semesterAdapter = new  ClassScheduleSemesterSelectAdapter(courseSemesterList, getApplicationContext());
		semesterList.setAdapter(semesterAdapter);
		courseWeekListModel = new ArrayList<CourseWeekListModel>();
		adapter = new  ClassScheduleWeekSelectAdapter(courseWeekListModel,this);
		weekList.setAdapter(adapter);
		initMdoelsData(selectWeek,selectSemester);
	}

	/**
	 * The pull handler restarts the loading animation, puts the current time on the label and
	 * reloads the courses for selectSemester and week isRefcehWeek.
	 */
	private void onRefresh() {
		classScheduleList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String updateTime = DateUtils.formatDateTime(ClassScheduleActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				classScheduleList.getLoadingLayoutProxy().setLastUpdatedLabel("下拉刷新");
				classScheduleList.getLoadingLayoutProxy().setRefreshingLabel("正在刷新");
				classScheduleList.getLoadingLayoutProxy().setReleaseLabel("放开以刷新");
				classScheduleList.getLoadingLayoutProxy().setLastUpdatedLabel("最后加载时间:"+updateTime);
				setAnimtion();
				// Before the semester list has arrived there is nothing to index, so the pull is
				// ended at once instead of leaving the spinner showing.
				if (courseSemesterList == null || courseSemesterList.isEmpty()) {
					classScheduleList.onRefreshComplete();
					return;
				}
				initGetCourseTableList(courseSemesterList, selectSemester,isRefcehWeek);
			}

		});
	}


	/**
	 * Both popup contents are inflated once here and reused by every popup created later.
	 */
	private void initViews() {
		animProgress = (ImageView)findViewById(R.id.id_anim_prgress);
		netNullTextInfor = (TextView)findViewById(R.id.id_text_infor);
		classScheduleList = (PullToRefreshListView)findViewById(R.id.id_class_schedule);
		weekViewList = View.inflate(this, R.layout.activity_class_schedule_week_list, null);
		weekList  = (ListView)weekViewList.findViewById(R.id.id_classschedule_week_list);
		semesterViewList = View.inflate(this, R.layout.activity_class_shedule_semester_list_item, null);
		semesterList = (ListView)semesterViewList.findViewById(R.id.id_classschedule_semester_list);
		View view = View.inflate(this, R.layout.activity_coursetable_item,null);
		myListView = (MyListView)view.findViewById(R.id.id_course_list);
	}

	/**
	 * animProgress must have an AnimationDrawable as its background; any other drawable makes the
	 * cast throw.
	 */
	private void setAnimtion() {
		animtionDrawable =(AnimationDrawable)animProgress.getBackground();
		animtionDrawable.start();
	}

	/**
	 * Requests the semesters, each with its weeks, for the child that GlobalVariable holds; the
	 * reply arrives asynchronously through weekBack.
	 */
	private void initMdoelsData(int i,final int temp) {
		HttpUtil http = new HttpUtil();
		String httpUrl = ClassScheduleMethod.getSemesterWeekList(GlobalVariable.getGlobalVariable().getCurrentChildId());
		RequestCallBack<String> weekBack = new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stopped before any check, so the animation ends on every reply, including an
				// empty one.
				animtionDrawable.stop();
				animProgress.setVisibility(View.GONE);
				if (responseInfo == null) {
					netNullTextInfor.setText("网络数据为空!");
					netNullTextInfor.setVisibility(View.VISIBLE);
					return;
				}
				HttpResultModel mHttpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				// Only status 1 is treated as data; any other status leaves the screen without a
				// timetable and without a message.
				if (mHttpResultModel.getResponseStatus() == 1) {
					getJavaObjectforJson(mHttpResultModel);
				}else{
					animtionDrawable.stop();
					animProgress.setVisibility(View.GONE);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				showToast("请检查您的网络连接...");
				animtionDrawable.stop();
				animProgress.setVisibility(View.GONE);
			}
		};
		http.sendSignGetAsyncRequest(httpUrl, weekBack);
	}

	/**
	 * Returns true only when a context is given and an active network exists and reports itself
	 * available; a null context or no active network gives false.
	 */
	public boolean isNetworkConnected(Context context) {
		if(context!=null){
	        ConnectivityManager mConnectivityManager = (ConnectivityManager) context                  
	        .getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo mNetworkInfo = mConnectivityManager                   
	        .getActiveNetworkInfo();         
	        if (mNetworkInfo != null) {
		        return mNetworkInfo.isAvailable();
	        }
		}
	        return false;
	}


	/**
	 * A null or empty parse result leaves the week header and click handlers untouched. Step order
	 * matters: selectSemester must be set before getCurrentWeek reads that semester, and
	 * getCurrentWeek fills currentWeek, which setTitleTime, the week adapter and the course
	 * request then use.
	 */
	private void getJavaObjectforJson(HttpResultModel mHttpResultModel) {
		Gson gson = new Gson();
		courseSemesterList = gson.fromJson(mHttpResultModel.getData(), new TypeToken<ArrayList<CourseSemesterListModel>>() {}.getType());
		if(courseSemesterList != null && courseSemesterList.size() > 0){
			mShowWeekLayout.setVisibility(View.VISIBLE);
			initOnClickView(courseSemesterList);
			selectSemester = getCurrentSemester(courseSemesterList);
			isRefcehWeek = getCurrentWeek(courseSemesterList, selectSemester);
			// The class name and semester name are joined with no separator.
			mSemesterText.setText(courseSemesterList.get(selectSemester).getClassName() + courseSemesterList.get(selectSemester).getSemesterName());
			semesterAdapter.addModel(courseSemesterList);//设置学期名称和类型
			initWeek(courseSemesterList,selectSemester);
			setTitleTime(courseSemesterList,currentWeek);//设置当前的周数和时间
			// Highlights today's week in the week adapter before the popup is first opened.
			adapter.setSelectedPosition(currentWeek);
			initGetCourseTableList(courseSemesterList,selectSemester,currentWeek);
			adapter.notifyDataSetChanged();
		}
	}


	/**
	 * Turns today's date into a zero-based week index of the given semester, counted from its
	 * first week's start date, and also stores it in currentWeek. With 18 weeks: a week number of
	 * 3 from DateUtil gives 2, a number of 25 exceeds 18 and gives 0, and 0 stays 0. The semester
	 * needs at least one week, since the first is read.
	 */
	private int getCurrentWeek(ArrayList<CourseSemesterListModel> classSemesters, int semesterIndex) {
		currentWeek = DateUtil.getCurrentWeek(DateUtil.stringtoDate(classSemesters.get(semesterIndex).getWeekList().get(0).getStartDate().replace("T", " "), "yyyy-MM-dd"));
		if(currentWeek>classSemesters.get(semesterIndex).getWeekList().size())currentWeek=0;
		if(currentWeek!=0)currentWeek--;
		return currentWeek;
	}

	private int getCurrentSemester(ArrayList<CourseSemesterListModel> classSemesters) {
		Date now = DateUtil.stringtoDate(DateUtil.getCurrDate("yyyy-MM-dd"), "yyyy-MM-dd");
		// The first semester where both day differences are zero or negative wins, so its first and
		// last days count as inside it. If none matches, the previous selectSemester is returned
		// unchanged, which is 0 on first load.
		for(int i = 0; i < classSemesters.size();i++){
			Date startTime =DateUtil.stringtoDate( classSemesters.get(i).getWeekList().get(0).getStartDate().replace("T", " "), "yyyy-MM-dd");
			long endDate = DateUtil.dayDiff(DateUtil.stringtoDate(classSemesters.get(i).getWeekList().
                    get(classSemesters.get(i).getWeekList().size()-1).
                    getEndDate().replace("T", " "),"yyyy-MM-dd"),now);
			long startDate = DateUtil.dayDiff(now,startTime);
			if(endDate <= 0 && startDate <= 0) {
				selectSemester = i;
				break;
			}
		}
		return selectSemester;
	}

	/**
	 * 初始化周
	 */
	private void initWeek(ArrayList<CourseSemesterListModel> classSemesters,int semesterIndex) {
		// courseWeekListModel now refers to this semester's own week list, which is handed to the
		// week adapter.
		courseWeekListModel = classSemesters.get(semesterIndex).getWeekList();
		adapter.addModel(courseWeekListModel);
	}

	/**
	 * 设置周数的时间和标题名称
	 * @param courseSemesterList 学期集合
	 * @param weekIndex 周的下标
	 */
	private void setTitleTime(ArrayList<CourseSemesterListModel> courseSemesterList, int weekIndex) {
		setTitleNameAdd(weekIndex);
	}
	private void setTitleNameAdd(int weekIndex) {
		// Reads the field list and selectSemester, not the argument of setTitleTime. weekIndex must be a
		// valid week index in that semester. Null or empty date strings are shown as they are.
		if(courseSemesterList.size() == 0 )return;
		if(courseSemesterList.size() > 0){
			mSelectWeekText.setText(courseSemesterList.get(selectSemester).getWeekList().get(weekIndex).getWeekName());
			String startTime = courseSemesterList.get(selectSemester).getWeekList().get(weekIndex).getStartDate();
			if (startTime!=null && !startTime.isEmpty()) {
				// Reparsed and reformatted with the yyyy-MM-dd pattern so the label shows both
				// dates in that form.
				startTime = DateUtil.dateToString(DateUtil.stringtoDate(startTime, "yyyy-MM-dd"), "yyyy-MM-dd");
			}
			String endTime = courseSemesterList.get(selectSemester).getWeekList().get(weekIndex).getEndDate();
			if (endTime!=null && !endTime.isEmpty()) {
				endTime = DateUtil.dateToString(DateUtil.stringtoDate(endTime, "yyyy-MM-dd"), "yyyy-MM-dd");
			}
			mSelectTimeText.setText(startTime + "-" + endTime);
			mSemesterText.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * 根据所选的学期和周获取课程表
	 * @param courseSemesterList 学期集合
	 * @param semesterIndex 学期的下标
	 * @param weekIndex 周的下标
	 */
	private void initGetCourseTableList(ArrayList<CourseSemesterListModel> courseSemesterList,int semesterIndex,int weekIndex) {
		// semesterIndex and weekIndex must be valid indices. In both dates the 'T' between date and time
		// becomes a space before the request is built.
		if(courseSemesterList != null){
			// The semester entry's classId scopes the course request to that class.
			String classId = courseSemesterList.get(semesterIndex).getClassId();
			String endDate = courseSemesterList.get(semesterIndex).getWeekList().get(weekIndex).getEndDate();
			String startDate = courseSemesterList.get(semesterIndex).getWeekList().get(weekIndex).getStartDate().replaceFirst("T", " ");
			endDate = endDate.replaceFirst("T", " ");

			HttpUtil http = new HttpUtil();
			String httpUrl = ClassScheduleMethod.getCourseTableList(classId,startDate,endDate);
			RequestCallBack<String> courseBack = new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The refresh is ended first, so the pull spinner stops even when the reply is
					// empty or has a status other than 1.
					if(classScheduleList!=null) classScheduleList.onRefreshComplete();
					if (responseInfo == null) {
						netNullTextInfor.setText("网络数据为空!");
						netNullTextInfor.setVisibility(View.VISIBLE);
						return;
					}
					HttpResultModel mHttpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
					if (mHttpResultModel != null && mHttpResultModel.getResponseStatus() == 1) {
						getCourseTableLJSonforJava(mHttpResultModel);
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					showToast("请检查您的网络连接...");
					if(classScheduleList != null) {
						classScheduleList.onRefreshComplete();
					}
				}
				};
			http.sendSignGetAsyncRequest(httpUrl, courseBack);
		}
	}
	/**
	 * Gson returns null when the data string is null or empty; the list then keeps its previous
	 * adapter.
	 */
	private void getCourseTableLJSonforJava(HttpResultModel mHttpResultModel) {
		Gson gson = new Gson();
		courseTableModels = gson.fromJson(mHttpResultModel.getData(), new TypeToken<ArrayList<CourseTableModel>>() {}.getType());
		if(courseTableModels != null)initWeekDatas(courseTableModels);
	}

	/**
	 * A new adapter is built on each reply instead of updating the old one, so the list shows only
	 * the latest reply's courses.
	 */
	private void initWeekDatas(ArrayList<CourseTableModel> courseTableModels) {
		if(courseTableModels != null){
			weekCourseAdapter = new WeekCourseAdapter(courseTableModels,this,activity);
			classScheduleList.setAdapter(weekCourseAdapter);
		}else{
			showToast("数据请求失败...");
		}
	}

	/**
	 * Runs on each successful semester load; the listeners it sets replace earlier ones and keep
	 * the list they were given.
	 */
	private void initOnClickView(final ArrayList<CourseSemesterListModel> courseSemesterList) {
		eventSemester(courseSemesterList);
		eventWeek(courseSemesterList);
	}

	/**
	 * 展示周的下拉菜单
	 * @param courseSemesterList 学期集合
	 */
	private void eventWeek(final ArrayList<CourseSemesterListModel> courseSemesterList) {
      mShowWeekLayout.setOnClickListener(new View.OnClickListener() {

      @Override
        public void onClick(View view) {
    	  WindowManager wm = (WindowManager)ClassScheduleActivity.this.getSystemService(Context.WINDOW_SERVICE);
    	  int weight = wm.getDefaultDisplay().getHeight();
    	  // The height is half the screen height, held in 'weight'. Each
    	  // click makes a new popup around the same inflated weekViewList.
    	  pop = new PopupWindow(weekViewList, ViewGroup.LayoutParams.MATCH_PARENT, weight/2);
    	  Resources re = getResources();
    	  Drawable d = re.getDrawable(R.color.ldrawer_color);
          pop.setBackgroundDrawable(d);
          pop.setFocusable(true);
          pop.setOutsideTouchable(true);
          pop.update();
          // After a semester change the highlight moves to today's week when currentWeek is at
          // most the week count, else to selectWeek. This branch clears both flags, so the week
          // branch below is skipped on the same click.
          if(isSelectSemester){
			  if(currentWeek<=courseSemesterList.get(selectSemester).getWeekList().size()){
				  adapter.setSelectedPosition(currentWeek);
			  }else{
				  adapter.setSelectedPosition(selectWeek);
			  }
        	  isSelectSemester = false;
        	  isSeleWeek = false;
        	  adapter.notifyDataSetChanged();
          }
          if(isSeleWeek){
        	  adapter.setSelectedPosition(selectWeek);
        	  isSeleWeek = false;
        	  isSelectSemester = false;
        	  adapter.notifyDataSetChanged();
          }
          
          // The week popup opens just below the week header.
          if(pop!=null) pop.showAsDropDown(mShowWeekLayout);



       }
      });


		weekList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
 				// Recording the tap in isRefcehWeek makes a later pull reload this week instead of
 				// today's.
 				isRefcehWeek = position;
				selectWeek = position;
 				isSeleWeek = true;
				if(pop!=null)pop.dismiss();
				// Both the course request and the title read selectSemester, so they stay on the
				// semester already in use.
				initGetCourseTableList(courseSemesterList,selectSemester,selectWeek);
				setTitleTime(courseSemesterList,selectWeek);
			}
		});
	}


	/**
	 * 展示学期的下拉菜单
	 * @param courseSemesterList 学期集合
	 */
	private void eventSemester(final ArrayList<CourseSemesterListModel> courseSemesterList) {
		// Each click builds a new full-screen popup around the shared semesterViewList and
		// registers the tap handlers again, replacing the ones from the previous click.
		mShowSemester.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop = new PopupWindow(semesterViewList, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				pop.setBackgroundDrawable(new BitmapDrawable());
				pop.setFocusable(true);
				pop.setOutsideTouchable(true);
				pop.update();
				// Highlights the semester in use before the popup appears.
				semesterAdapter.setSelect(selectSemester);

				// The popup fills the screen, so a tap outside the list lands on this root view
				// and closes the popup.
				semesterViewList.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(pop != null && pop.isShowing()){
							pop.dismiss();
						}
					}
				});

				// Centered on the screen of the tapped view's window.
				if(pop!=null)pop.showAtLocation(v, Gravity.CENTER, 0, 0);

				semesterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							// Picking a semester swaps in its weeks and jumps to today's week in
							// it, which also becomes the week a pull reloads; isSelectSemester
							// makes the next week popup re-highlight that week.
							selectSemester = position;
							isSelectSemester = true;
							mSemesterText.setText(courseSemesterList.get(position).getClassName()+courseSemesterList.get(position).getSemesterName());
							initWeek(courseSemesterList,selectSemester);
							currentWeek = getCurrentWeek(courseSemesterList,selectSemester);
							isRefcehWeek = currentWeek;
							if(currentWeek<courseSemesterList.get(selectSemester).getWeekList().size()){
								setTitleTime(courseSemesterList,currentWeek);
								initGetCourseTableList(courseSemesterList,selectSemester,currentWeek);
							}else{
								setTitleTime(courseSemesterList,0);
								initGetCourseTableList(courseSemesterList,selectSemester,0);
 
							}
							if(pop!=null)pop.dismiss();
						}
				});
			}
		});
	}

	private void showToast(String string) {
		Toast.makeText(getApplicationContext(),string,Toast.LENGTH_SHORT).show();
	}
	public void getInit(ArrayList<CourseList>courses) {
		 courseNameList = courses;
	}
}
