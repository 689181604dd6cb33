/*
 * Shows news banners in a ViewPager that loops. With two or more items, the page count is huge and
 * each page position is folded back onto the list by modulo. ImageViews are recycled through a
 * pool: destroyItem detaches a page's view and queues it, and instantiateItem takes the oldest
 * queued view before making a new one. Tapping a banner opens the article screen for that item's
 * news id, and changeModleNum updates a comment count in place.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.article.ArticleHtmlActivity;
import growing.common.BaseApplication;
import growing.model.NewsListModel;

import java.util.ArrayList;
import java.util.LinkedList;

public class AbPagerAdapter extends PagerAdapter {

    /**
     * data
     */
    private NewsListModel newsListModel;
    /**
     * Either a one-item list wrapping the single model or the caller's own list, so changeModleNum
     * edits the caller's model objects.
     */
    private ArrayList<NewsListModel> beenrList;
    private Context context;

    private LinkedList<ImageView> convertView = new LinkedList<ImageView>();
    public AbPagerAdapter(NewsListModel beanlist,Context context) {
        beenrList = new ArrayList<NewsListModel>();
        beenrList.add(beanlist);
        this.context=context;
    }

    public AbPagerAdapter(ArrayList<NewsListModel> mList,Context context) {
        beenrList = mList;
        this.context=context;
    }
    /**
     * Sets the comment count on the first item whose news id equals id, then asks the pager to
     * refresh. A null list does nothing.
     */
    public void changeModleNum(String id,int count){
        if (beenrList==null){
            return;
        }

        for (int i=0;i<beenrList.size();i++){
            if (beenrList.get(i).getNewsId().equals(id)){
                beenrList.get(i).setCommentNum(count);
                break;
            }
        }

        notifyDataSetChanged();
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem returns the ImageView it added to the container.
        ImageView child = (ImageView) object;
        convertView.add(child);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Any size above one reports Integer.MAX_VALUE so the pager can scroll endlessly. The
        // modulo below then needs at least one item.
        if (beenrList.size() > 1) {
            return Integer.MAX_VALUE;
        } else {
            return beenrList.size();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final int itemIndex;
        if (beenrList.size() == 1) {
            itemIndex = 0;
        } else {
            // For example, with 3 banners, page 7 shows item 7 % 3 = 1.
            itemIndex = position % beenrList.size();
        }

        ImageView image = new ImageView(
                BaseApplication.getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A pooled view keeps its old image and click listener until both are replaced below.
        if(convertView.size()>0){
            image = convertView.remove(0);
        }else{
            image = new ImageView(BaseApplication.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        String url=beenrList.get(itemIndex).getBanner();
        image.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // itemIndex is captured per page, so the tap opens the banner that page shows.
                // SINGLE_TOP reuses the article screen if it is already on top.
                newsListModel=beenrList.get(itemIndex);
                if (newsListModel!=null){
                    Intent intent=new Intent(context, ArticleHtmlActivity.class);
                    intent.putExtra("growingNewsId", newsListModel.getNewsId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                }
            }
        });

        // A null banner shows the default drawable. An empty one starts no load and clears the view.
        if (url!=null){
            if (!url.isEmpty()){
                ImageLoader.getInstance().displayImage(beenrList.get(itemIndex).getBanner(), image);
            } else {
                ImageLoader.getInstance().cancelDisplayTask(image);
                image.setImageDrawable(null);
            }
        }else{
            image.setImageDrawable(context.getResources().getDrawable(R.drawable.home_article_default));
        }
        container.addView(image);
        return image;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // The identity test works because the page object is the view itself.
        return view == obj;
    }

}
