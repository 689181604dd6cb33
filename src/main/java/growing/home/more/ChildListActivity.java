/*
 * Lists the children linked to the current user. The list is first filled from local SQLite, then
 * replaced by the web service result when GetRelationChildList returns, and pull-to-refresh sends
 * that request again. Tapping a child opens ChildInfoActivity with the child's fields as extras.
 * When it returns RESULT_OK with data, the edited values are copied into the tapped entry and the
 * list is redrawn. The service callback, the refresh listener and the result handler all work on
 * studentList, which the adapter displays directly.
 */
package growing.home.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovio.BaseApplication;
import com.norrovio.MyBaseActivity;
import com.norrovio.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import growing.home.adapter.ChildListAdapter;
import growing.home.data.ChildMobileService;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.UserStudentModel;
import growing.home.data.VectorUserStudentModel;
import growing.home.sqlite.UserInfoSqliteDAL;

public class ChildListActivity extends MyBaseActivity {

    /**
     * Request code for ChildInfoActivity, matched in onActivityResult.
     */
    public static final int SELECTSTUDENT = 504;

    PullToRefreshListView childLv;
    VectorUserStudentModel studentList;
    /**
     * Time of the previous pull event, shown in the "last updated" label; it starts at creation.
     */
    long lastUpdateTime = System.currentTimeMillis();
    UserInfoSqliteDAL dal;
    ChildListAdapter adapter;
    ChildMobileService cms;
    /**
     * Position of the last tapped row as the list view reports it, header row included.
     */
    int SelectIndex;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_list_activity);
        childLv = (PullToRefreshListView) this
                .findViewById(R.id.child_list_activity_plv);
        studentList = new VectorUserStudentModel();
        dal = new UserInfoSqliteDAL(this);
        // Cached children load before the adapter is attached, so stored entries show before the
        // server answers.
        loadData();
        adapter = new ChildListAdapter(this, studentList);
        childLv.setAdapter(adapter);
        childLv
                .setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
                    @Override
                    public void onPullEvent(
                            PullToRefreshBase<ListView> refreshView,
                            PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                        // The label shows the time since the previous pull event, then the stored
                        // time is reset, so each change of pull state refreshes it.
                        refreshView
                                .getLoadingLayoutProxy()
                                .setLastUpdatedLabel(
                                        BaseApplication
                                                .getLastUpdateTime(
                                                        System.currentTimeMillis(),
                                                        lastUpdateTime));
                        lastUpdateTime = System
                                .currentTimeMillis();
                    }
                });

        childLv
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        try {
                            // cms is assigned later in onCreate; a refresh needs a user pull,
                            // which comes after that.
                            cms.GetRelationChildListAsync(BaseApplication.CurrentUserId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

        childLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                UserStudentModel model = (UserStudentModel) parent
                        .getItemAtPosition(position);
                SelectIndex=position;
                Intent intent = new Intent(ChildListActivity.this,
                        ChildInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(ChildInfoActivity.STUDENTID, model.studentId);
                // A birthday ending in "T00:00:00" has that suffix replaced by a single space
                // before it is passed on.
                intent.putExtra(ChildInfoActivity.STUDENTBIRTHDAY,
                        model.birthday.replace("T00:00:00", " "));
                intent.putExtra(ChildInfoActivity.STUDENTHEADER, model.studentHeader);
                intent.putExtra(ChildInfoActivity.STUDENTSEX, model.studentSex);
                intent.putExtra(ChildInfoActivity.STUDENTNAME, model.studentName);
                intent.putExtra(ChildInfoActivity.STUDENTRELATION, model.relationName);
                ChildListActivity.this.startActivityForResult(intent, SELECTSTUDENT);
            }
        });
        // The service is created after the listeners; its first request fills the list from the
        // server.
        cms=new ChildMobileService(eventHandler);
        try {
            cms.GetRelationChildListAsync(BaseApplication.CurrentUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private void loadData() {
        studentList.addAll(dal.getChildList(""));
    }
    IWsdl2CodeEvents eventHandler=new IWsdl2CodeEvents() {
        Boolean isError=false;
        @Override
        public void Wsdl2CodeStartedRequest() {

        }

        @Override
        public void Wsdl2CodeFinishedWithException(Exception ex) {
            isError=true;
        }

        @Override
        public void Wsdl2CodeFinished(String methodName, Object Data) {
            if(methodName.equals("GetRelationChildList"))
            {
                if(Data!=null) {
                    VectorUserStudentModel list = (VectorUserStudentModel) Data;
                    // A server result replaces the whole list, cached entries included; a null
                    // result keeps what is shown.
                    studentList.clear();
                    studentList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void Wsdl2CodeEndedRequest() {
            if (isError) {
                isError = false;
                BaseApplication.showErrorNetworkToast();
            }
            // Ends the refresh spinner after every request, whether it failed or not.
            if(childLv!=null) {
                childLv.onRefreshComplete();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case SELECTSTUDENT:
                if(resultCode==RESULT_OK && data!=null) {
                    // list positions are offset by the pull-to-refresh header
                    SelectIndex--;
                    // The returned values are written into the tapped entry in place, so the
                    // adapter shows them after notifyDataSetChanged.
                    studentList.get(SelectIndex).birthday= data.getStringExtra(ChildInfoActivity.STUDENTBIRTHDAY);
                    studentList.get(SelectIndex).studentName=data.getStringExtra(ChildInfoActivity.STUDENTNAME);
                    studentList.get(SelectIndex).studentSex=data.getStringExtra(ChildInfoActivity.STUDENTSEX);
                    studentList.get(SelectIndex).relationName=data.getStringExtra(ChildInfoActivity.STUDENTRELATION);
                    adapter.notifyDataSetChanged();
                    if(childLv!=null) {
                        childLv.onRefreshComplete();
                    }
                }
                break;
            default:
                break;
        }
    }
}
