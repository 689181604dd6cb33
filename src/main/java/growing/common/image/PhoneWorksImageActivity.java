/*
 * Lets the user pick a local image from a grid for a works entry and passes a single chosen
 * image's path on to AddWorksActivity. The image list is loaded synchronously in initViews, and
 * initData matches the intent's preselection against it. The adapter reports later changes through
 * handler into selectImage. The activity stays registered on EventBus from onCreate to onDestroy;
 * a MyPhotoModel event drops the matching image from the selection and clears its tick in the
 * grid. Picking an album replaces the grid with that album's images.
 */
package growing.common.image;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovio.R;

import de.greenrobot.event.EventBus;

import growing.adapter.PhoneWorksImageAdapter;
import growing.common.Theme.ToolBarLocalResourcaseActivity;
import growing.model.MyPhotoModel;
import growing.more.AddWorksActivity;

import java.util.ArrayList;

public class PhoneWorksImageActivity extends ToolBarLocalResourcaseActivity {

	public static final int flag_select_album = 302;
	/**
	 * Extras key for typeFrom. A value of 1 returns the result to the caller, and 0 starts
	 * AddWorksActivity.
	 */
	public static final String TYPE_IS_FROM = "TYPE_IS_FROM"; // 判断是从哪里跳转过来的

