/*
 * Lists questions, each with a title, a "N人收藏， M个回答" counter line, the asker's avatar or an
 * anonymous icon, and an expert-answer badge. addModels replaces the whole list. delModel,
 * changeQuestionNumModel and changeAnswerNumModel each find the first entry whose id matches, edit
 * it in place and then refresh.
 */
package growing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.QuestionListModel;

import java.util.ArrayList;

/**
 * @Description:咨询详情问题列表
 */
public class ConsultantArticleAdapter extends BaseAdapter {

	Context mContext;
	ArrayList<QuestionListModel> list;

	public ConsultantArticleAdapter(Context context) {
		mContext = context;
		list = new ArrayList<QuestionListModel>();
	}

	public void addModels(ArrayList<QuestionListModel> mQuestionListModels) {
		// Replaces the current rows with the caller's list object rather than appending to them.
		list = mQuestionListModels;
		notifyDataSetChanged();
	}

	public void delModel(String id) {
		// Only the first entry with a matching id is removed. With no match the list is unchanged,
		// but the view is still refreshed.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(id)) {
				list.remove(i);
				break;
			}
		}

		notifyDataSetChanged();
	}

	public void changeQuestionNumModel(String id, int num) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(id)) {
				// The collection count is stored as a string, so it is parsed, shifted by num and
				// clamped at zero. For example, "3" with num -5 gives -2, which is stored as "0".
				// A non-numeric count makes Integer.parseInt throw NumberFormatException.
				int number = Integer.parseInt(list.get(i).getCollectionNum())
						+ num;
				if (number < 0)
					number = 0;
				list.get(i).setCollectionNum(String.valueOf(number));
				break;
			}
		}

		notifyDataSetChanged();
	}

	public void changeAnswerNumModel(String id, int num) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId().equals(id)) {
				// Uses the same id lookup and zero floor as for collections, but the answer count
				// is already an int.
				int number = list.get(i).getAnswerNum() + num;
				if (number < 0)
					number = 0;
				list.get(i).setAnswerNum(number);
				break;
			}
		}

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.news_fragment_item, null);
			holder.imgHead = (ImageView) convertView
					.findViewById(R.id.consultant_img_head);
			holder.collectionAnswerNum = (TextView) convertView
					.findViewById(R.id.collection_and_answer);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_article_title);
			holder.imgExpertAnswer = (ImageView) convertView
					.findViewById(R.id.expert_answer);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//赋值
		final QuestionListModel model = list.get(position);
		holder.tvTitle.setText(model.getQuestion());
		holder.collectionAnswerNum.setText(model.getCollectionNum() + "人收藏， "
				+ model.getAnswerNum() + "个回答");
		//处理只属于头像是否匿名
		if (model.getIsAnonymous() == 1) {
			holder.imgHead.setImageResource(R.drawable.icon_anonymous_head);
		} else {
			// Only questions that are not anonymous load the asker's photo. Anonymous ones always
			// show the bundled icon, so a recycled row never keeps another asker's picture.
			ImageLoader.getInstance().displayImage(model.getHeaderPhoto(),
					holder.imgHead);
		}

		// The badge is set visible or gone on every bind, so a recycled row drops any badge left
		// from an earlier question.
		if (model.getIsHaveExpert() == 1) {
			holder.imgExpertAnswer.setVisibility(View.VISIBLE);
		} else {
			holder.imgExpertAnswer.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView imgHead;
		ImageView imgExpertAnswer;
		TextView collectionAnswerNum;
		TextView tvTitle;
	}
}
