/*
 * Shows a list of submitted feedback entries. Each row holds the user's question and either the
 * reply or a fixed notice that the feedback is still pending. Callers fill it through addModels,
 * which replaces the whole list and refreshes the view. getView reuses row views through a
 * ViewHolder kept in the view tag.
 */
package growing.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.SuggestModel;

import java.util.ArrayList;

public class FeedbackAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<SuggestModel> list;

    public FeedbackAdapter(Context context) {
        this.mContext = context;
        list = new ArrayList<>();
    }

    /**
     * Clears before adding, so each call replaces the shown entries rather than appending to them.
     * The elements are copied into the adapter's own list.
     */
    public void addModels(ArrayList<SuggestModel> suggestModelList) {
        list.clear();
        list.addAll(suggestModelList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHolder vh;
        View v = null;
        if (convertView == null) {
            vh = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.feedback_item, parent, false);
            vh.tvQuestion = (TextView) v.findViewById(R.id.tv_feedback_question);
            vh.tvAnswer = (TextView) v.findViewById(R.id.tv_feedback_answer);
            v.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        SuggestModel model = list.get(i);
        vh.tvQuestion.setText(model.getContent());
        // A null or empty reply counts as unanswered, and the row gets the fixed pending message
        // instead of a reply.
        if (model.getReplyContent() == null || model.getReplyContent().isEmpty()) {
            vh.tvAnswer.setText("您的反馈已提交，我们会尽快为你解决。");
        } else {
            // Only the label is wrapped in a font tag, so Html.fromHtml colors the label while the
            // reply text after it keeps the default color.
            String colorFont = "<font color='#8bc33c'>在成长: </font>";
            String text = colorFont + model.getReplyContent();
            vh.tvAnswer.setText(Html.fromHtml(text));
            vh.tvAnswer.setVisibility(View.VISIBLE);
        }
        return v;
    }

    class ViewHolder {
        TextView tvQuestion;
        TextView tvAnswer;
    }
}
