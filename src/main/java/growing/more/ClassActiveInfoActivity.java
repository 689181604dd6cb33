/*
 * Shows the details of one class activity. The id from the ACTIVITYID extra builds the request
 * URL. The response fills the author, date and title fields on the custom pull list and sets an
 * adapter over the activity's sections. Without extras no request is made and the screen stays
 * empty, and a network failure shows the shared network error toast.
 */
package growing.more;

import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.adapter.ClassActiveAdapter;
import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarActivity;
import growing.common.method.HomePageMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.ClassActivityModel;
import growing.myview.MyActivePullListView;

public class ClassActiveInfoActivity extends ToolBarActivity {
    MyActivePullListView activeLv;
    ClassActiveAdapter adapter;

    ClassActivityModel activityModel;
    String activityId = "";
    /**
     * Extra key read in onCreate; callers must put the activity id under this name.
     */
    public static final String ACTIVITYID = "ACTIVITYID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_content_active);
        // mTxtTitle comes from ToolBarActivity; the activity label becomes the toolbar title.
        if (getTitle() != null)
            mTxtTitle.setText(getTitle().toString());
        activeLv = (MyActivePullListView) findViewById(R.id.activity_class_content_lv);
        activityModel = new ClassActivityModel();

        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            activityId = mBundle.getString(ACTIVITYID);
            String url = HomePageMethod.getClassActivity(activityId);
            getClassActivity(url);
        }
    }

    /**
     * 获取课程活动详细内容
     *
     * @param url
     */
    void getClassActivity(String url) {
        // Signed asynchronous GET; the callbacks fill the views on success or show a toast.
        HttpUtil util = new HttpUtil();
        util.sendSignGetAsyncRequest(url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String loginString = responseInfo.result.trim();

                HttpResultModel mHttpResultModel = HttpResultInfo
                        .strToHttpResultModel(loginString);
                // Only status 1 counts as success; the data field is then parsed as a single
                // ClassActivityModel object, not a list.
                if (mHttpResultModel.getResponseStatus() == 1) {
                    Gson gson = new Gson();
                    ClassActivityModel arratyList = gson.fromJson(
                            mHttpResultModel.getData(),
                            new TypeToken<ClassActivityModel>() {
                            }.getType());
                    if (arratyList != null) {
                        // The header views are fields of MyActivePullListView and are filled
                        // directly here.
                        activeLv.tvAuthor.setText(arratyList.getSenderName());
                        // The "T" between date and time in the server's date string is replaced by
                        // a space for display.
                        String addTimeString = arratyList.getAddDate().replace("T", " ");
                        activeLv.tvDate.setText(addTimeString);
                        activeLv.tvTitle.setText(arratyList.getTitle());


                        // A new adapter over the section list is created for each response.
                        adapter = new ClassActiveAdapter(ClassActiveInfoActivity.this, arratyList.getSectionList());
                        activeLv.setAdapter(adapter);
                    }
                } else {
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                BaseApplication.showErrorNetworkToast();
            }

        });
    }


}
