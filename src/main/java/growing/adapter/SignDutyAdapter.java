/*
 * Binds per-day sign-in and duty records to rows of a list view, one row per record. addList
 * replaces the whole list and refreshes the view. getView then reuses recycled rows through a
 * ViewHolder tag and fills in the date, weekday, sign-in, sign-out and duty texts. It also builds
 * a row of flower icons from the record's appraisals.
 */
package growing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;

import growing.model.AppraiseList;
import growing.model.Duty;
import growing.model.StudentSignAndDutyModel;

import java.util.ArrayList;

public class SignDutyAdapter extends BaseAdapter {
	
	Context mContext;
	/**
	 * The adapter owns this list. addList copies items into it rather than keeping the caller's
	 * list, so later changes to that list are not shown.
	 */
	ArrayList<StudentSignAndDutyModel> studentDutyList;
	
	public SignDutyAdapter(Context context) {
		this.mContext = context;
		this.studentDutyList = new ArrayList<StudentSignAndDutyModel>();
	}
	
	/**
	 * The list is cleared first, so each call replaces the contents rather than appending. models
	 * must not be null, since addAll is called on it directly.
	 */
	public void addList(ArrayList<StudentSignAndDutyModel> models){
		this.studentDutyList.clear();
		this.studentDutyList.addAll(models);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return studentDutyList == null ? 0 : studentDutyList.size();
	}

	@Override
	public Object getItem(int position) {
		return studentDutyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		// Only a fresh row is inflated and has its child views looked up. A recycled row carries
		// its ViewHolder in the tag, so every field below is set on each call, which keeps a
		// previous record's values from showing.
		if(convertView == null){
			holder = new ViewHolder();
			view = View.inflate(mContext, R.layout.activity_sign_duty_item, null);
			
			holder.txtSignDate = (TextView) view.findViewById(R.id.txt_sign_data);
			holder.txtWeekName = (TextView) view.findViewById(R.id.txt_week_name);
			holder.txtSignIn = (TextView) view.findViewById(R.id.txt_sign_in);
			holder.txtSignOut = (TextView) view.findViewById(R.id.txt_sign_out);
			holder.txtDuy = (TextView) view.findViewById(R.id.txt_duy);
			holder.liSignDuyFlower = (LinearLayout) view.findViewById(R.id.duy_flower);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		
		StudentSignAndDutyModel model = studentDutyList.get(position);
		String txtSignDate = model.getSignDate();
		String txtWeekName = model.getWeekName();
		String txtSignIn = model.getSignIn();
		String txtSignOut = model.getSignOut();
		Duty duty = model.getDuty();
		
		if(duty != null){
			String txtDuyName = duty.getDutyName();
			if(txtDuyName != null && !txtDuyName.equals("")){
				holder.txtDuy.setText(txtDuyName);
			}else{
				holder.txtDuy.setText("");
			}
		}else{
			holder.txtDuy.setText("");
		}
		
		// Keeps the text after the first 月 and drops the last character. For example, "3月15日"
		// gives start 2 and end 4 and shows "15". With no 月 present, the start is 0.
		if(txtSignDate != null && !txtSignDate.equals("")){
			int startIndex = txtSignDate.indexOf("月") + 1;
			int endIndex = txtSignDate.length() -1;
			String date =  txtSignDate.substring(startIndex,endIndex);
			holder.txtSignDate.setText(date);
		}else{
			holder.txtSignDate.setText("");
		}
		if(txtWeekName != null && !txtWeekName.equals("")){
			holder.txtWeekName.setText(txtWeekName);
		}else{
			holder.txtWeekName.setText("");
		}
		
		if(txtSignIn != null){
			if(!txtSignIn.equals("")){
				holder.txtSignIn.setText(txtSignIn);
			}else{//等于空显示未入园
				holder.txtSignIn.setText("未入园");
			}
		}else{//等于空显示未入园
			holder.txtSignIn.setText("未入园");
		}
		
		if(txtSignOut != null) {
			if(!txtSignOut.equals("")){
				holder.txtSignOut.setText(txtSignOut);
			}else{//等于空显示未离园
				holder.txtSignOut.setText("未离园");
			}
		}else{//等于空显示未离园
			holder.txtSignOut.setText("未离园");
		}
		
		ArrayList<AppraiseList> appraiseList = model.getAppraiseList();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(5, 0, 0, 0);
		params.gravity = Gravity.CENTER_VERTICAL;
		
		// A recycled row still holds the previous record's flowers, so they are removed before new
		// ones are added.
		holder.liSignDuyFlower.removeAllViews();
		if(appraiseList != null && appraiseList.size() >0){
			for(AppraiseList appraiseModel : appraiseList){
				ImageView imgFlower = new ImageView(mContext);
				imgFlower.setLayoutParams(params);
				imgFlower.setBackground(mContext.getResources().getDrawable(R.drawable.flower_select));
				holder.liSignDuyFlower.addView(imgFlower);
				// The count is checked after each add, so the loop stops at four flowers however
				// many appraisals there are.
				int flowerCount = holder.liSignDuyFlower.getChildCount();
				if(flowerCount > 3){
					break;
				}
			}
		}
		return view;
	}
	
	class ViewHolder{
		private TextView txtSignDate,
						  txtWeekName,
						  txtSignIn,
						  txtSignOut,
						  txtDuy;
		private LinearLayout liSignDuyFlower;
	}
}
