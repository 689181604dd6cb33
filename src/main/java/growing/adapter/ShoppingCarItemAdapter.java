/*
 * Shows one group of shopping-cart orders in a list, lets the user select rows and change
 * quantities, and sends each quantity change to the server. A parent calls addOrderModels to hand
 * over the orders, the edit flag, a row handler and a position, and getView binds each row and
 * wires its add, minus and select taps. A quantity tap changes the model at once, then
 * updateShoppingNum posts the new count. Request progress goes to the handler given to the
 * constructor, while selection and price messages go to the handler from addOrderModels, with that
 * position in arg1. A failed or rejected update steps the count back by one and redraws.
 */
package growing.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import growing.model.DrawbookOrderModel;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;

public class ShoppingCarItemAdapter extends BaseAdapter {
    Context mContext;
    ArrayList<DrawbookOrderModel> list;
    boolean isSelect;
    /**
     * Set by addOrderModels: true shows the plus/minus editor in every row, false shows the
     * read-only count.
     */
    boolean mIsEdit;
    /**
     * Receives selection toggles (what 0 or 1) and, after an accepted update, price messages (what
     * 2 or 3) from this adapter's rows.
     */
    Handler mHandler;
    /**
     * Position handed over by addOrderModels and copied into arg1 of every message sent to
     * mHandler, so the receiver can tell which adapter sent it.
     */
    int mPosition;
    /**
     * Receives request progress: what 0 when an update starts, what 1 with the order list when the
     * server accepts it, and what 2 when it fails or is rejected.
     */
    Handler shoppingCarHandler;
    /**
     * Shared by all rows and overwritten by each quantity tap just before it is used.
     */
    String updateShoppingNumUrl;
    int num=0;

