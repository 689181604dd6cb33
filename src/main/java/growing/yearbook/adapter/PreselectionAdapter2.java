/*
 * Shows a flat list of CustomFileModel rows in a grid: type 1 rows are full-width year-month
 * headers and type 2 rows are square thumbnail cells for a photo or video. Tapping a cell's
 * checkbox area goes through changeModel, which flips the file's select flag, keeps selectList in
 * step and posts an EventBus event so other screens can follow the choice. Files whose id is a key
 * in mHashMapPager are treated as already placed on an inner page; they go to the remove listener,
 * or to a swap confirmation in pre-selection mode. In pre-selection mode the checkbox area is
 * hidden and tapping the image calls the add listener; otherwise tapping a cell opens a
 * full-screen preview of every file that has a path.
 */
package growing.yearbook.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.utils.DisplayUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import growing.common.DataHolder;
import growing.common.DateUtil;
import growing.common.ScreenUtils;
import growing.common.StartVideoUtils;
import growing.common.browse.PreviewPhotoView;
import growing.model.MyPhotoModel;
import growing.myview.MyAlertDialog;
import growing.teachermanage.model.E_Eventbus_Type;
import growing.teachermanage.model.EventBusModel;
import growing.yearbook.model.CustomFileModel;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.model.YearbookFileModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Selection state lives in two places: the select flag on each YearbookFileModel and the
 * selectList entries. changeModel updates both, clearSelectModels resets both, and
 * changeSelectModel clears only the flag.
 */
