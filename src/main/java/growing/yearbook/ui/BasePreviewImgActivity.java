/*
 * Base screen that pages through a list of preview items and leaves the position label and tap
 * handling to subclasses. onCreate sets the layout, wires the pager's page listener, then reads
 * the parcelable item list and the start index from the intent extras. The adapter is built only
 * when that list is non-empty. Item clicks from the adapter open the video player with the item's
 * name and URL. The list from the intent also gives the label's total and backs the id lookup.
 */
package growing.yearbook.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.norrovio.R;
import com.eldevio.common.base.BaseActivity;
import com.eldevio.medialibrary.VideoPlayerActivity;
import com.eldevio.medialibrary.preview.HackyViewPager;
import com.eldevio.medialibrary.preview.photoview.PhotoViewAttacher;

import growing.yearbook.callback.IPreviewFileInfo;

import java.util.ArrayList;

/**
 * @Title： 预览图片基类 FLAG_PREVIEW_FILE_SET 查看的集合
 */
public abstract class BasePreviewImgActivity extends BaseActivity {
    private HackyViewPager hackyViewPager;
    private PreviewFilePageAdapter pageAdapter;
    /**
     * Start position read from FLAG_PREVIEW_FILE_INDEX; it defaults to 0 when the extra is
     * missing.
     */
    private int index;// 页面坐标
    public static final String FLAG_PREVIEW_FILE_SET = "FLAG_PREVIEW_FILE_SET";
    public static final String FLAG_PREVIEW_FILE_INDEX = "FLAG_PREVIEW_FILE_INDEX";
    private ArrayList<IPreviewFileInfo> iPreviewFileInfoSet;

    /**
     * initView must run before initData, because initData sets the adapter on the pager that
     * initView looks up.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        initView();
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            iPreviewFileInfoSet = bundle.getParcelableArrayList(FLAG_PREVIEW_FILE_SET);
            index = bundle.getInt(FLAG_PREVIEW_FILE_INDEX, 0);
        }
        if (iPreviewFileInfoSet != null && iPreviewFileInfoSet.size() > 0) {
            pageAdapter = new PreviewFilePageAdapter(iPreviewFileInfoSet, new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    viewTap(view, x, y);
                }
            }, this);
            pageAdapter.setItemClickLister(new PreviewFilePageAdapter.onItemClickLister() {
                @Override
                public void itemClick(String fileUrl, String filename) {
                    Intent intent = new Intent(BasePreviewImgActivity.this, VideoPlayerActivity.class);
                    intent.putExtra("VIDEO_NAME", filename);
                    intent.putExtra("VIDEO_URL", fileUrl);
                    startActivity(intent);
                }
            });
            hackyViewPager.setAdapter(pageAdapter);
            // Out-of-range starts fall back to the first page: with 3 items, index 5 goes to 0
            // while index 2 stays 2.
            hackyViewPager.setCurrentItem(index > pageAdapter.getCount() - 1 ? 0 : index);
        }
    }

    public void initView() {
        hackyViewPager = findViewById(R.id.hacky_view_pager);
        hackyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based, so the first of 4 pages shows as 1/4.
                showPreviewFileIndex(String.valueOf((position + 1) + "/" + iPreviewFileInfoSet.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 获取ID
     */
    public String getIndexPreviewView() {
        // The pager position is used directly as an index into the intent list, so a non-empty
        // list must have been loaded.
        int index = hackyViewPager.getCurrentItem();
        return iPreviewFileInfoSet.get(index).fileId();
    }

    /**
     * 删除当前显示的项
     */
    public void delPreviewIndex() {
        int currentIndex = hackyViewPager.getCurrentItem();
        // The count is taken before deleting so that removing the last remaining item (count 1)
        // closes the screen instead of updating the label.
        int pageCount = pageAdapter.getCount();
        pageAdapter.delItem(currentIndex);
        // Read again after deleting because the pager's position may change when the adapter drops
        // the item.
        currentIndex = hackyViewPager.getCurrentItem();
        if (pageCount == 1) {
            finish();
            return;
        }
        showPreviewFileIndex(String.valueOf((currentIndex + 1) + "/" + iPreviewFileInfoSet.size()));
    }

    protected abstract void showPreviewFileIndex(String pageCurrentIndex);

    protected abstract void viewTap(View view, float x, float y);

    /**
     * Subclasses may override this to use another layout, which must still contain
     * R.id.hacky_view_pager.
     */
    @LayoutRes
    public int getContentView() {
        return R.layout.activity_preview_img;
    }

    @Override
    public int getStatusBarColor() {
        return Color.BLACK;
    }
}
