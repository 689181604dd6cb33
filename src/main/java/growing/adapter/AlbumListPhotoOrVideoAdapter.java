/*
 * Shows photo and video thumbnails as square cells, with a play icon on videos and, in selection
 * mode, a checkbox and a grey overlay. Whether a file is selected is read from the static map
 * ManagementPhotoActivity.haMap by file id, so the adapter keeps no selection state of its own.
 * setBoolean only switches the checkboxes on or off.
 */
package growing.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.model.AlbumFileModel;
import growing.more.ManagementPhotoActivity;

import java.util.ArrayList;

/**
 * 显示在图框的照片或视频的Adapter
 *
 */
public class AlbumListPhotoOrVideoAdapter extends BaseAdapter{
	private ArrayList<AlbumFileModel> alFileModels;
	private Context context;
	/**
	 * Side length in pixels for both the thumbnail and the overlay; it is applied only when a cell
	 * is first inflated.
	 */
	private int height;
	private boolean isCheack=false;
	/**
	 * Takes effect at the next getView, so the caller has to refresh the list for the change to
	 * show.
	 */
	public void setBoolean(boolean isCheack){
		this.isCheack=isCheack;
	}

	public AlbumListPhotoOrVideoAdapter(ArrayList<AlbumFileModel> alFileModels,
			Context context, int height) {
		super();
		this.alFileModels = alFileModels;
		this.context = context;
		this.height = height;
	}

	@Override
	public int getCount() {
		return alFileModels.size();
	}

	@Override
	public Object getItem(int position) {
		return alFileModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHodler holder;
		if (convertView==null) {
			view=View.inflate(context, R.layout.class_album_show_photo_video_icon, null);
			holder=new ViewHodler();
			holder.icon=(ImageView) view.findViewById(R.id.class_album_activity_item_info_img);
			holder.cx = (CheckBox) view.findViewById(R.id.cx_box);
			holder.imgStartView=(ImageView) view.findViewById(R.id.img_start_video);
			holder.imgGayBg = view.findViewById(R.id.view_image_select);
			
			// The cast requires the icon's parent to be a RelativeLayout. The same params object
			// goes to the overlay, so both become height by height.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
			params.height = height;
			params.width = height;
			holder.icon.setLayoutParams(params);
			holder.imgGayBg.setLayoutParams(params);
			
			view.setTag(holder);
		}else {
			view=convertView;
			holder=(ViewHodler) view.getTag();
		}
		AlbumFileModel model = alFileModels.get(position);
		
		// A fileType of 1 shows the play icon and 0 hides it.
		if (model.getFileType()==1) {
			holder.imgStartView.setVisibility(View.VISIBLE);
		}else if (model.getFileType()==0) {
			holder.imgStartView.setVisibility(View.GONE);
		}
		ImageLoader.getInstance().displayImage(model.getThumbnail(), holder.icon);
		holder.cx.setVisibility(isCheack==true?View.VISIBLE:View.GONE);
		// A file counts as selected when its id is a key in haMap; both the overlay and the
		// checkbox state follow it.
		holder.imgGayBg.setVisibility(ManagementPhotoActivity.haMap.containsKey(model.getId())?View.VISIBLE:View.GONE);
		holder.cx.setChecked(ManagementPhotoActivity.haMap.containsKey(model.getId())?true:false);
		return view;
	}

	public class ViewHodler{
		ImageView icon;
		ImageView imgStartView;
		View imgGayBg;
		public CheckBox cx;
	}
}
