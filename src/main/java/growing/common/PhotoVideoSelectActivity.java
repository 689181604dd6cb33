/*
 * Shows the device's local photos and videos, or only videos, in a three-column grid and lets the
 * user pick items, preview them and send the picks back to the caller. onCreate reads the intent
 * extras and starts LocalFileTask, which loads and sorts the media in the background and posts the
 * list to myHandler as message 0. initSelectePhoto then marks any preselected items and fills the
 * adapter. The adapter reports selection changes as message 1, and removals from the preview
 * screen arrive as EventBus events in onEventMainThread. Clipping a video goes through a confirm
 * dialog, the clip screen's result and a media scan, then message 2 inserts the new clip after the
 * clicked item.
 */
package growing.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.medialibrary.clip_video.ClipVideoActivity;

import de.greenrobot.event.EventBus;

import growing.adapter.PhotoVideoSelectAdapter;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.browse.PreviewPhotoView;
import growing.common.image.PhoneImageDAL;
import growing.common.image.PhoneImageModel;
import growing.model.MyPhotoModel;
import growing.myview.MyAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

public class PhotoVideoSelectActivity extends ToolBarDefaultActivity implements View.OnClickListener, PhotoVideoSelectAdapter.onCutVideoClickListener {

    /**
     * ORDER_NUM is read in initData and put back unchanged into the result bundle, so the caller
     * gets back the value it sent.
     */
    public static final String ORDER_NUM = "order_num";
    /**
     * The same key carries the preselected items in and the final selection out.
     */
    public static final String IS_SELECT_MODEL_IMAGE = "isSelecteImage";
    public static final String IS_SELECT_WORK = "is_select_work";
    public static final String IS_ONLY_VIDEO = "is_only_video";
    public static final String WORK_NUM = "work_num";
    public static final String WORK_FILE_NUM = "work_file_num";
    /**
     * Request code whose result reloads the grid from a chosen album, or from all videos.
     */
    final int SELECT_ALBUM = 301;
    /**
     * Request code for the clip screen; its result is handled in onActivityResult.
     */
    public static final int flag_clip_video = 311;
    private RecyclerView mRecyclerView;
    private PhotoVideoSelectAdapter adapter;
    private Button mBtnPreview, mPhoneImageBtn;
    /**
     * Current selection. Message 1 from the adapter replaces it wholesale, onEventMainThread edits
     * it in place, and the confirm button returns it.
     */
    ArrayList<PhoneImageModel> selectImage;
    private int orderNum;
    /**
     * Preselection from the intent or from an album result; initSelectePhoto applies it to a
     * freshly loaded list.
     */
    private ArrayList<PhoneImageModel> selected;
    /**
     * Created when the field is set up, so it exists before initData passes it to the adapter and
     * before the background task posts to it.
     */
    private myHandler mHandler = new myHandler(this);
    private boolean isSelectWork;

    private boolean isOnlyVideo;

