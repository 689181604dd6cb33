/*
 * Shows one student's class records for a single date in a pull-to-refresh list. Callers launch it
 * through start with a Bundle holding USER_ID, STUDNET_ID and SELECT_DATE. initData reads those
 * extras and, only when all three are non-empty, sets up the list and fetches the records. The
 * callback of the signed GET parses the response envelope and decodes its data field into
 * DynamicModel items. It then either fills the adapter or swaps the list for the empty-state text.
 */
package growing.teachermanage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrovio.R;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.DynamicModel;
import growing.teachermanage.adapter.ObservationRecordAdapter;
import growing.teachermanage.method.TeacherPlanMethod;

import java.util.ArrayList;

/**
 * 班级记录列表入口
 */
public class ClassRecordForChildActivity extends ToolBarDefaultActivity {

    private XRecyclerView mXRecyclerView;
    private TextView mTvEmpty;
    private RelativeLayout mRtDynamicRecord;

    private String userId;

    private String childId;
    private String selectDate;
    private ObservationRecordAdapter mRecordAdapter;
    /**
     * Keys for the extras that initData reads. Callers must use these same strings when filling
     * the Bundle passed to start.
     */
    public final static String USER_ID = "USER_ID";
    public final static String STUDNET_ID = "STUDNET_ID";
    public final static String SELECT_DATE = "SELECT_DATE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_dynamic);
        initView();
        initData();
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Missing keys fall back to empty strings. A partial Bundle therefore fails the check
            // below, and the screen gets no adapter and sends no request.
            userId = extras.getString(USER_ID, "");
            childId = extras.getString(STUDNET_ID, "");
            selectDate = extras.getString(SELECT_DATE, "");
            if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(childId) && !TextUtils.isEmpty(selectDate)) {
                initRecyclerAdapter();
                getForChildClassRecordListByDate(userId, childId, selectDate);
            }
        }
    }

    private void initRecyclerAdapter() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mXRecyclerView.setLayoutManager(linearLayoutManager);
        mXRecyclerView.setHasFixedSize(true);

        // Returning true lets change animations rebind into the same view holder instead of
        // animating a second copy. Together with the zero change duration set below, item updates
        // redraw in place.
        DefaultItemAnimator defaultItemAnimator = new DefaultItemAnimator() {
            @Override
            public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
                return true;
            }
        };
        mXRecyclerView.setItemAnimator(defaultItemAnimator);
        mXRecyclerView.setRefreshProgressStyle(22);
        mXRecyclerView.setLoadingMoreProgressStyle(22);
        mXRecyclerView.setArrowImageView(R.drawable.iconfont_downgrey);
        mXRecyclerView.setLoadingMoreEnabled(true);
        mXRecyclerView.setPullRefreshEnabled(true);
        mRecordAdapter = new ObservationRecordAdapter(this, mXRecyclerView, false);
        mXRecyclerView.setAdapter(mRecordAdapter);
        // Must come after setItemAnimator, since it configures the animator installed above.
        mXRecyclerView.getItemAnimator().setChangeDuration(0);
    }

    private void getForChildClassRecordListByDate(String teacherId, String studentId, String selectDate) {
        String classRecordListByDate = TeacherPlanMethod.getClassRecordListByDate(teacherId, studentId, selectDate);

        new HttpUtil().sendSignGetAsyncRequest(classRecordListByDate, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                // Trimmed so surrounding whitespace does not reach the parser. A null body stays
                // null and ends the callback below.
                result = result == null ? null : result.trim();
                // Placed before every early return so the refresh header stops on each outcome,
                // including a null or unparsable body.
                mXRecyclerView.refreshComplete();
                if (null == result) {
                    return;
                }
                HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(result);
                if (httpResultModel == null) {
                    return;
                }
                int status = httpResultModel.getResponseStatus();
                // Only a status of 1 counts as success. Any other value shows the load-failed
                // toast and leaves the list as it was.
                if (status == 1) {
                    Gson gson = new Gson();
                    String data = httpResultModel.getData();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds DynamicModel objects for each array element.
                    ArrayList<DynamicModel> dynamicModels = gson.fromJson(data, new TypeToken<ArrayList<DynamicModel>>() {
                    }.getType());
                    setDynamicModels(dynamicModels);
                } else {
                    BaseApplication.showStringMsgToast("加载数据失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                mXRecyclerView.refreshComplete();
            }
        });
    }

    /**
     * A null or empty result hides the recycler and shows the empty text. Otherwise the items go
     * to the adapter through initMDatas, which is skipped if the adapter was never created.
     */
    private void setDynamicModels(ArrayList<DynamicModel> dynamicModels) {
        if (null == dynamicModels || dynamicModels.isEmpty()) {
            mTvEmpty.setVisibility(View.VISIBLE);
            mXRecyclerView.setVisibility(View.GONE);
        } else {
            if (mRecordAdapter != null) {
                mRecordAdapter.initMDatas(dynamicModels);
            }
        }
    }

    /**
     * The Bundle must carry all three extra keys, or the screen opens with nothing loaded.
     * SINGLE_TOP avoids opening a second copy when this screen is already on top.
     */
    public static void start(@NonNull Context context, @NonNull Bundle bundle) {
        Intent intent = new Intent(context, ClassRecordForChildActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    private void initView() {
        mXRecyclerView = (XRecyclerView) findViewById(R.id.x_recycler_view);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mRtDynamicRecord = (RelativeLayout) findViewById(R.id.rt_dynamic_record);
        // The title view comes from the toolbar base class and is null-checked before the title is
        // set.
        if (null != mTxtTitle) {
            mTxtTitle.setText("班级记录");
        }
    }
}
