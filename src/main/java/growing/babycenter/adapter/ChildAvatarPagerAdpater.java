/*
 * Pages through child avatars in a ViewPager, one ImageView per student, loading each header URL
 * with rounded corners. ImageViews removed by destroyItem go into a pool and instantiateItem takes
 * from it before creating new ones. changeModels swaps the list and empties the pool. Because
 * getItemPosition always answers POSITION_NONE, the following notifyDataSetChanged makes the pager
 * drop and rebuild every page from the new list.
 */
package growing.babycenter.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import growing.common.BaseApplication;
import growing.model.UserStudentModel;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChildAvatarPagerAdpater extends PagerAdapter {

    private Context mContext;
    private  ArrayList<UserStudentModel> mStudentModels;
    /**
     * Pool of ImageViews removed by destroyItem; destroyItem adds at the end and instantiateItem
     * takes from the front.
     */
    private LinkedList<ImageView> convertView  = new LinkedList<>();

    public ChildAvatarPagerAdpater(ArrayList<UserStudentModel> models, Context context)
    {
        // The list is kept by reference, not copied, and must not be null because getCount calls
        // size on it.
        this.mStudentModels = models;
        this.mContext = context;
    }

    public void changeModels(ArrayList<UserStudentModel> models)
    {
        this.mStudentModels = models;
        // Emptying the pool keeps views from the old data from being reused.
        convertView.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mStudentModels.size()!=0?mStudentModels.size():0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the ImageView itself, so the page key and the page view are the
        // same object.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ImageView img = (ImageView) object;
        convertView.add(img);
        container.removeView(img);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView img;
        if (convertView.size()>0)
            img = convertView.remove(0);
        else {
            // New views use the application context rather than mContext.
            img = new ImageView(BaseApplication.getContext());
            img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("vppppppp", "onClick: vppppppppppppppppppppppppppppppppppppppppp");
            }
        });
        String Url = mStudentModels.get(position).getStudentHeader();
        if (Url!=null && !Url.isEmpty())
        {
            ImageLoader.getInstance().displayImage(Url, img,
                    new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load) //加载中的图片
                            .considerExifParams(true)
                            .showImageForEmptyUri(R.drawable.image_empty)//为uri空或则错误时显示的图片
                            .showImageOnFail(R.drawable.image_error) //加载失败时显示的图片
                            .cacheInMemory(false)
                            .cacheOnDisc(true)
                            .imageScaleType(ImageScaleType.EXACTLY)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .displayer(new RoundedBitmapDisplayer(90))//图片圆角显示
                            .build());
        }
        else
        {
            // Cancelling any pending load keeps a reused view from being filled later by its
            // previous page's image, and clearing the drawable removes that old image now.
            ImageLoader.getInstance().cancelDisplayTask(img);
            img.setImageDrawable(null);
        }
        // The view must be in the container before it is returned as the page key.
        container.addView(img);
        return img;
    }
}
