/*
 * A RecyclerView adapter over letter template styles held in a HashMap keyed by position, so keys
 * are expected to run from 0 to size-1. A tap on a template image notifies the listener, then
 * changeModels marks only the tapped key as selected. It then issues a payload refresh over all
 * rows, which the payload bind handles by toggling just the selection marker and leaving the
 * images as they are. The map is the caller's own, so the selection flags are written into the
 * caller's models.
 */
package growing.parentaldiary.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.parentaldiary.model.LetterStyleModel;
import growing.parentaldiary.viewholder.ParentalDiarySelTemplateViewHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description: 家长思念模块 写家书页面--选择家书模板的adapter
 */
public class ParentalDiarySelTemplateAdapter extends RecyclerView.Adapter<ParentalDiarySelTemplateViewHolder> {

    /**
     * 选择模板回调（刷新view）
     */
    private SelStyleListencer mListencer;
    /**
     * The caller's map is kept by reference, not copied.
     */
    private HashMap<Integer, LetterStyleModel> mHashMap;

    public ParentalDiarySelTemplateAdapter(HashMap<Integer, LetterStyleModel> hashMap) {
        this.mHashMap = hashMap;
    }

    @NonNull
    @Override
    public ParentalDiarySelTemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.parental_diary_sel_template_item, null);
        return new ParentalDiarySelTemplateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ParentalDiarySelTemplateViewHolder holder, int position, @NonNull List<Object> payloads) {
        // With no payload, the full bind runs. Any payload, such as the one sent by changeModels,
        // only updates the selection marker.
        if (payloads == null || payloads.size() <= 0) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            LetterStyleModel letterModel = mHashMap.get(position);
            if (letterModel.isSelect()) {
                holder.mReSel.setVisibility(View.VISIBLE);
            } else {
                holder.mReSel.setVisibility(View.INVISIBLE);
            }
            // 只刷新 选中item的是否选中
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ParentalDiarySelTemplateViewHolder holder, final int position) {
        try {
            // A missing key yields a null model. The resulting NullPointerException is caught
            // below and printed, leaving the recycled row as it was.
            final LetterStyleModel model = mHashMap.get(position);
            String stylePath = model.getStylePath();
            if (stylePath != null && !stylePath.isEmpty()) {
                ImageLoader.getInstance().displayImage(stylePath, holder.mImgSelTemplateBg);
            } else {
                // Cancelling first stops an image load started for this view's previous row from
                // landing later. The view is then cleared to white.
                ImageLoader.getInstance().cancelDisplayTask(holder.mImgSelTemplateBg);
                holder.mImgSelTemplateBg.setImageDrawable(null);
                holder.mImgSelTemplateBg.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            if (model.isSelect()) {
                holder.mReSel.setVisibility(View.VISIBLE);
            } else {
                holder.mReSel.setVisibility(View.INVISIBLE);
            }

            holder.mImgSelTemplateBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 回调更新 界面UI等操作
                    if (mListencer != null) {
                        mListencer.selStyleModel(model);
                    }
                    // Runs after the listener, using the position captured at bind time.
                    changeModels(position);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用map集合 模拟 单选更新
     *
     * @param selPosition 选中的 item position
     */
    private void changeModels(int selPosition) {
        // An empty or null map skips both the update and the refresh.
        if (mHashMap == null || mHashMap.size() == 0) return;
        int tempKey = -1;
        LetterStyleModel tempModel = null;
        Iterator<Map.Entry<Integer, LetterStyleModel>> iterator = mHashMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, LetterStyleModel> next = iterator.next();
            tempKey = next.getKey();
            tempModel = next.getValue();
            // This keeps a single selection. For example, tapping position 2 in a map of four sets
            // key 2 true and keys 0, 1 and 3 false, and then rows 0 to 3 are refreshed with a
            // payload.
            if (tempKey == selPosition) {
                tempModel.setSelect(true);
            } else {
                tempModel.setSelect(false);
            }
            // Putting an existing key replaces its value without a structural change, so the entry
            // iterator does not throw ConcurrentModificationException.
            mHashMap.put(tempKey, tempModel);
        }
        // 刷新全部 item 的选中状态
        notifyItemRangeChanged(0, mHashMap.size(), "刷新");
    }

    @Override
    public int getItemCount() {
        // A null map counts as zero items.
        return mHashMap != null ? mHashMap.size() : 0;
    }

    public void setListencer(SelStyleListencer listencer) {
        this.mListencer = listencer;
    }

    public interface SelStyleListencer {
        void selStyleModel(LetterStyleModel model);
    }
}
