/*
 * Lets the user pick up to 30 phone photos for a dynamic album and returns them to the caller.
 * onCreate marks photos already chosen in the SEL_PHOTO extra, hands the phone gallery and that
 * selection to the adapter, and keeps its own copy of the selection. The adapter reports each
 * change through the handler, which replaces mSelectImages and refreshes the confirm button.
 * Confirming returns a copy of the selection as a result and may also post it on the EventBus.
 */
package growing.home.dynamicalbum;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.norrovio.R;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import growing.common.BaseApplication;
import growing.common.Theme.ToolBarActivity;
import growing.common.image.PhoneImageDAL;
import growing.common.image.PhoneImageModel;
import growing.home.dynamicalbum.adapter.PhoneSelectImageAdapter;
import growing.model.EventCommonModel;

/**
 * 动感影集选择手机照片（最多 30 张）：SEL_PHOTO 为已选的照片（末尾可能有“添加”占位项），
 * 确定后以 SelPhotos 返回所选照片；来自动感影集（from_dynamic_album）时同时以 EventCommonModel 类型 6 通知模板页面。
 */
public class PhoneSelectImageActivity extends ToolBarActivity {

	private PhoneSelectImageAdapter mAdapter;
	private ArrayList<PhoneImageModel> mSelectImages = new ArrayList<PhoneImageModel>();
	private Button btnSelect;
	private boolean isFromDynamicAlbum;

	/**
	 * Message what 1 carries the adapter's current selection list; other message codes are
	 * ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				mSelectImages = (ArrayList<PhoneImageModel>) msg.obj;
				updateButton();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_image_activity);
		mTxtTitle.setText("选择照片");
		GridView gvImage = (GridView) findViewById(R.id.phone_image_activity);
		btnSelect = (Button) findViewById(R.id.phone_image_activity_select_btn);

		// Starts empty so a missing bundle or a missing SEL_PHOTO extra simply means nothing is
		// preselected.
		ArrayList<PhoneImageModel> selected = new ArrayList<PhoneImageModel>();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			isFromDynamicAlbum = bundle.getBoolean("from_dynamic_album", false);
			@SuppressWarnings("unchecked")
			ArrayList<PhoneImageModel> passed = (ArrayList<PhoneImageModel>) bundle.getSerializable("SEL_PHOTO");
			if (passed != null) {
				for (PhoneImageModel model : passed) {
					// 跳过“添加”占位项
					if (model.getId() != null) {
						selected.add(model);
					}
				}
			}
		}
		ArrayList<PhoneImageModel> phoneImages = new PhoneImageDAL().getPhoneImageList(this);
		// Marks each phone image whose id matches a passed selection, comparing every pair, so the
		// grid shows earlier picks as checked.
		for (PhoneImageModel image : phoneImages) {
			for (PhoneImageModel sel : selected) {
				if (image.getId().equals(sel.getId())) {
					image.setIsSelect(true);
				}
			}
		}
		mAdapter = new PhoneSelectImageAdapter(this, handler);
		// Caps the selection at 30 photos.
		mAdapter.setSelPhotoNum(30);
		mAdapter.loadList(phoneImages, selected);
		gvImage.setAdapter(mAdapter);
		// Seeds the button count with the passed selection before the adapter sends any change.
		mSelectImages = selected;
		updateButton();

		btnSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refuses to confirm an empty selection with a hint toast.
				if (mSelectImages.size() == 0) {
					BaseApplication.showResIdMsgToast(R.string.string_select_upload_image_count);
					return;
				}
				// A copy, so later changes to mSelectImages do not alter what the event and the
				// result carry.
				ArrayList<PhoneImageModel> result = new ArrayList<PhoneImageModel>(mSelectImages);
				if (isFromDynamicAlbum) {
					EventCommonModel event = new EventCommonModel();
					// Type 6 tells listeners the selected photos are in the event models.
					event.setType(6);
					event.setModels(result);
					EventBus.getDefault().post(event);
				}
				Intent data = new Intent();
				Bundle extras = new Bundle();
				extras.putSerializable("SelPhotos", result);
				data.putExtras(extras);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private void updateButton() {
		// The label shows the count, for example "  确定(3)  ", and the button is disabled at zero.
		btnSelect.setText("  确定(" + mSelectImages.size() + ")  ");
		btnSelect.setEnabled(mSelectImages.size() > 0);
	}
}
