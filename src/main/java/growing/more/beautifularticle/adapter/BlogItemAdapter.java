/*
 * Binds blog summaries to RecyclerView cards showing a cover, title, date, author photo, author
 * name, and view, like and comment counts. addModels replaces every row. changeCommentModel and
 * changeGoodModel add a delta to one row's count in place, and removeGoodModel drops a row.
 * Tapping a card's overlay view opens ClassBlogInfoActivity with the blog id, the row position as
 * blog_index, and the edit flag as is_myself.
 */
package growing.more.beautifularticle.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.DateUtil;
import growing.model.BlogListModel;
import growing.more.beautifularticle.ClassBlogInfoActivity;

import java.util.ArrayList;

public class BlogItemAdapter extends RecyclerView.Adapter<BlogItemAdapter.mViewholder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<BlogListModel> mModels;
    /**
     * Forwarded as the is_myself extra when a card is opened.
     */
    private boolean mIsEdit;
    private onTemplateClickListener mListener;
    public BlogItemAdapter(Context mContext) {
        mInflater=LayoutInflater.from(mContext);
        mModels=new ArrayList<BlogListModel>();
        this.mContext=mContext;
    }

    public void addModels(ArrayList<BlogListModel> list) {
        mModels.clear();
        mModels.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * Adds num to the comment count, so num may be negative: a count of 5 with num -1 becomes 4.
     * The position must be in range, or get throws.
     */
    public void changeCommentModel(int position,int num) {
        BlogListModel model=mModels.get(position);
        model.setCommentNum(model.getCommentNum()+num);
        notifyItemChanged(position);
        notifyItemRangeChanged(position, mModels.size());
    }
    /**
     * Same delta logic as changeCommentModel, applied to the like count.
     */
    public void changeGoodModel(int position,int num) {
       BlogListModel model=mModels.get(position);
        model.setGoodNum(model.getGoodNum()+num);
        notifyItemChanged(position);
        notifyItemRangeChanged(position, mModels.size());
    }
    public void setIsEdit(boolean isEdit){
        this.mIsEdit=isEdit;
    }
    /**
     * After removal every later row moves up one. The range change rebinds them so each click
     * listener captures its new position.
     */
    public void removeGoodModel(int position) {
        mModels.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, mModels.size());
    }
    @Override
    public mViewholder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.blog_item, viewGroup,false);
        return new mViewholder(view);
    }

    @Override
    public void onBindViewHolder(mViewholder holder, final int position) {
        final BlogListModel model = mModels.get(position);
        // The view's tag remembers which image it shows, so a recycled view is not reloaded needlessly
        if( model.getCoverImg()!=null&& model.getCoverImg().length()>0){
            Log.d("mCoverImg","tag=="+holder.mCoverImg.getTag());
            if(!model.getCoverImg().equals(holder.mCoverImg.getTag())){
                ImageLoader.getInstance().displayImage( model.getCoverImg(),holder.mCoverImg);
                holder.mCoverImg.setTag( model.getCoverImg());
                Log.d("mCoverImg","settag=="+model.getCoverImg());
            }
        }else {
            Log.d("mCoverImg","tag=="+holder.mCoverImg.getTag());
            if(model.getCoverImg()==null||!model.getCoverImg().equals(holder.mCoverImg.getTag())){
                holder.mCoverImg.setImageResource(R.drawable.blog_defaultcover);
                holder.mCoverImg.setTag(1);
                Log.d("mCoverImg","settag=="+model.getCoverImg());
            }
        }
       holder.mTitle.setText(model.getTitle());
        // Only the date part is parsed and shown, so any time of day is dropped.
        if(model.getAddTime()!=null) {
            java.util.Date date = DateUtil.stringtoDate(model.getAddTime().replace("T", " "), "yyyy-MM-dd");
            String currentStr = DateUtil.dateToString(date, "yyyy-MM-dd");
            holder.mDate.setText(currentStr);
        }
        // Uses the same tag check as the cover. getHeaderPhoto must not be null, or equals throws.
        if(!model.getHeaderPhoto().equals(holder.mHeaderPhoto.getTag())) {
            ImageLoader.getInstance().displayImage(model.getHeaderPhoto(), holder.mHeaderPhoto);
            holder.mHeaderPhoto.setTag(model.getHeaderPhoto());
        }
        holder.mAdderName.setText(model.getAdderName());
        // Concatenating with "" turns the int into text, so setText does not treat it as a
        // resource id.
        holder. mViewNum.setText(""+model.getViewNum());
        holder.mGoodNum.setText(""+model.getGoodNum());
        holder. mCommentNum.setText(""+model.getCommentNum());
        holder.   mViewClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mContext, ClassBlogInfoActivity.class);
                intent.putExtra("blog_id",model.getId());
                intent.putExtra("blog_index",position);
                intent.putExtra("is_myself",mIsEdit);
                // SINGLE_TOP reuses the detail activity if it is already on top instead of
                // stacking another.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mModels != null) {
            return mModels.size();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Holds each card's views, looked up once when the holder is created.
     */
    class mViewholder extends  RecyclerView.ViewHolder{
            private ImageView mCoverImg;
            private ImageView mHeaderPhoto;
            private TextView mTitle,mDate,mAdderName,mViewNum,mGoodNum,mCommentNum;
            private View mViewClick;
        public mViewholder(View itemView) {
            super(itemView);
            mCoverImg=(ImageView) itemView.findViewById(R.id.class_blog_coverImg);
            mHeaderPhoto=(ImageView) itemView.findViewById(R.id.blog_img_header_photo);
            mTitle=(TextView) itemView.findViewById(R.id.blog_title);
            mDate=(TextView) itemView.findViewById(R.id.blog_date);
            mAdderName=(TextView) itemView.findViewById(R.id.tv_adder_name);
            mViewNum=(TextView) itemView.findViewById(R.id.blog_view_num);
            mGoodNum=(TextView) itemView.findViewById(R.id.blog_good_num);
            mCommentNum=(TextView) itemView.findViewById(R.id.blog_comment_num);
            mViewClick=itemView.findViewById(R.id.img_class_blog_layer);
        }
    }
    private interface onTemplateClickListener{
        void templateClick(View view, BlogListModel model);
    }
    public void setOnClickListener(onTemplateClickListener listener){
        this.mListener=listener;
    }
}
