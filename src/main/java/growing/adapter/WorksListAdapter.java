/*
 * Supplies an AbsListView grid of a student's work files: getView inflates a square cell a third
 * of the given width wide, loads the thumbnail and wires the picture tap and the delete mark. A
 * picture tap goes to open, which starts the video player for fileType 1 and the photo viewer with
 * a one-photo list for any other type. A delete tap goes through confirmDelete to delete, which
 * posts the loading events and calls the server. Only a response with status 1 and data "true"
 * removes the file here and posts its id. setEdit shows or hides the delete marks on all cells at
 * once.
 */
package growing.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;
import growing.common.BaseApplication;
import growing.common.EventData;
import growing.common.HttpUtil;
import growing.common.StartVideoUtils;
import growing.common.browse.PhotoView;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.WorkBookMethod;
import growing.model.MyPhotoModel;
import growing.model.ShowImageLoadModel;
import growing.model.WorkbookFileModel;
import growing.myview.MyAlertDialog;

import java.util.ArrayList;

/**
 * A student's works in a three-column grid of square cells. A tap shows the picture or plays the
 * video; in edit mode each cell carries a delete mark that, after a confirm, deletes the work on
 * the server (ShowImageLoadModel 0 while it runs, 1 after) and tells the works list
 * (EventData "TYPE_DEL_WORKS_FILE" with the file id).
 */
public class WorksListAdapter extends BaseAdapter {

    private static final int COLUMNS = 3;

    private final Context mContext;
    private final int mCellSize;
    /**
     * Private copy of the caller's list; only a confirmed delete removes entries from it.
     */
    private final ArrayList<WorkbookFileModel> mFileModels = new ArrayList<>();
    /**
     * Read by getView for every cell, so setEdit redraws the whole grid to show or hide the delete
     * marks.
     */
    private boolean isEdit;

    public WorksListAdapter(Context context, int screenWidth, ArrayList<WorkbookFileModel> fileModels) {
        mContext = context;
        // Integer division: a width of 1080 px gives 360 px cells, and with 1081 px the 1 px left
        // over goes unused.
        mCellSize = screenWidth / COLUMNS;
        if (fileModels != null) {
            mFileModels.addAll(fileModels);
        }
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFileModels.size();
    }

    @Override
    public WorkbookFileModel getItem(int position) {
        return mFileModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_works_file_item, parent, false);
            // The size is set only when a cell is first inflated; recycled cells keep it, which
            // holds because mCellSize never changes.
            convertView.setLayoutParams(new AbsListView.LayoutParams(mCellSize, mCellSize));
        }
        final WorkbookFileModel model = mFileModels.get(position);
        ImageView imgFile = (ImageView) convertView.findViewById(R.id.img_works_file);
        ImageView imgVideo = (ImageView) convertView.findViewById(R.id.img_works_video);
        ImageView imgDel = (ImageView) convertView.findViewById(R.id.img_works_del);
        // The placeholder goes in first so a recycled cell whose file has no thumbnail does not
        // show the previous picture.
        imgFile.setImageResource(R.drawable.works_no_src);
        if (!TextUtils.isEmpty(model.getThumbnail())) {
            ImageLoader.getInstance().displayImage(model.getThumbnail(), imgFile);
        }
        imgVideo.setVisibility(model.getFileType() == 1 ? View.VISIBLE : View.GONE);
        imgDel.setVisibility(isEdit ? View.VISIBLE : View.GONE);
        // Both listeners are set again on each call so a recycled cell acts on the file it shows
        // now, not on the one it showed before.
        imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(model);
            }
        });
        imgFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(model);
            }
        });
        return convertView;
    }

    /** 0 a picture (shown full screen), 1 a video (played) */
    private void open(WorkbookFileModel model) {
        String path = model.getFilePath();
        // A file without a path does nothing on a tap, whether it is a picture or a video.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (model.getFileType() == 1) {
            new StartVideoUtils(mContext, -2).startVideo("", path);
        } else {
            ArrayList<MyPhotoModel> photos = new ArrayList<>();
            MyPhotoModel photo = new MyPhotoModel();
            photo.photoPath = path;
            // Without a thumbnail, the full picture also serves as its own thumbnail.
            photo.thumbnail = TextUtils.isEmpty(model.getThumbnail()) ? path : model.getThumbnail();
            photos.add(photo);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list_model", photos);
            // Index 0, since the list handed to the viewer holds just this one photo.
            bundle.putInt("ImagePosition", 0);
            mContext.startActivity(new Intent(mContext, PhotoView.class).putExtras(bundle)
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
    }

    private void confirmDelete(final WorkbookFileModel model) {
        MyAlertDialog.showAlertDialog(mContext, "是否删除此作品", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes before the request starts, whatever the request then does.
                dialog.dismiss();
                delete(model);
            }
        });
    }

    private void delete(final WorkbookFileModel model) {
        final String fileId = model.getFileId();
        // No request is sent when the file has no id or no address can be built; the confirmed
        // dialog then just closes.
        String url = TextUtils.isEmpty(fileId) ? null : WorkBookMethod.delWorkBookFile(fileId);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                postLoading(0);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Loading is hidden before the result is checked, so it closes whether the delete
                // worked or not; onFailure does the same.
                postLoading(1);
                // The body is trimmed before parsing, and all three checks must hold; a null
                // result, any other status or any other data shows the failure toast.
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if (result != null && result.getResponseStatus() == 1 && "true".equals(result.getData())) {
                    // The entry is removed by object rather than by position, so if the list
                    // shifted while the request ran, the entry that goes is still the one that was
                    // tapped.
                    mFileModels.remove(model);
                    notifyDataSetChanged();
                    BaseApplication.showStringMsgToast("删除成功");
                    // The id was read before the request, so subscribers can match it against the
                    // file ids they hold.
                    EventBus.getDefault().post(new EventData<>(fileId, "TYPE_DEL_WORKS_FILE"));
                } else {
                    BaseApplication.showStringMsgToast("删除失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                postLoading(1);
                BaseApplication.showErrorNetworkToast();
            }
        });
    }

    /**
     * Posts a new ShowImageLoadModel on each call, with isShow set to 0 when a request starts and
     * 1 when it ends.
     */
    private static void postLoading(int isShow) {
        ShowImageLoadModel loadModel = new ShowImageLoadModel();
        loadModel.setIsShow(isShow);
        EventBus.getDefault().post(loadModel);
    }
}
