/*
 * Feeds picked photos and videos as square cells to a BaseAdapter-backed list or grid. When
 * mIsHideAdd is true, all cells are media cells; otherwise the last cell is an add tile unless it
 * holds a video with a path. Rows are recycled through a ViewHolder stored as the view's tag. A
 * delete tap sends the position to the handler from updateList. For items whose path does not
 * start with "file", it also asks the server to delete the file and, on success, posts a type 5
 * MyPhotoModel on EventBus. Loading, adding and removing do not notify.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.image.PhoneImageModel;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.common.method.WorkBookMethod;
import growing.model.MyPhotoModel;

import java.util.ArrayList;

public class AddWorksSelectImageAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Side in pixels applied to the image and cover when a row view is first created.
     */
    int height;
    /**
     * True makes every cell a media cell; false lets the last cell be the add tile.
     */
    private boolean mIsHideAdd;
    private boolean mIsFormEdit;
    /**
     * Owned list: loadList copies entries in, sharing the model objects.
     */
    ArrayList<PhoneImageModel> list;
    /**
     * Target of the what 0 message sent on each delete tap; set through updateList.
     */
    private Handler mHandler;
    public AddWorksSelectImageAdapter(Context context, int height) {
        this.mContext = context;
        this.height = height;
        list = new ArrayList<PhoneImageModel>();
    }

    /**
     * Replaces the contents and stores the edit flag without notifying, so call
     * notifyDataSetChanged afterwards.
     */
    public void loadList(ArrayList<PhoneImageModel> mList, boolean formEdit) {
        list.clear();
        list.addAll(mList);
        mIsFormEdit = formEdit;
    }

    public void setIsHideAdd(boolean isHideAdd) {
        mIsHideAdd = isHideAdd;
        notifyDataSetChanged();
    }

    /**
     * removModel and addModel also leave the view to be refreshed by the caller.
     */
    public void removModel(int position) {
        list.remove(position);
    }

    public void addModel(PhoneImageModel model) {
        list.add(model);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * The position doubles as the id, so ids shift when items are removed or the list is reloaded.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    public void updateList(Handler handler) {
        mHandler = handler;
    }

    /**
     * Holds the three child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView imgDel;
        ImageView imgInfo,imgCover;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Only a new row is inflated and sized. It is inflated against parent without attaching,
        // so its XML layout params exist and can be resized to height. A recycled row already has
        // its size and holder tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_send_blog_selec_image_item, parent,
                    false);
            holder.imgDel = (ImageView) convertView
                    .findViewById(R.id.activity_send_blog_selec_image_item_del);
            holder.imgInfo = (ImageView) convertView
                    .findViewById(R.id.activity_send_blog_selec_image_item_img);
            holder.imgCover = (ImageView) convertView
                    .findViewById(R.id.phone_send_blog_image_cover_item_img);
            ViewGroup.LayoutParams layoutParams = holder.imgInfo.getLayoutParams();
            layoutParams.width = layoutParams.height = height;
            holder.imgInfo.setLayoutParams(layoutParams);
            // The same LayoutParams object serves the cover, keeping it the image's size.
            holder.imgCover.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PhoneImageModel model = list.get(position);
        if (mIsHideAdd) {
            holder.imgInfo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.imgDel.setVisibility(View.VISIBLE);
            if (model.getIsVideo() == 1 && model.getPhotoPath() != null) {
                if (mIsFormEdit) {
                    if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                        ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.imgInfo);
                    } else {
                        ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://", ""), 1);
                        holder.imgInfo.setImageBitmap(bitmap);
                    }
                } else {
                    if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                        ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.imgInfo);
                    } else {
                        ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
                        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://", ""), 1);
                        holder.imgInfo.setImageBitmap(bitmap);
                    }
                }
                holder.imgCover.setVisibility(View.VISIBLE);
            } else {
                // Photos, and videos with no path, load the thumbnail URL without the cover.
                ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.imgInfo);
                holder.imgCover.setVisibility(View.GONE);
            }
        }else {
            // Last cell when the add tile may show. For example, with 4 items, position 3 is a
            // media cell only if it is a video with a path; otherwise it shows add_info with no
            // delete button.
            if (list.size()-1==position) {
                if (model.getIsVideo() == 1 && model.getPhotoPath() != null) {
                    if (mIsFormEdit) {
                        if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                            ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.imgInfo);
                        } else {
                            ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://", ""), 1);
                            holder.imgInfo.setImageBitmap(bitmap);
                        }
                        holder.imgCover.setVisibility(View.VISIBLE);
                    }else {
                        if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                            ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.imgInfo);
                        } else {
                            ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://", ""), 1);
                            holder.imgInfo.setImageBitmap(bitmap);
                        }
                        holder.imgCover.setVisibility(View.VISIBLE);
                    }
                    holder.imgDel.setVisibility(View.VISIBLE);
                } else {
                    holder.imgDel.setVisibility(View.GONE);
                    // Cancelling stops a late image from the row's earlier item from replacing the
                    // add drawable.
                    ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
                    holder.imgInfo.setImageResource(R.drawable.add_info);
                    holder.imgCover.setVisibility(View.GONE);
                }
                // FIT_XY is set for the last cell either way.
                holder.imgInfo.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                holder.imgInfo.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.imgDel.setVisibility(View.VISIBLE);
                if (model.getIsVideo() == 1 && model.getPhotoPath() != null) {
                    if (mIsFormEdit) {
                        if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                            ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.imgInfo);
                        } else {
                            ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://", ""), 1);
                            holder.imgInfo.setImageBitmap(bitmap);
                        }
                        holder.imgCover.setVisibility(View.VISIBLE);
                    } else {
                        if (model.getThumbnail() != null && !model.getThumbnail().isEmpty()) {
                            ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.imgInfo);
                        } else {
                            ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(model.getPhotoPath().replace("file://", ""), 1);
                            holder.imgInfo.setImageBitmap(bitmap);
                        }
                        holder.imgCover.setVisibility(View.VISIBLE);
                    }
                } else {
                    ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.imgInfo);
                    holder.imgCover.setVisibility(View.GONE);
                }
            }
        }

        // Set anew on every getView, so a recycled row deletes the model and position it now
        // shows.
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is not changed here; only the position goes to the handler.
                if (mHandler != null) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = position;
                    mHandler.sendMessage(message);
                }

                //如果是新添加的就不用删除本地文件和网络文件
                if (model.getPhotoPath() != null && !model.getPhotoPath().startsWith("file")) {
                    // Reached only for a non-null path that does not start with "file"; the
                    // model's id selects the server file.
                    String fileId = model.getId();
                    String url = WorkBookMethod.delWorkBookFile(fileId);
                    delWorkBookFile(url, fileId);
                }
            }

        });
        return convertView;
    }
    /**
     * Sends url through HttpUtil's sendSignPostNoParamsAsyncRequest and parses the trimmed reply.
     * Only status 1 with data exactly "true" posts a MyPhotoModel carrying fileId and type 5 on
     * EventBus. Any other reply shows a failure toast, and a request failure shows the network
     * error toast.
     */
    public void delWorkBookFile(String url, final String fileId) {

        HttpUtil httpUtil=new HttpUtil();
        httpUtil.sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String info=responseInfo.result.trim();
                HttpResultModel resultModel= HttpResultInfo.strToHttpResultModel(info);
                if (resultModel.getResponseStatus() == 1) {

                    if (resultModel.getData().equals("true")) {
                        MyPhotoModel sendBlogImageBroadcastModel = new MyPhotoModel();
                        sendBlogImageBroadcastModel.id = fileId;
                        sendBlogImageBroadcastModel.type = 5;
                        EventBus.getDefault().post(sendBlogImageBroadcastModel);
                    } else {
                        BaseApplication.showStringMsgToast("删除失败");
                    }
                } else {
                    BaseApplication.showStringMsgToast("删除失败！");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
            }
        });
    }
}
