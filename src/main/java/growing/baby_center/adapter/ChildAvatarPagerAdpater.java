/*
 * Gives a ViewPager one ImageView page per student avatar. Every page is an ImageView returned as
 * its own key object, and pages removed by destroyItem go into a LinkedList pool that
 * instantiateItem uses before creating new views. getItemPosition always answers POSITION_NONE, so
 * each notifyDataSetChanged, for example from changeModels, makes the pager remove all current
 * pages and ask for them again.
 */
package growing.baby_center.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.eldevio.common.widget.img.ImageLoaderEngine;

import growing.common.BaseApplication;
import growing.model.UserStudentModel;

import java.util.ArrayList;
import java.util.LinkedList;

public class ChildAvatarPagerAdpater extends PagerAdapter {

    private ArrayList<UserStudentModel> mStudentModels;
    private Context mContext;

    public ChildAvatarPagerAdpater(ArrayList<UserStudentModel> studentModels, Context context){
        mStudentModels = studentModels;
        mContext = context;
    }

    /**
     * The pool is emptied before the refresh; pages that the refresh removes go through
     * destroyItem and refill it for the new list.
     */
    public void changeModels(ArrayList<UserStudentModel> studentModels){
        mStudentModels = studentModels;
        convertView.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Both branches return the size, so a three-item list gives 3; a null list makes this call
        // throw.
        return mStudentModels.size() != 0 ? mStudentModels.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so identity is enough.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treats every page as gone on each refresh, so changed avatars reload.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast holds because instantiateItem only returns ImageView pages.
        ImageView vi = (ImageView) object;
        convertView.add(vi);
        container.removeView(vi);
    }

    /**
     * Pool of detached pages, filled by destroyItem and drained by instantiateItem.
     */
    private LinkedList<ImageView> convertView = new LinkedList<>();

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView;
        if(convertView.size()>0){
            // Takes the oldest pooled view; it keeps the scale type set when it was first created.
            imageView = convertView.remove(0);
        }else{
            // New pages are built from the application context, not the context given to the
            // constructor.
            imageView = new ImageView(BaseApplication.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // 点击图片屏蔽其他viewPager的点击事件
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("vppppppp", "onClick: vppppppppppppppppppppppppppppppppppppppppp");
            }
        });
        // The pager only asks for positions below getCount, so this index stays inside the list.
        String tUrl = mStudentModels.get(position).getStudentHeader();
        // Cleared on a null or empty URL, so a reused view drops the image from its earlier page.
        if (tUrl != null && !tUrl.isEmpty()){
            ImageLoaderEngine.getInstance().displayImage(tUrl,imageView);
        } else {
            imageView.setImageDrawable(null);
        }
        // The page must be added to the container before it is returned as the key.
        container.addView(imageView);
        return imageView;
    }

}
