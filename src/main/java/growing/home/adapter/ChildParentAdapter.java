/*
 * Shows the parents linked to one student, each with name, phone or a no-phone string, and a
 * rounded avatar. The signed-in parent can rename their own relation entry. The edit button
 * appears only on the row whose parentId matches BaseApplication.CurrentUserId, and its dialog
 * sends UpdateRelationNameAsync through a ChildMobileService. The reply reaches eventHandler,
 * which relies on cms, updateNamed and index set during the click. On success it writes the new
 * name into the list and refreshes the widget. Request errors are flagged and reported once the
 * request ends.
 */
package growing.home.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovio.BaseApplication;
import com.norrovio.R;

import growing.common.KeyBoardUtils;
import growing.home.data.ChildMobileService;
import growing.home.data.IWsdl2CodeEvents;
import growing.home.data.ParentModel;
import growing.home.data.VectorParentModel;
import growing.home.image.EjiangImageLoader;
import growing.home.myview.MyAlertDialog;

public class ChildParentAdapter extends BaseAdapter {

	VectorParentModel list;
	Context mContext;
	String studentId;
	public ChildParentAdapter(VectorParentModel iList,String iStudentId,Context iContext){
		list=iList;
		mContext=iContext;
		studentId=iStudentId;
	}

	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.getProperty(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView==null) 
		{
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.child_list_activity_item_parent_phone_item, null);
			holder.tvName=(TextView) convertView.findViewById(R.id.child_list_activity_item_parent_phone_item_name_tv);
			holder.tvPhone=(TextView) convertView.findViewById(R.id.child_list_activity_item_parent_phone_item_phone_tv);
			holder.imgHeader=(ImageView) convertView.findViewById(R.id.child_list_activity_item_parent_phone_item_header_img);
			holder.btnUpdate=(Button) convertView.findViewById(R.id.child_list_activity_item_parent_phone_item_update_btn);
			convertView.setTag(holder);
		}
		else {
			holder=(ViewHolder) convertView.getTag();
		}
		final ParentModel model=list.get(position);
		holder.tvName.setText(model.parentName);
		// A null or empty phone shows the string_no_phone resource instead.
		if (model.phone!=null&&model.phone.length()>0) {
			holder.tvPhone.setText(model.phone);
		}
		else {
			holder.tvPhone.setText(R.string.string_no_phone);
		}
		EjiangImageLoader  imageLoader = new EjiangImageLoader(model.parentPhoto, holder.imgHeader);
		imageLoader.SetDisplayRoundImage(5);
		// Calls equals on parentId, so a row with a null parentId throws. A null CurrentUserId
		// just hides the button.
		if (model.parentId.equals(BaseApplication.CurrentUserId)) {
			holder.btnUpdate.setVisibility(View.VISIBLE);
			holder.btnUpdate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LayoutInflater factory = LayoutInflater.from(mContext);
           			final View alertView = factory.inflate(R.layout.child_list_activity_item_update_named, null);
           			final EditText et=(EditText) alertView.findViewById(R.id.child_list_activity_item_update_named_et);
           			// Each click builds a new service bound to the shared eventHandler and
           			// overwrites index, so a success reply updates the row of the latest click.
           			cms = new ChildMobileService(eventHandler);
           			index=position;
           			 AlertDialog alert=new MyAlertDialog().showAlertNoMessageDialog(mContext, "修改称呼", "确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Empty input only shows a prompt toast. An unchanged name sends
							// nothing. Only a different, non-empty name is kept in updateNamed,
							// sent, and followed by closing the keyboard.
							if (et.getText().toString().length()>0) {
								//修改称呼
	          					if (!et.getText().toString().equals(model.parentName)) {
	          						try {
	          							updateNamed=et.getText().toString();
	          							cms.UpdateRelationNameAsync(model.parentId, studentId, updateNamed);
									} catch (Exception e) {
										e.printStackTrace();
									}
	          						KeyBoardUtils.closeKeybord(et, mContext);
								}
							}
							else {
								BaseApplication.showStringMsgToast(mContext.getResources().getString(R.string.string_title_named));
							}
						}
					});
           			 // Prefills the current name and puts the cursor at its end.
           			 if (model.parentName!=null &&model.parentName.length()>0) {
           				et.setText(model.parentName);
                        et.setSelection(model.parentName.length());
					}
           			 // Taps outside the dialog do not dismiss it.
           			 alert.setCanceledOnTouchOutside(false);
           			 // alertView is the view et was found in, so the confirm handler reads what is
           			 // typed in this dialog.
           			 alert.setView(alertView);
           			 alert.show();
           			
				}
			});
		}
		else {
			holder.btnUpdate.setVisibility(View.GONE);
		}
		
		
		return convertView;
	}
	
	class ViewHolder{
		TextView tvName;
		TextView tvPhone;
		Button btnUpdate;
		ImageView imgHeader;
	}
	
	
	/**
	 * These three fields are shared by the click handler and eventHandler: the service of the
	 * latest edit, the name it sent, and the row to update.
	 */
	ChildMobileService cms;
	String updateNamed;
	int index;
	IWsdl2CodeEvents eventHandler = new IWsdl2CodeEvents() {
		// Set by the exception callback, then reported and cleared when the request ends, so each
		// failed request gives one failure toast.
		Boolean isError = false;
		@Override
		public void Wsdl2CodeStartedRequest() {
		}
		@Override
		public void Wsdl2CodeFinishedWithException(Exception ex) {
			isError = true;
		}
		@Override
		public void Wsdl2CodeFinished(String methodName, Object Data) {
			// Handles only UpdateRelationName replies. A reply whose text is "1" counts as
			// success; null or anything else counts as failure.
			if (methodName.equals("UpdateRelationName")) {
				if (Data == null || !Data.toString().equals("1")) {
					BaseApplication.showStringMsgToast(mContext.getResources().getString(R.string.string_update_failure));
				} else {
					BaseApplication.showStringMsgToast(mContext.getResources().getString(R.string.string_update_successful));
					// Updating the model in place and calling notifyDataSetChanged redraws the row
					// with the new name without fetching the list again.
					list.get(index).parentName=updateNamed;
					notifyDataSetChanged();
				}
			}
		}
		@Override
		public void Wsdl2CodeEndedRequest() {		
			if (isError) {
				isError = false;
				BaseApplication.showStringMsgToast(mContext.getResources().getString(R.string.string_update_failure));
			}
		}										
	};
}
