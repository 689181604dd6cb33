/*
 * Shows all photos of one dynamic in a three-column grid and keeps it in step with favourite
 * changes. initData reads the photo list, dynamic id, dynamic type and collection type from the
 * launch extras, and it builds a ShowPhotoAdpater only when at least one photo is present, putting
 * the count in the title. While registered with EventBus, MyPhotoModel events either update a
 * photo's favourite flag or, for type 1, remove the photo and refresh the count.
 */
package growing.teachermanage;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.norrovio.R;

import de.greenrobot.event.EventBus;

import growing.common.ScreenUtils;
import growing.common.Theme.ToolBarActivity;
import growing.common.recyclerview.MyItemDecoration;
import growing.model.MyPhotoModel;
import growing.teachermanage.adapter.ShowPhotoAdpater;

import java.util.ArrayList;

public class ShowMorePhotoActivity extends ToolBarActivity {

    /**
     * Keys of the launch extras read by initData; a missing DYNAMIC_COLLECTION defaults to 1, and
     * a missing DYNAMIC_TYPE defaults to 0.
     */
    public static final String IMG_PHOTOS = "img_photos";
    public static final String DYNAMIC_TYPE = "dynamic_type";
    public static final String DYNAMIC_ID = "dynamic_id";
    public static final String DYNAMIC_COLLECTION = "dynamic_collection";
    private RecyclerView mRecyclerview;
    private ShowPhotoAdpater adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_show_more_photo);
        initView();
        initData();

    }

    private void initView() {
        mRecyclerview = findViewById(R.id.show_photo_recyclerview);
    }

    private void initData() {
        GridLayoutManager mLayoutmanager = new GridLayoutManager(this, 3);
        mRecyclerview.setHasFixedSize(true);
        mRecyclerview.addItemDecoration(new MyItemDecoration(1, 4));
        mRecyclerview.setLayoutManager(mLayoutmanager);
        int screenWidth = ScreenUtils.getScreenWidth(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList photoModels = (ArrayList) bundle.getSerializable(IMG_PHOTOS);
            String dynamicId = bundle.getString(DYNAMIC_ID, "");
            int collectionType = bundle.getInt(DYNAMIC_COLLECTION, 1);
            int dynamicType = bundle.getInt(DYNAMIC_TYPE);//动态类型
            // With no photos the adapter stays null, so the event handler below returns early and
            // the title is left unset.
            if (photoModels != null && photoModels.size() > 0) {
                adapter = new ShowPhotoAdpater(this, screenWidth,dynamicId,dynamicType,collectionType);
                mRecyclerview.setAdapter(adapter);
                adapter.initDataModels(photoModels);
                mTxtTitle.setText("全部"+photoModels.size());
            }
        }


    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(MyPhotoModel photoModel) {
        if (adapter == null) return;
        int type = photoModel.type;
        // Type 1 removes the photo from the grid, and any other type only toggles its favourite
        // state in place.
        if(type!=1){
            adapter.changePhotoFavorite(photoModel.dynamicId,photoModel.id,photoModel.isFavorite);
        }else {
            adapter.removePhoto(photoModel.dynamicId,photoModel.id);
            // The count is recomputed from the adapter's list, so 9 photos with one removed show
            // 8.
            mTxtTitle.setText("全部"+adapter.getDataModels().size());
        }
    }
}
