/*
 * Supplies rows for a picture-book list in one of two modes: full book entries with prices, or the
 * single volumes of a set with a trial-read button. Callers pick the mode through addBookModels or
 * addSuitModels, each of which replaces one backing list, sets isSuit and refreshes. getCount and
 * getView then read only the list matching the flag. Both modes share one row layout, so every
 * bind sets the visibility of each optional view again. Tapping trial read opens the page viewer
 * and posts a read record for the current user and child in the background.
 */
package growing.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.BaseApplication;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.browse.BookPagePhotoView;
import growing.common.method.GrowingUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.AddReadRecordModel;
import growing.model.DrawbookModel;
import growing.model.DrawbookSuitSingleModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class BookAdapter extends BaseAdapter{
	Context mContext;
	ArrayList<DrawbookModel> list;
	int mScreenWidth;
	int height;
	
	/**
	 * Rows for set volumes; getCount and getView read this list only while isSuit is true, and
	 * read list otherwise.
	 */
	ArrayList<DrawbookSuitSingleModel> suitSingleModels;
	boolean isSuit;
	
	public BookAdapter(Context context){
		mContext = context;
		list = new ArrayList<DrawbookModel>();
		suitSingleModels = new ArrayList<DrawbookSuitSingleModel>();
	}
	
	/**
	 * The caller's list is stored by reference, not copied, so later changes the caller makes to
	 * it appear on the next refresh.
	 */
	public void addBookModels(ArrayList<DrawbookModel> models,boolean isSuit){
		this.list = models;
		this.isSuit = isSuit;
		notifyDataSetChanged();
	}
	
	public void addSuitModels(ArrayList<DrawbookSuitSingleModel> suitModels,boolean isSuit){
		this.suitSingleModels = suitModels;
		this.isSuit = isSuit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count follows the active mode: with isSuit true and three set volumes, the count is
		// 3 whatever list holds. A null list gives 0.
		if(isSuit){
			return suitSingleModels == null ? 0:suitSingleModels.size();
		}
		return list == null ? 0:list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		
		// View-holder pattern: views are looked up once when the layout is inflated and cached in
		// the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.book_item, null);
			holder.tvBookName = (TextView) convertView.findViewById(R.id.tv_book_info_name);
			holder.imgCover = (ImageView) convertView.findViewById(R.id.img_book_info_cover);
			holder.tvVipPrice = (TextView) convertView.findViewById(R.id.tv_book_info_price);
			holder.tvNoVipPrice = (TextView) convertView.findViewById(R.id.tv_no_vip_info_price);
			holder.tvOriginalPrice = (TextView) convertView.findViewById(R.id.tv_original_info_price);
			holder.tvBookNum = (TextView) convertView.findViewById(R.id.tv_book_info_num);
			holder.llVipSprice = (LinearLayout) convertView.findViewById(R.id.ll_vip_info_price);
			holder.btnShidu = (Button) convertView.findViewById(R.id.btn_book_shi_du);
			convertView.setTag(holder);
		}else{
			holder =  (ViewHolder) convertView.getTag();
		}
		
		if(isSuit){
			// 套书单册：只显示封面、书名和试读按钮
			final DrawbookSuitSingleModel suitModel = suitSingleModels.get(position);
			holder.tvOriginalPrice.setVisibility(View.GONE);
			holder.tvNoVipPrice.setVisibility(View.GONE);
			holder.tvBookNum.setVisibility(View.GONE);
			holder.llVipSprice.setVisibility(View.GONE);
			holder.btnShidu.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(suitModel.getCoverImg(), holder.imgCover);
			holder.tvBookName.setText(suitModel.getSingleName());
			// The listener is set again on every bind so it captures this position's volume rather
			// than the one a recycled row showed before.
			holder.btnShidu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Position 0 opens the viewer at the first page. The read record is posted
					// right after the activity starts, without waiting for the viewer.
					Intent intent = new Intent(mContext,BookPagePhotoView.class);
					intent.putExtra("ImagePosition", 0);
					intent.putExtra("bookId", suitModel.getSingleId());
					mContext.startActivity(intent);
					
					String addUrl = GrowingUrlMethod.addReadRecordUrl();
					addReadRecord(addUrl,suitModel.getSingleId());
				}
			});
			
		}else{
			final DrawbookModel model = list.get(position);
			// These views have to be shown again because a recycled row may last have been bound
			// in set mode, which hid them.
			holder.tvOriginalPrice.setVisibility(View.VISIBLE);
			holder.tvNoVipPrice.setVisibility(View.VISIBLE);
			holder.tvBookNum.setVisibility(View.VISIBLE);
			holder.btnShidu.setVisibility(View.GONE);
			holder.tvOriginalPrice.setText("\uffe5"+model.getOriginalPrice());
			holder.tvNoVipPrice.setText("\uffe5"+model.getDiscountPrice());
			holder.tvBookName.setText(model.getBookName());
			// For a set, the count line reads e.g. "共 5 册" when getBookNum is 5; single books hide
			// it.
			if(model.getIsSuit() == 1){
				holder.tvBookNum.setVisibility(View.VISIBLE);
				holder.tvBookNum.setText("共 "+model.getBookNum()+" 册");
			}else{
				holder.tvBookNum.setVisibility(View.GONE);
			}
			// Strike-through is added to the paint's other flags, so the original price is always
			// struck and keeps its anti-aliasing.
			holder.tvOriginalPrice.getPaint().setFlags(holder.tvOriginalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			// With a special price the VIP price row appears and the discount price is struck
			// through. Otherwise the strike flag is cleared with & ~, so a recycled row does not
			// keep it.
			if(model.getIsSpecialPrice() == 1){
				holder.llVipSprice.setVisibility(View.VISIBLE);
				holder.tvVipPrice.setText("\uffe5"+model.getSpecialPrice());
				holder.tvNoVipPrice.getPaint().setFlags(holder.tvNoVipPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tvNoVipPrice.setTextColor(mContext.getResources().getColor(R.color.home_tab_text_select));
			}else{
				holder.llVipSprice.setVisibility(View.GONE);
				holder.tvNoVipPrice.getPaint().setFlags(holder.tvNoVipPrice.getPaint().getFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
				holder.tvNoVipPrice.setTextColor(mContext.getResources().getColor(R.color.color_red));
			}
			ImageLoader.getInstance().displayImage(model.getCoverImg(), holder.imgCover);
		}
		return convertView;
	}

	/**
	 * 增加读书记录
	 */
	protected void addReadRecord(String url,String bookId) {
		// Builds a JSON body with Gson from the current user id, this book id and the current
		// child id, encodes it as UTF-8 and sends it as a signed asynchronous POST. The trimmed
		// response is parsed; a status other than 1 shows a toast, and a network failure is not
		// reported.
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		Gson gson = new Gson();
		String userId = GlobalVariable.getGlobalVariable().getCurrentUserId();
		AddReadRecordModel model = new AddReadRecordModel();
		model.setUserId(userId);
		model.setBookId(bookId);
		model.setStudentId(GlobalVariable.getGlobalVariable().getCurrentChildId());
		String params_Json = gson.toJson(model);
		try {
			// UTF-8 is a charset every Java platform must support, so this catch is not reached in
			// practice.
			params.setBodyEntity(new StringEntity(params_Json, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
		httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
			
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel httpResultModel = HttpResultInfo
						.strToHttpResultModel(responseInfo.result.trim());
				if (httpResultModel.getResponseStatus() == 1) {
					httpResultModel.getData().equals("true");
				}else{
					BaseApplication.showStringMsgToast("获取服务器数据失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	/**
	 * Caches the views of one book_item row.
	 */
	class ViewHolder{
		TextView tvBookName;
		ImageView imgCover;
		TextView tvVipPrice;
		TextView tvNoVipPrice;
		TextView tvOriginalPrice;
		TextView tvBookNum;
		LinearLayout llVipSprice;
		Button btnShidu;
	}
	
}
