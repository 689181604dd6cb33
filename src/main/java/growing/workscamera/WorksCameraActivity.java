/*
 * Lets the user take a photo or record a video with the system camera app, then passes the
 * resulting file to AddWorksActivity. onCreate reads the caller's extras and builds three text
 * buttons. onClick picks a target file and launches the camera through capture, and
 * onActivityResult sends the file's path on. The target is kept in outputFile between launch and
 * result, and is saved across recreation.
 */
package growing.workscamera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import growing.common.BaseApplication;
import growing.common.StorageUtils;
import growing.more.AddWorksActivity;

/**
 * Takes a photo or records a video of a child's work with the phone's camera, then hands it to the
 * add-work screen: back to it as the result when it asked (is_form_add_work), else by opening it
 * for the work book given in works_book_id. The photo goes to FileUtil.getCropPhotoPath(), the
 * video to FileUtil.getRecordVideoPath().
 */
public class WorksCameraActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes that tell onActivityResult whether the capture was a video or a photo.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_VIDEO = 2;

    private boolean isFromAddWork;
    private String bookId = "";
    /**
     * File the camera is told to write to. It is set before the camera starts and read when it
     * returns.
     */
    private File outputFile;
    private TextView mTxtPhoto;
    private TextView mTxtVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFromAddWork = bundle.getBoolean("is_form_add_work", false);
            bookId = bundle.getString("works_book_id", "");
        }
        // The activity may be rebuilt while the camera app is in front, and the saved path
        // restores the target so the result can still be matched to it.
        if (savedInstanceState != null && savedInstanceState.getString("output_file") != null) {
            outputFile = new File(savedInstanceState.getString("output_file"));
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        mTxtPhoto = button("拍照");
        mTxtVideo = button("录像");
        root.addView(mTxtPhoto);
        root.addView(mTxtVideo);
        root.addView(button("取消"));
        setContentView(root);
    }

    private TextView button(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // 16dp becomes pixels by density, rounded. At density 2.0, 16 * 2 + 0.5 = 32.5, giving
        // 32px vertical and 64px horizontal padding.
        int padding = DisplayUtil.dip2px(this, 16);
        view.setPadding(padding * 2, padding, padding * 2, padding);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v == mTxtPhoto) {
            // Timestamped names keep each capture in its own file.
            capture(MediaStore.ACTION_IMAGE_CAPTURE, new File(FileUtil.getCropPhotoPath(), System.currentTimeMillis() + ".jpg"), REQUEST_PHOTO);
        } else if (v == mTxtVideo) {
            capture(MediaStore.ACTION_VIDEO_CAPTURE, new File(FileUtil.getRecordVideoPath(), System.currentTimeMillis() + ".mp4"), REQUEST_VIDEO);
        } else {
            // The third button, cancel, simply closes the screen.
            finish();
        }
    }

    private void capture(String action, File file, int requestCode) {
        outputFile = file;
        Intent intent = new Intent(action);
        // The camera app writes straight to this URI, and the grant flags give it permission to
        // read and write it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, StorageUtils.getUriForFile(this, file));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            BaseApplication.showStringMsgToast("请检查下您是否禁用了照相权限");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outputFile != null) {
            outState.putString("output_file", outputFile.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled captures and files the camera never wrote are ignored, which leaves the screen
        // open.
        if (resultCode != RESULT_OK || outputFile == null || !outputFile.exists()) {
            return;
        }
        // Asks the media scanner to index the new file so it shows up in the gallery.
        MediaScannerConnection.scanFile(this, new String[]{outputFile.getAbsolutePath()}, null, null);
        Bundle bundle = new Bundle();
        bundle.putInt(AddWorksActivity.TYPE_IS_FROM_WHO, 0);
        bundle.putString("works_book_id", bookId);
        if (requestCode == REQUEST_VIDEO) {
            bundle.putBoolean("is_record_video", true);
            bundle.putString("works_record_video_path", outputFile.getAbsolutePath());
        } else {
            // Any request code other than the video one is treated as a photo.
            bundle.putString("jpegName", outputFile.getAbsolutePath());
        }
        // A caller that came from the add-work screen gets the file as its result. Otherwise a new
        // add-work screen is opened with it. The screen finishes in both cases.
        if (isFromAddWork) {
            setResult(RESULT_OK, new Intent().putExtras(bundle));
        } else {
            Intent intent = new Intent(this, AddWorksActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
        }
        finish();
    }
}
