/*
 * Shows the device's local photo albums in a grid. When one is tapped, it returns that album's id
 * and name as an OK result and closes. PhoneImageActivity.onActivityResult reads these two extras
 * under flag_select_album to reload its grid with that album.
 */
package growing.home.phone.image;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.norrovio.MyImageBaseActivity;
import com.norrovio.R;

import growing.home.adapter.PhoneAlbumAdapter;
import growing.common.ScreenUtils;
import growing.common.image.PhoneImageDAL;
import growing.common.image.PhototAlbumModel;

import java.util.Vector;

public class PhoneAlbumActivity extends MyImageBaseActivity {

	GridView albumGv;
	PhoneAlbumAdapter adapter;
	Vector<PhototAlbumModel> albumList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_album_activity);
		
		// Hides the image-selection part of the action bar's custom view; this screen picks an
		// album, not images.
		LinearLayout linearLayout = (LinearLayout)getActionBar().getCustomView().findViewById(R.id.actionbar_select_image_ll);
		linearLayout.setVisibility(View.GONE);
		
		albumGv = (GridView)findViewById(R.id.phone_album_actitvity_gv);
		albumList = new PhoneImageDAL().getLocalAlbum(this);
		// The cell size is a third of the screen width after subtracting 60. For example, a
		// 1080-wide screen gives (1080-60)/3 = 340.
		adapter = new PhoneAlbumAdapter(this, albumList, (ScreenUtils.getScreenWidth(this)-60)/3);
		albumGv.setAdapter(adapter);
		albumGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				PhototAlbumModel albumItem = (PhototAlbumModel)parent.getItemAtPosition(position);
				Intent toPhoneImageGridActivity=new Intent(PhoneAlbumActivity.this,PhoneImageActivity.class);
			    toPhoneImageGridActivity.putExtra("albumId", albumItem.getAlbumId());
			    toPhoneImageGridActivity.putExtra("albumName", albumItem.getAlbumName());
			    // The intent is only result data and is never started; finish() hands it back to
			    // the caller.
			    setResult(RESULT_OK, toPhoneImageGridActivity);
				finish();
			}
			
		});
	}
	
	
}