public class PreselectionAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private  Handler mHandler;
    private Context mContext;
    private int width;
    /**
     * Header and content rows share this one list, so an adapter position indexes it directly.
     */
    ArrayList<CustomFileModel> list;//年月标题与文件条目
    ArrayList<YearbookFileModel> selectList;//所选的item

    /**
     * When this is null, no file counts as already placed. Each value's own id is the page-side id
     * handed to removeClick.
     */
    private  HashMap<String,PageFileModel>  mHashMapPager;//已在内页中的文件，按文件id
    private StartVideoUtils mVideoUtils;//跳视频播放页面
    private DisplayImageOptions mOptions;
    private PreselectionAdapter2.onRemoveWorkClickListener mListener;

    private final int VIEW_TYPE_DATE = 1;//年月
    private final int VIEW_TYPE_MODEL = 2;//内容

    /**
     * Fixed at construction, so every cell in this adapter uses the same mode for the whole life
     * of the adapter.
     */
    private boolean isAddOnePreSelection;

    public PreselectionAdapter2(Context context,Handler handler,boolean isAddOnePreSelection){

        this.mHandler = handler;
        list  = new ArrayList<CustomFileModel>();
        this.mContext = context;
        this.selectList = new ArrayList<YearbookFileModel>();//记录所选的item
        this.isAddOnePreSelection = isAddOnePreSelection;//是否为预选模式
        mVideoUtils = new StartVideoUtils(mContext,0);//播放器初始化

        // Leaves 30dp of margin and splits the rest into three columns. For example, if dip2px
        // gives 90 px on a 1080 px wide screen, each cell is (1080 - 90) / 3 = 330 px.
        width = (ScreenUtils.getScreenWidth(context) - (DisplayUtils.dip2px(context,30))) / 3;//显示图片的大小

        // Memory and disk caching are off, so every displayImage call decodes the image again.
        // This is why onBindViewHolder skips the load when the view already shows the same URL.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load)    //加载图片时的图片
                .showImageForEmptyUri(R.drawable.image_empty)    //没有图片资源时的默认图片
                .showImageOnFail(R.drawable.image_error)        //加载失败时的图片
                .cacheInMemory(false)                            //不使用内存缓存
                .cacheOnDisc(false)                            //不使用外存缓存
                .considerExifParams(true)                        //考虑EXIF参数
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)    //设置图片的缩放类型
                .bitmapConfig(Bitmap.Config.RGB_565)        //设置图片的解码类型
                .resetViewBeforeLoading(true)        //设置图片在加载前是否重置、复位
                .build();                            //构建完成
    }

    //按年月分的item
    public void addModels(ArrayList<CustomFileModel> list){
        // Copies the caller's rows into the adapter's own list, so later changes to the caller's
        // list do not change what is shown until addModels is called again.
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }


    /**
     * Only stores the reference and does not redraw. The click handlers read the map when a tap
     * happens, so the new contents apply from the next click.
     */
    public void setHashMap(HashMap<String,PageFileModel> hashMapPager){
        this.mHashMapPager = hashMapPager;
    }

    public  void  clearSelectModels(){//取消所有选择过的选择，并刷新画面
        if(selectList !=null)
        selectList.clear();//清空所选item的集合

        // Resets the flags on each row's getFileModels list and posts no EventBus events, so
        // listeners are not told about this bulk clear.
        if(list != null && list.size()>0){
            for(CustomFileModel customFileModel : list){
                ArrayList<YearbookFileModel> fileMpdels = customFileModel.getFileModels();
                if(fileMpdels != null){
                    for(YearbookFileModel f : fileMpdels){
                        f.setSelect(false);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the two constants returns null.
        if (viewType == VIEW_TYPE_DATE) {
            View view = View.inflate(parent.getContext(), R.layout.preselection_adapter2, null);
            return new ViewDateHolder(view);
        } else if (viewType == VIEW_TYPE_MODEL) {


            View view = View.inflate(parent.getContext(), R.layout.phone_video_item, null);
            return new ChildViewHolder(view);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final CustomFileModel model = list.get(position);
        if (model == null) return;

        if (holder instanceof ViewDateHolder) {//年月
            //设置年月
            String date = DateUtil.getConversionTime(model.getFileDate(), "yyyy" + "年" + "MM" + "月");//date:yyyy年MM月
            ViewDateHolder dateHolder = (ViewDateHolder) holder;
            dateHolder.mTvDate.setText(date);
            dateHolder.mImgRight.setImageResource(R.drawable.icon_right);
        } else if (holder instanceof ChildViewHolder) {//内容
            final YearbookFileModel fileModel = model.getFileModel();//拿到内容
            if (fileModel == null) return;
            final ChildViewHolder childHolder = (ChildViewHolder) holder;
            // Set on every bind, because a recycled holder may still show the checked state of
            // another file.
            setSelectImg(childHolder,fileModel);//设置选中状态

            //是否为视频
            if (fileModel.getIsVideo() == 1){
                childHolder.imgCover.setVisibility(View.VISIBLE);

            } else if(fileModel.getIsVideo() == 0){
                childHolder.tvTime.setVisibility(View.GONE);
                childHolder.imgCover.setVisibility(View.GONE);

            }


             //设置图片
            if (fileModel.getThumbnail() != null){
                //同一张图片已加载过时不再重复加载
                if (childHolder.img.getTag() == null || !childHolder.img.getTag().equals(fileModel.getThumbnail())) {

                    ImageLoader.getInstance().displayImage(fileModel.getThumbnail(), childHolder.img, mOptions);
                    childHolder.img.setTag(fileModel.getThumbnail());
                }
            } else {
                // A null URI shows the empty-image drawable. Clearing the tag makes the next
                // non-null thumbnail load even if it matches an older one.
                ImageLoader.getInstance().displayImage(null, childHolder.img, mOptions);
                childHolder.img.setTag(null);
            }


            //预选模式：隐藏复选框，点击图片添加
            if(isAddOnePreSelection){
                childHolder.llSelect.setVisibility(View.GONE);
                childHolder.img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //已在内页中的，先确认是否调换
                        if(mHashMapPager != null){
                            // An already-placed file needs confirmation first and reaches addClick
                            // with isAlreadyPage true through the dialog. Otherwise addClick is
                            // called directly with false, and a null map counts as not placed.
                            if(mHashMapPager.containsKey(fileModel.getId())){
                                showDelDialog(fileModel,position,true);
                            }else{
                                if(mAddListener != null){
                                    mAddListener.addClick(fileModel,position,false);
                                }
                            }
                        }else{
                            if(mAddListener != null){
                                mAddListener.addClick(fileModel,position,false);
                            }
                        }
                    }
                });
            } else {
                childHolder.llSelect.setVisibility(View.VISIBLE);
            }
            //复选框：已在内页中的走移除逻辑，否则切换选择
            childHolder.llSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mHashMapPager != null){
                        // For an already-placed file, only the remove listener is called, with the
                        // page-side id from the map. The local selection is not changed, and if
                        // the map holds a null value, nothing happens.
                        if(mHashMapPager.containsKey(fileModel.getId())){//如果是已在内页中的图片
                            if(mListener != null){
                                PageFileModel fileModel1 = mHashMapPager.get(fileModel.getId());
                                if(fileModel1 != null){
                                    mListener.removeClick(fileModel,position,fileModel1.getId());
                                }
                            }
                        }else{
                            addPhotoIame(position);//切换选择
                        }
                    }else{
                        addPhotoIame(position);//切换选择
                    }
                }
            });
            //点击进入预览
            childHolder.rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //不是预选模式
                    if (!isAddOnePreSelection){
                        ArrayList<YearbookFileModel>  list1 = new ArrayList<>();
                        if (list != null && list.size() > 0){
                            list1.clear();
                            for (CustomFileModel m : list){
                                if (m != null  && m.getFileModel() != null){

                                    if (!TextUtils.isEmpty(m.getFileModel().getFilePath())){
                                        list1.add(m.getFileModel());
                                    }
                                }
                            }
                        }
                        //跳转到预览页面
                        gotoPreview(list1,fileModel.getId());

                    }

                }
            });

        }
    }

    private void  addPhotoIame(int position){
        changeModel(position);
    }

    /**
     * Clears the flag only on the first row with a matching id. selectList is left as it is and no
     * event is posted, and the refresh runs only when the list is non-empty.
     */
    public void changeSelectModel(String id){//取消指定id的选中状态并刷新
        if(TextUtils.isEmpty(id)) return;

        if(list != null && list.size() > 0){
            for(int i = 0 ; i < list.size() ; i++){
                YearbookFileModel fileModel = list.get(i).getFileModel();
                if(fileModel == null || TextUtils.isEmpty(fileModel.getId())) continue;
                if(id.equals(fileModel.getId())){
                    fileModel.setSelect(false);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 选择与取消
     * @param position
     */
    public  void  changeModel(int position){
        // The position must point at a row whose getFileModel is non-null with a non-null id,
        // since both are used without a check.
        if(list != null && list.size() > 0){
            YearbookFileModel model = list.get(position).getFileModel();
            if(model.isSelect()){//当为已选状态时
                // Removes only the first entry whose id matches, then posts a removal event
                // carrying that id so other screens can drop the same file.
                if(selectList != null && selectList.size() > 0){
                    for(int j = 0 ; j < selectList.size() ; j++){//开始查询
                        if(model.getId().equals(selectList.get(j).getId())){
                            selectList.remove(j);
                            break;
                        }
                    }
                }
                model.setSelect(false);//取消选中

                //通知移除对应的单个
                EventBusModel eventBusModel = new EventBusModel();
                eventBusModel.setType(E_Eventbus_Type.移除选择的单个成长纪念图片或视频.ordinal());
                eventBusModel.setId(model.getId());
                EventBus.getDefault().post(eventBusModel);//发送信号,用于更新画面

            }else{//选中

                // No duplicate check is needed here, because the flag was false, so the file was
                // not in selectList through this method.
                model.setSelect(true);
                selectList.add(model);
                setSelectData(model);

            }
            // Redraws the whole list instead of one item, so headers and every cell rebind after
            // each toggle.
            notifyDataSetChanged();

        }
    }

    //通知已选择的图片
    private void setSelectData(YearbookFileModel fileModel){
        // Builds the page-side record that listeners receive. Both id and sourceId take the source
        // file's id.
        PageFileModel pageFileModel = new PageFileModel();
        pageFileModel.setId(fileModel.getId());//id与sourceId均为原文件的id
        pageFileModel.setSourceId(fileModel.getId());
        pageFileModel.setFileName(fileModel.getFileName());
        pageFileModel.setShootDate(fileModel.getFileDate());
        pageFileModel.setThumbnail(fileModel.getThumbnail());
        pageFileModel.setFilePath(fileModel.getFilePath());
        // A video (isVideo 1) becomes fileType 2, and anything else becomes 1; for example,
        // isVideo 0 gives 1.
        pageFileModel.setFileType(fileModel.getIsVideo() == 1 ? 2 : 1);
        pageFileModel.setContent(fileModel.getDefaultContent());//默认文字内容
        EventBusModel eventBusModel = new EventBusModel();
        eventBusModel.setType(E_Eventbus_Type.选择成长纪录图片或视频.ordinal());
        eventBusModel.setFileModel(pageFileModel);
        EventBus.getDefault().post(eventBusModel);

    }

    //设置选中状态图片
    private void setSelectImg(ChildViewHolder childHolder,YearbookFileModel fileModel){
        // Both branches keep the checkbox visible; only its icon and the gray overlay differ.
        if (fileModel.isSelect()) {//选中
            childHolder.cb.setImageResource(R.drawable.icon_choose_pre);
            childHolder.cb.setVisibility(View.VISIBLE);
            childHolder.imgBgGray.setVisibility(View.VISIBLE);//灰色遮罩
        }else{
            childHolder.cb.setImageResource(R.drawable.icon_choose);
            childHolder.cb.setVisibility(View.VISIBLE);
            childHolder.imgBgGray.setVisibility(View.GONE);
        }
    }



    //局部刷新，“选择或取消”暂无处理
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // A non-empty payload never reaches the full bind, so the cell keeps its current content.
        // An empty payload goes to super, which calls the two-argument onBindViewHolder.
        if(payloads.size()>0){
            String type = (String)payloads.get(0);
            final CustomFileModel model = list.get(position);
            switch (type){
                case "选择或取消":

                    break;
            }
        } else{
            super.onBindViewHolder(holder, position, payloads);
        }

    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 maps to a header and type 2 to a cell. Anything else falls to super, which
        // returns 0, and onCreateViewHolder returns null for 0.
        if (list != null){
            CustomFileModel model = list.get(position);
            if (model != null){
                if (model.getType() == 1){
                    return VIEW_TYPE_DATE;
                }else if (model.getType() == 2){
                    return VIEW_TYPE_MODEL;
                }
            }
        }

        return super.getItemViewType(position);
    }

    /**
     * 按年月分
     */
    class ViewDateHolder extends RecyclerView.ViewHolder{
        TextView mTvDate;//年月显示
        ImageView mImgRight;//箭头

        public ViewDateHolder(View itemView) {
            super(itemView);

            this.mTvDate = (TextView)itemView.findViewById(R.id.tv_date);
            this.mImgRight = (ImageView)itemView.findViewById(R.id.img_right);
        }
    }

    /**
     * 内容的的小组件
     */
    class ChildViewHolder extends RecyclerView.ViewHolder{
        ImageView img;//显示的图片
        ImageView imgCover;//视频标识
        View imgBgGray;//背景灰色封面
        RelativeLayout rl;
        ImageView cb;//复选框图标
        LinearLayout  llSelect;//复选框区域
        TextView tvTime;

        public ChildViewHolder(View view){
            super(view);
            this.img = (ImageView)view.findViewById(R.id.phone_image_item_img);
            this.imgCover = (ImageView) view.findViewById(R.id.phone_image_cover_item_img);
            this.rl = (RelativeLayout)view.findViewById(R.id.phone_image_item_rl);
            this.cb = (ImageView)view.findViewById(R.id.phone_image_item_cb);
            this.imgBgGray = view.findViewById(R.id.view_image_select);
            this.llSelect = (LinearLayout)view.findViewById(R.id.ll_select);
            this.tvTime = (TextView)view.findViewById(R.id.tv_time);

            // Makes the thumbnail a width-by-width square, matching the three-column split worked
            // out in the constructor.
            ViewGroup.LayoutParams params = img.getLayoutParams();
            params.width = width;
            params.height = width;
            img.setLayoutParams(params);
        }
    }



    public void setAlreadyCount(int count){
    }


    public void setWorkNum(int pageNum,int workNum){
    }



//========================移除已添加成长纪录作品的接口监听
    public   interface onRemoveWorkClickListener{
        /**
         * pos is the adapter position, and id is the page-side id taken from mHashMapPager, not
         * the file's own id.
         */
        public void removeClick(YearbookFileModel fileModel, int pos, String id);
    }

    public   void  setRemoveWorkClickListener(PreselectionAdapter2.onRemoveWorkClickListener listener){
        this.mListener = listener;
    }


    /**
     * 点击封面接口
     */
    public   interface onAddClickListener{
        /**
         * isAlreadyPage is true only when the call comes from the swap confirmation dialog.
         */
        public void addClick(YearbookFileModel fileModel, int pos, boolean isAlreadyPage);
    }

    public  void  setAddClickListener(onAddClickListener onAddClickListener){
        this.mAddListener = onAddClickListener;
    }

    private   onAddClickListener mAddListener;

    /**
     * 所选图片已在内页中时的调换提示
     */
    private void showDelDialog(final YearbookFileModel model,final int pos,final boolean isAlreadyPage){
        // The title is empty. addClick runs only when the confirm button is pressed; dismissing
        // the dialog does nothing.
        new MyAlertDialog().showAlertDialog(mContext
                , ""
                , "您所选择的照片已在内页中，确定要进行调换？"
                , "确定"
                , new DialogInterface.OnClickListener() {//点击确定

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(mAddListener != null){
                            mAddListener.addClick(model,pos,isAlreadyPage);//执行添加逻辑
                        }
                    }
                }).show();
    }

    /**
     * 跳转到预览界面
     * @param lists
     */
    private  void gotoPreview(ArrayList<YearbookFileModel> lists,String  selecteId){
        // An empty or null list opens nothing.
        if (lists != null && lists.size() > 0){
            Intent intent = new Intent(mContext, PreviewPhotoView.class);//跳转
            ArrayList<MyPhotoModel> photoModel = new ArrayList<MyPhotoModel>();//图片列表
            for (YearbookFileModel f :lists){
                // Only isVideo values 0 and 1 are kept, and isFileType takes the same value, so
                // the preview list can be shorter than the input list.
                if(f.getIsVideo() == 0 || f.getIsVideo() == 1){//只保留图片和视频
                    MyPhotoModel  photoModel1 = new MyPhotoModel();
                    photoModel1.photoName = f.getFileName();
                    photoModel1.photoPath = f.getFilePath();
                    photoModel1.id = f.getId();
                    photoModel1.thumbnail = f.getThumbnail();
                    if(f.getIsVideo() == 0){
                        photoModel1.isFileType = 0;
                    } else{
                        photoModel1.isFileType = 1;
                    }
                    photoModel.add(photoModel1);
                }
            }
            // Stays 0, the first page, when the id is empty or not found.
            int position = 0;

            //定位到所点击的图片，找不到时为第一张
            if(!TextUtils.isEmpty(selecteId)) {
                if(photoModel.size() > 0){
                    for(int i =0; i < photoModel.size(); i++) {
                        if(selecteId.equals(photoModel.get(i).id)) {
                            position = i;
                            break;
                        }
                    }
                }
            }

            Bundle bundle = new Bundle();
            // The photo list goes through the shared DataHolder rather than the Bundle, so
            // PreviewPhotoView has to read it there. The Bundle carries only the start index under
            // "ImagePosition" and turns off deletion.
            DataHolder.setData(photoModel);
            bundle.putInt("ImagePosition", position);//当前为这张，索引
            bundle.putBoolean("is_show_del", false);
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }


    /**
     * 播放视频
     */
    private void  playvideo(String path,String videoName){
        // Recreated if it is null, with the same arguments the constructor uses.
        if(mVideoUtils == null){
            mVideoUtils = new StartVideoUtils(mContext,0);
        }
        mVideoUtils.startLocalVideo(path,videoName);
    }



    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            // Replaces any span lookup already set on the grid. Headers take the full span count
            // and each cell takes 1, so with 3 spans the rows match the cell width.
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //日期标题占满整行，其余各占一列
                    return (getItemViewType(position) == VIEW_TYPE_DATE ? gridManager
                            .getSpanCount() : 1);
                }
            });
        }

    }
}
