package growing.common.modular.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;

import java.util.ArrayList;

import growing.notice.adapter.NoticeDynamicCommentAdapter;
import growing.notice.mvp.model.CommentModel;

/**
 * The comment detail list: one comment with its replies, like and reply taps, as on the notice
 * screens (NoticeDynamicCommentAdapter). setHintGood hides the like button of the rows.
 */
public class CommentAdapter extends NoticeDynamicCommentAdapter {

    private boolean isHintGood;

    public CommentAdapter(Context context) {
        super(context);
    }

    /**
     * Shows this comment alone
     */
    public void initMData(CommentModel model) {
        ArrayList<CommentModel> list = new ArrayList<>();
        list.add(model);
        initMDatas(list);
    }

    public void setHintGood(boolean hintGood) {
        isHintGood = hintGood;
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                View good = view.findViewById(R.id.tv_good);
                if (good != null) {
                    good.setVisibility(isHintGood ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
    }
}
