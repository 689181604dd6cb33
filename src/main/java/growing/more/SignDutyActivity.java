/*
 * Shows one child's daily sign-in and duty records for a month in a list. onCreate injects views,
 * wires the click handlers, then requests the range from firstDayOfMonth to lastDayOfMonth.
 * Picking a month in the dialog sends a new request for that month instead. The async callback
 * parses the reply with Gson, reverses the records and hands them to SignDutyAdapter, dropping
 * days after today when the shown month is the current one. currentMonth and currentYear are
 * shared by the dialog listener and the callback and decide that trimming; tapping a row opens
 * ClassRecordForChildActivity for that row's date.
 */
package growing.more;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import growing.adapter.SignDutyAdapter;
import growing.base.BaseAppCompatActivity;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.ScreenUtils;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.StudentAttendMethod;
import growing.model.StudentSignAndDutyModel;
import growing.teachermanage.ClassRecordForChildActivity;

import java.util.ArrayList;
import java.util.Collections;

import selectdate.ChangeBirthDialog;

/**
 *@Description 报到和值周数据
 */
@ContentView(R.layout.activity_sign_duty)
public class SignDutyActivity extends BaseAppCompatActivity {

    private LinearLayout liRe;
    private TextView txtMonth;
    @ViewInject(R.id.list)
    private ListView list;
    private SignDutyAdapter adapter;
    /**
     * Set to today's month at start and replaced on each month pick; showSignAndDuty compares it
     * with today's month to decide whether future days are cut.
     */
    private int currentMonth;//当前月
    /**
     * Paired with currentMonth, so the same month in another year is not trimmed.
     */
    private int currentYear;
    private String firstDayOfMonth;//首日
    @ViewInject(R.id.sing_duty_loading)
    private ImageView imgLoading;
    private AnimationDrawable animationDrawable;
    private String lastDayOfMonth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject fields (list, imgLoading) before initViews and initDatas use them.
        ViewUtils.inject(this);
        // Order matters: initViews assigns txtMonth and liRe, which initDatas and setOnTouchEvent
        // use right after.
        initViews();
        initDatas();
        setOnTouchEvent();
    }

    private void setOnTouchEvent() {
        liRe.setOnClickListener(new View.OnClickListener() {//返回
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtMonth.setOnClickListener(new View.OnClickListener() {//选择月份的时间
            @Override
            public void onClick(View v) {
                selectDate();
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            //跳转当天的详细的签到和值周记录
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item returns without opening anything.
                StudentSignAndDutyModel item = (StudentSignAndDutyModel) parent.getItemAtPosition(position);
                if(item==null)return;
                Bundle bundle=new Bundle();
                // The detail screen gets the current user, the current child and this row's sign
                // date as its bundle.
                bundle.putString("USER_ID",GlobalVariable.getGlobalVariable().getCurrentUserId());
                bundle.putString("STUDNET_ID",GlobalVariable.getGlobalVariable().getCurrentChildId());
                bundle.putString("SELECT_DATE",item.getSignDate());
                ClassRecordForChildActivity.start(SignDutyActivity.this,bundle);
            }
        });
    }

    private void selectDate() {

        ChangeBirthDialog birthDialog = new ChangeBirthDialog(this, 8, 1990);
        // Preselects today's year and month, with day 1.
        birthDialog.setDate(Integer.valueOf(DateUtil.getToYear()), Integer.valueOf(DateUtil.getToMonth()), 1);
        birthDialog.show();
        Window dialogWindow = birthDialog.getWindow();
        // Stretches the dialog window to the full screen width.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtils.getScreenWidth(this);
        dialogWindow.setAttributes(lp);
        birthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                System.out.println(year + " " + month + " " + day);
                txtMonth.setText(month + "月");
                // Saved so the callback can tell whether the picked month is the current one.
                currentMonth= Integer.parseInt(month);
                currentYear= Integer.parseInt(year);
                //选择了月份之后应该根据对应的月份查询数据
                String startDate = year + "-" + month + "-" + (Integer.parseInt(day)<10?("0" + day):day);
                // The end date takes the month's last day from DateUtil.getDaysOfMonth, so the
                // request covers the whole month.
                String lastDay = DateUtil.getDaysOfMonth(year, month);
                String endDate = year + "-" + month + "-" + lastDay;
                getNetUrl(startDate,endDate);
                // Runs at once, before the async request returns; the new rows reach the adapter
                // later through addList in the callback.
                adapter.notifyDataSetChanged();
            }
        });

    }

    private void initDatas() {
        txtMonth.setText(DateUtil.getToMonth() + "月");
        firstDayOfMonth = DateUtil.getFirstDayOfMonth("yyyy-MM-dd");//首日
        lastDayOfMonth = DateUtil.getLastDayOfMonth("yyyy-MM-dd");//最后的日期
        adapter = new SignDutyAdapter(this);
        list.setAdapter(adapter);
        // Only this first load starts the animation; a month change through selectDate does not
        // call showLoading.
        showLoading();
        // Seeds the month and year that showSignAndDuty compares against for this first request.
        currentMonth=DateUtil.getToMonth();
        currentYear=Integer.valueOf(DateUtil.getToYear());
        //请求网络数据
        getNetUrl(firstDayOfMonth,lastDayOfMonth);//当前月份首日和最后一天的
    }

    private void showLoading() { //显示正在加载的页面
        imgLoading.setVisibility(View.VISIBLE);
        // The image background must be an AnimationDrawable, or this cast throws; the field is
        // kept so both callbacks can stop it.
        animationDrawable = (AnimationDrawable) imgLoading.getBackground();
        animationDrawable.start();
    }

    private void initViews() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        liRe=(LinearLayout)findViewById(R.id.linear_retrun);
        txtMonth=(TextView)findViewById(R.id.month);
    }

    //签到和值周的请求网络地址
    private void getNetUrl(String startDate,String endDate){
        String currentChildId = GlobalVariable.getGlobalVariable().getCurrentChildId();
        String netUrl = StudentAttendMethod.getSingleStudentSignList(currentChildId,startDate,endDate);
        final HttpUtil httpUtil = new HttpUtil();
        httpUtil.sendSignGetAsyncRequest(netUrl,new RequestCallBack<String>(){

            // Held by this callback instance, so each request keeps its own parsed list.
            private ArrayList<StudentSignAndDutyModel> studentModelList;

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                imgLoading.setVisibility(View.GONE);
                animationDrawable.stop();
                if(responseInfo!=null){
                    String info = responseInfo.result;
                    // The reply is trimmed before parsing; only status 1 counts as success, and
                    // any other status or a null model shows nothing.
                    HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(info.trim());
                    if(httpResultModel!=null&&httpResultModel.getResponseStatus()==1){//网络请求成功
                        studentModelList = new Gson().fromJson(httpResultModel.getData(),
                                new TypeToken<ArrayList<StudentSignAndDutyModel>>(){}.getType());
                        // A null or empty list shows a toast instead of touching the adapter.
                        if(studentModelList!=null&&studentModelList.size()>0){
                            showSignAndDuty();
                        }else{
                            BaseApplication.showStringMsgToast("已加载完毕");
                        }
                    }
                }
            }

            //展示签到和值周的记录
            private void showSignAndDuty() {
                // Reverses the server order in place before anything is added.
                Collections.reverse(studentModelList);
                int toMonth = DateUtil.getToMonth();//当前的月份
                int toYear = Integer.valueOf(DateUtil.getToYear());
                // Trimming only applies when the shown month and year are today's.
                if(currentMonth==toMonth&&currentYear==toYear){
                    int currentDay=DateUtil.getToday();
                    ArrayList<StudentSignAndDutyModel> modelsForShow = new ArrayList<>();
                    for(StudentSignAndDutyModel model:studentModelList){
                        String signDate = model.getSignDate();
                        if(signDate!=null&&!signDate.equals("")){
                            // Takes the text between "月" and the last character, so a date written
                            // like 3月15日 yields 15, which is compared with today's day; a
                            // non-numeric remainder makes parseInt throw.
                            String substring = signDate.substring(signDate.indexOf("月") + 1, signDate.length() - 1);
                            if(Integer.parseInt(substring)<=currentDay){
                                modelsForShow.add(model);
                            }
                        }
                    }
                    adapter.addList(modelsForShow);
                }else{
                    // For any other month, every record is passed on unfiltered.
                    adapter.addList(studentModelList);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                imgLoading.setVisibility(View.GONE);
                animationDrawable.stop();
                BaseApplication.showErrorNetworkToast();
            }
        });
    }
}
