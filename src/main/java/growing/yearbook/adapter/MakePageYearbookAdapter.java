/*
 * Binds a list of yearbook page models to a ViewPager, building each page's view from scratch in
 * instantiateItem. Every page is a screen-wide square whose background, text box and photo or
 * video slots are placed by scaling the model's rectangles by screen width over the height given
 * to the constructor. A page with one file uses one layout group; a page with two or more uses the
 * other and adds one inflated item per file through addFieldItem. Taps are reported only to the
 * three optional listeners, and the adapter changes model data only in changeModel.
 */
package growing.yearbook.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import growing.common.DisPlayUtils;
import growing.common.ScreenUtils;
import growing.common.SuperCircleView;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.model.PageModel;

import java.util.ArrayList;

/**
 * Page 页adapter
 */

public class MakePageYearbookAdapter extends PagerAdapter {

    private Context mContext;
    /**
     * Backing list, held by reference: the constructor and addModels swap in the caller's list, so
     * later changes the caller makes to it show up on the next notifyDataSetChanged.
     */
    ArrayList<PageModel> photoModels = new ArrayList<PageModel>();
    private onAddClickListener mAddListener;
    private onDelClickListener mListener;
    private onAddContentClickListener mAddContentListener;
    private DisplayImageOptions mOptions;
    /**
     * Screen width in pixels, read once in the constructor; every page square and every scaled
     * rectangle uses it.
     */
    private int mWidth;
    /**
     * Design height divided by screen width; dividing a design coordinate by it maps the range
     * 0..height onto 0..mWidth pixels. For height 1200 on a 1080-pixel screen, ratio is about
     * 1.111 and a rect left of 300 becomes 270 pixels.
     */
    private double ratio;