    public ShoppingCarItemAdapter(Context mContext,Handler handler) {
        this.mContext = mContext;
        list=new ArrayList<>();
        shoppingCarHandler=handler;
    }
    /**
     * Keeps the caller's list object itself rather than copying it, so later changes the caller
     * makes to it show up here. It does not call notifyDataSetChanged.
     */
    public void addOrderModels(ArrayList<DrawbookOrderModel> orderModels,boolean isEdit,Handler mHandler,int position){
        list=orderModels;
        mIsEdit=isEdit;
        this.mHandler=mHandler;
        mPosition=position;
    }
    /**
     * Gives every order the same selection flag and then redraws, so getView reapplies that flag
     * to each visible check image.
     */
    public void updateIsSelect(boolean isSelect){
        for (int i=0;i<getCount();i++){
            getItem(i).setIsSelect(isSelect);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // A null list counts as empty.
        return (list==null)?0:list.size();
    }

    @Override
    public DrawbookOrderModel getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row inflates the layout and looks up its children; a recycled row reuses the
        // holder stored in its tag.
        if (convertView==null){
            holder=new ViewHolder();
            convertView= LayoutInflater.from(mContext).inflate(R.layout.shopping_car_item,null);
            holder.imgIsSelect= (ImageView) convertView.findViewById(R.id.img_shopping_item_select);
            holder.tvDrawBookName= (TextView) convertView.findViewById(R.id.tv_shopping_item_drawbook_name);
            holder.tvIntro= (TextView) convertView.findViewById(R.id.tv_shopping_item_drawbook_Intro);
            holder.tvBookNum= (TextView) convertView.findViewById(R.id.tv_shopping_item_order_num);
            holder.tvPrice= (TextView) convertView.findViewById(R.id.tv_shopping_item_order_price);
            holder.coverImg= (ImageView) convertView.findViewById(R.id.img_shopping_item_cover);
            holder.llOrderInfo= (LinearLayout) convertView.findViewById(R.id.ll_order_info);
            holder.llOrderEdit= (LinearLayout) convertView.findViewById(R.id.ll_order_edit);
            holder.llAdd= (LinearLayout) convertView.findViewById(R.id.ll_tv_add);
            holder.llMinus= (LinearLayout) convertView.findViewById(R.id.ll_tv_minus);
            holder.tvNum= (TextView) convertView.findViewById(R.id.tv_number);
            holder.llImgSelect= (LinearLayout) convertView.findViewById(R.id.ll_shopping_item_select);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // Final so the listeners below can capture it; each bind attaches fresh listeners tied to
        // this row's model.
        final DrawbookOrderModel model=list.get(position);
        ImageLoader.getInstance().displayImage(model.getCoverImg(),holder.coverImg);
        holder.tvDrawBookName.setText("《"+model.getDrawbookName()+"》");
        holder.tvIntro.setText(model.getIntro());
        holder.tvPrice.setText("￥ "+model.getPrice());
        // Edit mode shows the editor with a bare count; otherwise the info block shows the count
        // with an X prefix, e.g. X3.
        if (mIsEdit){
            holder.llOrderInfo.setVisibility(View.GONE);
            holder.llOrderEdit.setVisibility(View.VISIBLE);
            holder.tvNum.setText(""+model.getBookNum());
        }else {
            holder.llOrderInfo.setVisibility(View.VISIBLE);
            holder.llOrderEdit.setVisibility(View.GONE);
            holder.tvBookNum.setText("X"+model.getBookNum());
        }

        final ViewHolder finalHolder = holder;
        holder.llMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus tap does nothing at a count of 1, so this path never goes below 1;
                // e.g. 2 becomes 1, and further taps are ignored.
                if (model.getBookNum()>1){
                    // The model and the shown number change before the server answers, and
                    // updateShoppingNum reverses the step if the request fails or is rejected.
                    model.setBookNum(model.getBookNum()-1);
                    finalHolder.tvNum.setText(""+model.getBookNum());
                    updateShoppingNumUrl= GrowingUrlMethod.updateShoppingNum(model.getOrderId(),model.getBookNum());
                    updateShoppingNum(updateShoppingNumUrl,model,false);


                }
            }
        });
        holder.llAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                        // No upper bound is applied; e.g. 3 becomes 4, the URL and body both carry
                        // 4, and a failed request brings the count back to 3.
                        model.setBookNum(model.getBookNum()+1);
                        finalHolder.tvNum.setText(""+model.getBookNum());
                        updateShoppingNumUrl= GrowingUrlMethod.updateShoppingNum(model.getOrderId(),model.getBookNum());
                        updateShoppingNum(updateShoppingNumUrl,model,true);

            }
        });
        holder.llImgSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message=new Message();
                // The toggle reads the image's selected state, which is synced from the model on
                // every bind.
                if (finalHolder.imgIsSelect.isSelected()){
                    model.setIsSelect(false);
                    finalHolder.imgIsSelect.setSelected(false);
                    // what 0 means deselected and what 1 selected; obj carries the model and arg1
                    // this adapter's position.
                    message.what=0;
                    message.obj=model;
                }else {
                    model.setIsSelect(true);
                    message.what=1;
                    message.obj=model;
                    finalHolder.imgIsSelect.setSelected(true);
                }
                message.arg1=mPosition;
                mHandler.sendMessage(message);
            }
        });
        // Applied on every bind, so a recycled row shows this model's flag and not the previous
        // row's.
        holder.imgIsSelect.setSelected(model.getIsSelect());

        return convertView;
    }
    /**
     * Posts the new count for one order and reports progress and outcome through both handlers;
     * isAdd decides which way a rollback goes and which price message is sent.
     */
    protected  void  updateShoppingNum(String url, final DrawbookOrderModel orderModel, final boolean isAdd){
        HttpUtil util=new HttpUtil();
        RequestParams requestParams=new RequestParams();
        try {
            // The body is the count as decimal text, e.g. "4", the same count already built into
            // the URL.
            requestParams.setBodyEntity(new StringEntity(""+orderModel.getBookNum(),"UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        util.sendSignPostAsyncRequest(url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
                Message message=new Message();
                message.what=0;
                shoppingCarHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel httpResultModel=HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                Message message=new Message();
                // Only status 1 with data exactly "true" counts as accepted; any other data with
                // status 1 is treated as a rejection.
                if (httpResultModel.getResponseStatus()==1){
                    if (httpResultModel.getData().equals("true")){
                        message.what=1;
                        message.obj=list;
                        shoppingCarHandler.sendMessage(message);
                        // what 2 follows an increase and what 3 a decrease; arg2 carries the
                        // one-unit step and obj the unit price.
                        if (isAdd){
                            Message priceMessage=new Message();
                            priceMessage.what=2;
                            priceMessage.arg1=mPosition;
                            priceMessage.arg2=1;
                            priceMessage.obj=orderModel.getPrice();
                            mHandler.sendMessage(priceMessage);
                        }else {
                            Message priceMessage=new Message();
                            priceMessage.what=3;
                            priceMessage.arg1=mPosition;
                            priceMessage.arg2=1;
                            priceMessage.obj=orderModel.getPrice();
                            mHandler.sendMessage(priceMessage);
                        }
                    }else {
                        if (isAdd){
                            // Reverses the step taken on tap, one down after an add or one up
                            // after a minus, then redraws so the shown number matches the model
                            // again.
                            orderModel.setBookNum(orderModel.getBookNum()-1);
                        }else {
                            orderModel.setBookNum(orderModel.getBookNum()+1);
                        }
                        message.what=2;
                        shoppingCarHandler.sendMessage(message);
                        notifyDataSetChanged();
                    }

                }else {
                    // A status other than 1 also reverses the step and shows a toast before
                    // signalling what 2.
                    if (isAdd){
                        orderModel.setBookNum(orderModel.getBookNum()-1);
                    }else {
                        orderModel.setBookNum(orderModel.getBookNum()+1);
                    }
                    notifyDataSetChanged();
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                    message.what=2;
                    shoppingCarHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network or HTTP failure signals what 2, shows the network error toast and
                // reverses the step in the same way as a rejection.
                Message message=new Message();
                message.what=2;
                shoppingCarHandler.sendMessage(message);
                BaseApplication.showErrorNetworkToast();
                if (isAdd){
                    orderModel.setBookNum(orderModel.getBookNum()-1);
                }else {
                    orderModel.setBookNum(orderModel.getBookNum()+1);
                }
                notifyDataSetChanged();

            }
        });
    }
    /**
     * Caches the child views of one row so getView does not search for them again on reuse.
     */
    class ViewHolder{
        TextView tvDrawBookName,tvIntro,tvBookNum,tvPrice,tvNum;
        ImageView coverImg,imgIsSelect;
        LinearLayout llOrderInfo,llOrderEdit,llAdd,llMinus,llImgSelect;
    }
}
