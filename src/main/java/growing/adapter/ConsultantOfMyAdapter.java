/*
 * Fills a single list row with three sections, built from three lists of QuestionListModel: the
 * user's questions, answers and attention/collection items. Callers replace any of the lists
 * through addModel or the per-section add methods, each of which ignores null and then asks the
 * list to redraw. On every getView the three LinearLayouts are cleared and refilled with at most
 * five freshly inflated item views per section. A section with no entries shows its empty-text
 * view, and one with more than four entries shows its More button. Tapping an item opens
 * DetailActivity with the question id, and a More button opens MoreConsultantActivity with a
 * section flag of 0, 1 or 2.
 */
package growing.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.QuestionListModel;
import growing.more.consultant.DetailActivity;
import growing.more.consultant.MoreConsultantActivity;

import java.util.ArrayList;

/**
 * 咨询
 */
public class ConsultantOfMyAdapter extends BaseAdapter {
	Context mContext;
	/**
	 * Each list starts empty so getView can read sizes before any data arrives; the add methods
	 * swap in the caller's list reference rather than copying its contents.
	 */
	ArrayList<QuestionListModel> mQuestionModels;
	ArrayList<QuestionListModel> mAnswerModels;
	ArrayList<QuestionListModel> mCollectionModels;

	public ConsultantOfMyAdapter(Context mContext) {
		this.mContext = mContext;
		mQuestionModels = new ArrayList<QuestionListModel>();
		mAnswerModels = new ArrayList<QuestionListModel>();
		mCollectionModels = new ArrayList<QuestionListModel>();
	}