	GridView gvImage;
	Button sendBtn;
	PhoneImageDAL phoneImage;
	ArrayList<PhoneImageModel> phoneImageList;
	ArrayList<PhoneImageModel> selectImage;
	PhoneWorksImageAdapter imageAdapter;
	private TextView tvPreView;
	private boolean isFromAddWork;
	private boolean isLimit;
	private String bookId;
	private int alreadyWorksNum;
	private boolean isFromAddPhoto;
	private boolean isFormEdit;
	private ArrayList<PhoneImageModel> selected;
	/**
	 * Number of preselected images that matched, handed to the adapter only when editing.
	 */
	private int editCommonNum = 0;
	private int typeFrom = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.phone_image_activity);
		// initViews must run before initData, because it loads phoneImageList and binds sendBtn.
		initViews();
		initData();
		setEvent();
	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			typeFrom = bundle.getInt(TYPE_IS_FROM, 0);
			isLimit = bundle.getBoolean("is_limit", false);
			isFromAddPhoto = bundle.getBoolean("is_form_add_photo", false);
			isFromAddWork = bundle.getBoolean("is_form_add_work", false);
			bookId = bundle.getString("works_book_id", "");
			alreadyWorksNum = bundle.getInt("works_already_book_num", 0);
			isFormEdit = bundle.getBoolean("is_from_edit", false);
			selected = (ArrayList<PhoneImageModel>) bundle
					.getSerializable("selecteImage");
			if (selected != null && selected.size() > 0) {
				// Only preselected images that also appear in the loaded list are copied into
				// selectImage, so the button count reflects matches, not the size of the intent's
				// list.
				for (int i = 0; i < phoneImageList.size(); i++) {
					for (PhoneImageModel model : selected) {
						if (phoneImageList.get(i).getId().equals(model.getId())) {
							phoneImageList.get(i).setIsSelect(true);
							selectImage.add(model);
						}
					}
				}
				sendBtn.setText("  确定(" + selectImage.size() + ")  ");
				sendBtn.setBackgroundResource(R.drawable.selector_btn);
				sendBtn.setEnabled(true);
			} else {
				sendBtn.setText(getResources().getString(
						R.string.string_determine1));
				sendBtn.setBackgroundResource(R.drawable.radia_invalid_button);
				sendBtn.setEnabled(false);
			}
			
			// After the matching, the last preselected entry is dropped from selected if its id is
			// null.
			if (selected != null && selected.size() > 0){
				int last = selected.size()-1;
				PhoneImageModel model = selected.get(last);
				if (model.getId() == null) {
					selected.remove(last);
				}
			} 
			isSelect();
		}
		// The adapter is told how many works already exist and whether this is an edit; the last
		// argument is passed as 0.
		imageAdapter = new PhoneWorksImageAdapter(this, handler,
				alreadyWorksNum, isFormEdit, 0);
		// Passes the is_limit extra, which defaults to false.
		imageAdapter.setLimitNine(isLimit);
		gvImage.setAdapter(imageAdapter);
		if (isFormEdit) {
			editCommonNum = selectImage.size();
			imageAdapter.setEditCommonNum(editCommonNum);
		}
		imageAdapter.loadList(phoneImageList);
	}
	
	private void setEvent() {
		mLocalResources.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent itent = new Intent(PhoneWorksImageActivity.this
						.getApplicationContext(), PhoneAlbumActivity.class);
				startActivityForResult(itent, flag_select_album);
			}
		});
		mTxtCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a selection of exactly one image is forwarded. The screen finishes in every
				// case.
				if (selectImage.size() > 0) {
					if (selectImage.size() == 1) {
						Intent intent = new Intent(PhoneWorksImageActivity.this,
								AddWorksActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("jpegName", selectImage.get(0).getPhotoPath());
						bundle.putString("works_book_id",bookId);
						bundle.putInt("works_already_book_num",alreadyWorksNum);
						bundle.putBoolean("is_from_edit", isFormEdit);
						intent.putExtras(bundle);
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// typeFrom 1 returns the intent as the result and 0 starts
						// AddWorksActivity; any other value only finishes.
						if (typeFrom == 1) {
							setResult(RESULT_OK,intent);
						}else if(typeFrom == 0){
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							startActivity(intent);
						}
					}
				}
				finish();
			}
		});
	}

	private void initViews() {
		gvImage = (GridView) findViewById(R.id.phone_image_activity);
		sendBtn = (Button) findViewById(R.id.phone_image_activity_select_btn);
		tvPreView = (TextView) findViewById(R.id.tv_preview);
		phoneImageList = new ArrayList<PhoneImageModel>();
		selectImage = new ArrayList<PhoneImageModel>();

		phoneImage = new PhoneImageDAL();
		// Replaces the empty list created above with the loaded images. This load runs on the main
		// thread.
		phoneImageList = phoneImage.getPhoneImageList(this);
		 tvPreView.setVisibility(View.GONE);
		 mTxtTitle.setText("图片选择");
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				selectImage = (ArrayList<PhoneImageModel>) msg.obj;
				if (selectImage.size() > 0) {
					sendBtn.setText("  确定(" + selectImage.size() + ")  ");
					sendBtn.setBackgroundResource(R.drawable.selector_btn);
					sendBtn.setEnabled(true);
				} else {
					sendBtn.setText(getResources().getString(
							R.string.string_determine1));
					sendBtn.setBackgroundResource(R.drawable.radia_invalid_button);
					sendBtn.setEnabled(false);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	
	private void isSelect() {
		for (int i = 0; i < phoneImageList.size(); i++) {
			for (int j = 0; j < selectImage.size(); j++) {
				if (phoneImageList.get(i).getId()
						.equals(selectImage.get(j).getId())) {
					phoneImageList.get(i).setIsSelect(true);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case flag_select_album:
			if (resultCode == RESULT_OK) {
				// The grid is emptied on every OK result, even when data is null.
				phoneImageList.clear();
				if (data != null) {
					if (data.getBooleanExtra("is_return_add_photo", false)) {
						finish();
					} else {
						String albumId = data.getStringExtra("albumId");
						mTxtTitle.setText(data.getStringExtra("albumName"));

						PhoneImageDAL phoneImageDal = new PhoneImageDAL();
						ArrayList<PhoneImageModel> imageList = phoneImageDal
								.getLocalImageByAlbum(albumId, this);
						phoneImageList.addAll(imageList);
						isSelect();
						imageAdapter.notifyDataSetChanged();
					}
				}
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this on the main thread for each posted MyPhotoModel. It removes the first
	 * selection entry with that id and updates the button, then clears the tick on every grid
	 * entry with that id. Nothing happens when the selection is empty.
	 */
	public void onEventMainThread(MyPhotoModel model) {
		if (selectImage != null && selectImage.size() > 0) {
			for (int i = 0; i < selectImage.size(); i++) {
				if (model.id.equals(selectImage.get(i).getId())) {
					selectImage.remove(i);
					if (selectImage.size() > 0) {
						sendBtn.setText("  确定(" + selectImage.size() + ")  ");
						sendBtn.setBackgroundResource(R.drawable.selector_btn);
						sendBtn.setEnabled(true);
					} else {
						sendBtn.setText(getResources().getString(
								R.string.string_determine1));
						sendBtn.setBackgroundResource(R.drawable.radia_invalid_button);
						sendBtn.setEnabled(false);
					}
					// Stops at the first match, so the index shift caused by remove never skips an
					// element.
					break;
				}
			}

			for (int i = 0; i < phoneImageList.size(); i++) {
				if (phoneImageList.get(i).getId().equals(model.id)) {
					phoneImageList.get(i).setIsSelect(false);
				}
				imageAdapter.notifyDataSetChanged();
			}
		}
	}
}
