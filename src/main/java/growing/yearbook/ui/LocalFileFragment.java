/*
 * Shows a four-column grid of local images and videos that an AlbumMediaCollection loads and hands
 * back as cursors through the callbacks, which swap each cursor into LocalFileAdapter. The
 * selection state lives in a SelectedLocalFileCollection that the adapter shares and that is
 * capped at 100 items. The fragment registers on the default EventBus in onCreate and unregisters
 * in onDestroy. A type-6 event switches the album being shown, and a camera result with request
 * code 106 reloads the current album.
 */
package growing.yearbook.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.base.BaseFragment;
import com.eldevio.common.utils.ToastUtils;
import com.eldevio.medialibrary.multimedia.loader.AlbumMediaCollection;
import com.eldevio.medialibrary.shoot.CameraRecordingShootBundle;

import de.greenrobot.event.EventBus;

import growing.yearbook.adapter.LocalFileAdapter;
import growing.yearbook.mvp.SelectedLocalFileCollection;
import growing.yearbook.mvp.YbEventModel;
import growing.yearbook.mvp.model.YearbookFileModel;

import org.jetbrains.annotations.NotNull;

/**
 *  Description : 本地文件
 */
public class LocalFileFragment extends BaseFragment implements AlbumMediaCollection.AlbumMediaCallbacks,
        LocalFileAdapter.onItemCheckListener {

    private final SelectedLocalFileCollection mSelectedItemCollection = new SelectedLocalFileCollection();

    private final AlbumMediaCollection mAlbumMediaCollection = new AlbumMediaCollection();
    private LocalFileAdapter localFileAdapter;
    private RecyclerView recyclerLocalFileView;

    /**
     * Album currently on screen: it starts at "-1", the same id initView loads by default, and
     * album-switch events update it so onActivityResult reloads whatever album is shown.
     */
    private String albumId = "-1";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread for each posted YbEventModel, and only type 6 is
     * handled. Its payload is cast to String as the album id, so a payload of another type throws
     * ClassCastException, which the catch only logs.
     */
    public void onEventMainThread(YbEventModel model) {
        try {
            //切换相册
            if (model != null && model.getType() == 6) {
                albumId = (String) model.getO();
                // onPause is called before each reload, in the same order that onActivityResult
                // uses.
                mAlbumMediaCollection.onPause();
                mAlbumMediaCollection.load(albumId, false, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull @NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_file, container, false);
        initView(view);
        return view;
    }

    /**
     * The selection collection is set up before the adapter that reads it is built. The media
     * collection gets this fragment as its callback before load is called, so the first cursor
     * always reaches an existing adapter.
     */
    private void initView(View view) {
        //初始化本地文件选择集合
        mSelectedItemCollection.onCreate(null);
        //设置选择的最大文件数 不能大于100
        mSelectedItemCollection.setSelFileMaxNum(100);
        mSelectedItemCollection.setSelFileType(0);
        recyclerLocalFileView = view.findViewById(R.id.recycler_local_file_view);
        recyclerLocalFileView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        localFileAdapter = new LocalFileAdapter(getActivity(), mSelectedItemCollection);
        mAlbumMediaCollection.onCreate(getActivity(), this);
        recyclerLocalFileView.setAdapter(localFileAdapter);
        localFileAdapter.setItemCheckListener(this);
        //默认加载全部文件
        mAlbumMediaCollection.load("-1", true, 0);
    }

    @Override
    public void onAlbumMediaLoad(Cursor cursor) {
        // Each loaded cursor replaces the adapter's data, and onAlbumMediaReset passes null to
        // drop it.
        localFileAdapter.swapCursor(cursor);
    }

    @Override
    public void onAlbumMediaReset() {
        localFileAdapter.swapCursor(null);
    }

    @Override
    public void itemShowCameraClick() {
        // The camera is refused once the selection reaches the cap; for example, with 100 selected
        // and a max of 100, only the toast appears.
        int selectedCount = mSelectedItemCollection.count();
        int maxSelFile = mSelectedItemCollection.getSelFileMaxNum();
        if (selectedCount >= maxSelFile) {
            ToastUtils.shortToastMessage(getActivity(), "最多只能选择" + maxSelFile + "图片或视频");
            return;
        }
        // Recording is capped at 180000 ms, and request code 106 must match the check in
        // onActivityResult. The full cap, not the remaining count, is passed as the maximum shoot
        // number.
        CameraRecordingShootBundle shootBundle = new CameraRecordingShootBundle.CameraRecordingShootBundleBuilder()
                .setFragment(this)
                .setActivity(getActivity())
                .setShootType(0)
                .setMaxShootNum(maxSelFile)                            //能录制的最大数量
                .setSwitchCamera(1)                                    //是否显示切换摄像头
                .setRecordingTime(180000L)                             //设置录制时长（毫秒）
                .setRequestCode(106)                                   //设置requestCode
                .setVideoOnlyOne(true)
                .build();
        shootBundle.startFragmentForResult();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for code 106 reloads, using albumId so the album picked last
        // stays on screen.
        if (resultCode == Activity.RESULT_OK && requestCode == 106) {
            //重新加载当前相册
            mAlbumMediaCollection.onPause();
            mAlbumMediaCollection.load(albumId, true, 0);
        }
    }

    @Override
    public void itemPreviewClick(YearbookFileModel fileModel, int position) {

    }
}
