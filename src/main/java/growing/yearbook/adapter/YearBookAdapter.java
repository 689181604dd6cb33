/*
 * Binds a RecyclerView of yearbooks. Each row shows the book's name, class, alert text and cover,
 * a new badge and a status label, and a tap opens a screen chosen by the book's status. addModels
 * replaces the whole list, and goToMake opens the first book still waiting to be made. Status 0
 * leads to the making screen with the book id. Any other status opens either an old-style info
 * screen or a web viewer, chosen by the alert text.
 */
package growing.yearbook.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.home.PictureBookWebLoadingActivity;
import growing.model.BlogListModel;
import growing.more.YearBookOldInfoActivity;
import growing.yearbook.MakeYearBookActivity;
import growing.yearbook.model.YearbookListModel;

import java.util.ArrayList;

/**
 * 成长册
 */
public class YearBookAdapter extends RecyclerView.Adapter<YearBookAdapter.mViewholder> {

    private LayoutInflater mInflater;
    /**
     * Rows in display order; addModels replaces them wholesale.
     */
    private ArrayList<YearbookListModel> mModels;
    private Context mContext;
    private onTemplateClickListener mListener;

    public YearBookAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        mModels = new ArrayList<>();
        this.mContext = context;
    }

    /**
     * Clears the list before adding, so it always mirrors the latest batch, then asks for a full
     * refresh.
     */
    public void addModels(ArrayList<YearbookListModel> models) {
        this.mModels.clear();
        this.mModels.addAll(models);
        notifyDataSetChanged();
    }

    /**
     * 前往制作：打开列表中第一本待制作（状态0）的纪念册
     */
    public void goToMake() {
        for (YearbookListModel model : mModels) {
            if (model.getBookStatus() == 0) {
                Intent intent = new Intent(mContext, MakeYearBookActivity.class);
                intent.putExtra("book_id", model.getBookId());
                mContext.startActivity(intent);
                return;
            }
        }
    }

    @NonNull
    @Override
    public mViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = mInflater.inflate(R.layout.year_book_item_adapter, parent, false);
        return new mViewholder(inflate);
    }

    @Override
    public void onBindViewHolder(mViewholder holder, int position) {
        final YearbookListModel model = mModels.get(position);
        if (model != null) {
            holder.mTvBookName.setText(model.getBookName());
            holder.mTvAlertWord.setText(model.getAlertWord());
            holder.mTvClassName.setText(model.getClassName());

            // Only isNew 1 shows the badge. Hiding it in every other case clears a badge left over
            // from a recycled row.
            if (model.getIsNew() == 1) {
                holder.mImgIsNew.setVisibility(View.VISIBLE);
            } else {
                holder.mImgIsNew.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(model.getCoverImg(), holder.imgCover);

            // Statuses 0 to 4 each set a label and a background. Any other value sets neither, so
            // the row keeps whatever the recycled holder last showed.
            if (model.getBookStatus() == 0) {
                holder.mTvBookStatus.setText("待制作");//0待制作，1已完成，2打印中，3已打印，4已结束
                holder.mTvBookStatus.setBackgroundResource(R.drawable.bg_year_book_daizhizuo);
            } else if (model.getBookStatus() == 1) {
                holder.mTvBookStatus.setText("已完成");
                holder.mTvBookStatus.setBackgroundResource(R.drawable.bg_year_book_yiwancheng);
            } else if (model.getBookStatus() == 2) {
                holder.mTvBookStatus.setText("打印中");
                holder.mTvBookStatus.setBackgroundResource(R.drawable.bg_year_book_dayinzhong);
            } else if (model.getBookStatus() == 3) {
                holder.mTvBookStatus.setText("已打印");
                holder.mTvBookStatus.setBackgroundResource(R.drawable.bg_year_book_yidayin);
            } else if (model.getBookStatus() == 4) {
                holder.mTvBookStatus.setText("已结束");
                holder.mTvBookStatus.setBackgroundResource(R.drawable.bg_year_book_yijieshu);
            }

            // The listener reads the captured model at click time.
            holder.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A book still to be made opens the making screen, keyed only by its id.
                    if (model.getBookStatus() == 0) {
                        Intent intent = new Intent(mContext, MakeYearBookActivity.class);
                        intent.putExtra("book_id", model.getBookId());
                        mContext.startActivity(intent);
                    } else {
                        // For any other status, an alert text containing the marker word sends the
                        // whole model, which must be Parcelable, to the old-version info screen.
                        if (!TextUtils.isEmpty(model.getAlertWord()) && model.getAlertWord().contains("旧版")) {
                            Intent intent = new Intent(mContext, YearBookOldInfoActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("yearBookModelObject", model);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        } else {
                            // Otherwise the web viewer receives FROM_TYPE 1 together with the
                            // whole model.
                            Intent intent = new Intent(mContext, PictureBookWebLoadingActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("FROM_TYPE", 1);
                            bundle.putParcelable("YEAR_BOOK_LIST_MODEL", model);
                            intent.putExtras(bundle);
                            mContext.startActivity(intent);
                        }


                    }

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mModels != null ? mModels.size() : 0;
    }

    public void setOnClickListener(onTemplateClickListener listener) {
        mListener = listener;
    }

    private interface onTemplateClickListener {
        void templateClick(View view, BlogListModel model);
    }

    /**
     * Ids equal positions, so an item's id changes whenever rows move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Finds every row view once when the holder is created, so binding does no lookups.
     */
    class mViewholder extends RecyclerView.ViewHolder {

        TextView mTvBookName;
        TextView mTvBookStatus;
        ImageView mImgIsNew;
        TextView mTvClassName;
        TextView mTvAlertWord;
        ImageView imgCover;
        RelativeLayout llItem;

        public mViewholder(View itemView) {
            super(itemView);
            mTvBookName = itemView.findViewById(R.id.tv_book_name);
            mTvBookStatus = itemView.findViewById(R.id.tv_book_status);
            mImgIsNew = itemView.findViewById(R.id.img_is_new);
            mTvClassName = itemView.findViewById(R.id.tv_class_name);
            mTvAlertWord = itemView.findViewById(R.id.tv_alert_word);
            imgCover = itemView.findViewById(R.id.img_cover);
            llItem = itemView.findViewById(R.id.ll_item);


        }
    }
}
