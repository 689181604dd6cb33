/*
 * Shows students with a square head photo, a name and a file count. It is backed by the caller's
 * list, which it keeps by reference rather than copying. addModel and removeLocalModel change one
 * student's file list and count in place. They then post that student model on the default
 * EventBus and refresh the view.
 */
package growing.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.model.WorkbookFileModel;
import growing.model.WorkbookStudentModel;

import java.util.ArrayList;

public class StudentAdapter extends BaseAdapter {
	
	Context mContext;
	int mScreenWidth;
	ArrayList<WorkbookStudentModel> mlist;

	public StudentAdapter(Context context, ArrayList<WorkbookStudentModel> list,
			int sW) {
		this.mContext = context;
		this.mlist = list;
		this.mScreenWidth = sW;
	}

	/**
	 * Only the first student whose id matches is changed, and the view is refreshed even when none
	 * matches. studentId must not be null.
	 */
	public void addModel(WorkbookFileModel model, String studentId) {
		
		for(int i = 0; i < mlist.size(); i++){
			if( studentId.equals(mlist.get(i).getStudentId())){
				
				int totalFileNum = mlist.get(i).getTotalFileNum();
				
				// The count is stored apart from the file list, so it is bumped here by hand
				// alongside the add.
				mlist.get(i).setTotalFileNum(totalFileNum + 1);
				
				mlist.get(i).getFileList().add(model);
				
				EventBus.getDefault().post(mlist.get(i));

				break;
				
			}
		}
		
		notifyDataSetChanged();
		
	}

	public void removeLocalModel(String studentId, String fileId) {

		for(int i = 0; i < mlist.size(); i++){
			WorkbookStudentModel studentModel =  mlist.get(i);
			
			if( studentId.equals(studentModel.getStudentId())){
				
				int totalFileNum = studentModel.getTotalFileNum();
				
				ArrayList<WorkbookFileModel> fileList = studentModel.getFileList();
				
				for(WorkbookFileModel item : fileList){
					
					String fId = item.getFileId();
					
					// Each file id must be non-null. If no file matches, nothing is posted and the
					// view is not refreshed.
					if(fId.equals(fileId)){
						
						// The removal inside the for-each is followed at once by return. The
						// iterator therefore never advances past the removal, and no
						// ConcurrentModificationException occurs.
						studentModel.getFileList().remove(item);
						
						int tN = totalFileNum - 1;
						
						studentModel.setTotalFileNum(tN);
						
						EventBus.getDefault().post(studentModel);

						
						this.notifyDataSetChanged();
						
						return;
						
					}
				}
				
			}
			
		}
		

	}
	
	@Override
	public int getCount() {
		return mlist == null ? 0 : mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private class ViewHolder{
		public ImageView imgCover;
		public TextView tvNum;
		public TextView tvName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;
		if (convertView == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.student_item, parent, false);
			holder.imgCover = (ImageView) view
					.findViewById(R.id.img_camera_student_item_cover);
			holder.tvNum = (TextView) view
					.findViewById(R.id.tv_camera_student_item_num);
			holder.tvName = (TextView)view
					.findViewById(R.id.camera_student_name);
			ViewGroup.LayoutParams param = holder.imgCover.getLayoutParams();
			// The cover is a quarter of the screen width on each side, e.g. 1080 gives 270 by 270.
			param.width = mScreenWidth / 4;
			param.height = mScreenWidth / 4;
			holder.imgCover.setLayoutParams(param);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}

		WorkbookStudentModel model = mlist.get(position);

		ImageLoader.getInstance().displayImage(model.getHeadPhoto(),
				holder.imgCover);

		holder.tvName.setText(model.getStudentName());
		holder.tvNum.setText(model.getTotalFileNum() + "");

		// Color.alpha(1) is 1 >>> 24, which is 0, so the background is fully transparent.
		holder.imgCover.setBackgroundColor(Color.alpha(1));
		return view;
	}
}
