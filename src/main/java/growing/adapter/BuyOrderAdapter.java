/*
 * Renders purchase orders grouped by publisher: logo, name, payment date, status text, item count
 * and total, and a nested list of the order's books. The order status, 0 to 9, decides which
 * summary text and action buttons appear. The refund and confirm-receipt buttons send the order
 * ids of the group's books as a JSON array in a signed POST. Progress goes to the host handler as
 * what 0 on start, 1 on success and 2 on failure. On success the group's status is changed locally
 * and the list is redrawn. Nested adapters are cached per row position in map.
 */
package growing.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.method.GrowingUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.BuyOrderGroupModel;
import growing.model.DrawbookOrderModel;
import growing.more.PictureBookInfoActivity;
import growing.myview.MyListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * 订单
 *
 */
public class BuyOrderAdapter extends BaseAdapter{
	Context mContext;
	ArrayList<BuyOrderGroupModel> list;
	/**
	 * Host handler that receives the progress codes 0, 1 and 2 from the two order requests.
	 */
	Handler mHandler;
	/**
	 * Holds whichever nested adapter getView bound most recently; it is reassigned on every bind.
	 */
	BuyOrderItemAdapter itemAdapter;
	/**
	 * Nested book adapters keyed by row position as a string, e.g. "0", "1".
	 */
	HashMap<String, BuyOrderItemAdapter> map;
	
	public BuyOrderAdapter(Context context,Handler handler){
		this.mContext = context;
		this.list = new ArrayList<BuyOrderGroupModel>();
		this.mHandler = handler;
		map = new HashMap<String, BuyOrderItemAdapter>();
	}
	
	public void addOrderModels(ArrayList<BuyOrderGroupModel> models){
		this.list = models;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null; 
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.buy_book_order, parent, false);
			holder.btnApplyForRefund = (Button) convertView.findViewById(R.id.btn_apply_for_refund);
			holder.btnViewLogistics = (Button) convertView.findViewById(R.id.btn_view_Logistics);
			holder.btnGoodsReceipt = (Button) convertView.findViewById(R.id.btn_goods_receipt);
			holder.tvCommodityPriceTotal = (TextView) convertView.findViewById(R.id.tv_commodity_price_total);
			holder.tvCommodityNumber = (TextView) convertView.findViewById(R.id.tv_commodity_number);
			holder.tvOutStock = (TextView) convertView.findViewById(R.id.tv_out_of_stock);
			holder.tvCommodityOutStock = (TextView) convertView.findViewById(R.id.tv_commodity_out_of_stock);
			holder.listView = (MyListView) convertView.findViewById(R.id.order_list);
			holder.tvPaymentDate = (TextView) convertView.findViewById(R.id.tv_order_payment_date);
			holder.tvPublisherName = (TextView) convertView.findViewById(R.id.tv_order_publisher_name);
			holder.imgPublisherLogo = (ImageView) convertView.findViewById(R.id.img_order_Publisher_logo);
			holder.bottomLine = convertView.findViewById(R.id.bottom_buy_book_order_line);
			holder.topLine = convertView.findViewById(R.id.view_buy_book_order_top_line);
			holder.rtBtnBottom = (RelativeLayout) convertView.findViewById(R.id.rt_btn_bottom);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the first row hides its top separator line.
		if (position == 0) {
			holder.topLine.setVisibility(View.GONE);
		}else {
			holder.topLine.setVisibility(View.VISIBLE);
		}
		
		final BuyOrderGroupModel model = list.get(position);
		ImageLoader.getInstance().displayImage(model.getPublisherLogo(), holder.imgPublisherLogo);
		holder.tvPublisherName.setText(model.getPublisherName());
		String showDate = model.getShowDate();
		// showDate must contain a 'T'; only the text before the first 'T' is shown. Without one,
		// indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
		String date  = showDate.substring(0,showDate.indexOf("T"));
		holder.tvPaymentDate.setText("付款日期:"+date);
		holder.tvOutStock.setText(model.getOrderStatusName());
		// The default status colour is set on each bind; status 8 replaces it below.
		holder.tvOutStock.setTextColor(mContext.getResources().getColor(R.color.color_out_of_stock));
		// 按订单状态显示数量、总价和操作按钮
		
