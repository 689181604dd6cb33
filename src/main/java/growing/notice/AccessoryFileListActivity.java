/*
 * Shows every attachment of a notice as a three-column grid. It reads the list that a caller left
 * in the AccessoryFileUtils singleton. A tap turns the whole list into photo models and opens
 * PhotoView at the tapped position. The shared list is cleared once this screen finishes for good.
 */
package growing.notice;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.utils.DisplayUtils;
import growing.common.ScreenUtils;

import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.browse.PhotoView;
import growing.model.MyPhotoModel;
import growing.notice.adapter.NoticeDynamicFileAdapter;
import growing.notice.mvp.model.AccessoryFileModel;

import java.util.ArrayList;

/**
 * 查看所有附件（照片、视频），附件列表由 AccessoryFileUtils 传入
 */
public class AccessoryFileListActivity extends ToolBarDefaultActivity implements NoticeDynamicFileAdapter.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accessory_file_list);
        if (mTxtTitle != null) {
            mTxtTitle.setText("全部附件");
        }
        // The caller must store the list before starting this screen; a missing list shows an
        // empty grid.
        ArrayList<AccessoryFileModel> models = AccessoryFileUtils.getInstance().getAccessoryFileModels();
        if (models == null) {
            models = new ArrayList<>();
        }
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The cell width is the screen width minus 30dp, split three ways; for example, (1080 −
        // 90) / 3 = 330px on a 1080px screen at density 3.
        int itemWidth = (ScreenUtils.getScreenWidth(this) - DisplayUtils.dp2px(this, 30)) / 3;
        NoticeDynamicFileAdapter adapter = new NoticeDynamicFileAdapter(this, models, itemWidth);
        // Turns on the adapter's show-all mode for photos and videos.
        adapter.setPhotoVideoShowAll(true);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void fileItemClickCallBack(ArrayList<AccessoryFileModel> fileList, int clickFilePosition, AccessoryFileModel fileModel) {
        ArrayList<MyPhotoModel> photos = new ArrayList<>();
        for (AccessoryFileModel model : fileList) {
            MyPhotoModel myPhotoModel = new MyPhotoModel();
            myPhotoModel.id = model.getId();
            myPhotoModel.photoPath = model.getFilePath();
            // A file type of 1 stays 1; every other type becomes 0.
            myPhotoModel.isFileType = model.getFileType() == 1 ? 1 : 0;
            myPhotoModel.thumbnail = model.getThumbnail();
            photos.add(myPhotoModel);
        }
        Bundle bundle = new Bundle();
        // PhotoView reads these keys: the list, no-add mode and the start index.
        bundle.putSerializable("photo_list_model", photos);
        bundle.putBoolean("TYPE_IS_ADD_WORKS_FILE", false);
        // The tapped index within fileList, which the list of photo models keeps in the same
        // order.
        bundle.putInt("ImagePosition", clickFilePosition);
        startActivity(new Intent(this, PhotoView.class).putExtras(bundle));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only cleared when the screen really finishes, so a recreation after a configuration
        // change can still read the list.
        if (isFinishing()) {
            AccessoryFileUtils.getInstance().setAccessoryFileModels(null);
        }
    }
}
