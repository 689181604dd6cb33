/*
 * Shows phone images in a BaseAdapter for choosing which to upload. Selection is kept in two
 * places, the isSelect flag on each model and the selectList collection, and every accepted toggle
 * updates both. After each accepted toggle the handler receives a Message with what 1 and
 * selectList as obj. In image mode the cap is 9 when setLimitNine(true) is set, else selPhotoNum
 * when positive, else 30. In video mode at most one item may be held.
 */
package growing.home.dynamicalbum.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import growing.common.BaseApplication;
import growing.common.ScreenUtils;
import growing.common.image.PhoneImageModel;

import java.util.ArrayList;

/**
 * 相册的上传的适配器
 *
 */

public class PhoneSelectImageAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<PhoneImageModel> list = new ArrayList<PhoneImageModel>();
	Handler handler;
	ArrayList<PhoneImageModel> selectList = new ArrayList<PhoneImageModel>();
	ImageLoader mImageLoader;
	DisplayImageOptions mOptions;
	boolean mIsLimit;

	public PhoneSelectImageAdapter(Context context, Handler handler) {
		this.mContext = context;
		this.handler = handler;
		// Images are decoded subsampled in RGB_565 with no memory or disk cache, trading reload
		// cost for lower memory in a long grid. Placeholders cover loading, empty URI and failure.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_load) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.image_empty)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.image_error) // 设置图片加载/解码过程中错误时候显示的图片
				.considerExifParams(true).cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(false) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT) // 设置图片以如何的编码方式显示
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.resetViewBeforeLoading(true).build();
	}
	/**
	 * This cap is consulted only when the nine-image limit is off. Zero or a negative value falls
	 * back to the cap of 30.
	 */
	int selPhotoNum;
	public void setSelPhotoNum(int photoNum){
		this.selPhotoNum = photoNum;
	}
	/**
	 * 删除集合中的选中
	 */

	public void removeModel(PhoneImageModel model) {

		// Matches by id, so an equal-id model from another list is removed too. Only the first
		// match goes, and the model's isSelect flag is left for the caller.
		if (selectList != null && selectList.size() > 0) {
			for (int i = 0; i < selectList.size(); i++) {
				PhoneImageModel info = selectList.get(i);
				if (model.getId().equals(info.getId())) {
					selectList.remove(i);
					break;
				}

			}
		}
	}

	public void setLimitNine(boolean isLimit) {// 限制9张
		mIsLimit = isLimit;
	}
	/**
	 * Chooses the click mode: 0 applies the image count limits, 1 allows a single video.
	 */
	int isVideo = 0;
	public void loadList(ArrayList<PhoneImageModel> list,
			ArrayList<PhoneImageModel> imgList) {
		// The list is kept by reference. imgList is appended to the current selection rather than
		// replacing it, so preselected images count toward the limits.
		this.list = list;
		selectList.addAll(imgList);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Four equal cells after 24 pixels of spacing; a 1080 screen width gives (1080 - 24) / 4 =
		// 264 per square cell.
		int screenwidth = (ScreenUtils.getScreenWidth(mContext) - 24) / 4;
		ViewHolder holder;
		// Inflates and sizes the cell only for a new view; a recycled one returns its holder from
		// the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.parent_child_task_sel_photos_item, parent, false);

			holder.imgInfo = (ImageView) convertView
					.findViewById(R.id.img_photo_cover);
			holder.imgSelect = (ImageView) convertView
					.findViewById(R.id.img_sel_item);

			ViewGroup.LayoutParams params = holder.imgInfo.getLayoutParams();
			params.width = screenwidth;
			params.height = screenwidth;
			holder.imgInfo.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final PhoneImageModel model = list.get(position);
		// The icon is set from the model on every bind because recycled views keep the last row's
		// icon.
		if (model.getIsSelect()) {
			holder.imgSelect.setImageResource(R.drawable.select_choose_pre);
		} else {
			holder.imgSelect.setImageResource(R.drawable.select_choose);
		}

		final ViewHolder finalHolder = holder;
		holder.imgSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isVideo==0) {
					if (mIsLimit) {// 限制9张图片
						// With 9 already chosen, tapping an unselected image only shows the toast,
						// while tapping a selected one still deselects it.
						if (selectList.size()>=9&&!model.getIsSelect()) {
							BaseApplication.showStringMsgToast("一次最多上传9张");
						} else {
							if (model.getIsSelect()) {
								removeModel(model);
								model.setIsSelect(false);
								finalHolder.imgSelect
										.setImageResource(R.drawable.select_choose);
							} else {
								selectList.add(model);
								model.setIsSelect(true);
								finalHolder.imgSelect
										.setImageResource(R.drawable.select_choose_pre);
							}
							if (finalHolder != null) {
								// The handler gets the live selectList, not a copy, so later taps
								// change the list it holds.
								Message msg = new Message();
								msg.what = 1;
								msg.obj = selectList;
								handler.sendMessage(msg);
							}
						}
					} else {
						// With selPhotoNum 5 and five chosen, a sixth tap shows the toast built
						// from that number and selects nothing.
						if (selPhotoNum>0) {
							if (selectList.size()>=selPhotoNum&&!model.getIsSelect()) {
								BaseApplication.showStringMsgToast("一次最多上传"+selPhotoNum+"张");
							} else {
								if (model.getIsSelect()) {
									removeModel(model);
									model.setIsSelect(false);
									finalHolder.imgSelect
											.setImageResource(R.drawable.select_choose);
								} else {
									selectList.add(model);
									model.setIsSelect(true);
									finalHolder.imgSelect
											.setImageResource(R.drawable.select_choose_pre);
								}
								if (finalHolder != null) {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = selectList;
									handler.sendMessage(msg);
								}
							}
						} else {
							//最多30张
							if (selectList.size()>=30&&!model.getIsSelect()) {
								BaseApplication.showResIdMsgToast(R.string.string_upload_image_count);
							} else {
								if (model.getIsSelect()) {
									removeModel(model);
									model.setIsSelect(false);
									finalHolder.imgSelect
											.setImageResource(R.drawable.select_choose);
								} else {
									selectList.add(model);
									model.setIsSelect(true);
									finalHolder.imgSelect
											.setImageResource(R.drawable.select_choose_pre);
								}
								if (finalHolder != null) {
									Message msg = new Message();
									msg.what = 1;
									msg.obj = selectList;
									handler.sendMessage(msg);
								}
							}
						}
					}
				} else if (isVideo==1){
					// Only one item may be selected in this mode; a second unselected tap shows
					// the video count toast.
					if (selectList.size()>=1&&!model.getIsSelect()) {
						BaseApplication.showResIdMsgToast(R.string.string_upload_video_count);
					} else {
						if (model.getIsSelect()) {
							// Unlike the image branches, this removes by object equality rather
							// than through the id match in removeModel.
							selectList.remove(model);
							model.setIsSelect(false);
						} else {
							selectList.add(model);
							model.setIsSelect(true);

						}
						if (finalHolder != null) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = selectList;
							handler.sendMessage(msg);
						}
					}
				}
			}
		});

		// The path is passed as the URI to ImageLoader, which falls back to the empty-URI drawable
		// when it is empty.
		ImageLoader.getInstance().displayImage(
				model.getPhotoPath(),
				holder.imgInfo,
				mOptions);

		return convertView;
	}

	class ViewHolder {
		ImageView imgInfo;// 图片
		ImageView imgSelect;// 选择
	}
}
