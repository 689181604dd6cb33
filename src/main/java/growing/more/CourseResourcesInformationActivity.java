/*
 * Shows a list of courseware resources passed in the starting intent under RES_COURSE, with the
 * toolbar title set to the courseware resources text.
 */
package growing.more;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.norrovio.R;

import growing.adapter.CourseResourcesInforAdapter;
import growing.common.Theme.ToolBarActivity;
import growing.common.recyclerview.EmptyRecyclerView;

import java.util.ArrayList;

/**
 * 课件资源信息界面
 */
public class CourseResourcesInformationActivity extends ToolBarActivity {
    /**
     * Extras key under which callers put the serializable list of resources.
     */
    public static final String RES_COURSE = "RES_COURSE";
    private EmptyRecyclerView mRecyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_resources_infor);
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing bundle or list leaves the recycler view without a layout manager or
            // adapter.
            ArrayList resBeanList = (ArrayList) bundle.getSerializable(RES_COURSE);
            if (resBeanList != null) {
                mRecyclerview.setHasFixedSize(true);
                mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
                mRecyclerview.setAdapter(new CourseResourcesInforAdapter(resBeanList, this));
            }
        }

    }

    private void initView() {
        if (mTxtTitle != null) {
            mTxtTitle.setText("课件资源");
        }
        mRecyclerview = (EmptyRecyclerView) findViewById(R.id.recyclerview);
    }
}
