/*
 * Shows the cover images passed in the Intent in a three-column grid, marks the one whose id
 * equals COVER_MODEL_ID, and returns the user's choice to the caller. SetCoverAdapter reports the
 * choice through the getHashMap callback, which puts the map in a RESULT_OK result under the key
 * typeFileDate and finishes. The toolbar "more" button instead opens PhotoVideoSelectActivity with
 * TYPE_NUM 4 and finishes without setting a result.
 */
package growing.home.studentBlog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

import growing.common.PhotoVideoSelectActivity;
import growing.common.Theme.ToolBarActivity;
import growing.common.image.PhoneImageModel;
import growing.common.recyclerview.MyItemDecoration;
import growing.home.studentBlog.adapter.SetCoverAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class SetCoverActivity extends ToolBarActivity implements View.OnClickListener,SetCoverAdapter.SelCoverLisatencer{

    private RecyclerView mRecyclerView;
    private SetCoverAdapter mAdapter;
    /**
     * Extra keys: the id of the currently chosen cover, and the Serializable list of candidate
     * images.
     */
    public static final String COVER_MODEL_ID = "cover_model_id";
    public static final String COVER_MODELS = "cover_models";
    private TextView mTxtSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cover);
        initView();
        initData();
    }

    private void initView() {
        if (mTxtTitle != null) {
            mTxtTitle.setTextSize(18);
            mTxtTitle.setText(getTitle()!=null?getTitle():"选择封面");
        }
        // The click listener sits on the container, so onClick matches R.id.ll_edit rather than
        // the text view.
        if (mLlEdit !=  null) {
            mLlEdit.removeAllViews();
            mTxtSel = new TextView(this);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            mTxtSel.setTextSize(16);
            mTxtSel.setGravity(Gravity.CENTER);
            mTxtSel.setText("更多");
            mLlEdit.addView(mTxtSel,textParams);
            mLlEdit.setGravity(Gravity.CENTER);
            mLlEdit.setOnClickListener(this);
        }
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_set_view);

    }

    private void initData(){
        mRecyclerView.setHasFixedSize(true);
        // Three columns. MyItemDecoration is given 1 and 3, matching the span count.
        mRecyclerView.setLayoutManager(new GridLayoutManager(SetCoverActivity.this, 3));
        mRecyclerView.addItemDecoration(new MyItemDecoration(1, 3));
        Intent mIntent = getIntent();
        Bundle mBundle = mIntent.getExtras();
        // Without extras, no adapter is created and the grid stays empty.
        if (mBundle != null) {
            ArrayList<PhoneImageModel> coverModels = (ArrayList<PhoneImageModel>) mBundle.getSerializable(COVER_MODELS);
            String coverModelId = mBundle.getString(COVER_MODEL_ID);
            mAdapter = new SetCoverAdapter(this,coverModelId);
            mAdapter.setLisatencer(this);
            // Every model whose id equals coverModelId is marked selected and all others are
            // cleared, so a stale flag from the caller cannot survive.
            for (PhoneImageModel model : coverModels) {
                if(coverModelId.equals(model.getId())){
                    model.setIsSelect(true);
                }else {
                    model.setIsSelect(false);
                }
            }

            mRecyclerView.setAdapter(mAdapter);
            // The adapter is attached first and then filled with the already-flagged models.
            mAdapter.initModels(coverModels);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id){
            case R.id.ll_edit:
                Intent intent = new Intent(SetCoverActivity.this, PhotoVideoSelectActivity.class);
                Bundle contentB=new Bundle();
                contentB.putInt("TYPE_NUM", 4);
                intent.putExtras(contentB);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                // This screen finishes right after the picker starts, so the caller gets no result
                // from this activity on this path.
                finish();
                break;
        }
    }
    /**
     * 跳转到编辑界面,并传输数据
     */
    private void goBackEditMind(){
        Intent i=new Intent();
        if(mAdapter!=null){
            HashMap<String,PhoneImageModel> typeFileDate;
            // Returns the adapter's current selection map with RESULT_OK, under the same
            // typeFileDate key that getHashMap uses.
            typeFileDate = mAdapter.getHashMap();
            Bundle mybundle=new Bundle();
            mybundle.putSerializable("typeFileDate",typeFileDate);
            i.putExtras(mybundle);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void getHashMap(HashMap<String, PhoneImageModel> hashMap) {
        Intent i = new Intent();
        Bundle mybundle = new Bundle();
        mybundle.putSerializable("typeFileDate", hashMap);
        i.putExtras(mybundle);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        setResult(Activity.RESULT_OK, i);
        finish();
    }
}