	/**
	 * Replaces only the lists that are non-null, so passing null for a section keeps what that
	 * section already shows; one redraw is requested for all three.
	 */
	public void addModel(ArrayList<QuestionListModel> questionModels,
			ArrayList<QuestionListModel> answerModels, ArrayList<QuestionListModel> collectionModels) {
		if (questionModels != null) {
			mQuestionModels = questionModels;
		}
		if (answerModels != null) {
			mAnswerModels = answerModels;
		}
		if (collectionModels != null) {
			mCollectionModels = collectionModels;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Same null rule as addModel, applied to the questions section only; the two methods below do
	 * the same for answers and collections.
	 */
	public void addQuestion(ArrayList<QuestionListModel> questionModels){
		
		if (questionModels != null) {
			mQuestionModels = questionModels;
		}
		notifyDataSetChanged();
	}
	
	public void addMyAnswer(ArrayList<QuestionListModel> myAnswerModels){
		if (myAnswerModels != null) {
			mAnswerModels = myAnswerModels;
		}
		notifyDataSetChanged();
	}
	
	public void addMyCollection(ArrayList<QuestionListModel> myCollectionModels){
		if (myCollectionModels != null) {
			mCollectionModels = myCollectionModels;
		}
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		// The adapter always reports exactly one row, which holds all three sections, so getView
		// never uses its position argument.
		return 1;
	}

	@Override
	public Object getItem(int position) {
		return 1;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override  
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder;// 声明ViewHolder对象
        // convertView如果没有缓存的话，则等于null，进行初始化convertView并设置tag
        if (convertView == null) {  
            holder = new ViewHolder();  
            // 实例化ViewHolder并为各个属性赋初始值
            convertView = LayoutInflater.from(mContext).inflate(  
                    R.layout.activity_consultant_my_item, null);  
            holder.llMyConsultation = (LinearLayout) convertView.findViewById(R.id.ll_my_consultation);  
            holder.llMyAnswer = (LinearLayout) convertView.findViewById(R.id.ll_my_answer);  
            holder.llMyAttention = (LinearLayout) convertView  
                    .findViewById(R.id.ll_my_attention);  
            holder.btnConsultationMore = (Button) convertView.findViewById(R.id.btn_consultation_more);
            holder.btnAnswerMore = (Button) convertView.findViewById(R.id.btn_answer_more);
            holder.btnAttentionMore = (Button) convertView.findViewById(R.id.btn_attention_more);
            holder.myQuestionEmpty = (TextView) convertView.findViewById(R.id.my_consultation_empty);
            holder.myAnswerEmpty = (TextView) convertView.findViewById(R.id.my_answer_empty);
            holder.myCollectionEmpty = (TextView) convertView.findViewById(R.id.my_attention_empty);
            
            convertView.setTag(holder);// 将对象添加到Tag中
        } else {  
            holder = (ViewHolder) convertView.getTag();// 从Tag中取出一个对象
        }  
        //我的咨询更多按钮事件
        if(holder.btnConsultationMore.getVisibility()==(View.VISIBLE)){
        	holder.btnConsultationMore.setOnClickListener(new View.OnClickListener() {
        		
        		public void onClick(View v) {
        			Intent intent = new Intent(mContext,MoreConsultantActivity.class);
         			// Flag 0 selects the questions section in MoreConsultantActivity; the answer
         			// and attention buttons below pass 1 and 2.
         			intent.putExtra("flag_consultant", 0);
         			mContext.startActivity(intent);
        		}
        	});
		}
        //我回答的更多按钮事件
        if(holder.btnAnswerMore.getVisibility()==(View.VISIBLE)){
        	holder.btnAnswerMore.setOnClickListener(new View.OnClickListener() {
        		
        		public void onClick(View v) {
        			Intent intent = new Intent(mContext,MoreConsultantActivity.class);
         			intent.putExtra("flag_consultant", 1);
         			mContext.startActivity(intent);
        		}
        	});
        }
        
        if(holder.btnAttentionMore.getVisibility()==(View.VISIBLE)){
        	holder.btnAttentionMore.setOnClickListener(new View.OnClickListener() {
        		
        		public void onClick(View v) {
        			Intent intent = new Intent(mContext,MoreConsultantActivity.class);
         			intent.putExtra("flag_consultant", 2);
         			mContext.startActivity(intent);
        		}
        	});
        }
		
		// Clearing all three containers first keeps a recycled row from piling up item views from
		// earlier binds, since every section is rebuilt below.
		holder.llMyConsultation.removeAllViews();  
		holder.llMyAnswer.removeAllViews();
		holder.llMyAttention.removeAllViews();
        
        // More than four entries shows the More button; four or fewer hides it, and exactly zero
        // also shows the empty-text view and adds it into the cleared container. For example, 7
        // questions show the button, 3 hide it with no empty text, and 0 show only the empty text.
        if(mQuestionModels.size() > 4){
        	
        	holder.btnConsultationMore.setVisibility(View.VISIBLE);
        	
        }else {
        	
        	if(mQuestionModels.size()==0){
        		holder.myQuestionEmpty.setVisibility(View.VISIBLE);
        		holder.llMyConsultation.addView(holder.myQuestionEmpty);
        	}else{
        		holder.myQuestionEmpty.setVisibility(View.GONE);
        	}
        	
        	holder.btnConsultationMore.setVisibility(View.GONE);
		}
        
        if(mAnswerModels.size() > 4){
        	
        	holder.btnAnswerMore.setVisibility(View.VISIBLE);
        	
        }else {
        	
        	if(mAnswerModels.size()==0){
        		holder.myAnswerEmpty.setVisibility(View.VISIBLE);
        		holder.llMyAnswer.addView(holder.myAnswerEmpty);
        	}else{
        		holder.myAnswerEmpty.setVisibility(View.GONE);
        	}
        	holder.btnAnswerMore.setVisibility(View.GONE);
		}
        
        if(mCollectionModels.size() > 4){
        	
        	holder.btnAttentionMore.setVisibility(View.VISIBLE);
        	
        }else {
        	if(mCollectionModels.size()==0){
        		holder.myCollectionEmpty.setVisibility(View.VISIBLE);
        		holder.llMyAttention.addView(holder.myCollectionEmpty);
        	}else{
        		holder.myCollectionEmpty.setVisibility(View.GONE);
        	}
        	holder.btnAttentionMore.setVisibility(View.GONE);
		}
        
        // Caps the section at five rows: sizes 0 to 4 are drawn in full, while any larger size
        // draws only the first five, so 12 questions give 5 rows.
        int question = mQuestionModels.size() > 4 ? 5 : mQuestionModels.size();
        
        for (int i = 0; i < question; i ++) {  
        	// Item views are inflated anew on every bind; only the outer row is recycled.
        	View view = LayoutInflater.from(mContext).inflate(R.layout.my_fragment_item, null);
        		
        		ImageView imgHead = (ImageView) view.findViewById(R.id.my_img_head);
        		TextView textCount = (TextView) view.findViewById(R.id.my_collection_and_answer);
        		TextView textTitle = (TextView) view.findViewById(R.id.tv_my_title);
        		ImageView IvIsExpert = (ImageView) view.findViewById(R.id.my_expert_answer);
        		

        		// Declared final so the click listener below can capture it and open the detail
        		// screen for this exact question.
        		final QuestionListModel model =  mQuestionModels.get(i);
        		textTitle.setText(model.getQuestion());
        		// Builds the count line from the collection and answer numbers; for example, 3 and
        		// 2 give "3人收藏，  2个回答".
        		textCount.setText(model.getCollectionNum()+"人收藏，  "+model.getAnswerNum()+"个回答");
        		ImageLoader.getInstance().displayImage(model.getHeaderPhoto(), imgHead);
        		
        		// Only the value 1 shows the expert badge; any other value hides it.
        		if(model.getIsHaveExpert() == 1){
        			IvIsExpert.setVisibility(View.VISIBLE);
        		}else{
        			IvIsExpert.setVisibility(View.GONE);
        		}
        		
        		if(model.getIsAnonymous() == 1){
        			ImageLoader.getInstance().displayImage(model.getHeaderPhoto(), imgHead);
        		}else{
        			ImageLoader.getInstance().displayImage(model.getHeaderPhoto(), imgHead);
        		}
        		
        		view.setOnClickListener(new View.OnClickListener() {   
        			
        			public void onClick(View v) {
        				Intent intent = new Intent(mContext, DetailActivity.class);
        				intent.putExtra("question_id", model.getId());
        				mContext.startActivity(intent);
        			}
        		});  
        		
        		holder.llMyConsultation.addView(view);  
        }

        // Same five-row cap as the questions section, applied to the answers list.
        int answer = mAnswerModels.size() > 4 ? 5 : mAnswerModels.size();
        for (int i = 0; i < answer; i ++) {  
        	
        		View view = LayoutInflater.from(mContext).inflate(R.layout.my_fragment_item, null);
        		
        		ImageView imgHead = (ImageView) view.findViewById(R.id.my_img_head);
        		TextView textCount = (TextView) view.findViewById(R.id.my_collection_and_answer);
        		TextView textTitle = (TextView) view.findViewById(R.id.tv_my_title);
        		ImageView IvIsExpert = (ImageView) view.findViewById(R.id.my_expert_answer);
        		
        		final QuestionListModel model =  mAnswerModels.get(i);
        		textTitle.setText(model.getQuestion());
        		textCount.setText(model.getCollectionNum()+"人收藏，  "+model.getAnswerNum()+"个回答");
        		ImageLoader.getInstance().displayImage(model.getHeaderPhoto(), imgHead);
        		
        		if(model.getIsHaveExpert() == 1){
        			IvIsExpert.setVisibility(View.VISIBLE);
        		}else{
        			IvIsExpert.setVisibility(View.GONE);
        		}
        		
        		if(model.getIsAnonymous() == 1){
        			// For anonymous entries the image is requested with a null URI, which takes
        			// the place of the photo requested just above, so the poster's picture is not
        			// shown.
        			ImageLoader.getInstance().displayImage(null, imgHead);
        		}else{
        			ImageLoader.getInstance().displayImage(model.getHeaderPhoto(), imgHead);
        		}
        		
        		view.setOnClickListener(new View.OnClickListener() {   
        			
        			public void onClick(View v) {
        				Intent intent = new Intent(mContext, DetailActivity.class);
        				intent.putExtra("question_id", model.getId());
        				mContext.startActivity(intent);
        			}
        		});  
        		
        		holder.llMyAnswer.addView(view);  
        }
        
        
        // Same five-row cap, applied to the collections list.
        int collection = mCollectionModels.size() > 4 ? 5 : mCollectionModels.size();
        for (int i = 0; i < collection; i ++) { 
        	
        		View view = LayoutInflater.from(mContext).inflate(R.layout.my_fragment_item, null);
        		
        		ImageView imgHead = (ImageView) view.findViewById(R.id.my_img_head);
        		TextView textCount = (TextView) view.findViewById(R.id.my_collection_and_answer);
        		TextView textTitle = (TextView) view.findViewById(R.id.tv_my_title);
        		ImageView IvIsExpert = (ImageView) view.findViewById(R.id.my_expert_answer);
        		
        		final QuestionListModel model =  mCollectionModels.get(i);
        		textTitle.setText(model.getQuestion());
        		textCount.setText(model.getCollectionNum()+"人收藏，  "+model.getAnswerNum()+"个回答");
        		ImageLoader.getInstance().displayImage(model.getHeaderPhoto(), imgHead);
        		
        		if(model.getIsHaveExpert() == 1){
        			IvIsExpert.setVisibility(View.VISIBLE);
        		}else{
        			IvIsExpert.setVisibility(View.GONE);
        		}
        		
        		if(model.getIsAnonymous() == 1){
        			// Anonymous collected entries get the same null-URI image request as anonymous
        			// answers.
        			ImageLoader.getInstance().displayImage(null, imgHead);
        		}else{
        			ImageLoader.getInstance().displayImage(model.getHeaderPhoto(), imgHead);
        		}
        		
        		view.setOnClickListener(new View.OnClickListener() {   
        			
        			public void onClick(View v) {
        				Intent intent = new Intent(mContext, DetailActivity.class);
        				intent.putExtra("question_id", model.getId());
        				mContext.startActivity(intent);
        			}
        		});  
        		holder.llMyAttention.addView(view);  
        }
        return convertView;  
    }
	
	/**
	 * Holds the row's three containers, three More buttons and three empty-text views; they are
	 * looked up once on inflation and reused through the view tag.
	 */
	class ViewHolder { // 自定义控件集合
		LinearLayout llMyConsultation;  
		LinearLayout llMyAnswer;  
		LinearLayout llMyAttention;  
		Button btnConsultationMore;
		Button btnAnswerMore;
		Button btnAttentionMore;
		TextView myQuestionEmpty;
		TextView myAnswerEmpty;
		TextView myCollectionEmpty;
	}  

}
