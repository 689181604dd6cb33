/*
 * Shows a swipeable full-screen gallery of photos passed in through the launching intent, with a
 * title bar and a bottom action bar. The browse type extra picks which list to read: yearbook file
 * models or album items. Each list keeps only entries with file type 0, which are turned into
 * MyPhotoModel pages for DefaultBrowsePagerAdapter. The pager opens on the entry whose id matches
 * the index id extra, and the title follows the selected page. In yearbook mode the two buttons
 * set the cover or delete the current photo, and each change is posted over EventBus.
 */
package growing.common;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;

import de.greenrobot.event.EventBus;

import growing.adapter.DefaultBrowsePagerAdapter;
import growing.model.AlbumFileModel;
import growing.model.MyPhotoModel;
import growing.model.YearbookFileListModel;
import com.eldevio.medialibrary.preview.HackyViewPager;
import growing.myview.MyAlertDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Serves as its own click listener, the adapter's tap listener and the pager's page listener; all
 * three are registered with this in initViews and initData.
 */
public class DefaultBrowsePhotoActivity extends AppCompatActivity implements View.OnClickListener, DefaultBrowsePagerAdapter.DefulatBrowseAdapterListencer, ViewPager.OnPageChangeListener {
    private RelativeLayout mReTitle;
    private LinearLayout mLlRetrun, mLlEdit, mLlEditBottomBar;
    private TextView mTxtTitle;
    private HackyViewPager mVp;
    private DefaultBrowsePagerAdapter mPagerAdapter;
    private Button mBtnOne, mBtnTwo;
    /**
     * Id of the photo to open on, compared with MyPhotoModel.id to find the starting page.
     */
    private String indexId;
    /**
     * Starting page; stays 0 when no converted photo has a matching id.
     */
    private int mIndex;
    private ArrayList<YearbookFileListModel> mYearBookFileListModel;
    private ArrayList<RecycleViewItemData> mRecycleViewItemData;
    public static final String BROWSE_TYPE = "browseType";
    public static final String BROWSE_INDEX_ID = "browse_index_id";
    public static final String BROWSE_OBJECT_DATA = "browseObjectData";
    /**
     * Holds one of the three constants below, read from BROWSE_TYPE. It picks the data source and
     * decides whether showAnmstionBar animates the bottom bar.
     */
    private int type;
    public static final int DEFAULT_TYPE = 0; //普通情况
    public static final int DEFAULT_TYPE_YEAR_BOOK = 1;//编辑年鉴文件
    public static final int DEFAULT_TYPE_YEAR_BOOK_SEL_ALBUM = 2;//选择自己的相册页面浏览

