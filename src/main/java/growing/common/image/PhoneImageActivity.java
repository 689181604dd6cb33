/*
 * Shows the phone's photos in a grid and tracks which ones are selected, keeping the confirm and
 * preview buttons in line with the count. onCreate registers with EventBus and runs initViews,
 * initData and setEvent in that order. initViews must come first because initData marks
 * preselected photos against the list it loads. The adapter reports selection changes through the
 * Handler, which replaces selectImage. Confirm passes the selection to one of four targets chosen
 * by intent flags. The album button reloads the grid with one album, and EventBus MyPhotoModel
 * events deselect a photo.
 */
package growing.common.image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovio.R;

import de.greenrobot.event.EventBus;

import growing.adapter.PhoneImageAdapter;
import growing.common.BaseApplication;
import growing.common.Theme.ToolBarDefaultActivity;
import growing.common.browse.PreviewPhotoView;
import growing.home.add.SendBlogActivity;
import growing.model.MyPhotoModel;
import growing.more.AddWorksActivity;
import growing.more.BabySignActivity;

import java.util.ArrayList;

/**
 * 
 * 手机照片列表
 */
public class PhoneImageActivity extends ToolBarDefaultActivity implements View.OnClickListener {

	GridView gvImage;
	PhoneImageDAL phoneImage;
	ArrayList<PhoneImageModel> phoneImageList;
	ArrayList<PhoneImageModel> selectImage;
	PhoneImageAdapter imageAdapter;
	Button sendBtn;
	private String bookId;
	private boolean isLimit;
	private boolean isFormBabyPlan;
	private boolean isFromAddWork;
	private boolean isFromAddPhoto;
	/**
	 * 单击相册列表项 时的请求码 常量
	 */
	public static final int flag_select_album = 302;
	public static final String IS_LIMIT = "is_limit";
    public static final String IS_FORM_YEAR_BOOK = "is_form_year_book";//是否来自写年志
	private TextView tvPreView;
	private boolean isFormYearBook;
	private boolean isFromWork;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			EventBus.getDefault().register(this);
			setContentView(R.layout.phone_image_activity);
			initViews();
			initData();
			setEvent();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isLimit = bundle.getBoolean(IS_LIMIT, false);
			isFromAddPhoto = bundle.getBoolean("is_form_add_photo", false);
			isFromWork = bundle.getBoolean("is_form_work", false);
			isFromAddWork = bundle.getBoolean("is_form_add_work", false);
			bookId = bundle.getString("works_book_id", "");
			isFormBabyPlan = bundle.getBoolean("is_form_baby_plan", false);
            isFormYearBook = bundle.getBoolean(IS_FORM_YEAR_BOOK, false);
			// Coming from the baby plan always forces the limit on, whatever IS_LIMIT said.
			if (isFormBabyPlan){
				isLimit = true;
			}
			ArrayList<PhoneImageModel> selectedImageList = (ArrayList<PhoneImageModel>) bundle.getSerializable("selecteImage");
			if (selectedImageList != null && selectedImageList.size() > 0) {
				// Marks grid entries whose id matches a passed-in selection. For example, grid ids
				// A, B, C with preselected B mark B and add the passed B model, not the grid's own
				// object, to selectImage.
				for (int i = 0; i < phoneImageList.size(); i++) {
					for (PhoneImageModel model : selectedImageList) {
						if (phoneImageList.get(i).getId().equals(model.getId())) {
							phoneImageList.get(i).setIsSelect(true);
							selectImage.add(model);
						}
					}
				}
				// The button text shows the count, so one preselected photo reads "  确定(1)  " and
				// the button is enabled.
				sendBtn.setText("  确定(" + selectImage.size() + ")  ");
				tvPreView.setText("预览  ( " + selectImage.size() + " )");
				sendBtn.setBackgroundResource(R.drawable.selector_btn);
				sendBtn.setEnabled(true);
			} else {
				sendBtn.setText(getResources().getString(R.string.string_determine1));
				sendBtn.setBackgroundResource(R.drawable.radia_invalid_button);
				sendBtn.setEnabled(false);
			}
			// Runs only when extras exist; it marks grid entries against selectImage again.
			isSelect();
		}
		// The adapter receives this handler so it can post selection changes back as message 1.
		imageAdapter = new PhoneImageAdapter(this, handler);
		imageAdapter.setLimitNine(isLimit);
		gvImage.setAdapter(imageAdapter);
		imageAdapter.loadList(phoneImageList);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The adapter's whole selection list replaces selectImage, and both click handlers
				// read this list. An empty list hides preview and disables confirm.
				selectImage = (ArrayList<PhoneImageModel>) msg.obj;
				if (selectImage.size() > 0) {
                    tvPreView.setVisibility(View.VISIBLE);
                    sendBtn.setText("  确定(" + selectImage.size() + ")  ");
					tvPreView.setText("预览  ( " + selectImage.size() + " )");
					sendBtn.setBackgroundResource(R.drawable.selector_btn);
					sendBtn.setEnabled(true);
				} else {
                    tvPreView.setVisibility(View.GONE);
					sendBtn.setText(getResources().getString(R.string.string_determine1));
					sendBtn.setBackgroundResource(R.drawable.radia_invalid_button);
					sendBtn.setEnabled(false);
				}
			}
			super.handleMessage(msg);
		};
	};

	private void setEvent() {

        tvPreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only non-empty selections open the preview. Each PhoneImageModel is copied field
                // by field into a MyPhotoModel, and the preview starts at position 0.
                if (selectImage.size() > 0){
                    ArrayList<MyPhotoModel> myPhotoModels = new ArrayList<MyPhotoModel>();
                    for (PhoneImageModel model : selectImage) {
                        MyPhotoModel myPhotoModel = new MyPhotoModel();
                        myPhotoModel.addDate = model.getShootDate();
                        myPhotoModel.id = model.getId();
                        myPhotoModel.photoName = model.getName();
                        myPhotoModel.photoPath = model.getPhotoPath();
                        myPhotoModel.thumbnail = model.getThumbnail();
                        myPhotoModels.add(myPhotoModel);
                    }
                    Intent intent = new Intent(PhoneImageActivity.this, PreviewPhotoView.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("photo_list_model", myPhotoModels);
                    bundle.putInt("ImagePosition", 0);
                    intent.putExtras(bundle);
                    // SINGLE_TOP reuses the preview activity if it is already on top instead of
                    // stacking another copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                }
            }
        });
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectImage.size() > 0) {
					// The flags are checked in a fixed order: baby plan, then work, then year
					// book, then the default blog screen. Only the first true flag decides where
					// the selection goes.
					if (isFormBabyPlan){
						Intent intent = new Intent(PhoneImageActivity.this, BabySignActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("selecteImage", selectImage);
						intent.putExtras(bundle);
						setResult(RESULT_OK,intent);
						
					}else if (isFromWork){
						Intent intent = new Intent(PhoneImageActivity.this, AddWorksActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("selecteImage", selectImage);
						bundle.putString("works_book_id", bookId);
						intent.putExtras(bundle);
						// When opened from add-work, the selection goes back as a result;
						// otherwise a new AddWorksActivity is started.
						if (isFromAddWork) {
							setResult(RESULT_OK, intent);
						} else {
							startActivity(intent);
						}
					} else if (isFormYearBook){
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("selecteImage", selectImage);
						intent.putExtras(bundle);
						setResult(RESULT_OK,intent);
						finish();
					}else {
						Intent intent = new Intent(PhoneImageActivity.this, SendBlogActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("selecteImage", selectImage);
						intent.putExtras(bundle);
						// Returns the result when opened from add-photo; otherwise a new
						// SendBlogActivity is started with the selection.
						if (isFromAddPhoto) {
							setResult(RESULT_OK, intent);
						} else {
							startActivity(intent);
						}
					}
					// Every branch with a non-empty selection closes this screen after handing the
					// selection on.
					PhoneImageActivity.this.finish();
				}else{
                    // An empty selection only shows a toast and keeps the screen open.
                    BaseApplication.showResIdMsgToast(R.string.string_select_upload_image_count);
                }
			}
		});
	}

	private void initViews() {
		if(getTitle()!=null){
			mTxtTitle.setText(getTitle().toString());
		}
		gvImage = (GridView) findViewById(R.id.phone_image_activity);
		sendBtn = (Button) findViewById(R.id.phone_image_activity_select_btn);
        tvPreView = (TextView) findViewById(R.id.tv_preview);

		phoneImageList = new ArrayList<PhoneImageModel>();
		selectImage = new ArrayList<PhoneImageModel>();
		phoneImage = new PhoneImageDAL();
		// The empty list created above is replaced by the full device image list from
		// PhoneImageDAL.
		phoneImageList = phoneImage.getPhoneImageList(PhoneImageActivity.this);
		TextView txtRight = new TextView(this);
		txtRight.setText("相册");
		txtRight.setTextColor(Color.parseColor("#333333"));
		txtRight.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
		// A "相册" label goes into the toolbar's edit area. Its clicks reach onClick, which opens
		// the album picker.
		mLlEdit.addView(txtRight);
		mLlEdit.setGravity(Gravity.CENTER);
		mLlEdit.setOnClickListener(this);
	}
	
	/**
	 * Marks every grid entry whose id appears in selectImage. It never clears marks, so entries
	 * already selected stay selected.
	 */
	private void isSelect(){
		for (int i = 0; i < phoneImageList.size(); i++) {
			for (int j = 0; j < selectImage.size(); j++) {
				if (phoneImageList.get(i).getId().equals(selectImage.get(j).getId())) {
					phoneImageList.get(i).setIsSelect(true);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == flag_select_album && resultCode == RESULT_OK) {
			// The grid list is cleared before the result is examined, so a RESULT_OK with null
			// data leaves it empty.
			phoneImageList.clear();
			if (data != null) {
				// A cancel or back on the album screen sets this flag, and this screen then closes
				// too.
				if (data.getBooleanExtra("is_return_add_photo", false)) {
					// 点back后直接返回发布界面
					finish();
				} else {
					String albumId = data.getStringExtra("albumId");
					mTxtTitle.setText(data.getStringExtra("albumName"));
					ArrayList<PhoneImageModel> list = new PhoneImageDAL().getLocalImageByAlbum(albumId, PhoneImageActivity.this);
					// The list is refilled in place with the chosen album's images, and current
					// selections are re-marked before the grid is redrawn.
					phoneImageList.addAll(list);
					isSelect();
					imageAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * EventBus delivers MyPhotoModel events here on the main thread. The first selected entry with
	 * a matching id is removed and the buttons are updated. Every grid entry with that id is then
	 * unmarked.
	 */
	public void onEventMainThread(MyPhotoModel  photoModel){
		if (selectImage!=null && selectImage.size() > 0) {
			for (int i=0 ;i< selectImage.size(); i++){
				if (photoModel.id.equals(selectImage.get(i).getId())){
					selectImage.remove(i);
					if (selectImage.size()>0) {
                        tvPreView.setVisibility(View.VISIBLE);
                        sendBtn.setText("  确定(" + selectImage.size() + ")  ");
                        tvPreView.setText("预览  ( " + selectImage.size() + " )");
						sendBtn.setBackgroundResource(R.drawable.selector_btn);
						sendBtn.setEnabled(true);
					} else {
                        tvPreView.setVisibility(View.GONE);
						sendBtn.setText(getResources().getString(R.string.string_determine1));
						sendBtn.setBackgroundResource(R.drawable.radia_invalid_button);
						sendBtn.setEnabled(false);
					}
					// Stops after the first match, so a duplicate id in selectImage would remain.
					break;
				}
			}
			for (int i = 0; i < phoneImageList.size(); i++) {
				if (phoneImageList.get(i).getId().equals(photoModel.id)){
					phoneImageList.get(i).setIsSelect(false);
				}
				imageAdapter.notifyDataSetChanged();
			}
		}
	}
	
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Pairs with the register call in onCreate so events stop reaching this activity once it
		// is gone.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_edit:
				// The request code flag_select_album is what onActivityResult checks before
				// reloading the grid.
				Intent intent = new Intent(getApplicationContext(),PhoneAlbumActivity.class);
				//传flag_select_album请求码 跳转到PhoneAlbumActivity，选好后才会，跳到本类，所以要OnActivityResult处理
				startActivityForResult(intent, flag_select_album);
				break;

		}
	}
}
