/*
 * Lists photo albums for picking one: each row shows the cover, the name and the photo count, plus
 * a mark on the album flagged as selected. Tapping a row sends that album's id and name to the
 * listener set with setLinstencer. The adapter does not change the selection on a tap; the caller
 * marks the choice by passing the id to changeModelItem, which flags the matching album and clears
 * the rest. addAlbumModels replaces the whole list and redraws.
 */
package growing.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.image.PhototAlbumModel;

import java.util.Vector;

public class AlbumSelectAdapter extends BaseAdapter
{

	/**
	 * Called when a row is tapped.
	 */
	public interface SelAlbumItemLinstencer
	{

		/** 回传选中相册的ID和名称 */

		public void getSelAlbumItemId(String AlbumItemId, String AlbumName);
	}

	/**
	 * Created in the constructor and only cleared or refilled afterwards, so it is never null.
	 */
	Vector<PhototAlbumModel> mAlbumModels;
	Context mContext;

	private SelAlbumItemLinstencer mLinstencer;

	public AlbumSelectAdapter(Context context)
	{
		mContext = context;
		mAlbumModels = new Vector<PhototAlbumModel>();
	}

	/**
	 * Elements are copied into the adapter's own vector, so later changes to the passed vector do
	 * not show here. A null argument makes addAll throw.
	 */
	public void addAlbumModels(Vector<PhototAlbumModel> vector)
	{
		mAlbumModels.clear();
		mAlbumModels.addAll(vector);
		notifyDataSetChanged();
	}

	public void changeModelItem(String albumId)
	{
		// A null id leaves the current selection unchanged.
		if (null == albumId) { return; }

		try
		{
			if ((null != mAlbumModels) && (0 != mAlbumModels.size()))
			{

				int size = mAlbumModels.size();
				// Every album's flag is rewritten. For example, with ids A, B and C and albumId
				// "B", only B ends up selected.
				for (int i = 0; i < size; i++)
				{
					PhototAlbumModel model = mAlbumModels.get(i);
					if (albumId.equals((mAlbumModels.get(i)).getAlbumId()))
					{
						model.setSel(true);
					}
					else
					{
						model.setSel(false);
					}
				}
				// The redraw happens only when the list is not empty.
				notifyDataSetChanged();
			}
		}
		catch (NullPointerException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public int getCount()
	{
		return mAlbumModels == null ? 0 : mAlbumModels.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mAlbumModels.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View mView = null;
		ViewHolder mViewHolder = null;
		if (null == convertView)
		{
			mViewHolder = new ViewHolder(); 
			mView = LayoutInflater.from(mContext).inflate(R.layout.parent_child_task_sel_album_item, parent, false);
			
			mViewHolder.mReSelBtn = (RelativeLayout) mView.findViewById(R.id.re_sel_item);
			mViewHolder.mImgAlbumCover = (ImageView) mView.findViewById(R.id.img_album);
			mViewHolder.mTxtAlbumName = (TextView) mView.findViewById(R.id.txt_album_name);
			mViewHolder.mTxtAlbumDes = (TextView) mView.findViewById(R.id.txt_album_des);
			mViewHolder.mImgSel = (ImageView) mView.findViewById(R.id.img_sel);
			mView.setTag(mViewHolder);
		}

		else
		{
			mView = convertView;
			mViewHolder = (ViewHolder) mView.getTag();
		}

		final PhototAlbumModel model = mAlbumModels.get(position);
		String mAlbumName = model.getAlbumName();
		int photoCount = model.getPhotoCount();
		String mAlbumCoverUrl = model.getalbumCoverl();
		ImageLoader.getInstance().displayImage(mAlbumCoverUrl, mViewHolder.mImgAlbumCover);
		mViewHolder.mTxtAlbumName.setText(mAlbumName);
		// The description is the photo count followed by 张, so a count of 12 shows "12张".
		mViewHolder.mTxtAlbumDes.setText(photoCount + "张");
		if (model.isSel()){
			mViewHolder.mImgSel.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE rather than GONE keeps the mark's space, so row layout does not shift when
			// the selection changes.
			mViewHolder.mImgSel.setVisibility(View.INVISIBLE);
		}
		// The listener is replaced on each bind, so it reports the album now shown in this row
		// rather than one bound earlier.
		mViewHolder.mReSelBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Taps made before a listener is set are ignored.
				if (null != mLinstencer)
				{
					mLinstencer.getSelAlbumItemId(model.getAlbumId(), model.getAlbumName());
				}
			}
		});
		return mView;
	}
	
	/**
	 * 暂时缓存到内存
	 *
	 */
	class ViewHolder
	{
		public RelativeLayout mReSelBtn;
		public ImageView mImgAlbumCover;
		public TextView mTxtAlbumName;
		public TextView mTxtAlbumDes;
		public ImageView mImgSel;
	}

	/** 设置Listenter */
	public void setLinstencer(SelAlbumItemLinstencer linstencer)
	{
		// Only one listener is held; setting a new one replaces the old.
		this.mLinstencer = linstencer;
	}

}