    /**
     * IntDef lets lint check values annotated with it against the three browse constants; the
     * annotation is not kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {DEFAULT_TYPE, DEFAULT_TYPE_YEAR_BOOK, DEFAULT_TYPE_YEAR_BOOK_SEL_ALBUM})
    public @interface defaultBrowsePhoto {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_browse_photo);
        // Views must be bound before initData, which writes to the title view and the pager.
        initViews();
        initData();
    }

    private void initViews() {
        mReTitle = (RelativeLayout) findViewById(R.id.re_browse_title);
        mLlRetrun = (LinearLayout) findViewById(R.id.ll_return);
        mLlRetrun.setOnClickListener(this);
        mTxtTitle = (TextView) findViewById(R.id.txt_title);
        mLlEdit = (LinearLayout) findViewById(R.id.ll_edit);

        mVp = (HackyViewPager) findViewById(R.id.photo_view_pager_hvp);
        mVp.addOnPageChangeListener(this);
        mLlEditBottomBar = (LinearLayout) findViewById(R.id.ll_edit_browse);
        mBtnOne = (Button) findViewById(R.id.btn_one);
        mBtnOne.setOnClickListener(this);
        mBtnTwo = (Button) findViewById(R.id.btn_two);
        mBtnTwo.setOnClickListener(this);
    }

    private void initData() {
        Bundle mBundle = getIntent().getExtras();
        // Without extras nothing is loaded and the pager never gets an adapter.
        if (null != mBundle) {
            // getInt returns 0 when the key is missing, which falls to DEFAULT_TYPE.
            type = mBundle.getInt(BROWSE_TYPE);
            indexId = mBundle.getString(BROWSE_INDEX_ID);

            switch (type) {
                case DEFAULT_TYPE_YEAR_BOOK:
                    //和作品书有关
                    initBookView();
                    mYearBookFileListModel = (ArrayList<YearbookFileListModel>) mBundle.getSerializable(BROWSE_OBJECT_DATA);
                    if (null != mYearBookFileListModel && mYearBookFileListModel.size() > 0) {
                        ArrayList<MyPhotoModel> mMyPhotoModel = new ArrayList<>();
                        for (YearbookFileListModel model : mYearBookFileListModel) {
                            // Only entries with file type 0 become pages, so page positions can
                            // differ from positions in the incoming list.
                            if (model.getFileType() == 0) {
                                //图片
                                MyPhotoModel mModel = new MyPhotoModel();
                                mModel.thumbnail = model.getThumbnail();
                                mModel.photoName = model.getFileName();
                                mModel.photoPath = model.getFilePath();
                                mModel.id = model.getFileId();
                                mModel.resId = model.getResId();
                                mMyPhotoModel.add(mModel);
                            }
                        }
                        // Scans every entry without breaking, so with duplicate ids the last match
                        // wins. For example, ids a, b, c with index id b give page 1.
                        for (int i = 0; i < mMyPhotoModel.size(); i++) {
                            if (mMyPhotoModel.get(i).id.equals(indexId)) {
                                mIndex = i;
                            }
                        }

                        // The adapter is attached first so that setCurrentItem has pages to
                        // select.
                        mPagerAdapter = new DefaultBrowsePagerAdapter(mMyPhotoModel, this);
                        mPagerAdapter.setListencer(this);
                        mVp.setAdapter(mPagerAdapter);
                        mVp.setCurrentItem(mIndex);
                        // The filter may leave no photos; in that case the title is cleared
                        // instead of indexing into an empty list.
                        String mName = mMyPhotoModel.isEmpty() ? null : mMyPhotoModel.get(mIndex).photoName;
                        mTxtTitle.setText(mName == null ? "" : mName);
                    }
                    break;
                case DEFAULT_TYPE_YEAR_BOOK_SEL_ALBUM:
                    //浏览自己选择的相册文件
                    initBookSelAlbum();
                    mRecycleViewItemData = (ArrayList<RecycleViewItemData>) mBundle.getSerializable(BROWSE_OBJECT_DATA);
                    if (null != mRecycleViewItemData && mRecycleViewItemData.size() > 0) {
                        ArrayList<MyPhotoModel> mMyPhotoModel = new ArrayList<>();
                        for (RecycleViewItemData mItemData : mRecycleViewItemData) {
                            // Items whose payload is not an AlbumFileModel are skipped.
                            if (mItemData.getT() instanceof AlbumFileModel) {
                                AlbumFileModel model = (AlbumFileModel) mItemData.getT();
                                if (model.getFileType() == 0) {
                                    //图片
                                    MyPhotoModel mModel = new MyPhotoModel();
                                    mModel.thumbnail = model.getThumbnail();
                                    mModel.photoName = model.getFileName();
                                    mModel.photoPath = model.getFilePath();
                                    // In this mode the id comes from getId and no resource id is
                                    // copied.
                                    mModel.id = model.getId();
                                    mMyPhotoModel.add(mModel);
                                }
                            }
                        }
                        for (int i = 0; i < mMyPhotoModel.size(); i++) {
                            if (mMyPhotoModel.get(i).id.equals(indexId)) {
                                mIndex = i;
                            }
                        }
                        mPagerAdapter = new DefaultBrowsePagerAdapter(mMyPhotoModel, this);
                        mPagerAdapter.setListencer(this);
                        mVp.setAdapter(mPagerAdapter);
                        mVp.setCurrentItem(mIndex);
                        String mName = mMyPhotoModel.isEmpty() ? null : mMyPhotoModel.get(mIndex).photoName;
                        mTxtTitle.setText(mName == null ? "" : mName);
                    }
                    break;
                // No adapter is created for this type, so the pager stays empty and the cover and
                // delete handlers return early on their null checks.
                case DEFAULT_TYPE:
                    break;
                default:
                    break;
            }

        }
    }

    private void initBookSelAlbum() {
        if (null != mLlEditBottomBar) {
            mLlEditBottomBar.setVisibility(View.GONE);
        }
    }

    private void initBookView() {
        if (null != mBtnOne) {
            // Yearbook mode relabels the two buttons as "set as cover" and "delete".
            mBtnOne.setText("设为封面");
        }
        if (null != mBtnTwo) {
            mBtnTwo.setText("删除");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.btn_one:
                editBookCover();
                break;
            case R.id.btn_two:
                // Deletion runs only after the user confirms in the alert dialog, which is
                // dismissed before the item is removed.
                MyAlertDialog dialog = new MyAlertDialog();
                dialog.showAlertDialog(DefaultBrowsePhotoActivity.this, "", "确定删除该图片?", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        delItemFile();
                    }
                }).show();
                break;
        }
    }

    private void editBookCover() {
        // Does nothing when no adapter was created, as in DEFAULT_TYPE.
        if (null != mVp && null != mPagerAdapter) {
            int currIndex = mVp.getCurrentItem();
            // If the current page is not already the cover, the adapter gets cancelIndexBookCover
            // with the current position and the file id is posted with the yearBookEditFileCover
            // tag. Otherwise a toast says the photo is already the cover.
            if (!mPagerAdapter.IsBookCover(currIndex)) {
                String fielId = mPagerAdapter.getFileId(currIndex);
                mPagerAdapter.cancelIndexBookCover(currIndex);
                EventData mData = new EventData(fielId, "yearBookEditFileCover");
                EventBus.getDefault().post(mData);
            } else {
                BaseApplication.showStringMsgToast("已经是封面");
            }
        }
    }

    /**
     * Posts a yearBookDelFileIndex event carrying the current file id, with the resource id
     * attached through setT, then removes that page from the adapter.
     */
    private void delItemFile() {
        if (null != mVp && null != mPagerAdapter) {
            int currIndex = mVp.getCurrentItem();
            // When this is the last remaining photo, the activity also finishes, because no page
            // would be left to show.
            if (mPagerAdapter.getCount() == 1) {
                //只有一个文件
                String fielId = mPagerAdapter.getFileId(currIndex);
                String resID = mPagerAdapter.getResId(currIndex);
                EventData mData = new EventData(fielId, "yearBookDelFileIndex");
                mData.setT(resID);
                EventBus.getDefault().post(mData);
                mPagerAdapter.delItem(currIndex);
                finish();
            } else {
                String fielId = mPagerAdapter.getFileId(currIndex);
                String resID = mPagerAdapter.getResId(currIndex);
                EventData mData = new EventData(fielId, "yearBookDelFileIndex");
                mData.setT(resID);
                EventBus.getDefault().post(mData);
                mPagerAdapter.delItem(currIndex);
            }
        }
    }

    @Override
    public void showAnmstionBar() {
        if (mReTitle.getVisibility() == View.INVISIBLE) {
            mReTitle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_down));
            mReTitle.setVisibility(View.VISIBLE);
            if (type != DEFAULT_TYPE_YEAR_BOOK_SEL_ALBUM) {
                mLlEditBottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_up));
                mLlEditBottomBar.setVisibility(View.VISIBLE);
            }
        } else {
            mReTitle.startAnimation(AnimationUtils.loadAnimation(this, R.anim.top_up));
            mReTitle.setVisibility(View.INVISIBLE);
            if (type != DEFAULT_TYPE_YEAR_BOOK_SEL_ALBUM) {
                mLlEditBottomBar.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bottom_down));
                mLlEditBottomBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Required by OnPageChangeListener; nothing happens while scrolling.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (null != mPagerAdapter) {
            MyPhotoModel mModel = mPagerAdapter.getItemFile(position);
            if (null != mModel) {
                String mName = mModel.photoName;
                mTxtTitle.setText(mName == null ? "" : mName);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
