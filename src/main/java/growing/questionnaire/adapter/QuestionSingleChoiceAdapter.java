/*
 * Renders a single-choice question's options, each with a selection icon, order number, optional
 * picture and text. In edit mode, tapping a row selects that option and clears the others.
 * changeSel rewrites the flags on the shared option list, redraws every row and notifies the
 * listener. Picture taps go to openImg, which opens PhotoView on that one image.
 */
package growing.questionnaire.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.eldevio.common.widget.img.ImageLoaderEngine;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import growing.common.browse.PhotoView;
import growing.model.MyPhotoModel;
import growing.questionnaire.mvp.IQuestionOptionUpdateListener;
import growing.questionnaire.mvp.model.QuestionOptionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 问卷 单选适配器
 */
public class QuestionSingleChoiceAdapter extends BaseAdapter<QuestionOptionModel, QuestionSingleChoiceAdapter.ViewHolder> {

    /**
     * 是否编辑状态下打开的
     */
    private boolean isEditOpen;
    /**
     * Notified after each selection tap accepted in edit mode.
     */
    private final IQuestionOptionUpdateListener questionOptionUpdateListener;

    /**
     * mds goes to the base adapter and becomes the shared list that changeSel rewrites.
     */
    public QuestionSingleChoiceAdapter(Context context, ArrayList<QuestionOptionModel> mds, boolean isEditOpen, IQuestionOptionUpdateListener questionOptionUpdateListener) {
        super(context, mds);
        this.questionOptionUpdateListener = questionOptionUpdateListener;
        this.isEditOpen = isEditOpen;
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_question_option_single_choice_item, parent, false));
    }

    /**
     * Payload tag for a partial rebind that refreshes only the selection icon of a row.
     */
    private final static String FLAG_CHANGE_SEL = "FLAG_CHANGE_SEL";

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // When payloads exist, only the first one is examined, and only this tag updates the icon.
        // With no payload, the base adapter's full bind runs.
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
        // 设置选择图片
        holder.mImgOption.setImageResource(isEditOpen ? R.drawable.selector_q_single_choice_status : R.drawable.selector_q_single_choice_un_edit_status);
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

        // 设置选项名字
        holder.mTvOptionName.setText(model.getOptionContent());

        // 添加选择事件
        holder.mCWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-only mode ignores taps, so neither the selection nor the listener changes.
                if (!isEditOpen) return;
                changeSel(model.getId());
            }
        });


        // 设置头像 点击事件
        holder.mImgOptionHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No edit-mode check here, so pictures open in read-only mode too.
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
        // Clears each option whose id is empty or differs from optionId, and sets the matching
        // one. Example: with options A, B and C and B selected, tapping C clears A and B and
        // selects C.
        for (QuestionOptionModel options : mds) {
            if (TextUtils.isEmpty(options.getId()) || !options.getId().equals(optionId)) {
                options.setSel(false);
            } else {
                // Tapping the already selected option does not deselect it. The break stops the
                // scan, so options after it keep their current flags.
                if(options.isSel()) break;
                options.setSel(true);
            }
        }
        // 刷新列表
        notifyDataSetChanged();
        // Always reports true, even when optionId matched nothing and every option was cleared.
        questionOptionUpdateListener.optionUpdate(true);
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
