/*
 * Shows the uploads in progress as a list and repaints single rows as the ClientTransmission
 * singleton reports per-file progress through the listener registered in onCreate. updateView
 * finds the row for a mood by its position in the singleton's keysMap and edits that row's views
 * directly, without rebinding the whole list. Tapping a row opens an action sheet; picking its
 * delete entry stops that upload, removes its SQLite record and sends a broadcast. The listener is
 * cleared in onDestroy.
 */
package growing.home.add;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.norrovio.BaseApplication;
import com.norrovio.MyBaseActivity;
import com.norrovio.R;

import esft.android.ClientTransmission;

import growing.home.adapter.FileUploadAdapter;
import growing.home.dal.MenuDAL;
import growing.home.image.EjiangImageLoader;
import growing.home.model.AddMoodModel;
import growing.model.MenuModel;
import growing.home.model.UploadFileModel;
import growing.myview.MyActionSheet;
import growing.home.sqlite.UploadSqliteDAL;

import java.util.ArrayList;

public class UploadProgressActivity extends MyBaseActivity implements
		MyActionSheet.ActionSheetListener {
	ListView lvUpload;
	FileUploadAdapter adapter;
	ImageView iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_progress_activity);
		lvUpload = (ListView) findViewById(R.id.upload_progress_activity_file_lv);
		adapter = new FileUploadAdapter(this);
		lvUpload.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		ClientTransmission.getInstance().setUploadListener(
				new ClientTransmission.OnUploadListener() {

					@Override
					public void upload(AddMoodModel model,
							UploadFileModel fileModel) {
						// Callbacks whose file status is 300 are ignored; every other status
						// repaints the row.
						if (fileModel.fileUploadStatus != 300) {
							updateView(model, fileModel);
						}
					}
				});
		lvUpload.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				AddMoodModel model = (AddMoodModel) (parent
						.getItemAtPosition(position));
				showActionSheet(model.moodId);
			}
		});
	}

	private void updateView(AddMoodModel model, UploadFileModel fileModel) {
		// The row index is the mood id's position in keysMap, turned into a child index by
		// subtracting the first visible position. For example, first visible 4 and index 6 give
		// child 2. A negative offset (row scrolled above) or a null child (row below the screen)
		// skips the update.
		int visiblePos = lvUpload.getFirstVisiblePosition();
		int index = ClientTransmission.getInstance().keysMap
				.indexOf(model.moodId);
		int offset = index - visiblePos;
		if (offset >= 0) {
			View view = lvUpload.getChildAt(offset);
			if (view != null) {
				FileUploadAdapter.ViewHolder holder = (FileUploadAdapter.ViewHolder) view
						.getTag();
				if (fileModel.uploadFileType == 0)
					EjiangImageLoader.getInstance().displayImage(
							fileModel.localpath, holder.iv);
				holder.tvUpload.setText(model.uploadFileCount + "");
				holder.tvCount.setText(model.fileCount + "");
				holder.tvState.setText(adapter.getAlert(fileModel));
				// The product is computed in long, so large byte counts cannot overflow int before
				// the division; 512 of 2048 bytes gives 51200 / 2048 = 25.
				int progress = (int) (fileModel.fileCompleteSize * 100L / fileModel.fileSeize);
				holder.bar.setProgress(progress);
				Log.d("hasmap", "updateView");
				// Once every file of the mood is counted as uploaded, the whole list is rebound
				// after a 300 ms pause.
				if (model.uploadFileCount == model.fileCount) {
					try {
						Thread.sleep(300);
						adapter.notifyDataSetChanged();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * iDel is the mood id of the tapped row; MenuDAL.getDelUpload builds the sheet's entries for
	 * it.
	 */
	public void showActionSheet(String iDel) {
		ArrayList<MenuModel> list = MenuDAL.getDelUpload(iDel);
		MyActionSheet.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle(getResources().getString(R.string.string_cancel))
				.setOtherButtonTitles(list).setCancelableOnTouchOutside(true).setListener(this)
				.show();
		setTheme(R.style.ActionSheetStyleIOS7);
	}

	@Override
	public void onDismiss(MyActionSheet actionSheet, boolean isCancel) {
	}

	@Override
	public void onOtherButtonClick(MyActionSheet actionSheet, MenuModel model) {

		switch (model.MenuIcon) {
		case 0:
			// A non-empty MenuTag is the mood id to cancel. The transfer is shut down before its
			// stored record is deleted and the list refreshed.
			if (model.MenuTag.length() > 0) {
				ClientTransmission.getInstance().shutdownUploadID(model.MenuTag);
				UploadSqliteDAL uptable = new UploadSqliteDAL(
						UploadProgressActivity.this);
				uptable.delAddMood(model.MenuTag);
				adapter.notifyDataSetChanged();

				Intent intent = new Intent();
				// Receivers registered for this action are told that the upload set changed.
				intent.setAction("growing.home.common.UploadBroadCastReceiver");
				BaseApplication.getContext().sendBroadcast(intent);
			}
			break;

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ClientTransmission.getInstance().setUploadListener(null);
	}
}