		holder.rtBtnBottom.setVisibility(View.VISIBLE);
		// The bottom bar and line are shown first, so the statuses that do not call allNoShow keep
		// them, even on a recycled row that had them hidden.
		holder.bottomLine.setVisibility(View.VISIBLE);
		// Mapping: statuses 0, 4, 6, 7 and 9 show count and total with no buttons; 1 adds refund;
		// 2 replaces count and total with the out-of-stock text and shows refund; 3 shows confirm
		// receipt; 5 shows confirm receipt and logistics; 8 has no buttons and a different status
		// colour.
		if(model.getOrderStatus() == 0){
			showCommodityNumPrice(holder,model);
			allNoShow(holder);
		}else if(model.getOrderStatus() == 1){
			showCommodityNumPrice(holder,model);
			ShowApplyForRefund(holder);
		}else if(model.getOrderStatus() == 2){
			closeCommodityNumPrice(holder);
			ShowApplyForRefund(holder);
		}else if(model.getOrderStatus() == 3){
			showCommodityNumPrice(holder,model);
			showGoodsReceipt(holder);
		}else if(model.getOrderStatus() == 4){
			showCommodityNumPrice(holder,model);
			allNoShow(holder);
		}else if(model.getOrderStatus() == 5){
			showCommodityNumPrice(holder,model);
			showReceiptAndViewLogistics(holder);
		}else if(model.getOrderStatus() == 6){
			showCommodityNumPrice(holder,model);
			allNoShow(holder);
		}else if(model.getOrderStatus() == 7){
			showCommodityNumPrice(holder,model);
			allNoShow(holder);
		}else if(model.getOrderStatus() == 8){
			showCommodityNumPrice(holder,model);
			allNoShow(holder);
			holder.tvOutStock.setTextColor(mContext.getResources().getColor(R.color.color_btn_goods_receipt));
		}else if(model.getOrderStatus() == 9){
			showCommodityNumPrice(holder,model);
			allNoShow(holder);
		}
		
		
		// A nested adapter is created the first time a position is bound and reused afterwards.
		// Because the key is the position, position 3 keeps the same adapter after addOrderModels
		// swaps in new orders, and it is refilled on the next line.
		if (!map.containsKey(""+position)) {
			itemAdapter = new BuyOrderItemAdapter(mContext);
			map.put(position+"", itemAdapter);
		}else{
			itemAdapter = map.get(position+"");
		}
		
		
		holder.listView.setAdapter(itemAdapter);
		// Feeds this order's books into the nested adapter, which refreshes the inner list.
		itemAdapter.addOrderModels(model.getBookList());
		
