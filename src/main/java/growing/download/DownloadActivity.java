/*
 * Shows the shared download list and lets the user pause, resume or remove each download.
 * DownloadListAdapter reads every row straight from the DownloadManager returned by
 * DownloadService, so the list shows the manager's current entries. Each row keeps a
 * DownloadItemViewHolder in its view tag. getView attaches a weak reference to that holder to the
 * download's request callback, so DownloadRequestCallBack can redraw just that row on start,
 * progress, success, failure or cancel. A tap toggles the download by its state. A long press
 * opens an action sheet whose remove entry deletes the download and broadcasts so
 * DownloadBroadcastReceiver can update its count badge.
 */
package growing.download;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovio.R;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.FileSizeUtil;
import growing.common.MenuDAL;
import growing.common.Theme.ToolBarActivity;
import growing.model.DownloadInfo;
import growing.model.MenuModel;
import growing.myview.MyActionSheet;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadActivity extends ToolBarActivity implements MyActionSheet.ActionSheetListener {

    ListView lv;

    private DownloadManager downloadManager;
    public DownloadListAdapter downloadListAdapter;
    private Context mAppContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        if (this.getTitle() != null) {
            mTxtTitle.setText(this.getTitle().toString());
        }

        lv = (ListView) findViewById(R.id.activity_download_lv);
        mAppContext = getApplicationContext();
        // The manager comes from DownloadService rather than being built here, so this screen
        // works on the same list that other code adds downloads to.
        downloadManager = DownloadService.getDownloadManager(mAppContext);
        downloadListAdapter = new DownloadListAdapter(mAppContext);
        lv.setAdapter(downloadListAdapter);

        // Any update reported by the manager redraws the whole list, in addition to the per-row
        // refreshes done by DownloadRequestCallBack.
        downloadManager.setUpdateListener(new DownloadManager.UpdateUI() {
            @Override
            public void updateUi(DownloadInfo downloadInfo) {
                downloadListAdapter.notifyDataSetChanged();
            }
        });
        setEvent();
    }

    /**
     * 为 listview 添加监听事件
     */
    private void setEvent() {
        // A tap uses the row's current state: LOADING stops the download, CANCELLED or FAILURE
        // resumes it with a fresh DownloadRequestCallBack, and any other state, such as SUCCESS,
        // is left as it is. The holder is then updated so the row shows the new state at once.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int poision,
                                    long position) {
                try {
                    DownloadInfo downloadInfo = downloadManager
                            .getDownloadInfo(poision);

                    DownloadItemViewHolder holder = (DownloadItemViewHolder) view
                            .getTag();

                    downloadInfo.getState();
                    HttpHandler.State state = downloadInfo.getState();
                    switch (state) {
                        case LOADING:
                            downloadManager.stopDownload(downloadInfo);
                            break;
                        case CANCELLED:
                            try {
                                downloadManager.resumeDownload(downloadInfo,
                                        new DownloadRequestCallBack());
                            } catch (DbException e) {
                                LogUtils.e(e.getMessage(), e);
                            }
                            break;
                        case FAILURE:
                            try {
                                downloadManager.resumeDownload(downloadInfo,
                                        new DownloadRequestCallBack());
                            } catch (DbException e) {
                                LogUtils.e(e.getMessage(), e);
                            }
                            break;
                        default:
                            break;
                    }

                    holder.update(downloadInfo);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return false;
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The position is passed as text, and MenuDAL builds the menu items from it.
                // onOtherButtonClick later reads it back from MenuTag to find the download.
                showActionSheet(position + "");

                return true;
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the list on return to the screen, because downloads may have moved on while the
        // activity was in the background.
        downloadListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        try {
            if (downloadListAdapter != null && downloadManager != null) {
                // Asks the manager to back up its download list before the screen is torn down. A
                // DbException is only logged, so destruction always continues.
                downloadManager.backupDownloadInfoList();
            }
        } catch (DbException e) {
            LogUtils.e(e.getMessage(), e);
        }
        super.onDestroy();
    }

    public void showActionSheet(String poision) {
        ArrayList<MenuModel> menuModels = MenuDAL.getDelDownloadInfo(poision);
        MyActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle(getResources().getString(R.string.string_cancel))
                .setOtherButtonTitles(menuModels).setCancelableOnTouchOutside(true)
                .setListener(this).show();
        setTheme(R.style.ActionSheetStyleIOS7);
    }

    @Override
    public void onDismiss(MyActionSheet actionSheet, boolean isCancle) {

    }

    @Override
    public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel) {
        // An item with MenuIcon 0 is the remove entry. MenuTag holds the position text set in
        // showActionSheet, for example "3" removes the fourth row.
        if (menuModel.MenuIcon == 0) {
            //移除
            try {
                DownloadInfo downloadInfo = (DownloadInfo) downloadListAdapter.getItem(Integer.valueOf(menuModel.MenuTag));
                downloadManager.removeDownload(downloadInfo);
                downloadListAdapter.notifyDataSetChanged();
                Intent intent = new Intent();
                // This action string is the one DownloadBroadcastReceiver listens for. Sending it
                // after the removal lets the badge recount the smaller list.
                intent.setAction("growing.download.DownloadBroadcastReceiver");
                sendBroadcast(intent);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void isDownload(Context context) {
    }


    /**
     * Has no list of its own. Count, items and rows all come from downloadManager by position, so
     * notifyDataSetChanged is enough to show adds and removals.
     */
    class DownloadListAdapter extends BaseAdapter {

        Context mContext;

        public DownloadListAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public int getCount() {
            // Shows an empty list when there is no manager. getItem and getView do not make this
            // check and use the manager directly.
            return downloadManager == null ? 0 : downloadManager
                    .getDownloadInfoListCount();
        }

        @Override
        public Object getItem(int position) {
            return downloadManager.getDownloadInfo(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadInfo downloadInfo = downloadManager
                    .getDownloadInfo(position);
            DownloadItemViewHolder holder = null;
            View v = null;
            // A new row gets a holder bound to the inflated views and stored as the view tag. A
            // recycled row reuses its tag holder and is rebound to the download at this position
            // through update.
            if (convertView == null) {
                holder = new DownloadItemViewHolder(downloadInfo);
                v = LayoutInflater.from(mContext).inflate(
                        R.layout.activity_download_item, null);
                holder.img = (ImageView) v.findViewById(R.id.activity_download_item_img);
                holder.tvName = (TextView) v.findViewById(R.id.activity_download_item_name_tv);
                holder.pb = (ProgressBar) v.findViewById(R.id.activity_download_item_bar);
                holder.tvCurrentSize = (TextView) v.findViewById(R.id.activity_download_item_current_size_tv);
                holder.tvSize = (TextView) v.findViewById(R.id.activity_download_item_size_tv);
                holder.tvState = (TextView) v.findViewById(R.id.activity_download_item_state_tv);

                v.setTag(holder);
                holder.refresh();

            } else {
                holder = (DownloadItemViewHolder) convertView.getTag();
                holder.update(downloadInfo);
                v = convertView;
            }
            String path = downloadInfo.getDownloadUrl();
            // Takes the text after the last dot of the URL, so ".../clip.mp4" gives "mp4". If the
            // URL has no dot, lastIndexOf returns -1 and the whole URL is compared.
            String extension = path.substring(path.lastIndexOf(".") + 1, path.length());
            if (extension.equals("mp4")) {
                // Cancels any image load still pending for this recycled ImageView, so an older
                // picture cannot land on a video row, then shows the fixed video drawable.
                ImageLoader.getInstance().cancelDisplayTask(holder.img);
                holder.img.setImageDrawable(null);
                holder.img.setBackgroundResource(R.drawable.home_add_video);
            } else {
                // Clears a video background that may be left over from a recycled row before the
                // URL is loaded as an image.
                holder.img.setBackgroundResource(0);
                ImageLoader.getInstance().displayImage(downloadInfo.getDownloadUrl(), holder.img);
            }
            HttpHandler<File> handler = downloadInfo.getHandler();
            if (handler != null) {
                RequestCallBack<File> callBack = handler.getRequestCallBack();
                if (callBack instanceof DownloadManager.ManagerCallBack) {
                    DownloadManager.ManagerCallBack managerCallBack = (DownloadManager.ManagerCallBack) callBack;
                    // If the manager's callback has no UI callback yet, one is attached so that
                    // request events reach this screen.
                    if (managerCallBack.getBaseCallBack() == null) {
                        managerCallBack
                                .setBaseCallBack(new DownloadRequestCallBack());
                    }
                }
                // Points the callback at this row's holder. The reference is weak, so the callback
                // does not keep the view alive after the row is recycled or the screen is gone.
                callBack.setUserTag(new WeakReference<DownloadItemViewHolder>(holder));
            }

            return v;
        }
    }

    /**
     * Holds one row's views and the download they show. update swaps the download when a recycled
     * row is rebound.
     */
    class DownloadItemViewHolder {
        ImageView img;
        TextView tvName;
        ProgressBar pb;
        TextView tvCurrentSize;
        TextView tvSize;
        TextView tvState;
        private DownloadInfo downloadInfo;

        public DownloadItemViewHolder(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
        }

        public void stop(View item) {
            HttpHandler.State state = downloadInfo.getState();
            // WAITING, STARTED and LOADING all count as running and are stopped. CANCELLED and
            // FAILURE are resumed with a new UI callback.
            switch (state) {
                case WAITING:
                case STARTED:
                case LOADING:
                    try {
                        downloadManager.stopDownload(downloadInfo);
                    } catch (DbException e) {
                        LogUtils.e(e.getMessage(), e);
                    }
                    break;
                case CANCELLED:
                case FAILURE:
                    try {
                        downloadManager.resumeDownload(downloadInfo,
                                new DownloadRequestCallBack());
                    } catch (DbException e) {
                        LogUtils.e(e.getMessage(), e);
                    }
                    downloadListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        public void remove(View item) {
            try {
                downloadManager.removeDownload(downloadInfo);
                downloadListAdapter.notifyDataSetChanged();
            } catch (DbException e) {
                LogUtils.e(e.getMessage(), e);
            }
        }

        public void update(DownloadInfo downloadInfo) {
            this.downloadInfo = downloadInfo;
            refresh();
        }

        public void refresh() {
            tvName.setText(downloadInfo.getFileName());
            tvState.setText(downloadInfo.getState().toString());
            // With a known length the bar shows a whole percentage, worked out by multiplying
            // before dividing: 512 of 2048 bytes gives 51200 / 2048 = 25. An unknown or zero
            // length shows 0 and "0K" instead of dividing by zero.
            if (downloadInfo.getFileLength() > 0) {
                pb.setProgress((int) (downloadInfo.getProgress() * 100 / downloadInfo
                        .getFileLength()));
                tvCurrentSize.setText(FileSizeUtil.FormetFileSize(downloadInfo
                        .getProgress()) + "");
                tvSize.setText(FileSizeUtil.FormetFileSize(downloadInfo.getFileLength()) + "");
            } else {
                pb.setProgress(0);
                tvCurrentSize.setText("0K");
                tvSize.setText("0K");
            }
            // The stop text is the fallback for any state the switch below does not match.
            tvState.setText(mAppContext.getString(R.string.stop));
            HttpHandler.State state = downloadInfo.getState();
            switch (state) {
                case WAITING:
                    tvState.setText(mAppContext.getString(R.string.waiting));
                    Log.d("downloadAdapter", "WAITING");
                    break;
                case STARTED:
                    tvState.setText(mAppContext.getString(R.string.started));
                    Log.d("downloadAdapter", "STARTED");
                    break;
                case LOADING:
                    tvState.setText(mAppContext.getString(R.string.loading));
                    Log.d("downloadAdapter", "LOADING");
                    break;
                case CANCELLED:
                    tvState.setText(mAppContext.getString(R.string.resume));
                    Log.d("downloadAdapter", "CANCELLED");
                    break;
                case SUCCESS:
                    tvState.setText(mAppContext.getString(R.string.success));
                    Log.d("downloadAdapter", "SUCCESS");
                    break;
                case FAILURE:
                    tvState.setText(mAppContext.getString(R.string.retry));
                    Log.d("downloadAdapter", "FAILURE");
                    break;
                default:
                    break;
            }
            downloadListAdapter.notifyDataSetChanged();
        }


    }

    class DownloadRequestCallBack extends RequestCallBack<File> {

        @SuppressWarnings("unchecked")
        private void refreshListItem() {
            // No tag means getView has not yet tied this callback to a row. A cleared weak
            // reference means the row is gone, and in both cases nothing is redrawn.
            if (userTag == null) {
                return;
            }
            WeakReference<DownloadItemViewHolder> tag = (WeakReference<DownloadItemViewHolder>) userTag;
            DownloadItemViewHolder holder = tag.get();
            if (holder != null) {
                holder.refresh();
            }

        }

        /**
         * Every request event only redraws the linked row. The row reads progress and state from
         * its DownloadInfo, not from the event's arguments.
         */
        @Override
        public void onStart() {
            refreshListItem();
        }

        @Override
        public void onLoading(long total, long current, boolean isUploading) {
            refreshListItem();
        }

        @Override
        public void onSuccess(ResponseInfo<File> responseInfo) {
            refreshListItem();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            refreshListItem();
        }

        @Override
        public void onCancelled() {
            refreshListItem();
        }
    }

}