    /**
     * Passed to the adapter only when isSelectWork is true.
     */
    private int workFileNum = 0;
    private int workNum = 0;
    private StartVideoUtils mVideoUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_photo_video_select);
        initView();
        // initView must run first, because initData uses mRecyclerView and may overwrite the title
        // initView sets.
        initData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.phone_image_recycler);
        mBtnPreview = (Button) findViewById(R.id.btn_preview);
        mBtnPreview.setOnClickListener(this);
        mPhoneImageBtn = (Button) findViewById(R.id.phone_image_btn);
        mPhoneImageBtn.setOnClickListener(this);
        // Builds a text label into the toolbar's edit area and then hides that area; a click on it
        // would route to the ll_Edit case in onClick.
        TextView txt = new TextView(this);
        txt.setText("相册");
        txt.setTextColor(Color.parseColor("#333333"));
        txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        this.mLlEdit.addView(txt);
        txt.setGravity(Gravity.CENTER);
        this.mLlEdit.setGravity(Gravity.CENTER);
        this.mLlEdit.setVisibility(View.GONE);
        this.mLlEdit.setOnClickListener(this);
        mTxtTitle.setText("选择照片视频");
        mPhoneImageBtn.setBackgroundColor(Color.parseColor("#dddddd"));
        mBtnPreview.setOnClickListener(PhotoVideoSelectActivity.this);
        mPhoneImageBtn.setOnClickListener(PhotoVideoSelectActivity.this);

    }

    private void initData() {

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // With no extras the defaults hold: orderNum 0, selected null and all flags false, so both
        // images and videos load with nothing preselected.
        if (bundle != null) {
            orderNum = bundle.getInt(ORDER_NUM, 0);
            selected = (ArrayList<PhoneImageModel>) bundle.getSerializable(IS_SELECT_MODEL_IMAGE);
            isOnlyVideo = bundle.getBoolean(IS_ONLY_VIDEO);

            workFileNum = bundle.getInt(WORK_FILE_NUM);
            workNum = bundle.getInt(WORK_NUM);
            isSelectWork = bundle.getBoolean(IS_SELECT_WORK);
            if (isOnlyVideo) {
                mTxtTitle.setText("选择视频");
                this.mLlEdit.setVisibility(View.GONE);
            }
        }
        selectImage = new ArrayList<>();
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        // The adapter gets the handler so it can post message 1 with the updated selection list.
        adapter = new PhotoVideoSelectAdapter(this, mHandler);
        mRecyclerView.setAdapter(adapter);
        adapter.setCutVideoClickListener(this);
        if (isSelectWork) {
            adapter.setWorkNum(workFileNum, workNum);
        }
        // onPostExecute closes this dialog once loading finishes.
        showLoadingDialog();
        new LocalFileTask().execute();
    }

    @Override
    public void cutVideoClick(PhoneImageModel model, int position) {
        String mPath = model.getPhotoPath().replace("file://", "");
        cutPosition = position;
        showDelParentPhotDialog(mPath);
    }

    /**
     * Sorts in place with SortClass, so the comparator alone decides the grid order.
     */
    private ArrayList<PhoneImageModel> initScorderData(ArrayList<PhoneImageModel> list) {
        if (list.size() > 0) {
            Collections.sort(list, new SortClass());
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_preview:
                // An empty id makes the preview open at the first item.
                gotoPreview(selectImage, "");
                break;
            case R.id.phone_image_btn:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Returns the current selection together with the incoming order number as
                // RESULT_OK and closes the screen.
                bundle.putSerializable(IS_SELECT_MODEL_IMAGE, selectImage);
                bundle.putInt(ORDER_NUM, orderNum);
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_Edit:
                gotoAlbumActivity();
                break;
        }
    }

    private void gotoAlbumActivity() {
    }

    private void gotoPreview(ArrayList<PhoneImageModel> list, String photoId) {
        // With a null or empty list nothing is opened.
        if (list == null || list.size() <= 0) {
            return;
        }
        Intent intent = new Intent(this, PreviewPhotoView.class);
        ArrayList<MyPhotoModel> photoModels = new ArrayList<MyPhotoModel>();
        for (PhoneImageModel item : list) {
            // 0 = photo, 1 = video
            if (item.getIsVideo() == 0 || item.getIsVideo() == 1) {
                MyPhotoModel model = new MyPhotoModel();
                model.photoName = item.getName();
                model.photoPath = item.getPhotoPath();
                model.id = item.getId();
                model.thumbnail = item.getThumbnail();
                model.isFileType = item.getIsVideo() == 0 ? 0 : 1;
                photoModels.add(model);
            }
        }
        // Index of photoId in the converted list, or 0 when the id is empty or not found. For
        // converted ids [a, b, c] and photoId "b", the preview opens at 1.
        int position = 0;
        if (!TextUtils.isEmpty(photoId)) {
            if (photoModels != null && photoModels.size() > 0) {
                for (int i = 0; i < photoModels.size(); i++) {
                    if (photoId.equals(photoModels.get(i).id)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        Bundle bundle = new Bundle();
        // The list travels through the static DataHolder rather than the bundle; the bundle
        // carries only the start position and a flag that hides deletion.
        DataHolder.setData(photoModels);
        bundle.putInt("ImagePosition", position);
        bundle.putBoolean("is_show_del", false);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    /**
     * EventBus calls this on the main thread for each posted MyPhotoModel. It removes the first
     * selected entry with the same id and refreshes the buttons. When the last entry goes, confirm
     * is disabled and turns grey again.
     */
    public void onEventMainThread(MyPhotoModel model) {
        if (selectImage == null || selectImage.size() <= 0) {
            return;
        }
        for (int i = 0; i < selectImage.size(); i++) {
            if (model.id.equals(selectImage.get(i).getId())) {
                selectImage.remove(i);
                if (selectImage.size() > 0) {
                    mBtnPreview.setVisibility(View.VISIBLE);
                    mPhoneImageBtn.setText("  确定(" + selectImage.size() + ")  ");
                    mBtnPreview.setText("预览  ( " + selectImage.size() + " )");
                    mPhoneImageBtn.setClickable(true);
                } else {
                    mPhoneImageBtn.setText("确认");
                    mBtnPreview.setVisibility(View.GONE);
                    mPhoneImageBtn.setClickable(false);
                    mPhoneImageBtn.setBackgroundColor(Color.parseColor("#dddddd"));
                }
                break;
            }
        }
        // The adapter is told about the id even when that id was not in the selection.
        if (adapter != null) {
            adapter.changeModel(model.id);
        }
    }

    /**
     * Runs only when a non-empty preselection exists. It clears the current selection and unmarks
     * every list item, then copies each preselected item into selectImage and marks list items
     * with a matching id. Preselected items missing from the list still end up in selectImage.
     */
    private void initSelectePhoto(ArrayList<PhoneImageModel> list) {
        if (selected != null && selected.size() > 0) {
            selectImage.clear();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIsSelect(false);
            }
            for (PhoneImageModel item : selected) {
                selectImage.add(item);
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getId().equals(item.getId())) {
                        list.get(i).setIsSelect(true);
                    }
                }
            }
            if (selected.size() > 0) {
                mBtnPreview.setVisibility(View.VISIBLE);
                mPhoneImageBtn.setText("确认(" + selected.size() + ")");
                mBtnPreview.setText("预览(" + selected.size() + ")");
            } else {
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setIsSelect(false);
                }
                mPhoneImageBtn.setText("确认");
                mBtnPreview.setText("预览");
            }
        }
        // The list goes to the adapter whether or not a preselection was applied.
        adapter.addModels(list);
    }

    /**
     * Reads and writes the enclosing activity's fields directly, so every message is handled on
     * the main looper that owns them.
     */
    private class myHandler extends Handler {
        private WeakReference<Context> reference;

        myHandler(Context context) {
            reference = new WeakReference<Context>(context);
        }

        // 0: loaded media list, 1: selection changed, 2: clipped video path
        @Override
        public void handleMessage(Message msg) {
            PhotoVideoSelectActivity activity = (PhotoVideoSelectActivity) reference.get();
            switch (msg.what) {
                // The loaded list is dropped if the adapter has not been created yet.
                case 0:
                    if (adapter != null) {
                        ArrayList<PhoneImageModel> list = (ArrayList<PhoneImageModel>) msg.obj;
                        initSelectePhoto(list);
                    }
                    break;
                case 1:
                    // The adapter's list replaces the selection. Confirm turns green first and
                    // goes back to grey and unclickable if the list is empty.
                    selectImage = (ArrayList<PhoneImageModel>) msg.obj;
                    mPhoneImageBtn.setBackgroundColor(Color.parseColor("#5ac46c"));
                    if (selectImage.size() > 0) {
                        mBtnPreview.setVisibility(View.VISIBLE);
                        mPhoneImageBtn.setText("确认(" + selectImage.size() + ")");
                        mBtnPreview.setText("预览(" + selectImage.size() + ")");
                        mPhoneImageBtn.setClickable(true);
                    } else {
                        mPhoneImageBtn.setText("确认");
                        mBtnPreview.setText("预览");
                        mBtnPreview.setVisibility(View.GONE);
                        mPhoneImageBtn.setClickable(false);
                        mPhoneImageBtn.setBackgroundColor(Color.parseColor("#dddddd"));
                    }
                    break;
                case 2:
                    // obj is the clipped file's path. PhoneImageDAL builds a model from it, and
                    // the model is inserted directly after the clicked video.
                    String uri = msg.obj.toString();
                    if (!TextUtils.isEmpty(uri)) {
                        PhoneImageModel model = new PhoneImageDAL().getPoneViedo(PhotoVideoSelectActivity.this, uri);

                        adapter.addModel(model, cutPosition + 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads media off the main thread: videos only when isOnlyVideo is set, otherwise images
     * followed by videos, and the combined list is then sorted.
     */
    class LocalFileTask extends AsyncTask<Void, Void, ArrayList<PhoneImageModel>> {
        @Override
        protected ArrayList<PhoneImageModel> doInBackground(Void... params) {
            ArrayList<PhoneImageModel> list = new ArrayList<PhoneImageModel>();
            if (isOnlyVideo) {
                list.addAll(PhoneImageDAL.getLocalPVideoList(PhotoVideoSelectActivity.this));
            } else {
                list.addAll(PhoneImageDAL.getLocalPImageList(PhotoVideoSelectActivity.this));
                list.addAll(PhoneImageDAL.getLocalPVideoList(PhotoVideoSelectActivity.this));
            }
            return initScorderData(list);
        }

        @Override
        protected void onPostExecute(ArrayList<PhoneImageModel> list) {
            // Hands the list to the handler as message 0 and closes the loading dialog opened in
            // initData.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = list;
            mHandler.sendMessage(msg);
            closeLoadingDialog();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop once the screen is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Set in cutVideoClick and read when the clip result comes back as message 2.
     */
    private int cutPosition;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case SELECT_ALBUM:
                // Album result: loads every video when is_select_video is set, otherwise the
                // images of albumId. It shows albumName as the title and reapplies the selection
                // returned by that screen.
                if (resultCode == Activity.RESULT_OK) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String albumId = bundle.getString("albumId");
                        ArrayList<PhoneImageModel> list = null;
                        if (bundle.getBoolean("is_select_video", false)) {
                            list = new PhoneImageDAL().getLocalVideoList(this);
                        } else {
                            list = new PhoneImageDAL().getLocalImageByAlbum(albumId, this);
                        }
                        mTxtTitle.setText(bundle.getString("albumName"));
                        adapter.addModels(list);
                        selected = (ArrayList<PhoneImageModel>) bundle.getSerializable(IS_SELECT_MODEL_IMAGE);
                        initSelectePhoto(list);
                    }
                }
                break;
            case flag_clip_video:
                // The clip screen returns the new file's path under "Uri". The file is scanned
                // with a MIME type taken from its extension (mp4, otherwise jpg) so PhoneImageDAL
                // can find it.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String Uri = data.getStringExtra("Uri");
                    if (!TextUtils.isEmpty(Uri)) {
                        final String videoPath = Uri.replace("file://", "");
                        MediaScannerConnection.scanFile(PhotoVideoSelectActivity.this, new String[]{videoPath},
                                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension(videoPath.endsWith("mp4")?"mp4":"jpg")},
                                new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                // The scan callback may run off the main thread, so the path goes
                                // through the handler as message 2 rather than touching the
                                // adapter here.
                                Message msg = new Message();
                                msg.what = 2;
                                msg.obj = videoPath;
                                mHandler.sendMessage(msg);
                            }
                        });
                    }
                }
                break;
        }
    }

    /**
     * Asks for confirmation; on the positive button it opens the clip screen with the path under
     * "Uri" and waits for the result under flag_clip_video.
     */
    private void showDelParentPhotDialog(final String Uri) {
        new MyAlertDialog().showAlertDialog(this, "提示", "仅支持3分钟以内的视频，是否前往裁剪？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent start = new Intent(PhotoVideoSelectActivity.this, ClipVideoActivity.class);
                start.putExtra("Uri", Uri);
                startActivityForResult(start, flag_clip_video);
            }
        }).show();
    }
}
