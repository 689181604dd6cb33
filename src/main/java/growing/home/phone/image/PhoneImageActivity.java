/*
 * Lets the user pick several local images from a grid and returns them to the caller. onCreate
 * loads the device image list, marks any images passed in under selectedImage, and hands the list
 * plus a Handler to the adapter. The adapter reports selection changes as what-1 messages carrying
 * the selected list, which update the confirm button. Confirming returns that list under
 * selectImage. An album result swaps the grid to one album's images while keeping current marks.
 */
package growing.home.phone.image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovio.BaseApplication;
import com.norrovio.MyImageBaseActivity;
import com.norrovio.R;

import growing.adapter.PhoneImageAdapter;
import growing.common.image.PhoneImageDAL;
import growing.common.image.PhoneImageModel;

import java.util.ArrayList;
import java.util.Vector;

@SuppressLint("HandlerLeak")
public class PhoneImageActivity extends MyImageBaseActivity{
	
	GridView gvImage;							//图片GridView
	PhoneImageAdapter imageAdapter;				//图片适配器
	Button sendBtn;								//确定按钮
	ArrayList<PhoneImageModel> phoneImageList,selectImage;	//本地图片列表/选择的图片列表
	PhoneImageDAL phoneImage;
	TextView tvTitle;
	/**
	 * Request code whose result carries albumId and albumName from the album picker.
	 */
	public static final int flag_select_album = 302;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_image_activity);
		
		gvImage = (GridView)findViewById(R.id.phone_image_activity);
		sendBtn = (Button)findViewById(R.id.phone_image_activity_select_btn);
		
		phoneImageList = new ArrayList<PhoneImageModel>();
		selectImage = new ArrayList<PhoneImageModel>();
		phoneImage =new PhoneImageDAL();
		// Replaces the empty list created just above with the full device image list.
		phoneImageList = phoneImage.getPhoneImageList(this);//获取系统图片列表
		/*
		 * 确定事件
		 */
		sendBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {				
				if(selectImage.size()>0){
		   		    Intent data = new Intent();
		   		    Bundle bundle = new Bundle();  
		   		    bundle.putSerializable("selectImage",selectImage);
		   		    data.putExtras(bundle);
		            setResult(RESULT_OK, data);
		            finish();
				}else{
					BaseApplication.showResIdMsgToast(R.string.string_select_upload_image_count);
				}
			}
		});
		/*
		 * 图片选择事件
		 */
		sendBtn.setClickable(false);
		tvTitle=(TextView)(getActionBar().getCustomView().findViewById(R.id.actionbar_select_image_title_tv));
	    if(getIntent().getExtras()!=null){
	    	// Only passed items whose id matches a loaded image are marked and added, so a passed
	    	// item not on the device is dropped. An id passed twice is added twice. For example, 3
	    	// matches label the button with a count of 3.
	    	ArrayList<PhoneImageModel> selected=(ArrayList<PhoneImageModel>)(getIntent().getExtras().get("selectedImage"));
		    if (selected!=null && selected.size()>0) {
		    	   for(int i =0;i<phoneImageList.size();i++){
		    		   for (PhoneImageModel mS : selected) {
		    			   if (phoneImageList.get(i).getId().equals(mS.getId())) {
		    				   phoneImageList.get(i).setIsSelect(true);
			    			   selectImage.add(mS);
		    			   }
		    		   }
			       }
			       sendBtn.setText("  确定("+selectImage.size()+")  ");
				   sendBtn.setBackgroundResource(R.drawable.selector_btn);
				   sendBtn.setClickable(true);
			} else {
				sendBtn.setText(getResources().getString(R.string.string_determine1));
				sendBtn.setBackgroundResource(R.drawable.radia_invalid_button);
				sendBtn.setClickable(false);
			}
		   isSelect();
	    }
	    
		// The handler field is initialised before onCreate runs, so the adapter never receives
		// null. The handler is bound to the UI thread's looper, so the button updates run on that
		// thread.
		imageAdapter = new PhoneImageAdapter(this,handler);
		gvImage.setAdapter(imageAdapter);
		imageAdapter.loadList(phoneImageList);

		
	}

	/*
	 * 事件处理
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// From here on, selectImage is the very list object the message carried, so the
				// confirm click returns whatever the adapter last sent.
				selectImage = (ArrayList<PhoneImageModel>) msg.obj;
				if(selectImage.size()>0){
					sendBtn.setText("  确定("+selectImage.size()+")  ");
					sendBtn.setBackgroundResource(R.drawable.selector_btn);
					sendBtn.setClickable(true);
				}else{
					sendBtn.setText(getResources().getString(R.string.string_determine1));
					sendBtn.setBackgroundResource(R.drawable.radia_invalid_button);
					sendBtn.setClickable(false);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * 判断图片是否被选中
	 */
	private void isSelect(){
		for (int i=0;i<phoneImageList.size();i++) {
			for (int j=0;j<selectImage.size();j++) {
				if (phoneImageList.get(i).getId().equals(selectImage.get(j).getId())) {
					phoneImageList.get(i).setIsSelect(true);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	  switch(requestCode)
	  {
	  case flag_select_album:
		   if(resultCode==RESULT_OK)
		   {
			   // Reloads in place: empty the list, add the chosen album's images, re-mark current
			   // selections, then tell the adapter to redraw.
			   phoneImageList.clear();
			   if(data!=null)
			   {
				   String albumId = data.getStringExtra("albumId");
				   tvTitle.setText(data.getStringExtra("albumName"));
				   ArrayList<PhoneImageModel> list = new PhoneImageDAL().getLocalImageByAlbum(albumId, this);
				   phoneImageList.addAll(list);
				   isSelect();
				   imageAdapter.notifyDataSetChanged();
			   }
		   }
		break;
	  }
	}
	
}