		// Listeners are set again on every bind so each captures the order currently shown in the
		// row.
		holder.btnApplyForRefund.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = GrowingUrlMethod.applyRefundUrl();
				applyRefund(url,model);
			}
		});
		
		holder.btnGoodsReceipt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = GrowingUrlMethod.confirmReceivedUrl();
				confirmReceived(url,model);
			}
		});
		
		holder.btnViewLogistics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(mContext)
				.setTitle("物流信息")
				.setMessage(model.getWaybillName() + " : " + model.getWaybillNo())
				.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.show();
			}
		});
		
		// The nested list is filled with DrawbookOrderModel rows; a tap opens book details for
		// that drawbookId under the key "book_id".
		holder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemPosition, long id) {
				DrawbookOrderModel orderModel = (DrawbookOrderModel) parent.getItemAtPosition(itemPosition);
				Intent i = new Intent(mContext, PictureBookInfoActivity.class);
				i.putExtra("book_id", orderModel.getDrawbookId());
				mContext.startActivity(i);
			}
		});
		return convertView;
	}
	
	/**
	 * Hides the whole button bar and its line; used by statuses that offer no action.
	 */
	private void allNoShow(ViewHolder holder){
		holder.rtBtnBottom.setVisibility(View.GONE);
		holder.bottomLine.setVisibility(View.GONE);
	}
	private void showGoodsReceipt(ViewHolder holder){
		holder.btnApplyForRefund.setVisibility(View.GONE);
		holder.btnGoodsReceipt.setVisibility(View.VISIBLE);
		holder.btnViewLogistics.setVisibility(View.GONE);
		
	}
	
	private void showReceiptAndViewLogistics(ViewHolder holder){
		holder.btnApplyForRefund.setVisibility(View.GONE);
		holder.btnGoodsReceipt.setVisibility(View.VISIBLE);
		holder.btnViewLogistics.setVisibility(View.VISIBLE);
		
	}
	
	/**
	 * Adds ALIGN_PARENT_RIGHT so the refund button sits at the right edge when it is the only
	 * button shown. The rule stays in the button's params on later binds.
	 */
	private void ShowApplyForRefund(ViewHolder holder){
		holder.btnApplyForRefund.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)holder.btnApplyForRefund.getLayoutParams(); 
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		holder.btnApplyForRefund.setLayoutParams(lp);
		holder.btnGoodsReceipt.setVisibility(View.GONE);
		holder.btnViewLogistics.setVisibility(View.GONE);
	}
	
	/**
	 * Example: bookNum 3 and totalPrice 59 display "共计 3 件商品" and "合计：￥59".
	 */
	private void showCommodityNumPrice(ViewHolder holder,BuyOrderGroupModel model){
		holder.tvCommodityNumber.setVisibility(View.VISIBLE);
		holder.tvCommodityPriceTotal.setVisibility(View.VISIBLE);
		holder.tvCommodityOutStock.setVisibility(View.GONE);
		holder.tvCommodityNumber.setText("共计 "+model.getBookNum()+" 件商品");
		holder.tvCommodityPriceTotal.setText("合计：\uffe5"+model.getTotalPrice());
	}
	
	/**
	 * Used only for status 2: count and total are hidden and the out-of-stock text is shown in
	 * their place.
	 */
	private void closeCommodityNumPrice(ViewHolder holder){
		holder.tvCommodityNumber.setVisibility(View.GONE);
		holder.tvCommodityPriceTotal.setVisibility(View.GONE);
		holder.tvCommodityOutStock.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 申请退款
	 */
	protected void applyRefund(String url,final BuyOrderGroupModel groupModel) {
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		// The body is a JSON array with one order id per book in the group, e.g. two books give a
		// two-element array; an empty book list sends [].
		JSONArray jsonArray = new JSONArray();
		ArrayList<DrawbookOrderModel> bookList = groupModel.getBookList();
		for(DrawbookOrderModel model : bookList){
			jsonArray.put(model.getOrderId());
		}
		try {
			StringEntity entity = new StringEntity(jsonArray.toString(), "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {}
		httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// what 0 tells the host that the request has started.
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				Message message = new Message();
				// The request succeeds only if the status is 1 and the data equals "true". The
				// group is then set locally to status 4, and notifyDataSetChanged re-binds the row
				// without buttons, with no reload from the server.
				if (httpResultModel.getResponseStatus() == 1) {
					if(httpResultModel.getData().equals("true") ){
						message.what = 1;
						mHandler.sendMessage(message);
						BaseApplication.showStringMsgToast("申请退款成功");
						groupModel.setOrderStatus(4);
						groupModel.setOrderStatusName("申请退款中");
						notifyDataSetChanged();
					}else{
						BaseApplication.showStringMsgToast("申请退款失败");
						message.what = 2;
						mHandler.sendMessage(message);
					}
				}else{
					BaseApplication.showStringMsgToast("获取服务器数据失败");
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A transport failure sends what 2 and shows the generic network toast.
				Message message = new Message();
				message.what = 2;
				mHandler.sendMessage(message);
				BaseApplication.showErrorNetworkToast();
			}
		});
	}
	
	/**
	 * 确认收货
	 */
	protected void confirmReceived(String url,final BuyOrderGroupModel groupModel) {
		HttpUtil httpUtil = new HttpUtil();
		RequestParams params = new RequestParams();
		JSONArray jsonArray = new JSONArray();
		ArrayList<DrawbookOrderModel> bookList = groupModel.getBookList();
		for(DrawbookOrderModel model : bookList){
			jsonArray.put(model.getOrderId());
		}
		try {
			StringEntity entity = new StringEntity(jsonArray.toString(), "UTF-8");
			params.setBodyEntity(entity);
		} catch (UnsupportedEncodingException e) {}
		httpUtil.sendSignPostAsyncRequest(url, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				Message msg = new Message();
				msg.what = 0;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				HttpResultModel httpResultModel = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
				Message message = new Message();
				// Same success test as the refund request: status 1 and data "true".
				if (httpResultModel.getResponseStatus() == 1) {
					if(httpResultModel.getData().equals("true") ){
						message.what = 1;
						mHandler.sendMessage(message);
						message.obj = list;
						groupModel.setOrderStatus(8);
						groupModel.setOrderStatusName("已完成");
						notifyDataSetChanged();
					}else{
						BaseApplication.showStringMsgToast("确认收货失败");
						message.what = 2;
						mHandler.sendMessage(message);
					}
				}else{
					BaseApplication.showStringMsgToast("获取服务器数据失败");
					message.what = 2;
					mHandler.sendMessage(message);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Message message = new Message();
				message.what = 2;
				mHandler.sendMessage(message);
				BaseApplication.showErrorNetworkToast();
			}
		});
		
	}
	
	/**
	 * Caches the views of one buy_book_order row, including the nested book list.
	 */
	class ViewHolder{
		Button btnApplyForRefund;
		Button btnGoodsReceipt;
		Button btnViewLogistics;
		TextView tvCommodityPriceTotal;
		TextView tvCommodityNumber;
		TextView tvOutStock;
		TextView tvCommodityOutStock;
		MyListView listView;
		TextView tvPaymentDate;
		TextView tvPublisherName;
		ImageView imgPublisherLogo;
		View bottomLine;
		View topLine;
		RelativeLayout rtBtnBottom;
	}
}
