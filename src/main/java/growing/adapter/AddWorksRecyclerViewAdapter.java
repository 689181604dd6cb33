/*
 * Binds picked photos and videos as square cells, with side equal to height, in a RecyclerView
 * that supports drag reordering through ItemTouchHelperAdapter. With mIsHideAdd false, the last
 * cell becomes an add tile unless it holds a video with a path. A cell's delete button sends its
 * bound position to the handler from updateList. For items whose path does not start with "file",
 * it also asks the server to delete the file and, on success, posts a type 5 MyPhotoModel on
 * EventBus. loadList, addModel and removModel change the list without notifying, so the caller
 * must refresh the view.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import growing.common.recyclerview.ItemTouchHelperAdapter;
import growing.model.MyPhotoModel;

import java.util.ArrayList;
import java.util.Collections;

public class AddWorksRecyclerViewAdapter extends RecyclerView.Adapter<AddWorksRecyclerViewAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    Context mContext;
    /**
     * Side length in pixels for each cell's image and cover views.
     */
    int height;
    /**
     * When true, every cell is drawn as a media cell with a delete button. When false, the last
     * cell may be the add tile.
     */
    private boolean mIsHideAdd;
    private boolean mIsFormEdit;
    onItemClickListener mItemClickListener;
    /**
     * Owned by the adapter: loadList copies entries into it rather than keeping the caller's list,
     * though the model objects themselves are shared.
     */
    ArrayList<PhoneImageModel> list;
    /**
     * Receives a message with what 0 and the bound position as obj for each delete tap. When null,
     * the message is skipped and only the server step can run.
     */
    private Handler mHandler;
    public AddWorksRecyclerViewAdapter(Context context, int height) {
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
     * Neither this nor addModel notifies the RecyclerView.
     */
    public void removModel(int position) {
        list.remove(position);
    }

    public void addModel(PhoneImageModel model) {
        list.add(model);
    }
    /**
     * Only stores the handler that delete taps post to; nothing is reloaded.
     */
    public void updateList(Handler handler) {
        mHandler = handler;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, so the root's XML layout_ attributes are not applied. The cell
        // size is set in code at bind time.
        View view = View.inflate(parent.getContext(),R.layout.activity_send_blog_selec_image_item,null);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final PhoneImageModel model = list.get(position);
        // One LayoutParams object is given to both imgInfo and imgCover, so the cover takes the
        // same square size as the image.
        ViewGroup.LayoutParams layoutParams = holder.imgInfo.getLayoutParams();
        layoutParams.width = layoutParams.height = height;
        holder.imgInfo.setLayoutParams(layoutParams);
        holder.imgCover.setLayoutParams(layoutParams);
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
                // Photos, and videos without a path, take the thumbnail URL and hide the cover.
                ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.imgInfo);
                holder.imgCover.setVisibility(View.GONE);
            }
        }else {
            // Only the last cell can be the add tile. For example, with three items and mIsHideAdd
            // false, positions 0 and 1 bind as media cells, and position 2 is the add tile unless
            // it is a video with a path.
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
                    // Add tile: no delete button, and a cancelled load so a late image cannot
                    // replace the add_info drawable.
                    holder.imgDel.setVisibility(View.GONE);
                    ImageLoader.getInstance().cancelDisplayTask(holder.imgInfo);
                    holder.imgInfo.setImageResource(R.drawable.add_info);
                    holder.imgCover.setVisibility(View.GONE);
                }
                // FIT_XY applies to the last cell in both cases, including a video shown there.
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

        // The listener is rebuilt on each bind, so it holds the position and model from the latest
        // bind of this holder.
        holder.imgDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is not changed here; only the position goes to the handler. The list
                // changes only through removModel, addModel or loadList.
                if (mHandler != null) {
                    Message message = new Message();
                    message.what = 0;
                    message.obj = position;
                    mHandler.sendMessage(message);
                }
                //如果是新添加的就不用删除本地文件和网络文件
                if (model.getPhotoPath() != null && !model.getPhotoPath().startsWith("file")) {
                    // Reached only for a non-null path that does not start with "file". The
                    // model's id selects the server file.
                    String fileId = model.getId();
                    String url = WorkBookMethod.delWorkBookFile(fileId);
                    delWorkBookFile(url, fileId);
                }
            }

        });

        holder.imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mItemClickListener != null){
                    // Passes the model and the position captured at bind.
                    mItemClickListener.itemClick(model,position);
                }
            }
        });
    }
    /**
     * Sends url through HttpUtil's sendSignPostNoParamsAsyncRequest and parses the trimmed reply
     * into an HttpResultModel. Only status 1 with data exactly "true" counts as deleted; that case
     * posts a MyPhotoModel carrying fileId and type 5 to EventBus subscribers. Other replies show
     * a failure toast, and a request failure shows the network error toast.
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

    @Override
    public int getItemCount() {
        // list is created in the constructor, so this gives the number of models, including a last
        // model drawn as the add tile.
        return list == null ? 0 : list.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {

        //最后一项不让换
        if (list.size() > 0 && (fromPosition == list.size() - 1 || toPosition == list.size() - 1)) {
            // The last model counts as the add tile when its photo path is null. A move that
            // starts or ends on it is dropped, so the tile stays last.
            PhoneImageModel temp = list.get(list.size() - 1);
            if (temp.getPhotoPath() == null) {
                return;
            }
        }
        // Moves one item by swapping neighbours step by step. For example, from 0 to 3 the swaps
        // are (0,1), (1,2), (2,3): the item ends at 3 and items 1 to 3 each move back one place.
        // notifyItemMoved then reports this as a single move.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(list, i, i+1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(list, i, i-1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Swipe-dismiss leaves the list unchanged.
     */
    @Override
    public void onItemDismiss(int position) {

    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    public void setItemClickListener(onItemClickListener onItemClickListener){
        mItemClickListener = onItemClickListener;
    }

    // 子项点击事件接口
    public interface onItemClickListener{
        // 接口中方法，继承该接口时需要实现
        public void itemClick(PhoneImageModel model,int position);
    }



    /**
     * Looks up the delete button, the image and the video cover once per holder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgDel,imgInfo,imgCover;

        public ViewHolder(View convertView){
            super(convertView);
            imgDel = (ImageView) convertView
                    .findViewById(R.id.activity_send_blog_selec_image_item_del);
            imgInfo = (ImageView) convertView
                    .findViewById(R.id.activity_send_blog_selec_image_item_img);
            imgCover = (ImageView) convertView
                    .findViewById(R.id.phone_send_blog_image_cover_item_img);

        }
    }
}
