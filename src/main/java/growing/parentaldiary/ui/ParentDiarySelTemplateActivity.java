/*
 * Lets the user pick one of seven letter-paper styles from a two-column grid and returns the
 * choice to the caller. The caller passes the current style index under TYPE_INDEX. initData maps
 * keys 0–6 to asset images, marks only the matching key as selected, and gives the map to the
 * adapter. When the adapter reports a pick through its listener, the chosen LetterStyleModel goes
 * into the result under "letterStyle" with RESULT_OK and the screen closes.
 */
package growing.parentaldiary.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norrovio.R;

import growing.common.Theme.ToolBarActivity;
import growing.common.recyclerview.MyItemDecoration;
import growing.parentaldiary.adapter.ParentalDiarySelTemplateAdapter;
import growing.parentaldiary.model.LetterStyleModel;

import java.util.HashMap;
import java.util.Map;

/**
 * <P>Title:家长园读日选择样式activity</P>
 */
public class ParentDiarySelTemplateActivity extends ToolBarActivity {

    private RecyclerView mRecyclerView;
    private LetterStyleModel mStyleModel;
    public final static String TYPE_INDEX="TYPE_INDEX";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parental_diary_sel_template);
        initView();
        initData();
    }

    private void initData(){
        Bundle bundle=getIntent().getExtras();
        HashMap<Integer,LetterStyleModel> map=new HashMap<>();
        // With no extras the map stays empty and the grid shows no styles.
        if(bundle!=null){
            // A missing key reads as 0. An index outside 0–6 leaves every style unselected.
            int intType=bundle.getInt(TYPE_INDEX,0);

            // The true flag here is overwritten by the loop below, which alone decides the
            // selection.
            map.put(0, new LetterStyleModel("assets://letter/letter_style_one.png",true));
            map.put(1,new LetterStyleModel("assets://letter/letter_style_two.png",false));
            map.put(2,new LetterStyleModel("assets://letter/letter_style_three.png",false));
            map.put(3,new LetterStyleModel("assets://letter/letter_style_four.png",false));
            map.put(4,new LetterStyleModel("assets://letter/letter_style_five.png",false));
            map.put(5,new LetterStyleModel("assets://letter/letter_style_six.png",false));
            map.put(6,new LetterStyleModel("assets://letter/letter_style_seven.png",false));

            for (Map.Entry<Integer,LetterStyleModel> entry : map.entrySet()) {
                int intKey=entry.getKey();
                LetterStyleModel letterStyleModel=entry.getValue();
                if(intKey==intType){
                    letterStyleModel.setSelect(true);
                }else{
                    letterStyleModel.setSelect(false);
                }
                // This put replaces the value of an existing key without changing the map's
                // structure, so the iteration is not disturbed.
                map.put(intKey,letterStyleModel);
            }
        }
        ParentalDiarySelTemplateAdapter  recyclerViewAdapter =new ParentalDiarySelTemplateAdapter(map);
        mRecyclerView.setHasFixedSize(true);
        // Two columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(new MyItemDecoration(1,10));
        mRecyclerView.setAdapter(recyclerViewAdapter);
        recyclerViewAdapter.setListencer(new ParentalDiarySelTemplateAdapter.SelStyleListencer() {
            @Override
            public void selStyleModel(LetterStyleModel letterStyleModel) {
                mStyleModel=letterStyleModel;
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // The caller reads the chosen style back from this key in its activity result.
                bundle.putSerializable("letterStyle",mStyleModel);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    private void initView(){
        // mTxtTitle comes from ToolBarActivity and may be null. When the activity has no title,
        // the fixed fallback text is shown.
        if (mTxtTitle!=null){
            mTxtTitle.setText(getTitle()!=null?getTitle().toString():"选择信纸");
        }
        mRecyclerView=(RecyclerView)findViewById(R.id.recycler_view);
    }
}
