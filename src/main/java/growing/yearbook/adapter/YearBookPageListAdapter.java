/*
 * Turns a list of PageModel into RecyclerView rows, choosing one of two row layouts by how many
 * files a page holds. addModels replaces the whole list and redraws. getItemViewType then routes
 * each position to onCreateViewHolder, and onBindViewHolder fills the holder. Single-file rows
 * size one cover from the screen width and that file's scale. Multi-file rows rebuild their child
 * views through addFieldItem on every bind, sizing all of them from the first file's scale. Taps
 * on text, covers, add icons and delete areas go out through three listener fields, each checked
 * for null when the tap happens.
 */
package growing.yearbook.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.DisPlayUtils;
import growing.common.ScreenUtils;
import growing.common.SuperCircleView;
import growing.yearbook.model.PageFileModel;
import growing.yearbook.model.PageModel;

import java.util.ArrayList;

/**
 * Shows yearbook pages as a list. A page with one file uses ViewOneholder and a sized cover. A
 * page with several files uses ViewTwoholder, with one inflated item per file laid out in a row;
 * a page with no files uses ViewTwoholder too and shows only its text and number.
 * Taps go to the listeners set below, and each listener may be left unset.
 */
public class YearBookPageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept for inflating item views in addFieldItem and for the dp-to-pixel conversions used in
     * sizing.
     */
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Owned by the adapter; addModels copies the caller's items into it, so rows reflect only what
     * the last addModels call passed.
     */
    private ArrayList<PageModel> mModels;
    /**
     * Any of these three listeners may be null; every click handler checks first, so an unset
     * listener makes that tap do nothing.
     */
    private onDelClickListener mListener;
    private onAddClickListener mAddListener;
    private onAddContentClickListener mAddContentListener;

    /**
     * Screen width in pixels, read once in the constructor; every cover and item width below is
     * derived from this one value.
     */
    private int mWidth;

    private static final int ITEM_MORE = 2;
    private static final int ITEM_ONE = 1;

    public YearBookPageListAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.mModels = new ArrayList<>();
        mContext = context;
        mWidth = ScreenUtils.getScreenWidth(mContext);
    }

    /**
     * Replaces rather than appends: the list is cleared, refilled, then notifyDataSetChanged
     * rebinds every row. Passing an empty list empties the view.
     */
    public void addModels(ArrayList<PageModel> Models) {
        this.mModels.clear();
        this.mModels.addAll(Models);

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ITEM_ONE inflates the single-cover layout; ITEM_MORE inflates the layout whose file
        // strip addFieldItem fills.
        if (viewType == ITEM_ONE) {
            View view = mInflater.inflate(R.layout.year_book_page_list_item, parent, false);
            return new ViewOneholder(view);
        } else if (viewType == ITEM_MORE) {
            View view = mInflater.inflate(R.layout.year_book_page_list_item1, parent, false);
            return new ViewTwoholder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The model is final so the click handlers below capture the page bound at this moment; a
        // null entry skips all binding.
        final PageModel model = mModels.get(position);
        if (model != null) {
            if (holder instanceof ViewOneholder) {
                // A positive rowWordLength means the page takes text: show it in dark grey, or a
                // grey prompt when empty, over getRowNum lines. Otherwise a single grey line says
                // no text is needed.
                if (model.getRowWordLength() > 0) {
                    if (!TextUtils.isEmpty(model.getPageWord())) {
                        ((ViewOneholder) holder).mTvPageWord.setText(model.getPageWord());
                        ((ViewOneholder) holder).mTvPageWord.setTextColor(Color.parseColor("#333333"));
                    } else {
                        ((ViewOneholder) holder).mTvPageWord.setText("点击添加文字描述");
                        ((ViewOneholder) holder).mTvPageWord.setVisibility(View.VISIBLE);
                        ((ViewOneholder) holder).mTvPageWord.setTextColor(Color.parseColor("#999999"));
                    }

                    ((ViewOneholder) holder).mTvPageWord.setLines(model.getRowNum());
                } else {
                    ((ViewOneholder) holder).mTvPageWord.setText("该页不需输入文字描述");
                    ((ViewOneholder) holder).mTvPageWord.setVisibility(View.VISIBLE);
                    ((ViewOneholder) holder).mTvPageWord.setTextColor(Color.parseColor("#999999"));
                    ((ViewOneholder) holder).mTvPageWord.setLines(1);
                }

                ((ViewOneholder) holder).mTvPageWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap re-checks rowWordLength on the captured page, so pages that take
                        // no text ignore taps on their notice.
                        if (model.getRowWordLength() > 0) {
                            if (mAddContentListener != null) {
                                mAddContentListener.addContentClickListener(model);
                            }
                        }
                    }
                });
                ((ViewOneholder) holder).mImgVideo.setVisibility(View.GONE);
                // The video badge was hidden just above so a recycled holder cannot keep it;
                // below, it is shown only when the single file has type 2.
                final ArrayList<PageFileModel> fileList = model.getFileList();
                // This holder only gets pages with exactly one file, per getItemViewType; with any
                // other count the cover keeps its earlier state.
                if (fileList != null && fileList.size() == 1) {
                    final PageFileModel fileModel = fileList.get(0);
                    if (fileModel.getFileType() == 2) {
                        ((ViewOneholder) holder).mImgVideo.setVisibility(View.VISIBLE);
                    } else {
                        ((ViewOneholder) holder).mImgVideo.setVisibility(View.GONE);
                    }
                    // The cover height is width divided by this value, so it acts as width over
                    // height; 0.75 makes the cover taller than wide.
                    double px = fileModel.getWHScale();

                    //当一页只上传一张image的时候，将height动态修改成宽度/比例,宽度需要减去（19dp+27dp）
                    ViewGroup.LayoutParams layoutParams = ((ViewOneholder) holder).mImgCover.getLayoutParams();
                    // The cover takes a third of the width left after 46dp. Example: mWidth 1080
                    // and Dp2Px returning 138 give imgW (1080-138)/3 = 314; a scale of 0.75 gives
                    // height (int)(314/0.75) = 418.
                    int imgW = (mWidth - DisPlayUtils.Dp2Px(mContext, 46)) / 3;
                    layoutParams.width = imgW;
                    layoutParams.height = (int) (((double) imgW) / px);
                    ((ViewOneholder) holder).mImgCover.setLayoutParams(layoutParams);

                    // No thumbnail means nothing is uploaded yet. Hide the tip and delete area and
                    // show the add icon; the cover, add icon and video badge all call the add
                    // listener.
                    if (TextUtils.isEmpty(fileModel.getThumbnail())) {
                        ((ViewOneholder) holder).tvPageScale.setVisibility(View.GONE);
                        ((ViewOneholder) holder).llDel.setVisibility(View.GONE);
                        ((ViewOneholder) holder).mImgAdd.setVisibility(View.VISIBLE);
                        // Cancelling first stops an earlier displayImage on this recycled
                        // ImageView from finishing later and covering the placeholder color.
                        ImageLoader.getInstance().cancelDisplayTask(((ViewOneholder) holder).mImgCover);
                        ((ViewOneholder) holder).mImgCover.setImageResource(R.color.bg_parent_photo);

                        ((ViewOneholder) holder).mImgAdd.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mAddListener != null) {
                                    mAddListener.addClickListener(fileModel);
                                }
                            }
                        });
                        ((ViewOneholder) holder).mImgCover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mAddListener != null) {
                                    mAddListener.addClickListener(fileModel);
                                }
                            }
                        });
                        ((ViewOneholder) holder).mImgVideo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mAddListener != null) {
                                    mAddListener.addClickListener(fileModel);
                                }
                            }
                        });
                    } else {
                        // The tip appears only when the proportion check fails; type 2 files get
                        // the cover-proportion wording, all others the plain wording.
                        if (fileModel.isProportionRight()) {
                            ((ViewOneholder) holder).tvPageScale.setVisibility(View.GONE);
                        } else {
                            ((ViewOneholder) holder).tvPageScale.setVisibility(View.VISIBLE);
                            if (fileModel.getFileType() == 2) {
                                ((ViewOneholder) holder).tvPageScale.setText("封面比例不合适");
                            } else {
                                ((ViewOneholder) holder).tvPageScale.setText("比例不合适");
                            }
                        }

                        // Once the thumbnail is loading, the add icon gives way to the delete
                        // area. Delete goes to the delete listener, while a cover tap still goes
                        // to the add listener.
                        ImageLoader.getInstance().displayImage(fileModel.getThumbnail(), ((ViewOneholder) holder).mImgCover);
                        ((ViewOneholder) holder).mImgAdd.setVisibility(View.GONE);
                        ((ViewOneholder) holder).llDel.setVisibility(View.VISIBLE);
                        ((ViewOneholder) holder).llDel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.delClickListener(fileModel);
                                }
                            }
                        });

                        ((ViewOneholder) holder).mImgCover.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mAddListener != null) {
                                    mAddListener.addClickListener(fileModel);
                                }
                            }
                        });
                    }
                }
                ((ViewOneholder) holder).mTvPageNum.setText("P" + model.getPageNum());
            } else if (holder instanceof ViewTwoholder) {
                final ArrayList<PageFileModel> fileList = model.getFileList();
                // Only two or more files build thumbnails; a null list or a single file just
                // clears the strip in the else branch.
                if (fileList != null && fileList.size() > 1) {
                    int picNum = 0;
                    double px = 0;
                    final PageFileModel fileModel = fileList.get(0);
                    int imgW = 0;
                    int imgH = 0;

                    // The width left after 46dp is split among the items, minus 10 pixels per gap.
                    // That matches the left padding addFieldItem gives every item after the first.
                    // With mWidth 1080 and Dp2Px returning 138: two files give (1080-148)/2 = 466,
                    // three give (1080-158)/3 = 307, four give (1080-168)/4 = 228.
                    if (fileList.size() == 2) {
                        picNum = 2;
                        imgW = (mWidth - (DisPlayUtils.Dp2Px(mContext, 46) + 10)) / picNum;
                    } else if (fileList.size() == 3) {
                        picNum = 3;
                        imgW = (mWidth - (DisPlayUtils.Dp2Px(mContext, 46) + 20)) / picNum;
                    } else if (fileList.size() == 4) {
                        picNum = 4;
                        imgW = (mWidth - (DisPlayUtils.Dp2Px(mContext, 46) + 30)) / picNum;
                    }

                    // Every item in the row uses this one height, taken from the first file's
                    // scale, so the row stays level whatever the other files' shapes.
                    px = fileModel.getWHScale();
                    imgH = (int) (((double) imgW) / px);

                    ViewTwoholder viewTwoholder = (ViewTwoholder) holder;
                    // A recycled holder still holds its previous page's children; without this
                    // clear, items from earlier binds would pile up in the strip.
                    viewTwoholder.mLlFileList.removeAllViews();
                    // The index is passed so only the item at 0 goes without the left gap padding.
                    for (int i = 0; i < fileList.size(); i++) {
                        final PageFileModel ffModel = fileList.get(i);
                        addFieldItem(ffModel, viewTwoholder.mLlFileList, imgW, imgH, i, picNum);
                    }
                } else {
                    ((ViewTwoholder) holder).mLlFileList.removeAllViews();
                }

                // Unlike the single-file row, the text view is removed from layout entirely when
                // the page takes no text.
                if (model.getRowWordLength() > 0) {
                    if (!TextUtils.isEmpty(model.getPageWord())) {
                        ((ViewTwoholder) holder).mTvPageWord.setText(model.getPageWord());
                        ((ViewTwoholder) holder).mTvPageWord.setTextColor(Color.parseColor("#333333"));
                    } else {
                        ((ViewTwoholder) holder).mTvPageWord.setText("点击添加文字描述");
                        ((ViewTwoholder) holder).mTvPageWord.setTextColor(Color.parseColor("#999999"));
                    }
                    ((ViewTwoholder) holder).mTvPageWord.setVisibility(View.VISIBLE);
                } else {
                    ((ViewTwoholder) holder).mTvPageWord.setVisibility(View.GONE);
                }

                ((ViewTwoholder) holder).mTvPageWord.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same guard as the single-file row: the captured page must take text for
                        // the tap to reach the content listener.
                        if (model.getRowWordLength() > 0) {
                            if (mAddContentListener != null) {
                                mAddContentListener.addContentClickListener(model);
                            }
                        }
                    }
                });
                ((ViewTwoholder) holder).mTvPageWord.setLines(model.getRowNum());
                ((ViewTwoholder) holder).mTvPageNum.setText("P" + model.getPageNum());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 rather than failing if the list is ever null.
        return (mModels != null) ? mModels.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 means exactly one file and type 2 means two or more, or none. These literals must
        // stay equal to ITEM_ONE and ITEM_MORE, which onCreateViewHolder checks.
        if (mModels != null && mModels.size() > 0) {
            PageModel model = mModels.get(position);
            if (model != null && model.getFileList() != null && model.getFileList().size() > 0) {
                return model.getFileList().size() == 1 ? 1 : 2;
            }
        }
        // Reached for an empty adapter, a null model, a null file list or zero files. Such pages
        // use the multi-file row and bind with an empty strip.
        return 2;
    }

    /**
     * Holder for pages with zero or several files; its file strip is emptied and rebuilt on each
     * bind.
     */
    class ViewTwoholder extends RecyclerView.ViewHolder {
        TextView mTvPageWord;
        LinearLayout mLlFileList;
        TextView mTvPageNum;

        public ViewTwoholder(View itemView) {
            super(itemView);

            mTvPageWord = (TextView) itemView.findViewById(R.id.tv_page_word);
            mLlFileList = (LinearLayout) itemView.findViewById(R.id.ll_file_list);
            mTvPageNum = (TextView) itemView.findViewById(R.id.tv_page_num);
        }
    }

    /**
     * Holder for single-file pages; tvPageScale is bound to tv_page_list_tips and carries the
     * proportion tip.
     */
    class ViewOneholder extends RecyclerView.ViewHolder {
        ImageView mImgCover;
        ImageView mImgAdd;
        TextView mTvPageWord;
        LinearLayout mLlItem;
        TextView mTvPageNum;
        LinearLayout llDel;
        ImageView mImgVideo;
        TextView tvPageScale;

        public ViewOneholder(View itemView) {
            super(itemView);

            mImgCover = (ImageView) itemView.findViewById(R.id.img_cover);
            mImgAdd = (ImageView) itemView.findViewById(R.id.img_add);
            mTvPageWord = (TextView) itemView.findViewById(R.id.tv_page_word);
            mLlItem = (LinearLayout) itemView.findViewById(R.id.ll_item);
            mTvPageNum = (TextView) itemView.findViewById(R.id.tv_page_num);
            llDel = (LinearLayout) itemView.findViewById(R.id.ll_del);
            mImgVideo = (ImageView) itemView.findViewById(R.id.img_video);
            tvPageScale = (TextView) itemView.findViewById(R.id.tv_page_list_tips);

        }
    }

    //动态添加view
    private void addFieldItem(final PageFileModel fileModel, LinearLayout linearLayout, int imgW, int imgH, int pos, int picNum) {
        // A null file adds no child, so the strip can hold fewer items than the file list has
        // entries.
        if (fileModel == null) {
            return;
        }

        linearLayout.setVisibility(View.VISIBLE);
        // Inflated against the strip so layout params exist for sizing, but only attached at the
        // end, once sizing and listeners are set.
        View view = LayoutInflater.from(mContext).inflate(R.layout.work_item, linearLayout, false);
        final ImageView imgWork = (ImageView) view.findViewById(R.id.img_work);
        final ImageView imgAdd = (ImageView) view.findViewById(R.id.img_add);
        final LinearLayout llDel = (LinearLayout) view.findViewById(R.id.ll_del);
        final ImageView imgVideo = (ImageView) view.findViewById(R.id.img_video);
        final SuperCircleView progress = (SuperCircleView) view.findViewById(R.id.progress);
        final TextView tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        final TextView tvWorksTips = (TextView) view.findViewById(R.id.tv_works_tips);

        // The picture takes the width and height computed once per row by onBindViewHolder.
        ViewGroup.LayoutParams layoutParams = imgWork.getLayoutParams();
        layoutParams.width = imgW;
        layoutParams.height = imgH;
        imgWork.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams1 = imgAdd.getLayoutParams();
        // The add icon is a fixed 25dp square whatever the row size.
        layoutParams1.width = layoutParams1.height = DisPlayUtils.Dp2Px(mContext, 25);
        imgAdd.setLayoutParams(layoutParams1);

        // The video badge is 30dp for rows of two or three; any other picNum, in practice four,
        // gets 27dp.
        if (picNum == 2 || picNum == 3) {
            ViewGroup.LayoutParams layoutParams2 = imgVideo.getLayoutParams();
            layoutParams2.width = layoutParams2.height = DisPlayUtils.Dp2Px(mContext, 30);//dp
            imgVideo.setLayoutParams(layoutParams2);
        } else {
            ViewGroup.LayoutParams layoutParams2 = imgVideo.getLayoutParams();
            layoutParams2.width = layoutParams2.height = DisPlayUtils.Dp2Px(mContext, 27);//dp
            imgVideo.setLayoutParams(layoutParams2);
        }

        // Each bind inflates fresh item views, so unlike the single cover there is no earlier load
        // on this ImageView to cancel. An empty slot shows the placeholder, and both the add icon
        // and the picture call the add listener.
        if (TextUtils.isEmpty(fileModel.getThumbnail())) {
            imgAdd.setVisibility(View.VISIBLE);
            imgWork.setImageResource(R.color.bg_parent_photo);
            llDel.setVisibility(View.GONE);
            imgVideo.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);
            tvWorksTips.setVisibility(View.GONE);

            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddListener != null) {
                        mAddListener.addClickListener(fileModel);
                    }
                }
            });

            imgWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddListener != null) {
                        mAddListener.addClickListener(fileModel);
                    }
                }
            });
        } else {
            // An uploaded file shows the delete area and shows the video badge for type 2. It
            // shows the proportion tip with the same wording rules as the single-file row.
            imgAdd.setVisibility(View.GONE);
            llDel.setVisibility(View.VISIBLE);
            if (fileModel.getFileType() == 2) {
                imgVideo.setVisibility(View.VISIBLE);
            } else {
                imgVideo.setVisibility(View.GONE);
            }

            if (fileModel.isProportionRight()) {
                tvWorksTips.setVisibility(View.GONE);
            } else {
                tvWorksTips.setVisibility(View.VISIBLE);
                if (fileModel.getFileType() == 2) {
                    tvWorksTips.setText("封面比例不合适");
                } else {
                    tvWorksTips.setText("比例不合适");
                }
            }

            // The progress ring and its text stay hidden in both branches.
            progress.setVisibility(View.GONE);
            tvProgress.setVisibility(View.GONE);

            ImageLoader.getInstance().displayImage(fileModel.getThumbnail(), imgWork);

            llDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.delClickListener(fileModel);
                    }
                }
            });

            // Tapping an uploaded picture goes to the add listener, not the delete one, as with
            // the single cover.
            imgWork.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddListener != null) {
                        mAddListener.addClickListener(fileModel);
                    }
                }
            });

            // The badge sits over the picture, so its tap is routed to the same add listener.
            imgVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddListener != null) {
                        mAddListener.addClickListener(fileModel);
                    }
                }
            });
        }

        // The 10 here is raw pixels, not dp; it is the per-gap allowance taken off the widths in
        // onBindViewHolder. The badge gets the same shift to stay aligned.
        if (pos != 0) {
            view.setPadding(10, 0, 0, 0);
            imgVideo.setPadding(10, 0, 0, 0);
        }

        linearLayout.addView(view);
    }

    /**
     * Handlers read these fields when tapped, so a listener set after binding still takes effect
     * without a rebind.
     */
    public void setDelClickListener(onDelClickListener listener) {
        this.mListener = listener;
    }

    public void setAddClickListener(onAddClickListener listener) {
        this.mAddListener = listener;
    }

    public void setAddContentClickListener(onAddContentClickListener listener) {
        this.mAddContentListener = listener;
    }

    /**
     * Delete and add callbacks receive the single file tapped; the content callback receives the
     * whole page, whose text is to be edited.
     */
    public interface onDelClickListener {
        void delClickListener(PageFileModel model);
    }

    public interface onAddClickListener {
        void addClickListener(PageFileModel model);
    }

    public interface onAddContentClickListener {
        void addContentClickListener(PageModel model);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so after addModels the same id can belong to a different page.
        return position;
    }
}
