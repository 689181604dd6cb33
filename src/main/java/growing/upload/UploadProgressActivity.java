/*
 * Shows the upload batches in a list and lets the user delete one from an action sheet. On create
 * it sets an update listener on the HttpUploadManage singleton, so each progress callback redraws
 * only the matching visible row through its view holder; the whole list is reloaded only when the
 * batch is gone, empty, or no upload threads remain. Tapping a row opens an action sheet built
 * from the batch id. Picking an entry whose MenuIcon is 0 stops that batch, deletes its database
 * records, refreshes the list and sends a broadcast.
 */
package growing.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ejiang.common.UploadFileModel;
import com.norrovio.R;

import growing.common.BaseApplication;
import growing.home.image.EjiangImageLoader;
import growing.common.MenuDAL;
import growing.common.Theme.ToolBarActivity;
import growing.model.MenuModel;
import growing.myview.MyActionSheet;
import growing.sqlite.UploadSqliteDAL;
import growing.upload.httpupload.BatchUploadFileModel;
import growing.upload.httpupload.HttpUploadListAdapter;
import growing.upload.httpupload.HttpUploadManage;
import growing.yearbook.sqlite.YearBookSqliteDAL;

import java.util.ArrayList;

public class UploadProgressActivity extends ToolBarActivity implements MyActionSheet.ActionSheetListener {
    ListView lvUpload;
    HttpUploadListAdapter listAdapter;
    ImageView iv;

    @Override
    protected void onCreate(Bundle onSavedInstanceState) {
        super.onCreate(onSavedInstanceState);
        setContentView(R.layout.upload_progress_activity);

        if (getTitle() != null)
            mTxtTitle.setText(getTitle().toString());

        lvUpload = (ListView) findViewById(R.id.upload_progress_activity_file_lv);
        listAdapter = new HttpUploadListAdapter(this);
        this.lvUpload.setAdapter(listAdapter);
        // Binds the list once at startup; later per-file updates arrive through the listener below
        // rather than through the adapter.
        listAdapter.notifyDataSetChanged();

        // The listener is set on the shared manager instance, so update callbacks go to this
        // activity from now on.
        HttpUploadManage.getInstance(this).setUpdateListener(new HttpUploadManage.IUpdateUI() {
            @Override
            public void updateUi(String batchId, UploadFileModel file) {
                updateView(batchId, file);
            }
        });

        lvUpload.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast expects each adapter item to be a BatchUploadFileModel; its batch id is
                // the key for the delete menu.
                BatchUploadFileModel model = (BatchUploadFileModel) parent.getItemAtPosition(position);
                showActionSheet(model.getBatchId());
            }
        });
    }

    private void updateView(String batchId, UploadFileModel file) {
        // Converts the batch's position in uploadIdList into a child index of the ListView, which
        // counts only visible rows. For example, a batch at position 5 with first visible position
        // 3 maps to child 2. A batch that is not in the list gives indexOf -1, so the index is
        // negative.
        int firstVisiblePosition = lvUpload.getFirstVisiblePosition();
        int index = HttpUploadManage.getInstance(this).uploadIdList.indexOf(batchId) - firstVisiblePosition;
        // While any upload thread is registered, only the affected row is redrawn; once none are
        // left, the whole list is reloaded at the else branch.
        if (HttpUploadManage.getInstance(this).uploadThread.size() > 0) {
            if (index < 0) {
                return;
            }
            BatchUploadFileModel model = HttpUploadManage.getInstance(this).uploadList.get(batchId);
            if (model != null) {
                // getChildAt returns null when the index is past the last visible child, so rows
                // scrolled off below the screen are skipped without a redraw.
                View view = lvUpload.getChildAt(index);
                if (view != null) {
                    // The cast expects each row's tag to be an UploadItemViewHolder.
                    HttpUploadListAdapter.UploadItemViewHolder holder = (HttpUploadListAdapter.UploadItemViewHolder) view.getTag();
                    // While in state 文件处理中 the bar counts percent from the compress progress;
                    // otherwise it counts bytes, capped at the int range.
                    if (file.getUploadState().name().equals("文件处理中")) {
                        holder.pb.setMax(100);
                    } else {
                        holder.pb.setMax((int) Math.min(file.length(), Integer.MAX_VALUE));
                    }
                    holder.tvUploadCount.setText(model.getUploadCount() + "");
                    // Shows how many files are done: the batch total minus the files still in the
                    // batch map. For example, a total of 10 with 4 still queued shows 6.
                    holder.tvUploadCurrent.setText((model.getUploadCount() - model.getCurrentUploadCount()) + "");
                    holder.tvState.setText(file.getUploadState().name());

                    // For 正在转换 and 转换失败 the state text is replaced. The bar is set to the file
                    // length, which equals its max in this branch, so it shows full.
                    if (file.getUploadState().name().equals("正在转换") || file.getUploadState().name().equals("转换失败")) {
                        holder.tvState.setText("正在转换视频,请耐心等待...");
                        holder.pb.setProgress((int) Math.min(file.length(), Integer.MAX_VALUE));
                    } else if (file.getUploadState().name().equals("文件处理中")) {
                        holder.pb.setProgress(file.getCompressProgress());
                    } else {
                        holder.pb.setProgress((int) Math.min(file.getProgressLength(), Integer.MAX_VALUE));
                    }
                    if (file.isVideo()) {
                        holder.imgCover.setVisibility(View.VISIBLE);
                        EjiangImageLoader.getInstance().displayImage("file://" + file.getVideoThumbnail(), holder.img);
                    } else {
                        holder.imgCover.setVisibility(View.GONE);
                        EjiangImageLoader.getInstance().displayImage("file://" + file.getPath(), holder.img);
                    }
                    // When the batch total is 0, the code waits 300 ms and then reloads the whole
                    // list instead of keeping this row.
                    if (model.getUploadCount() == 0) {
                        try {
                            Thread.sleep(300);
                            listAdapter.notifyDataSetChanged();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                // The batch id has no entry in uploadList, so after a 300 ms wait the whole list
                // is reloaded.
                try {
                    Thread.sleep(300);
                    listAdapter.notifyDataSetChanged();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            listAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示 操作框
     */
    public void showActionSheet(String mtag) {
        // The menu entries are built for this batch id; their MenuTag is later used as the key for
        // removal.
        ArrayList<MenuModel> menuData = MenuDAL.getDelUpload(mtag);
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(menuData)
                .setCancelableOnTouchOutside(true).setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, final MenuModel menuModel) {
        // Only entries with MenuIcon 0 delete anything; other entries do nothing here.
        if (menuModel.MenuIcon == 0) {
            if (menuModel != null && menuModel.MenuTag != null && menuModel.MenuTag.length() > 0) {
                // Stops the running upload for this key first, then deletes its rows from both
                // SQLite stores. The list refresh after that reflects the removal.
                HttpUploadManage.getInstance(this).removeUploadThread(menuModel.MenuTag);
                new UploadSqliteDAL(this).delAddMood(menuModel.MenuTag);
                new YearBookSqliteDAL(this).delYearBook(menuModel.MenuTag);
                listAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // Broadcasts the action "growing.upload.UploadBroadCastReceiver" so that other
                // parts of the app listening for it can react to the deletion.
                intent.setAction("growing.upload.UploadBroadCastReceiver");
                BaseApplication.getContext().sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
