/*
 * Renders a list of class plans for a plan screen through the DefaultAdapter base, which supplies
 * mDatas and mContext. getChildView reuses a recycled row and its tagged ViewHolder, then calls
 * initData to bind one PlanListModel. initData picks one of three layouts from the plan status (0
 * not started, 1 in progress, 2 ended). For status 1 it shows check-in state, day counts and up to
 * three check-in avatars. For status 2 it builds honor rows in code. Click handlers open detail,
 * check-in or check-in-list screens, passing the plan's class plan id as an intent extra.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.ConvertDpAndPx;
import growing.common.DateUtil;
import growing.model.PlanListModel;
import growing.more.BabyPlanDetailsActivity;
import growing.more.BabySignActivity;
import growing.more.PlanCheckDetailsActivity;

import java.util.ArrayList;

public class BabyPlanAdapter extends DefaultAdapter<PlanListModel> {

    public BabyPlanAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Builds one plan row. A fresh row is inflated and tagged with a new holder only when
     * convertView is null; a recycled row gets its holder back from the tag, so view lookups
     * happen once per inflated row.
     */
    @Override
    public View getChildView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewholder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.baby_plan_item, null);
            viewholder = new ViewHolder(convertView);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        // Binds the model at this position; a null model leaves the row as it was last bound.
        PlanListModel planListModel = mDatas.get(i);
        if (viewholder != null) {
            viewholder.initData(planListModel, mContext);
        }
        return convertView;
    }

    /**
     * Caches the row's child views so they are found once, and holds the logic that maps one plan
     * model onto those views.
     */
    class ViewHolder {
        private LinearLayout mLayout;
        private ImageView imgBabyPlan, imgCheckOne, imgCheckTwo, imgCheckThree, imgPlanCheckOff;
        private LinearLayout mllPlanUiBottom, mllPlanCleck, mRePlanEndHonor;
        private RelativeLayout reCheckOne, reCheckTwo, reCheckThree;
        private ImageView imgPlanStatus;
        private TextView txtPlanName, txtPlanSETime, txtPlanDeatils, txtAddPlanDeatils;
        private Button btnCheck;

        public ViewHolder(View convertView) {
            initViews(convertView);
        }

        void initViews(View view) {
            mLayout = (LinearLayout) view.findViewById(R.id.ll_plan_ui);
            mllPlanCleck = (LinearLayout) view.findViewById(R.id.ll_plan_check);
            mllPlanUiBottom = (LinearLayout) view.findViewById(R.id.ll_plan_bottom);
            mRePlanEndHonor = (LinearLayout) view.findViewById(R.id.ll_plan_end_honor);
            reCheckOne = (RelativeLayout) view.findViewById(R.id.re_check_one);
            reCheckTwo = (RelativeLayout) view.findViewById(R.id.re_check_two);
            reCheckThree = (RelativeLayout) view.findViewById(R.id.re_check_three);
            imgBabyPlan = (ImageView) view.findViewById(R.id.img_baby_plan_header);
            imgCheckOne = (ImageView) view.findViewById(R.id.img_check_one);
            imgCheckTwo = (ImageView) view.findViewById(R.id.img_check_two);
            imgCheckThree = (ImageView) view.findViewById(R.id.img_check_three);
            imgPlanCheckOff = (ImageView) view.findViewById(R.id.img_plan_check_off);
            txtPlanName = (TextView) view.findViewById(R.id.txt_plan_name);
            txtPlanSETime = (TextView) view.findViewById(R.id.txt_plan_se_time);
            imgPlanStatus = (ImageView) view.findViewById(R.id.img_plan_status);
            txtPlanDeatils = (TextView) view.findViewById(R.id.txt_plan_schedule);
            txtAddPlanDeatils = (TextView) view.findViewById(R.id.txt_add_plan_child);
            btnCheck = (Button) view.findViewById(R.id.btn_check);
        }

        /**
         * Reads every field it needs up front, then sets text, images, visibility and click
         * listeners according to planStatus. Because rows are recycled, each branch sets
         * visibility for the views it uses.
         */
        void initData(final PlanListModel planListModel, final Context context) {
            if (planListModel != null) {
                String planName = planListModel.getPlanName();
                String planLogo = planListModel.getPlanLogo();
                String startDate = planListModel.getStartDate();
                String endDate = planListModel.getEndDate();
                int insistDays = planListModel.getInsistDays();
                int continueDays = planListModel.getContinueDays();
                ArrayList<String> listHeader = planListModel.getStudentHeaderList();
                int planStatus = planListModel.getPlanStatus();
                int isTodaySign = planListModel.getIsTodaySign();
                int signStudent = planListModel.getSignStudentNum();
                int firstTime = planListModel.getFirstTimes();
                int isComplete = planListModel.getIsComplete();
                final String classPlanId = planListModel.getClassPlanId();


                // A null logo or name is replaced with an empty string before it is passed on.
                ImageLoader.getInstance().displayImage(planLogo == null ? "" : planLogo, imgBabyPlan);
                txtPlanName.setText(planName == null ? "" : planName);
                // Builds the date range text; see planTime for the format and the empty result.
                String planTime = planTime(startDate, endDate);
                txtPlanSETime.setText(planTime);
                // 设置装饰背景颜色
                switch (planStatus) {
                    // Not-started plans show a fixed notice and hide the check mark, honor area,
                    // check-in button and avatar area.
                    case 0:
                        settingPlanStatus(planStatus, imgPlanStatus);
                        txtPlanDeatils.setText("计划快要开始了, 要注意关注呦~");
                        txtPlanDeatils.setVisibility(View.VISIBLE);
                        imgPlanCheckOff.setVisibility(View.INVISIBLE);
                        mRePlanEndHonor.setVisibility(View.GONE);
                        btnCheck.setVisibility(View.GONE);
                        mllPlanUiBottom.setVisibility(View.GONE);
                        break;
                    // In-progress plans: whether the button or the check mark shows depends on
                    // isTodaySign, and the detail text is built from the day counters.
                    case 1:
                        settingPlanStatus(planStatus, imgPlanStatus);
                        txtPlanDeatils.setVisibility(View.VISIBLE);
                        mRePlanEndHonor.setVisibility(View.GONE);
                        // The check-in button only shows while today's check-in value is 0; any
                        // other value hides it.
                        if (isTodaySign == 0) {
                            // 没有签到
                            btnCheck.setVisibility(View.VISIBLE);
                        } else {
                            btnCheck.setVisibility(View.GONE);
                        }

                        // The check mark only shows when the value is exactly 1, so with a value
                        // of 2 neither the button nor the check mark is visible.
                        if (isTodaySign == 1) {
                            imgPlanCheckOff.setVisibility(View.VISIBLE);
                        } else {
                            imgPlanCheckOff.setVisibility(View.INVISIBLE);
                        }

                        // Both counters non-zero, for example continueDays 5 and insistDays 3,
                        // gives "计划第5天, 已坚持3天". insistDays 0 with continueDays 5 gives "计划第5天".
                        // When continueDays is 0 the text is left unchanged.
                        if (insistDays == 0 || continueDays == 0) {
                            if (insistDays == 0 && continueDays != 0) {
                                txtPlanDeatils.setText("计划第" + continueDays + "天");
                            }
                        } else {
                            txtPlanDeatils.setText("计划第" + continueDays + "天, 已坚持" + insistDays + "天");
                        }
                        // 头像区域
                        mllPlanUiBottom.setVisibility(View.VISIBLE);
                        // Fills up to three avatar slots from the first three header URLs. The
                        // "等N位小朋友已经签到" summary only shows when there are more than three. For
                        // example, 5 URLs with signStudent 5 shows three avatars plus
                        // ".....等5位小朋友已经签到".
                        if (listHeader != null && listHeader.size() > 0) {
                            mllPlanCleck.setVisibility(View.VISIBLE);
                            txtAddPlanDeatils.setText(".....等" + signStudent + "位小朋友已经签到");
                            if (listHeader.size() == 1) {
                                // 添加一个头像
                                addImgCheck(imgCheckOne, listHeader.get(0));
                                reCheckOne.setVisibility(View.VISIBLE);
                                reCheckTwo.setVisibility(View.INVISIBLE);
                                reCheckThree.setVisibility(View.INVISIBLE);
                                txtAddPlanDeatils.setVisibility(View.INVISIBLE);
                            } else if (listHeader.size() == 2) {
                                // 添加两个头像
                                addImgCheck(imgCheckOne, listHeader.get(0));
                                addImgCheck(imgCheckTwo, listHeader.get(1));
                                reCheckOne.setVisibility(View.VISIBLE);
                                reCheckTwo.setVisibility(View.VISIBLE);
                                reCheckThree.setVisibility(View.INVISIBLE);
                                txtAddPlanDeatils.setVisibility(View.INVISIBLE);
                            } else if (listHeader.size() == 3) {
                                // 添加3个头像
                                addImgCheck(imgCheckOne, listHeader.get(0));
                                addImgCheck(imgCheckTwo, listHeader.get(1));
                                addImgCheck(imgCheckThree, listHeader.get(2));
                                txtAddPlanDeatils.setVisibility(View.INVISIBLE);
                                reCheckOne.setVisibility(View.VISIBLE);
                                reCheckTwo.setVisibility(View.VISIBLE);
                                reCheckThree.setVisibility(View.VISIBLE);
                            } else if (listHeader.size() > 3) {
                                // 添加3个头像, 显示签到人数
                                addImgCheck(imgCheckOne, listHeader.get(0));
                                addImgCheck(imgCheckTwo, listHeader.get(1));
                                addImgCheck(imgCheckThree, listHeader.get(2));
                                reCheckOne.setVisibility(View.VISIBLE);
                                reCheckTwo.setVisibility(View.VISIBLE);
                                reCheckThree.setVisibility(View.VISIBLE);
                                txtAddPlanDeatils.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An empty or missing header list hides the avatar strip with
                            // INVISIBLE, so it still takes up its space.
                            mllPlanCleck.setVisibility(View.INVISIBLE);
                        }

                        // Listeners are set again on every bind so a recycled row opens the plan
                        // it now shows. The check-in list screen gets the id under "BABY_PLAN_ID".
                        txtAddPlanDeatils.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, PlanCheckDetailsActivity.class);
                                intent.putExtra("BABY_PLAN_ID", planListModel.getClassPlanId());
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                context.startActivity(intent);

                            }
                        });

                        // Starts the check-in screen with the adapter's mContext instead of the
                        // context passed in, and sends the id under the lower-case key
                        // "class_plan_id".
                        btnCheck.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(mContext, BabySignActivity.class);
                                intent.putExtra("class_plan_id", planListModel.getClassPlanId());
                                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                mContext.startActivity(intent);
                            }
                        });
                        break;
                    // Ended plans hide the detail text, button, check mark and avatar area, and
                    // show the honor area in their place.
                    case 2:
                        settingPlanStatus(planStatus, imgPlanStatus);
                        txtPlanDeatils.setVisibility(View.GONE);
                        btnCheck.setVisibility(View.GONE);
                        imgPlanCheckOff.setVisibility(View.INVISIBLE);
                        mllPlanUiBottom.setVisibility(View.GONE);
                        mRePlanEndHonor.setVisibility(View.VISIBLE);
                        settingPlanEndHonor(mRePlanEndHonor, isComplete, firstTime, context);
                        break;
                    default:
                        break;
                }

                // A final copy of the id for the row click listener; this listener is set for
                // every status, including unknown ones.
                final String planId = classPlanId;
                mLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 页面跳转
                        Intent intent = new Intent(context, BabyPlanDetailsActivity.class);
                        // The details screen gets the id under "CLASS_PLAN_ID", a different key
                        // from the other two click targets.
                        intent.putExtra("CLASS_PLAN_ID", planId);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        context.startActivity(intent);
                    }
                });
            }
        }

        /**
         * Does nothing when the target view is missing; otherwise it hands the URL to the shared
         * ImageLoader.
         */
        private void addImgCheck(ImageView imgView, @NonNull String url) {
            if (imgView == null)
                return;
            ImageLoader.getInstance().displayImage(url, imgView);
        }

        // 设置计划三种状态的状态图
        private void settingPlanStatus(int planStatus, @NonNull ImageView planStatusImg) {
            // A status other than 0, 1 or 2 leaves the background unchanged, which on a recycled
            // row is whatever the last plan set.
            if (planStatus == 0) {
                // 还未开始状态
                planStatusImg.setBackgroundResource(R.drawable.plan_status_green);
            } else if (planStatus == 1) {
                // 进行中状态
                planStatusImg.setBackgroundResource(R.drawable.plan_status_red);
            } else if (planStatus == 2) {
                //已结束的计划
                planStatusImg.setBackgroundResource(R.drawable.plan_status_orange);
            }
        }

        // 设置计划的结束荣誉
        private void settingPlanEndHonor(LinearLayout reHonor, int isComplete, int firstTimes, Context context) {
            // Clears earlier honor rows first so a recycled row does not pile them up. It then
            // adds up to two rows: the active-child honor when isComplete is above 0, and the
            // earliest-check-in honor when firstTimes is above 0. With neither, the container
            // stays empty.
            if (reHonor == null)
                return;
            reHonor.removeAllViews();
            LinearLayout linP;
            LinearLayout.LayoutParams params;
            // Each honor row is a horizontal LinearLayout with a left margin of 15 dp, holding a
            // weighted text and a fixed-size medal image.
            if (isComplete > 0) {
                linP = new LinearLayout(context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(ConvertDpAndPx.Dp2Px(context, 15), 0, 0, 0);
                linP.setLayoutParams(params);
                linP.setOrientation(LinearLayout.HORIZONTAL);
                // 坚持时间最长, 获得活跃宝贝奖章
                TextView textView = null;
                LinearLayout.LayoutParams textParams;
                // Zero width with weight 1 makes the text take all the width the image leaves
                // over.
                textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                textView = new TextView(context);
                textView.setLayoutParams(textParams);
                textView.setTextColor(Color.parseColor("#808080"));
                textView.setTextSize(ConvertDpAndPx.Px2Sp(context, 35));
                textView.setText("坚持时间最长, 获得活跃宝贝奖章！");
                linP.addView(textView, textParams);

                ImageView img = null;
                LinearLayout.LayoutParams imgParams;

                // LayoutParams sizes are raw pixels, so the medal is 45 by 60 px at any screen
                // density.
                imgParams = new LinearLayout.LayoutParams(45, 60);
                img = new ImageView(context);
                img.setLayoutParams(imgParams);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setImageResource(R.drawable.honor_three);
                linP.addView(img, imgParams);
                reHonor.addView(linP, params);
            }

            // The second row also has a 20 dp top margin to separate it from the first honor row
            // when both are present.
            if (firstTimes > 0) {
                linP = new LinearLayout(context);
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(ConvertDpAndPx.Dp2Px(context, 15), ConvertDpAndPx.Dp2Px(context, 20), 0, 0);
                linP.setLayoutParams(params);
                linP.setOrientation(LinearLayout.HORIZONTAL);
                // 最早签到次数
                TextView textView = null;
                LinearLayout.LayoutParams textParams;
                textParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                textView = new TextView(context);
                textView.setLayoutParams(textParams);
                textView.setTextColor(Color.parseColor("#808080"));
                textView.setTextSize(ConvertDpAndPx.Px2Sp(context, 35));
                // Puts the count into the sentence; firstTimes 4 gives "计划时间共有4次最早签到！".
                textView.setText("计划时间共有" + firstTimes + "次最早签到！");
                linP.addView(textView, textParams);

                ImageView img = null;
                LinearLayout.LayoutParams imgParams;

                imgParams = new LinearLayout.LayoutParams(45, 60);
                img = new ImageView(context);
                img.setLayoutParams(imgParams);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                img.setImageResource(R.drawable.honor_one);
                linP.addView(img, imgParams);
                reHonor.addView(linP, params);
            }
        }

        /**
         * Swaps the "T" separator for a space, parses each value with the "yyyy-MM-dd" pattern,
         * and shows both as MM-dd. The day span comes from DateUtil.dayDiff. A span of 30 gives
         * the two MM-dd values joined by "-" and followed by "共30天". A span of zero or less gives
         * an empty string.
         */
        private String planTime(@NonNull String startDate, @NonNull String endDate) {
            String start = startDate.replace("T", " ");
            String end = endDate.replace("T", " ");
            String startText = DateUtil.dateToString(DateUtil.stringtoDate(start, "yyyy-MM-dd"), "MM-dd");// 然后再转成默认格式的字符串类型
            String endText = DateUtil.dateToString(DateUtil.stringtoDate(end, "yyyy-MM-dd"), "MM-dd");// 然后再转成默认格式的字符串类型
            int days = (int) DateUtil.dayDiff(DateUtil.stringtoDate(start, "yyyy-MM-dd"), DateUtil.stringtoDate(end, "yyyy-MM-dd"));
            if (days > 0) {
                return startText + "-" + endText + "共" + days + "天";
            } else {
                return "";
            }
        }

        /**
         * Uses the same parsing and DateUtil.dayDiff as planTime but returns only the day count,
         * with 0 for any span that is not positive.
         */
        private int planSEDuration(@NonNull String startDate, @NonNull String endDate) {
            String start = startDate.replace("T", " ");
            String end = endDate.replace("T", " ");
            String startText = DateUtil.dateToString(DateUtil.stringtoDate(start, "yyyy-MM-dd"), "MM-dd");// 然后再转成默认格式的字符串类型
            String endText = DateUtil.dateToString(DateUtil.stringtoDate(end, "yyyy-MM-dd"), "MM-dd");// 然后再转成默认格式的字符串类型
            int days = (int) DateUtil.dayDiff(DateUtil.stringtoDate(start, "yyyy-MM-dd"), DateUtil.stringtoDate(end, "yyyy-MM-dd"));
            if (days > 0) {
                return days;
            } else {
                return 0;
            }
        }

        /**
         * Returns right away when either the text view or the string is null; otherwise it wraps
         * the string in a SpannableString.
         */
        private void settingTxtStr(TextView text, String superStr, @ColorRes int colorBackGroundRes, @ColorRes int fontColor) {
            if (text == null || superStr == null)
                return;
            SpannableString spannableString = new SpannableString(superStr);

        }
    }
}
