/*
 * Shows the device's photo albums as a list and returns the user's choice to the screen that
 * opened it. Tapping an album finishes with RESULT_OK carrying "albumId" and "albumName". The
 * cancel button and the back key both finish with RESULT_OK and "is_return_add_photo" set to true,
 * which PhoneImageActivity.onActivityResult handles by closing itself as well. The album list is
 * loaded once in onCreate through PhoneImageDAL.
 */
package growing.common.image;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norrovio.R;

import growing.adapter.PhoneAlbumAdapter;
import growing.common.Theme.ToolBarLocalResourcaseActivity;

import java.util.Vector;

/**
 * 
 * 手机相册
 *
 */
public class PhoneAlbumActivity extends ToolBarLocalResourcaseActivity {
	
	ListView albumListView;
	Vector<PhototAlbumModel> albumList;
	PhoneAlbumAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_album_activity);
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		// The base activity's local-resources view is hidden on this screen.
		mLocalResources.setVisibility(View.GONE);
		if(getTitle()!=null){
			mTxtTitle.setText(getTitle().toString());
		}
		mTxtCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PhoneAlbumActivity.this, PhoneImageActivity.class);
				setResult(RESULT_OK, intent);
				intent.putExtra("is_return_add_photo", true);
				finish();
			}
		});
		albumListView = (ListView) findViewById(R.id.phone_album_actitvity_list);
		albumList = new PhoneImageDAL().getLocalAlbum(this);
		adapter = new PhoneAlbumAdapter(this, albumList);
		albumListView.setAdapter(adapter);
		albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter item at the tapped position is cast to PhototAlbumModel, so the
				// adapter must hold only those models.
				PhototAlbumModel model = (PhototAlbumModel) parent.getItemAtPosition(position);
				Intent intent = new Intent(PhoneAlbumActivity.this, PhoneImageActivity.class);
				intent.putExtra("albumId", model.getAlbumId());
				intent.putExtra("albumName", model.getAlbumName());
				setResult(RESULT_OK, intent);
				finish();
			}
			
		});
	}

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {
		// Reacting only when the repeat count is 0 makes a held back key act once. Returning true
		// keeps the base class from handling the same press again.
		if (keyCoder == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent(PhoneAlbumActivity.this, PhoneImageActivity.class);
			setResult(RESULT_OK, intent);
			intent.putExtra("is_return_add_photo", true);
			finish();
			return true;
		}
		return super.onKeyDown(keyCoder, event);
	}
}
