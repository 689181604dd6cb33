/*
 * Lists the day's family tasks as cards. Each card shows a cover image, title, type, a signed or
 * unsigned badge, a completed count and a strip of round avatars. Tapping the card opens
 * FamilyTaskDetailsActivity, and tapping the avatar strip opens FamilyTaskSignStudentListActivity
 * for the same task. Both screens get their data as Bundle extras under string keys. The number of
 * avatars added is capped by a value derived from the screen width.
 */
package growing.parentchildtask.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import growing.common.ScreenUtils;
import growing.common.ccstextview.CSSTextView;
import growing.interflow.adapter.BaseAdapter;
import growing.parentchildtask.familytask.FamilyTaskDetailsActivity;
import growing.parentchildtask.familytask.FamilyTaskSignStudentListActivity;
import growing.parentchildtask.model.TaskListModel;
import growing.workscamera.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class FamilyTodayTaskAdpater extends BaseAdapter<TaskListModel, RecyclerView.ViewHolder> {

    public FamilyTodayTaskAdpater(Context context) {
        super(context);
    }

    @Override
    protected RecyclerView.ViewHolder onChildCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.recyclerview_famliy_today_task_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onChildBindViewHolder(RecyclerView.ViewHolder holder, int position, ArrayList<TaskListModel> datas) {
        try {
            final TaskListModel model = datas.get(position);
            if (holder instanceof ViewHolder) {
                // Loaded with the ImageLoader's default options, unlike the avatars below.
                ImageLoader.getInstance().displayImage(model.getCoverImg(), ((ViewHolder) holder).mImgTheDayTask);
                ((ViewHolder) holder).mTxtTheDayTaskName
                        .setText(TextUtils.isEmpty(model.getTitle()) ? "" : model.getTitle());
                ((ViewHolder) holder).mTxtTheDayTaskInto.setText(TextUtils.isEmpty(model.getTypeName()) ? "" : model.getTypeName());
                // Flag values other than 0 or 1 leave the badge image unchanged.
                if (model.getIsSign() == 0) {
                    ((ViewHolder) holder).mImgTaskCheckIn.setImageResource(R.drawable.task_notsign);
                } else if (model.getIsSign() == 1) {
                    ((ViewHolder) holder).mImgTaskCheckIn.setImageResource(R.drawable.task_sign);
                }
                ((ViewHolder) holder).mCssTextview.setText(model.getSignNum() + "人\n已完成");
                // With no avatar URLs the strip and its arrow are hidden. Otherwise the strip is
                // emptied before views are added, since a recycled row would still hold the
                // previous task's avatars.
                if (model.getUserHeaderList() == null || model.getUserHeaderList().size() == 0) {
                    ((ViewHolder) holder).imgNext.setVisibility(View.GONE);
                    ((ViewHolder) holder).mLlChildHenader.setVisibility(View.GONE);
                } else {
                    ((ViewHolder) holder).imgNext.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).mLlChildHenader.setVisibility(View.VISIBLE);
                    ((ViewHolder) holder).mLlChildHenader.removeAllViews();
                    // 动态添加多个ImageView
                    List<String> employeeName = model.getUserHeaderList();
                    // The most avatars allowed: two thirds of the screen width divided by 66,
                    // using integer division. A 1080 px screen gives 2160 / 3 = 720, and 720 / 66
                    // = 10.
                    int width = 2 * ScreenUtils.getScreenWidth(getContext()) / 3 / 66;
                    // The smaller of that maximum and the number of URLs. On that screen, 4 URLs
                    // add 4 avatars and 15 URLs add only the first 10.
                    int sum = width > employeeName.size() ? employeeName.size() : width;
                    for (int i = 0; i < sum; i++) {
                        ImageView imageView = new ImageView(getContext());
                        // Each avatar is a fixed 30 dp square. setMargins takes pixels, so the 10
                        // px left gap does not scale with screen density.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                DisplayUtil.dip2px(getContext(), 30), DisplayUtil.dip2px(getContext(), 30));
                        layoutParams.gravity = Gravity.RIGHT;
                        layoutParams.setMargins(10, 0, 0, 0);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        imageView.setLayoutParams(layoutParams);
                        // Avatars show placeholders while loading, for an empty URL and on
                        // failure. They are cached on disk but not in memory, decoded as RGB_565
                        // and drawn with a corner radius of 90.
                        ImageLoader.getInstance().displayImage(employeeName.get(i), imageView,
                                new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load)
                                        .showImageForEmptyUri(R.drawable.image_empty)
                                        .showImageOnFail(R.drawable.image_error)
                                        .considerExifParams(true).cacheInMemory(false)
                                        .cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                        // 设置图片的解码类型//
                                        .displayer(new RoundedBitmapDisplayer(90)) // 设置成圆角图片
                                        .build());
                        ((ViewHolder) holder).mLlChildHenader.addView(imageView);
                    }

                }

                ((ViewHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), FamilyTaskDetailsActivity.class);
                        // SINGLE_TOP reuses the details screen if it is already on top of the task
                        // instead of stacking a second copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        Bundle bundle = new Bundle();
                        // The sign flag goes as an int and every other value as a string, so the
                        // receiver must use the matching getter.
                        bundle.putString("TASK_ID", model.getId());
                        bundle.putString("TASK_TITLE", model.getTitle());
                        bundle.putString("LINK_URL", model.getLinkUrl());
                        bundle.putString("TASK_DATE", model.getTaskDate());
                        bundle.putInt("TASK_IS_SIGN", model.getIsSign());
                        bundle.putString("TASK_ACTIVITY_TYPE_ID", model.getActivityTypeId());
                        intent.putExtras(bundle);
                        getContext().startActivity(intent);

                    }
                });

                ((ViewHolder) holder).mLlChildHenader.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The student list receives the task's type name under TASK_NAME, not its
                        // title.
                        if (model.getUserHeaderList() != null && model.getUserHeaderList().size() > 0) {
                            Intent intent = new Intent(getContext(), FamilyTaskSignStudentListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            Bundle bundle = new Bundle();
                            bundle.putString("TASK_ID", model.getId());
                            bundle.putString("TASK_NAME", model.getTypeName());
                            bundle.putString("TASK_DATE", model.getTaskDate());
                            intent.putExtras(bundle);
                            getContext().startActivity(intent);
                        }

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Holds the card's views, looked up once when the card is created. The avatar strip's children
     * are added at bind time.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImgTheDayTask;
        TextView mTxtTheDayTaskName;
        TextView mTxtTheDayTaskInto;
        CSSTextView mCssTextview;
        ImageView mImgTaskCheckIn;
        TextView mTxtTaskDay;
        LinearLayout mLlChildHenader;
        RelativeLayout mReTheDayTask;
        ImageView imgNext;
        View view;
        ViewHolder(View view) {
            super(view);
            this.view = view;
            mImgTheDayTask = view.findViewById(R.id.img_the_day_task);
            mTxtTheDayTaskName = view.findViewById(R.id.txt_the_day_task_name);
            mTxtTheDayTaskInto = view.findViewById(R.id.txt_the_day_task_into);
            mCssTextview = view.findViewById(R.id.css_textview);
            mImgTaskCheckIn = view.findViewById(R.id.img_task_check_in);
            mTxtTaskDay = view.findViewById(R.id.txt_task_day);
            mLlChildHenader = view.findViewById(R.id.ll_child_henader);
            mReTheDayTask = view.findViewById(R.id.re_the_day_task);
            imgNext = view.findViewById(R.id.img_next);
        }
    }
}