    /**
     * The image options built here are shared by every ImageLoader call in this adapter: no memory
     * or disk caching, downsampling by a whole-number factor, RGB_565 pixels at half the memory of
     * ARGB_8888, the previous bitmap cleared before each load, and placeholder drawables for
     * loading, empty URIs and failures.
     */
    public MakePageYearbookAdapter(Context context, ArrayList<PageModel> photoModels, int height) {
        this.photoModels = photoModels;
        this.mContext = context;
        mWidth = ScreenUtils.getScreenWidth(mContext);
        // The double cast matters: integer division would give 1 for 1200/1080 and no scaling at
        // all.
        ratio = (double) height / mWidth;
        /* 图片加载图标*/
        mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load)
                .showImageForEmptyUri(R.drawable.image_empty)
                .showImageOnFail(R.drawable.image_error)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();
    }

    /**
     * Replaces the list rather than copying it; with POSITION_NONE below, the pager then rebuilds
     * every page from the new list.
     */
    public void addModels(ArrayList<PageModel> pageModels) {
        this.photoModels = pageModels;
        this.notifyDataSetChanged();
    }

    public void changeModel(PageModel model, int position) {
        // Copies only the file list from model into the page at position, which must be in range;
        // a null model copies nothing but still refreshes the pager, and a null or empty list
        // skips both.
        if (photoModels != null && photoModels.size() > 0) {
            if (model != null)
                photoModels.get(position).setFileList(model.getFileList());
            this.notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added; that view is also the key object the
        // pager hands back here.
        Log.d("PageSelect", "destroyItem");
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        Log.d("PageSelect", "getCount");
        // The list must not be null, since its size is read directly.
        return photoModels.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call inflates a new page view, fills it from the model at position and adds it to
        // the pager at child index 0.
        final PageModel pageModel = photoModels.get(position);
        View view = LayoutInflater.from(mContext).inflate(R.layout.make_book_pageadapter_view, container, false);

        ImageView coverImage = (ImageView) view.findViewById(R.id.img_cover);
        ImageView addImage = (ImageView) view.findViewById(R.id.img_add);
        TextView pageWordText = (TextView) view.findViewById(R.id.tv_page_word);
        LinearLayout item = (LinearLayout) view.findViewById(R.id.ll_item);
        LinearLayout delLayout = (LinearLayout) view.findViewById(R.id.ll_del);
        ImageView videoImage = (ImageView) view.findViewById(R.id.img_video);
        TextView tipsText = (TextView) view.findViewById(R.id.tv_page_list_tips);
        RelativeLayout rl_page = (RelativeLayout) view.findViewById(R.id.rl_page);
        RelativeLayout rl_page1 = (RelativeLayout) view.findViewById(R.id.rl_page1);
        TextView pageWordText1 = (TextView) view.findViewById(R.id.tv_page_word1);
        RelativeLayout fileListLayout = (RelativeLayout) view.findViewById(R.id.ll_file_list);
        ImageView bgImage1 = (ImageView) view.findViewById(R.id.img_bg1);
        ImageView bgImage2 = (ImageView) view.findViewById(R.id.img_bg2);
        RelativeLayout rl_img = (RelativeLayout) view.findViewById(R.id.rl_img);

        // All four containers are forced to mWidth by mWidth, so the page is a square as wide as
        // the screen whatever sizes the layout file gives.
        ViewGroup.LayoutParams params = rl_page.getLayoutParams();
        ViewGroup.LayoutParams params2 = rl_page1.getLayoutParams();
        ViewGroup.LayoutParams params1 = bgImage1.getLayoutParams();
        ViewGroup.LayoutParams params3 = bgImage2.getLayoutParams();
        params.width = mWidth;
        params.height = mWidth;
        params2.width = mWidth;
        params2.height = mWidth;
        params1.width = mWidth;
        params1.height = mWidth;
        params3.width = mWidth;
        params3.height = mWidth;
        rl_page.setLayoutParams(params);
        rl_page1.setLayoutParams(params2);
        bgImage1.setLayoutParams(params1);
        bgImage2.setLayoutParams(params3);

        // Font size is 42 design units scaled like the rectangles, then converted to sp: height
        // 1200 on a 1080-pixel screen gives (int)(42 / 1.111) = 37 pixels before conversion.
        int size = (int) (42 / ratio);
        float size1 = DisplayUtils.px2sp(mContext, size);
        pageWordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size1);
        pageWordText1.setTextSize(TypedValue.COMPLEX_UNIT_SP, size1);

        // A null page or an empty file list leaves the freshly inflated layout untouched; it is
        // still added to the pager.
        if (pageModel != null && pageModel.getFileList() != null && pageModel.getFileList().size() > 0) {
            // Exactly one file uses the rl_page group and the first background view; two or more
            // go to the else branch with rl_page1 and the second background.
            if (pageModel.getFileList().size() == 1) {
                rl_page.setVisibility(View.VISIBLE);
                rl_page1.setVisibility(View.GONE);
                bgImage1.setVisibility(View.VISIBLE);
                bgImage2.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(pageModel.getBackground(), bgImage1, mOptions);

                // A positive word length means the page has a text box: saved text is drawn dark,
                // while an empty box shows a lighter prompt asking the user to add a description.
                if (pageModel.getRowWordLength() > 0) {
                    if (!TextUtils.isEmpty(pageModel.getPageWord())) {
                        pageWordText.setText(pageModel.getPageWord());
                        pageWordText.setTextColor(Color.parseColor("#333333"));
                    } else {
                        pageWordText.setText("点击添加文字描述");
                        pageWordText.setTextColor(Color.parseColor("#999999"));
                        pageWordText.setVisibility(View.VISIBLE);
                    }
                } else {
                    pageWordText.setVisibility(View.GONE);
                }

                // The tap is forwarded only while the page has a text box, so pages without one
                // ignore it.
                pageWordText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pageModel.getRowWordLength() > 0) {
                            if (mAddContentListener != null)
                                mAddContentListener.addContentClickListener(pageModel);
                        }
                    }
                });
                videoImage.setVisibility(View.GONE);
                // The text box height in lines comes from the model's row count.
                pageWordText.setLines(pageModel.getRowNum());

                ArrayList<PageFileModel> fileModels = pageModel.getFileList();
                if (fileModels != null && fileModels.size() == 1) {//只有一个文件，图片或者视频
                    final PageFileModel fileModel = fileModels.get(0);
                    // File type 2 gets the video badge over the cover.
                    if (fileModel.getFileType() == 2)
                        videoImage.setVisibility(View.VISIBLE);
                    else
                        videoImage.setVisibility(View.GONE);

                    RelativeLayout.LayoutParams params_text = (RelativeLayout.LayoutParams) pageWordText.getLayoutParams();
                    // The text rect holds left, top, width, height in design units; each is
                    // divided by ratio and truncated to pixels, and fewer than four values leave
                    // the layout's own size and position.
                    ArrayList<Integer> arrayList_text = pageModel.getWordRect();
                    if (arrayList_text != null && arrayList_text.size() >= 4) {
                        double textLeft = (double) (arrayList_text.get(0));
                        double textRealLeft = textLeft / ratio;
                        double textTop = (double) (arrayList_text.get(1));
                        double textRealTop = textTop / ratio;
                        double textWidth = (double) (arrayList_text.get(2));
                        double textRealWidth = textWidth / ratio;
                        double textHeight = (double) (arrayList_text.get(3));
                        double textRealHeight = textHeight / ratio;

                        params_text.width = (int) textRealWidth;
                        params_text.height = (int) textRealHeight;
                        params_text.setMargins((int) textRealLeft, (int) textRealTop, 0, 0);
                        pageWordText.setLayoutParams(params_text);
                    }

                    // The file rect uses the same order; the size goes on the cover image and the
                    // position goes on its rl_img parent as margins, whose
                    // LinearLayout.LayoutParams cast needs rl_img to sit inside a LinearLayout.
                    RelativeLayout.LayoutParams params_img = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
                    ArrayList<Integer> arrayList = fileModel.getRect();
                    if (arrayList != null && arrayList.size() >= 4) {
                        double width = (double) (arrayList.get(2));
                        double realWidth = width / ratio;
                        double height = (double) (arrayList.get(3));
                        double realHeight = height / ratio;
                        double margin_left = (double) (arrayList.get(0));
                        double realleft = margin_left / ratio;
                        double margin_top = (double) (arrayList.get(1));
                        double realtop = margin_top / ratio;

                        params_img.width = (int) realWidth;
                        params_img.height = (int) realHeight;
                        coverImage.setLayoutParams(params_img);

                        LinearLayout.LayoutParams params_root = (LinearLayout.LayoutParams) rl_img.getLayoutParams();
                        params_root.setMargins((int) realleft, (int) realtop, 0, 0);
                        rl_img.setLayoutParams(params_root);
                    }

                    // No thumbnail means an empty slot: the add button shows over a plain colour,
                    // delete and the ratio tip are hidden, and the add button, cover and video
                    // badge all report the file to the add listener.
                    if (TextUtils.isEmpty(fileModel.getThumbnail())) {
                        tipsText.setVisibility(View.GONE);
                        delLayout.setVisibility(View.GONE);
                        addImage.setVisibility(View.VISIBLE);
                        coverImage.setImageResource(R.color.bg_parent_photo);

                        addImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mAddListener != null)
                                    mAddListener.addClickListener(fileModel);
                            }
                        });

                        coverImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mAddListener != null) {
                                    mAddListener.addClickListener(fileModel);
                                    return;
                                }
                            }
                        });

                        videoImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mAddListener != null) {
                                    mAddListener.addClickListener(fileModel);
                                    return;
                                }
                            }
                        });
                    } else {
                        // A filled slot shows the ratio warning only when the file's proportion is
                        // flagged wrong, with cover-specific wording for type 2.
                        if (fileModel.isProportionRight()) {
                            tipsText.setVisibility(View.GONE);
                        } else {
                            tipsText.setVisibility(View.VISIBLE);
                            if (fileModel.getFileType() == 2)
                                tipsText.setText("封面比例不合适");
                            else
                                tipsText.setText("比例不合适");
                        }

                        // Once filled, the slot offers delete, and a tap on the cover still
                        // reports the file to the add listener.
                        ImageLoader.getInstance().displayImage(fileModel.getThumbnail(), coverImage, mOptions);
                        addImage.setVisibility(View.GONE);
                        delLayout.setVisibility(View.VISIBLE);

                        delLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mListener != null)
                                    mListener.delClickListener(fileModel);
                            }
                        });

                        coverImage.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mAddListener != null) {
                                    mAddListener.addClickListener(fileModel);
                                    return;
                                }
                            }
                        });
                    }
                }

            } else {//有两个或者两个以上的文件
                // Two or more files switch to the second group and its own background view.
                rl_page.setVisibility(View.GONE);
                rl_page1.setVisibility(View.VISIBLE);
                bgImage1.setVisibility(View.GONE);
                bgImage2.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(pageModel.getBackground(), bgImage2, mOptions);

                ArrayList<PageFileModel> fileModels = pageModel.getFileList();
                if (fileModels != null && fileModels.size() > 1) {
                    PageFileModel fileModel = fileModels.get(0);
                    int fileSize = fileModels.size();
                    // Any children are cleared first, then one item is added per file in list
                    // order, so index 0 is the first file.
                    fileListLayout.removeAllViews();
                    for (int i = 0; i < fileModels.size(); i++) {
                        addFieldItem(fileModels.get(i), fileListLayout, i, fileSize);
                    }
                }

                if (pageModel.getRowWordLength() > 0) {
                    if (!TextUtils.isEmpty(pageModel.getPageWord())) {
                        pageWordText1.setText(pageModel.getPageWord());
                        pageWordText1.setTextColor(Color.parseColor("#333333"));
                    } else {
                        pageWordText1.setText("点击添加文字描述");
                        pageWordText1.setTextColor(Color.parseColor("#999999"));
                        pageWordText1.setVisibility(View.VISIBLE);
                    }
                } else {
                    pageWordText1.setVisibility(View.GONE);
                }

                // The text box is placed exactly as in the single-file branch, but on
                // pageWordText1.
                RelativeLayout.LayoutParams params_text = (RelativeLayout.LayoutParams) pageWordText1.getLayoutParams();
                ArrayList<Integer> arrayList_text = pageModel.getWordRect();
                if (arrayList_text != null && arrayList_text.size() >= 4) {
                    double textLeft = (double) (arrayList_text.get(0));
                    double textRealLeft = textLeft / ratio;
                    double textTop = (double) (arrayList_text.get(1));
                    double textRealTop = textTop / ratio;
                    double textWidth = (double) (arrayList_text.get(2));
                    double textRealWidth = textWidth / ratio;
                    double textHeight = (double) (arrayList_text.get(3));
                    double textRealHeight = textHeight / ratio;

                    params_text.width = (int) textRealWidth;
                    params_text.height = (int) textRealHeight;
                    params_text.setMargins((int) textRealLeft, (int) textRealTop, 0, 0);
                    pageWordText1.setLayoutParams(params_text);
                }

                pageWordText1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (pageModel.getRowWordLength() > 0) {
                            if (mAddContentListener != null)
                                mAddContentListener.addContentClickListener(pageModel);
                        }
                    }
                });
                pageWordText1.setLines(pageModel.getRowNum());
            }
        }

        ((ViewPager) container).addView(view, 0);
        // The returned view doubles as the key object checked by isViewFromObject and removed by
        // destroyItem.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view.equals(o);
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    /**
     * No pager state is saved or restored; pages are always rebuilt from photoModels.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged destroys and
        // re-instantiates the live pages instead of keeping stale views.
        return PagerAdapter.POSITION_NONE;
    }

    /**
     * Inflates one work_item for a file on a multi-file page and appends it to itemContentLayout;
     * index and size only affect padding and the video badge size. A null file is skipped without
     * adding anything.
     */
    private void addFieldItem(final PageFileModel fileModel, RelativeLayout itemContentLayout, int index, int size) {
        if (fileModel == null)
            return;
        itemContentLayout.setVisibility(View.VISIBLE);
        View view = LayoutInflater.from(mContext).inflate(R.layout.work_item, itemContentLayout, false);
        ImageView phoneImage = (ImageView) view.findViewById(R.id.img_work);
        ImageView addImage = (ImageView) view.findViewById(R.id.img_add);
        LinearLayout delLayout = (LinearLayout) view.findViewById(R.id.ll_del);
        ImageView videoImage = (ImageView) view.findViewById(R.id.img_video);
        SuperCircleView progressView = (SuperCircleView) view.findViewById(R.id.progress);
        TextView progressText = (TextView) view.findViewById(R.id.tv_progress);
        TextView tv_works_tips = (TextView) view.findViewById(R.id.tv_works_tips);
        RelativeLayout rt_item = (RelativeLayout) view.findViewById(R.id.rt_item);

        RelativeLayout.LayoutParams params_img = (RelativeLayout.LayoutParams) phoneImage.getLayoutParams();
        ArrayList<Integer> arrayList = fileModel.getRect();
        // Same rect scaling as the single-file cover, but the position margins go on rt_item,
        // which needs RelativeLayout params.
        if (arrayList != null && arrayList.size() >= 4) {
            double width = (double) (arrayList.get(2));
            double realWidth = width / ratio;
            double height = (double) (arrayList.get(3));
            double realHeight = height / ratio;
            double margin_left = (double) (arrayList.get(0));
            double realleft = margin_left / ratio;
            double margin_top = (double) (arrayList.get(1));
            double realtop = margin_top / ratio;

            params_img.width = (int) realWidth;
            params_img.height = (int) realHeight;
            phoneImage.setLayoutParams(params_img);

            RelativeLayout.LayoutParams params_root = (RelativeLayout.LayoutParams) rt_item.getLayoutParams();
            params_root.setMargins((int) realleft, (int) realtop, 0, 0);
            rt_item.setLayoutParams(params_root);
        }

        // Two or three files get a 30dp video badge and four or more get 27dp; a size of 1 never
        // reaches here, since only lists longer than one call this.
        if (size == 2 || size == 3) {
            ViewGroup.LayoutParams params = videoImage.getLayoutParams();
            params.height = params.width = DisPlayUtils.Dp2Px(mContext, 30.0f);
            videoImage.setLayoutParams(params);
        } else {
            ViewGroup.LayoutParams params = videoImage.getLayoutParams();
            params.height = params.width = DisPlayUtils.Dp2Px(mContext, 27.0f);
            videoImage.setLayoutParams(params);
        }

        // An empty slot hides delete, the badge, the progress ring, its text and the tip, and
        // reports taps on the add button or image to the add listener.
        if (TextUtils.isEmpty(fileModel.getThumbnail())) {
            addImage.setVisibility(View.VISIBLE);
            phoneImage.setImageResource(R.color.bg_parent_photo);
            delLayout.setVisibility(View.GONE);
            videoImage.setVisibility(View.GONE);
            progressView.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            tv_works_tips.setVisibility(View.GONE);

            addImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddListener != null)
                        mAddListener.addClickListener(fileModel);
                }
            });

            phoneImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddListener != null) {
                        mAddListener.addClickListener(fileModel);
                        return;
                    }
                }
            });
        } else {
            addImage.setVisibility(View.GONE);
            delLayout.setVisibility(View.VISIBLE);

            // The tip wording is chosen first and then shown only when the proportion is flagged
            // wrong; the progress ring and its text stay hidden for filled slots too.
            if (fileModel.getFileType() == 2) {
                videoImage.setVisibility(View.VISIBLE);
                tv_works_tips.setText("封面比例不合适");
            } else {
                videoImage.setVisibility(View.GONE);
                tv_works_tips.setText("比例不合适");
            }
            if (fileModel.isProportionRight()) {
                tv_works_tips.setVisibility(View.GONE);
            } else {
                tv_works_tips.setVisibility(View.VISIBLE);
            }
            progressView.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(fileModel.getThumbnail(), phoneImage, mOptions);
            delLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.delClickListener(fileModel);
                }
            });

            phoneImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddListener != null) {
                        mAddListener.addClickListener(fileModel);
                        return;
                    }
                }
            });

            videoImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mAddListener != null) {
                        mAddListener.addClickListener(fileModel);
                        return;
                    }
                }
            });
        }
        // Items after the first get 10 pixels of left padding, raw pixels rather than dp, on both
        // the item and its video badge.
        if (index != 0) {
            view.setPadding(10, 0, 0, 0);
            videoImage.setPadding(10, 0, 0, 0);
        }
        // Appended last, so in the RelativeLayout later files are drawn above earlier ones where
        // their rects overlap.
        itemContentLayout.addView(view);
    }

    /**
     * Receives the file of a tapped slot, whether it is empty or already filled.
     */
    public interface onAddClickListener {
        public void addClickListener(PageFileModel model);
    }

    /**
     * Only one listener of each kind is kept, a later call replaces it, and null simply silences
     * those taps because every click checks for null.
     */
    public void setAddClickListener(onAddClickListener addListener) {
        this.mAddListener = addListener;
    }

    /**
     * Receives the file whose delete control was tapped.
     */
    public interface onDelClickListener {
        public void delClickListener(PageFileModel model);
    }

    public void setDelClickListener(onDelClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Receives the whole page when its text box is tapped, and only for pages with a positive word
     * length.
     */
    public interface onAddContentClickListener {
        public void addContentClickListener(PageModel pageModel);
    }

    public void setAddContentClickListener(onAddContentClickListener addContentListener) {
        this.mAddContentListener = addContentListener;
    }

}
