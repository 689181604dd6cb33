/*
 * Feeds a chat list with one row per CommunicationModel. Each row layout holds both a "from" and a
 * "to" bubble, and getView shows only one of them, chosen by isManage. Messages arrive through
 * loadList, which swaps in a whole collection, or loadModel, which appends one; neither calls
 * notifyDataSetChanged itself. A bubble can carry text with emoticons parsed by FaceHelper, a
 * photo sized from the screen dimensions, a relative timestamp and the sender's rounded avatar.
 * Tapping a photo puts a one-item collection into PhotoView's static field and then starts
 * PhotoView on it.
 */
package growing.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrovio.R;

import growing.home.browse.PhotoView;
import growing.common.DateUtil;
import growing.home.common.FaceHelper;
import growing.common.ScreenUtils;
import growing.home.data.CommunicationModel;
import growing.home.data.PhotoModel;
import growing.home.data.VectorCommunicationModel;
import growing.home.data.VectorPhotoModel;
import growing.home.image.EjiangImageLoader;

public class ChatAdapter extends BaseAdapter {
	protected long mAnimationTime = 150;
	VectorCommunicationModel communicationModels;
	private TextView copy;
	private TextView delete;
	private PopupWindow popupWindow;
	private Context mContext;
	private LayoutInflater inflater;
	int mScreenWidth;
	public ChatAdapter(Context context,int screenWidth) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		// Starts with an empty collection, so getCount and loadModel work before any loadList
		// call.
		communicationModels = new VectorCommunicationModel();
		mScreenWidth=screenWidth;
	}

	
	public void loadList(VectorCommunicationModel iCommunicationModels){
		// Only the reference is stored, so later changes to the passed collection show up here. A
		// null argument would make getCount throw.
		communicationModels=iCommunicationModels;
	}
	public void loadModel(CommunicationModel iCommunicationModels){
		communicationModels.add(iCommunicationModels);
	}
	@Override
	public int getCount() {
		return communicationModels.size();
	}

	@Override
	public Object getItem(int position) {
		return communicationModels.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler;
		if(convertView == null) {
			hodler = new ViewHodler();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.chat_lv_item, null);
			hodler.fromContainer = (ViewGroup) convertView.findViewById(R.id.chart_from_container);
			hodler.toContainer = (ViewGroup) convertView.findViewById(R.id.chart_to_container);
			hodler.fromContent = (TextView) convertView.findViewById(R.id.chatfrom_content);
			hodler.toContent = (TextView) convertView.findViewById(R.id.chatto_content);
			hodler.fromIcon = (ImageView) convertView.findViewById(R.id.chatfrom_icon);
			hodler.toIcon = (ImageView) convertView.findViewById(R.id.chatto_icon);
			hodler.imgToPhoto=(ImageView) convertView.findViewById(R.id.img_chat_to);
			hodler.imgFromPhoto=(ImageView) convertView.findViewById(R.id.img_chat_from);
			hodler.time = (TextView) convertView.findViewById(R.id.chat_show_time);
			convertView.setTag(hodler);
		}
		else {
			hodler = (ViewHodler) convertView.getTag();
		}
		final CommunicationModel info = communicationModels.get(position);
		
		// An isManage of 0 takes the incoming ("from") side, and any other value takes the
		// outgoing ("to") side. Both containers are set on every bind, so a recycled row never
		// shows both bubbles.
		if (info.isManage==0) {//from
			hodler.toContainer.setVisibility(View.GONE);
			hodler.fromContainer.setVisibility(View.VISIBLE);
		
			// Only a null content hides the text view. An empty string still shows an empty
			// bubble.
			if (info.content!=null) {
				SpannableString sb =FaceHelper.getTextAndFace(info.content, mContext);
				hodler.fromContent.setVisibility(View.VISIBLE);
				hodler.fromContent.setText(sb);
			}
			else {
				hodler.fromContent.setVisibility(View.GONE);
			}
			// The photo box is a quarter of the screen height tall and a third of the screen width
			// wide. For example, a 1920×1080 screen gives 480 by 360 pixels. A null or empty
			// photoPath hides the image instead.
			if (info.photoPath!=null&&info.photoPath.length()>0) {
				 LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) hodler.imgFromPhoto.getLayoutParams();
				 linearParams.height=ScreenUtils.getScreenHeight(mContext)/4;
			     linearParams.width =ScreenUtils.getScreenWidth(mContext)/3;
			     hodler.imgFromPhoto.setLayoutParams(linearParams);
				 EjiangImageLoader imageLoader=new EjiangImageLoader(info.photoPath, hodler.imgFromPhoto);
				 hodler.imgFromPhoto.setVisibility(View.VISIBLE);
				 imageLoader.SetDisplayRoundImage(3);
				 // The listener closes over this position's final info, and each rebind replaces
				 // it, so a tap opens the photo the row currently shows.
				 hodler.imgFromPhoto.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							PhotoModel  model=new PhotoModel();
							model.id=info.communicationId;
							model.adderId=info.senderId;
							model.photoPath=info.photoPath;
							model.photoName="浏览图片";
							// PhotoView takes its images from this static field, so a fresh
							// one-item collection is set before the activity starts. ImagePosition
							// 0 then selects that single photo.
							PhotoView.mPhotoModels=new VectorPhotoModel();
							PhotoView.mPhotoModels.add(model);
							Intent intent = new Intent(mContext, PhotoView.class);
							intent.putExtra("ImagePosition", 0);
							intent.putExtra("ImageCollection", 0);
							// FLAG_ACTIVITY_SINGLE_TOP reuses a PhotoView that is already at the
							// top of the task instead of stacking a second one.
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							mContext.startActivity(intent);
						}
					});
			}else {
				hodler.imgFromPhoto.setVisibility(View.GONE);
			}
			// Turns the "T" between the date and time parts of addDate into a space before
			// DateUtil measures it against the current time. A null addDate would throw here.
			hodler.time.setText(DateUtil.getLastUpdateTime(System.currentTimeMillis(), info.addDate.replace("T", " ")));
			// The avatar loads on every bind, unlike the text and photo, which depend on their
			// fields.
			EjiangImageLoader  imageLoader= new EjiangImageLoader(info.senderPhoto, hodler.fromIcon);
			imageLoader.SetDisplayRoundImage(3);
		} else {//to
			// Mirrors the "from" branch using the "to" views, with the same text, photo, tap,
			// timestamp and avatar rules.
			hodler.toContainer.setVisibility(View.VISIBLE);
			hodler.fromContainer.setVisibility(View.GONE);
			
			if (info.content!=null) {
				SpannableString sb =FaceHelper.getTextAndFace(info.content, mContext);
				hodler.toContent.setVisibility(View.VISIBLE);
				hodler.toContent.setText(sb);
			}
			else {
				hodler.toContent.setVisibility(View.GONE);
			}
			if (info.photoPath!=null&&info.photoPath.length()>0) {
				 LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) hodler.imgToPhoto.getLayoutParams();
				 linearParams.height=ScreenUtils.getScreenHeight(mContext)/4;
			     linearParams.width =ScreenUtils.getScreenWidth(mContext)/3;
			     hodler.imgToPhoto.setLayoutParams(linearParams);
				 EjiangImageLoader imageLoader=new EjiangImageLoader(info.photoPath, hodler.imgToPhoto);
				 hodler.imgToPhoto.setVisibility(View.VISIBLE);
				 imageLoader.SetDisplayRoundImage(3);
				 hodler.imgToPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						PhotoModel  model=new PhotoModel();
						model.id=info.communicationId;
						model.adderId=info.senderId;
						model.photoPath=info.photoPath;
						model.photoName="浏览图片";
						PhotoView.mPhotoModels=new VectorPhotoModel();
						PhotoView.mPhotoModels.add(model);
						Intent intent = new Intent(mContext, PhotoView.class);
						intent.putExtra("ImagePosition", 0);
						intent.putExtra("ImageCollection", 0);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mContext.startActivity(intent);
					}
				});
			}else {
				hodler.imgToPhoto.setVisibility(View.GONE);
			}
			hodler.time.setText(DateUtil.getLastUpdateTime(System.currentTimeMillis(), info.addDate.replace("T", " ")));
			EjiangImageLoader  imageLoader = new EjiangImageLoader(info.senderPhoto, hodler.toIcon);
			imageLoader.SetDisplayRoundImage(3);
		}
		return convertView;
	}

	class ViewHodler {
		ViewGroup fromContainer;
		ViewGroup toContainer;
		TextView time;
		ImageView fromIcon;
		ImageView toIcon;
		TextView fromContent;
		TextView toContent;
		ImageView imgToPhoto;
		ImageView imgFromPhoto;
	}
}
