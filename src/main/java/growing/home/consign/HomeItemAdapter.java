/*
 * Binds HomeItemModel entries to grid cells that show an icon, a name and a count badge, and turns
 * a cell click into a callback carrying a destination Activity class and the current count. Counts
 * change in one of two ways. changeItemNews updates the first entry with a matching name and
 * rebinds every cell. changeItemNewsAll zeroes all counts and notifies each position with the
 * FLAG_CHANGE_ITEM_NEWS payload, so onBindViewHolder redraws only the badge. The click destination
 * comes from getGoClass, which maps the model's activity type to a class.
 */
package growing.home.consign;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;
import com.eldevio.common.widget.recyclerview.BaseAdapter;

import growing.check_in_out_duty.ui.CheckInOutDutyMainActivity;
import growing.child_medical_examination.ui.MedicalExaminationDataActivity;
import growing.familytasks.FamilyTaskActivity;
import growing.observation.ui.ObsChildRecordActivity;
import growing.questionnaire.ui.QuestionSetActivity;
import growing.recipes.ChildRecipesActivity;
import growing.teachermanage.ClassRecordActivity;
import growing.v_course.ui.v_course_set.VCourseActivity;
import growing.work_collection.WorkCollectionActivity;

import java.util.ArrayList;
import java.util.List;
import growing.common.BadgeView;

public class HomeItemAdapter extends BaseAdapter<HomeItemModel, HomeItemAdapter.ViewHolder> {

    /**
     * Payload marker passed to notifyItemChanged; onBindViewHolder compares each payload against
     * it with equals to choose a badge-only rebind over a full bind.
     */
    private static final String FLAG_CHANGE_ITEM_NEWS = "FLAG_CHANGE_ITEM_NEWS";

    /**
     * 点击事件监听
     */
    private OnItemListener itemListener;

    /**
     * Set this before cells are bound, because onBindDataViewHolder attaches a click listener only
     * when it is non-null; cells bound earlier stay unclickable until they are rebound.
     */
    public void setItemListener(OnItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public interface OnItemListener {

        /**
         * 点击事件回调跳转到对应页面（仅供参考）
         *
         * @param goClass
         * @param newsNum
         */
        void itemClickCallBack(Class<?> goClass, int newsNum);
    }

    /**
     * 改变某条item条数
     *
     * @param itemName
     * @param newNum
     */
    public void changeItemNews(String itemName, int newNum) {
        // Returns without any notify when the list is null or empty.
        if (this.mds == null || this.mds.size() == 0) {
            return;
        }
        int size = this.mds.size();
        // Matching is by exact item name, and the loop stops at the first match, so with duplicate
        // names only the first entry changes; with no match nothing changes but the full refresh
        // below still runs.
        for (int i = 0; i < size; i++) {
            HomeItemModel itemModel = this.mds.get(i);
            if (itemModel.getItemName().equals(itemName)) {
                itemModel.setNewsNum(newNum);
                break;
            }
        }
        // Full refresh rather than a per-position notify, so every visible cell goes through
        // onBindDataViewHolder again.
        notifyDataSetChanged();
    }

    /**
     * 改变所有item条数，更新全部为0条
     */
    public void changeItemNewsAll() {
        if (this.mds == null || this.mds.size() == 0) {
            return;
        }
        int size = this.mds.size();
        // Each position gets the payload, so RecyclerView routes the rebind to the badge branch of
        // onBindViewHolder; for example, 9 entries post 9 payload notifications.
        for (int i = 0; i < size; i++) {
            HomeItemModel itemModel = this.mds.get(i);
            itemModel.setNewsNum(0);
            notifyItemChanged(i, FLAG_CHANGE_ITEM_NEWS);
        }
    }

    public HomeItemAdapter(Context context, ArrayList<HomeItemModel> list) {
        super(context, list);
    }

    @Override
    protected ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell to the parent itself.
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.recycler_view_item_home_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A non-empty payload list redraws only the badge from the model's current count, and
        // payloads other than the flag are ignored; an empty list falls back to the superclass
        // bind.
        if (payloads.size() > 0) {
            HomeItemModel itemModel = mds.get(position);
            //取出其中的信息
            for (Object object : payloads) {
                if (object instanceof String && FLAG_CHANGE_ITEM_NEWS.equals((String) object)) {
                    int newsNum = itemModel.getNewsNum();
                    if (newsNum > 0) {
                        holder.badgeView.showBadge(String.valueOf(newsNum));
                    } else {
                        holder.badgeView.showBadge("");
                    }
                }
            }
        }else {
            super.onBindViewHolder(holder, position, payloads);
        }
    }

    @Override
    protected void onBindDataViewHolder(ViewHolder holder, int position, HomeItemModel homeItemModel) {
        String itemName = homeItemModel.getItemName();
        holder.mImgIconWidget.setImageResource(homeItemModel.getDrawableRes());
        holder.mTvItemNameWidget.setText(itemName);
        int newsNum = homeItemModel.getNewsNum();
        // A count above zero is shown as text, so 3 becomes "3"; zero or a negative count passes
        // an empty string to showBadge.
        if (newsNum > 0) {
            holder.badgeView.showBadge(String.valueOf(newsNum));
        } else {
            holder.badgeView.showBadge("");
        }

        if (itemListener != null) {
            // The count is read when the click happens, not at bind time, so a count changed later
            // through setNewsNum is the one reported.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.itemClickCallBack(getGoClass(homeItemModel.getActivityType()), homeItemModel.getNewsNum());
                }
            });
        }
    }

    /**
     * Types 0 to 8 each map to one Activity class; any other value leaves goClass null, and that
     * null is passed on to the callback unchanged.
     */
    private Class<?> getGoClass(int activityType) {
        Class<?> goClass = null;
        switch (activityType) {
            case 0:
                goClass = MedicalExaminationDataActivity.class;
                break;
            case 1:
                goClass = WorkCollectionActivity.class;
                break;
            case 2:
                goClass = ClassRecordActivity.class;
                break;
            case 3:
                goClass = CheckInOutDutyMainActivity.class;
                break;
            case 4:
                goClass = FamilyTaskActivity.class;
                break;
            case 5:
                goClass = VCourseActivity.class;
                break;
            case 6:
                goClass = ChildRecipesActivity.class;
                break;
            case 7:
                goClass = ObsChildRecordActivity.class;
                break;
            case 8:
                goClass = QuestionSetActivity.class;
                break;
        }
        return goClass;
    }

    /**
     * Finds the icon, name and badge views once per inflated cell, so binding does no view
     * lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mLlItemWidget;
        View view;
        ImageView mImgIconWidget;
        TextView mTvItemNameWidget;
        BadgeView badgeView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            this.view = itemView;
            mImgIconWidget = view.findViewById(R.id.img_icon_widget);
            mTvItemNameWidget = view.findViewById(R.id.tv_item_name_widget);
            badgeView = view.findViewById(R.id.badge_view);
        }
    }
}
