/*
 * Renders a multiple-choice question's options as a list. Each row shows a selection icon, an
 * order number, an optional picture and the option text, and rows can be toggled only when the
 * adapter was opened for editing. A row tap first checks the selection cap against the shared
 * option list. changeSel then flips the matching option, redraws the list and tells the listener
 * whether any option is now selected. Tapping a row's picture opens it in PhotoView through
 * openImg.
 */
package growing.questionnaire.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.alert.GrowingDefaultAlertDialog;
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import growing.common.browse.PhotoView;
import growing.model.MyPhotoModel;
import growing.questionnaire.mvp.IQuestionOptionUpdateListener;
import growing.questionnaire.mvp.model.QuestionOptionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 问卷 多选适配器
 */
public class QuestionMultipleChoiceAdapter extends BaseAdapter<QuestionOptionModel, QuestionMultipleChoiceAdapter.ViewHolder> {

    /**
     * 是否编辑状态下打开的
     */
    private final boolean isEditOpen;
    /**
     * 问卷选项监听事件
     */
    private final IQuestionOptionUpdateListener questionOptionUpdateListener;
    /**
     * 多选和判断 最多选择几个
     */
    private final int maxSelection;

    /**
     * mds goes to the base adapter and becomes the shared list that the click handlers count and
     * mutate. maxSelection caps how many options may be selected at once.
     */
    public QuestionMultipleChoiceAdapter(Context context, ArrayList<QuestionOptionModel> mds, int maxSelection, boolean isEditOpen, IQuestionOptionUpdateListener questionOptionUpdateListener) {
        super(context, mds);
        this.maxSelection = maxSelection;
        this.questionOptionUpdateListener = questionOptionUpdateListener;
        this.isEditOpen = isEditOpen;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_question_multiple_choice_item, parent, false));
    }

    /**
     * Payload tag for a partial rebind that refreshes only the selection icon of a row.
     */
    private final static String FLAG_CHANGE_SEL = "FLAG_CHANGE_SEL";

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // When payloads exist, only the first one is examined, and only this tag updates the icon;
        // any other payload leaves the row as it was. With no payload, the base adapter's full
        // bind runs.
        if (payloads.size() > 0) {
            Object payload = payloads.get(0);
            QuestionOptionModel options = mds.get(position);
            if (payload instanceof String) {
                if (FLAG_CHANGE_SEL.equals(payload)) {
                    holder.mImgOption.setSelected(options.isSel());
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, QuestionOptionModel model) {
        // 设置选择图标
        holder.mImgOption.setImageResource(isEditOpen ? R.drawable.selector_q_multiple_choice_status : R.drawable.selector_q_multiple_choice_un_edit_status);
        // 设置选择状态
        holder.mImgOption.setSelected(model.isSel());
        // 设置选项号码
        holder.mTvOptionNumber.setText(String.valueOf(model.getOrderNum()));
        // 设置选项头像
        if (TextUtils.isEmpty(model.getImageUrl())) {
            // A null or empty image URL hides the picture with GONE, so its space collapses and it
            // cannot be tapped.
            holder.mImgOptionHeader.setVisibility(View.GONE);
        } else {
            holder.mImgOptionHeader.setVisibility(View.VISIBLE);
            ImageLoaderEngine.getInstance().displayFilletImage(model.getImageUrl(), holder.mImgOptionHeader, 3);
        }
        // 设置选项内容
        holder.mTvOptionName.setText(model.getOptionContent());
        // 设置选项颜色
        holder.mTvOptionName.setTextColor(Color.parseColor(isEditOpen ? "#666666" : "#CCCCCC"));

        // 添加选择事件
        holder.mCWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In read-only mode taps are ignored entirely, so neither the cap dialog nor the
                // listener fires.
                if (!isEditOpen) return;
                // 已达到最多选择数 提示
                if (!model.isSel()) {
                    // Counts selected options across the whole list, not just the visible rows.
                    // Example: with maxSelection 2 and two options selected, tapping a third gives
                    // selCount 2 >= 2, so the dialog says 此题最多选择2项 and nothing changes. A
                    // maxSelection of 0 or less blocks every new selection.
                    int selCount = 0;
                    for (QuestionOptionModel qs : mds) {
                        if (qs.isSel()) {
                            selCount++;
                        }
                    }
                    if (selCount >= maxSelection) {
                        GrowingDefaultAlertDialog dialog = new GrowingDefaultAlertDialog(mContext, R.style.MyDialogStyle, "确定", "提示", "此题最多选择" + maxSelection + "项",
                                new GrowingDefaultAlertDialog.OnGrowingDAlertListener() {
                                    @Override
                                    public void growingDAlert(Dialog mDialog) {
                                        mDialog.dismiss();
                                    }
                                });
                        dialog.show();
                        // Returning here leaves the selection and the listener untouched.
                        return;
                    }
                }

                changeSel(model.getId());
            }
        });

        // 设置头像 点击事件
        holder.mImgOptionHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler has no isEditOpen check, so pictures open in read-only mode too.
                openImg(model.getImageUrl());
            }
        });
    }

    /**
     * 打开指定图片
     */
    private void openImg(String photoPath) {
        // Wraps the single path as both full image and thumbnail in a one-item list, so the viewer
        // opens at index 0.
        ArrayList<MyPhotoModel> myPhotoModels = new ArrayList<>();
        MyPhotoModel myPhotoModel = new MyPhotoModel();
        myPhotoModel.photoPath = photoPath;
        myPhotoModel.thumbnail = photoPath;
        myPhotoModels.add(myPhotoModel);

        if (myPhotoModels.size() > 0) {
            int imageIndex = 0;
            Intent intent = new Intent(mContext,
                    PhotoView.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("photo_list_model", myPhotoModels);
            bundle.putInt("ImagePosition", imageIndex);
            bundle.putBoolean("is_show_collection_download", false);
            bundle.putInt("IS_FROM", 0);
            intent.putExtras(bundle);
            // SINGLE_TOP reuses a PhotoView already at the top of the task instead of stacking
            // another one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        }
    }


    /**
     * 改变选择状态
     */
    private void changeSel(String optionId) {
        // Flips the flag of the first option whose non-empty id equals optionId. Options with an
        // empty id never match, and an unknown id changes nothing.
        for (int i = 0; i < mds.size(); i++) {
            QuestionOptionModel options = mds.get(i);
            if (!TextUtils.isEmpty(options.getId())) {
                if (options.getId().equals(optionId)) {
                    options.setSel(!options.isSel());
                    // Redraws every row, not only the changed one.
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        // A second pass checks whether at least one option is selected after the toggle. For
        // example, deselecting the only selected option sends false.
        boolean isSel = false;
        for (QuestionOptionModel qs : mds) {
            if (qs.isSel()) {
                isSel = true;
                break;
            }
        }
        // Called after every accepted tap, even when no option matched.
        questionOptionUpdateListener.optionUpdate(isSel);
    }

    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImgOption;
        private TextView mTvOptionNumber;
        private ImageView mImgOptionHeader;
        private TextView mTvOptionName;
        private ConstraintLayout mCWidget;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImgOption = (ImageView) itemView.findViewById(R.id.img_option);
            mTvOptionNumber = (TextView) itemView.findViewById(R.id.tv_option_number);
            mImgOptionHeader = (ImageView) itemView.findViewById(R.id.img_option_header);
            mTvOptionName = (TextView) itemView.findViewById(R.id.tv_option_name);
            mCWidget = (ConstraintLayout) itemView.findViewById(R.id.c_widget);
        }
    }
}
