/*
 * Shows a full-screen calendar dialog marking, day by day, whether the current child signed in to
 * one class plan. initData reads the plan id, date range and today's sign state from the Intent
 * extras, and getData requests the signed dates. Only when that response arrives does showCalendar
 * run, because JudgeSignDate reads mDateList, which onSuccess fills first. The send button opens
 * BabySignActivity for the plan and closes this dialog.
 */
package growing.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dsw.calendar.entity.CalendarInfo;
import com.dsw.calendar.views.PlanCalendarView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.method.BabyPlanMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.more.BabySignActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PlanCheckCalendarDateDialogActivity extends Activity implements View.OnClickListener {
	private PlanCalendarView mPlanCalendarView;
	private List<CalendarInfo> mList;
	private Button mBtnSend;
	private String startDate;
	private String endDate;
	/**
	 * Extra keys; initData reads the start and end dates, plan id and today's sign state, where 1
	 * means already signed.
	 */
	public final static String PLAN_START_DATE = "planStartDate";
	public final static String PLAN_ENDDATE = "planEndDate";
	public final static String PLAN_INSISDAY = "planInsisDay";
	public final static String PLAN_CLASS_ID = "plan_class_id";
	public final static String PLAN_TODAY_IS_CHECK = "planTodayIsCheck";

	private String classPlanId;
	/**
	 * Signed-in days from the server, each normalized to yyyy-MM-dd and rebuilt on every
	 * successful response.
	 */
	private ArrayList<String> mDateList;
	private int isSignToday;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_check_calendar_date);
		// Stretches the dialog window to the full display width and height, centered.
		Window w = getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.height = getWindowManager().getDefaultDisplay().getHeight();
		lp.width = getWindowManager().getDefaultDisplay().getWidth();
		w.setAttributes(lp);
		mPlanCalendarView = (PlanCalendarView) findViewById(R.id.plan_calendar);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		initData();
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		mDateList = new ArrayList<>();

		if (bundle != null) {
			classPlanId = bundle.getString(PLAN_CLASS_ID);
			startDate = bundle.getString(PLAN_START_DATE);
			endDate = bundle.getString(PLAN_ENDDATE);
			isSignToday = bundle.getInt(PLAN_TODAY_IS_CHECK);
			// Starts the asynchronous request, and the calendar is drawn later from its callback.
			// With a null bundle nothing is requested and the button gets no listener.
			getData();
			mBtnSend.setOnClickListener(this);

			if (isSignToday == 1) {
				mBtnSend.setEnabled(false);
				mBtnSend.setText("已签到");
			} else {
				mBtnSend.setEnabled(true);
				mBtnSend.setText("签到");
			}

		}
	}

	private void showCalendar(String startDate, String endDate) {
		// Reset even when a date is missing; in that case the method returns before the view is
		// updated.
		mList = new ArrayList<>();
		if (startDate == null || endDate == null) {
			return;
		}

		int startYear = DateUtil.getYear(getDateFromat(startDate));
		int startMonth = DateUtil.getMonth(getDateFromat(startDate));
		int startDay = DateUtil.getDay(getDateFromat(startDate));
		int endYear = DateUtil.getYear(getDateFromat(endDate));
		int endMonth = DateUtil.getMonth(getDateFromat(endDate));
		int endDay = DateUtil.getDay(getDateFromat(endDate));
		int toDay = DateUtil.getToday();
		int toMonth = DateUtil.getToMonth();
		int toYear = DateUtil.getToYear();
		// The calendar never runs past today
		if (endYear > toYear || endYear == toYear && endMonth > toMonth) {
			endDay = toDay;
			endMonth = toMonth;
			endYear = toYear;
		} else if (endYear == toYear && endMonth == toMonth) {
			endYear = toYear;
			// An end date later in the current month is cut back to today; an earlier one is kept.
			if (endDay > toDay || endDay == toDay) {
				endDay = toDay;
			}
		}
		// Year and month are compared. If the end month is before the start month, no days are
		// added.
		if (endYear > startYear || endYear == startYear && endMonth > startMonth) {
			// For spans over more than one month, this adds the rest of the start month, then each
			// whole month in between, then the end month up to endDay.
			int days = DateUtil.getDaysOfMonth(startYear, startMonth);
			for (int j = startDay; j <= days; j++) {
				JudgeSignDate(startYear, startMonth, j, startYear + "-" + startMonth + "-" + j);

			}
			// Months from start to end. For example, start month 11 of year Y and end month 2 of
			// year Y+1 give 12 + 2 - 11 = 3, so i runs 1 to 3.
			int minusMonth = (endYear - startYear) * 12 + endMonth - startMonth;
			for (int i = 1; i <= minusMonth; i++) {
				// Months are treated as 1 to 12. With startMonth 11, i = 1 gives month 12 of Y,
				// and i = 2 gives Y + 12 / 12 = Y+1 with month 12 % 12 + 1 = 1. The last i uses
				// endYear, endMonth and endDay instead.
				int tempYear = startYear + (startMonth + i - 1) / 12;
				int tempMonth = (startMonth + i - 1) % 12 + 1;
				if (i < minusMonth) {
					int daysInMonth = DateUtil.getDaysOfMonth(tempYear, tempMonth);
					for (int k = 1; k <= daysInMonth; k++) {
						JudgeSignDate(tempYear, tempMonth, k, tempYear + "-" + tempMonth + "-" + getStrDay(k));

					}
				} else if (i == minusMonth) {
					for (int m = 1; m <= endDay; m++) {
						JudgeSignDate(endYear, endMonth, m, endYear + "-" + endMonth + "-" + getStrDay(m));
					}
				}
			}

		} else if (endYear == startYear && endMonth == startMonth) {
			// When start and end fall in the same month, only startDay through endDay are added;
			// if startDay is later, the loop adds nothing.
			for (int j = startDay; j <= endDay; j++) {
				JudgeSignDate(endYear, endMonth, j, endYear + "-" + endMonth + "-" + getStrDay(j));

			}
		}
		mPlanCalendarView.setCalendarInfos(mList);
	}

	@NonNull
	private String getStrDay(int day) {
		// Zero-pads single-digit days, so 7 becomes 07 and 12 stays 12.
		return day < 10 ? ("0" + day) : ("" + day);
	}

	/**
	 * Scans all of mDateList for each day; a day counts as signed when some entry is zero days
	 * apart. It appends flag 1 with an empty label, or flag 0 with the not-signed label.
	 */
	private void JudgeSignDate(int year, int month, int day, String date) {
		boolean isSign = false;
		for (int i = 0; i < mDateList.size(); i++) {
			String dateStr = mDateList.get(i);
			if (DateUtil.dayDiff(DateUtil.stringtoDate(date, "yyyy-MM-dd"),
					DateUtil.stringtoDate(dateStr, "yyyy-MM-dd")) == 0) {
				isSign = true;
				break;
			}
		}
		if (isSign) {
			mList.add(new CalendarInfo(year, month, day,
					"", 1));
		} else {
			mList.add(new CalendarInfo(year, month, day,
					"未签到", 0));
		}
	}

	private void getData() {
		String babyId = GlobalVariable.getGlobalVariable()
				.getCurrentChildId();
		String url = BabyPlanMethod.getSignDateList(classPlanId, babyId);
		getSignDateList(url);
	}


	private Date getDateFromat(String date) {
		return DateUtil.stringtoDate(date, "yyyy-MM-dd");
	}

	/**
	 * Closes the dialog without signing; the View parameter gives it a click-handler signature.
	 */
	public void CloseCallBack(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_send:
				Intent intent = new Intent(this,BabySignActivity.class);
				intent.putExtra("class_plan_id", classPlanId);
				// FLAG_ACTIVITY_SINGLE_TOP reuses BabySignActivity when it is already on top
				// instead of stacking another.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				break;
			default:
				break;
		}
	}

	private void getSignDateList(String url) {
		HttpUtil httpUtil = new HttpUtil();
		httpUtil.sendSignGetAsyncRequest(url,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						HttpResultModel model = HttpResultInfo
								.strToHttpResultModel(responseInfo.result.trim());
						if (model != null) {
							if (model.getResponseStatus() == 1) {
								ArrayList<String> list = new Gson()
										.fromJson(model.getData(),
												new TypeToken<ArrayList<String>>() {
												}.getType());
								mDateList.clear();
								for (int i = 0; i < list.size(); i++) {
									// Any T in a server date becomes a space, then the date is
									// parsed and reformatted as yyyy-MM-dd so entries compare by
									// day.
									String date = DateUtil.dateToString(DateUtil
											.stringtoDate(
													list.get(i).replace("T",
															" "),
													"yyyy-MM-dd"), "yyyy-MM-dd");
									mDateList.add(date);
								}
								showCalendar(startDate, endDate);

							} else {
								// Any other status shows a failure toast and closes the dialog, as
								// a network failure does below.
								BaseApplication.showStringMsgToast("请求数据失败");
								finish();
							}
						}
					}


					@Override
					public void onFailure(HttpException error, String msg) {
						BaseApplication.showErrorNetworkToast();
						finish();
					}

				});
	}
}
