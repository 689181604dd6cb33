/*
 * Feeds a list of article entries to an Android list view. Position 0 is always drawn with a
 * banner layout from the first entry, and every other position uses a regular row layout. The
 * three mutators change the held list or the banner badge count, then call notifyDataSetChanged so
 * the list redraws. getView inflates a new view on every call and binds the entry at that position
 * directly.
 */
package growing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.eldevio.common.widget.img.ImageLoaderEngine;

import growing.article.mvp.model.NewCommentCountModel;
import growing.common.DateUtil;
import growing.common.ScreenUtils;
import growing.model.NewsListModel;

import java.util.ArrayList;
import java.util.Date;

public class ArticlesAdapter extends BaseAdapter {
    /**
     * Holds the entries the adapter reads; getView reads index 0 as the banner entry and the rest
     * as rows.
     */
    ArrayList<NewsListModel> list;
    Context mContext;
    /** 最近未读评论数，显示在 banner 上 */
    NewCommentCountModel newCommentCountModel;

    /**
     * Keeps the caller's list itself, so later setModels or changeCommentNumModel calls change
     * that same list object.
     */
    public ArticlesAdapter(ArrayList<NewsListModel> list, Context context) {
        this.list = list;
        this.mContext = context;
    }

    public ArticlesAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
    }

    /**
     * Copies the given entries into the held list instead of swapping the reference, then
     * refreshes the view.
     */
    public void setModels(ArrayList<NewsListModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void setNewCommentCountModel(NewCommentCountModel newCommentCountModel) {
        this.newCommentCountModel = newCommentCountModel;
        notifyDataSetChanged();
    }

    /**
     * Updates the first entry whose news id equals newsId and stops there. The refresh runs even
     * when no entry matches.
     */
    public void changeCommentNumModel(String newsId, int commentNum) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNewsId().equals(newsId)) {
                list.get(i).setCommentNum(commentNum);
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reports 0 rather than failing when no list is held.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Uses the position itself as the id, so ids are not stable when entries move.
        return i;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The first position always gets the banner layout, whatever kind of entry sits there.
        if (i == 0) {
            ViewBannerHolder holder = new ViewBannerHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.activity_article_banner, null);
            int width = ScreenUtils.getScreenWidth(mContext);
            holder.imgBanner = (ImageView) view.findViewById(R.id.activity_article_banner_img);
            ViewGroup.LayoutParams layoutParams = holder.imgBanner
                    .getLayoutParams();
            // Keeps the banner at a 2.4 to 1 width-to-height ratio; for example, a screen 1080 px
            // wide gives a banner 450 px tall.
            layoutParams.height = (int) (width / 2.4);
            holder.imgBanner.setLayoutParams(layoutParams);
            holder.tvBannerTitle = (TextView) view
                    .findViewById(R.id.activity_article_banner_title_tv);
            view.setTag(holder);
            NewsListModel model = list.get(i);
            holder.tvBannerTitle.setText(model.getTitle());
            TextView tvNewComment = (TextView) view.findViewById(R.id.activity_article_banner_new_comment_tv);
            // The badge only becomes visible when a count model is set and its count is above 0; a
            // count of 3 shows "3条新消息".
            if (newCommentCountModel != null && newCommentCountModel.getCommentCount() > 0) {
                tvNewComment.setText(newCommentCountModel.getCommentCount() + "条新消息");
                tvNewComment.setVisibility(View.VISIBLE);
            }
            ImageLoaderEngine.getInstance().displayImage(model.getBanner(),
                    holder.imgBanner);
        } else {
            ViewHolder holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_article_item, null);
            holder.imgThumbnail = (ImageView) view
                    .findViewById(R.id.activity_article_item_img);
            holder.tvSummary = (TextView) view
                    .findViewById(R.id.activity_article_item_summary_tv);
            holder.tvTitle = (TextView) view
                    .findViewById(R.id.activity_article_item_title_tv);
            holder.tvCommentCount = (TextView) view
                    .findViewById(R.id.activity_article_item_comment_count_tv);
            holder.tvViewNum = (TextView) view
                    .findViewById(R.id.activity_article_item_view_num);
            holder.tvDate = (TextView) view
                    .findViewById(R.id.activity_article_item_date);
            view.setTag(holder);
            NewsListModel model = list.get(i);
            holder.tvTitle.setText(model.getTitle());
            holder.tvSummary.setText(model.getSummary());
            holder.tvCommentCount.setText("评论" + model.getCommentNum());
            // The date string's "T" separator is swapped for a space so it fits the "yyyy-MM-dd
            // HH:mm:ss" pattern, and it is then shown as date only. With no date, the layout's own
            // text stays.
            if (model.getActiveDate() != null) {
                Date date = DateUtil.stringtoDate(model.getActiveDate()
                        .replace("T", " "), "yyyy-MM-dd HH:mm:ss");// 先转成日期类型
                String dateText = DateUtil.dateToString(date, "yyyy-MM-dd");// 然后再转成默认格式的字符串类型
                holder.tvDate.setText(dateText);
            }
            holder.tvViewNum.setText("浏览" + model.getViewNum());
            ImageLoaderEngine.getInstance().displayImage(model.getCoverImg(),
                    holder.imgThumbnail);
        }
        return view;
    }

    /**
     * Caches the row views and is set as the view's tag, though getView builds a fresh holder on
     * every call rather than reading the tag back.
     */
    class ViewHolder {
        ImageView imgThumbnail;
        TextView tvTitle, tvSummary, tvCommentCount, tvViewNum, tvDate;
    }

    /**
     * Holds the banner image and title views used by position 0.
     */
    class ViewBannerHolder {
        ImageView imgBanner;
        TextView tvBannerTitle, tvTitle;
    }
}
