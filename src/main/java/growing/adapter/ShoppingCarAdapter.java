/*
 * Each group row hosts its own ShoppingCarItemAdapter for that group's books, and the selection
 * lives on the models themselves. A tap on a group box pushes its state down through
 * updateIsSelect. Book changes come back up through mItemHandler, with the group position in arg1,
 * and it recomputes the group box. Every change ends in updateBottom, which derives the count,
 * total, button text and enabled state from the selected books. The button opens BookPayActivity
 * with those books; in edit mode, after a confirm, it posts their order ids and on success prunes
 * them locally before handing mGroups to the screen's handler.
 */
package growing.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.entity.StringEntity;

import growing.common.BaseApplication;
import growing.common.HttpUtil;
import growing.common.method.GrowingUrlMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.BuyOrderGroupModel;
import growing.model.DrawbookOrderModel;
import growing.more.BookPayActivity;
import growing.myview.MyAlertDialog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The shopping cart (购物车): one row per publisher with a select-all box and its books
 * (ShoppingCarItemAdapter). The bottom bar shows the number and total price of the selected
 * books; its button pays for them together (BookPayActivity, merged order) or, in edit mode,
 * deletes them from the cart. Request progress goes to the screen's handler (0 loading, 1 done
 * with the groups left in obj, 2 done without change).
 */
public class ShoppingCarAdapter extends BaseAdapter {

    private final Context mContext;
    private final RelativeLayout mLlBottom;
    private final Handler mShoppingCarHandler;
    private final Button mBtnPay;
    private final TextView mTvPriceTotal;
    private final TextView mTvNumber;
    /**
     * Rows in display order; addOrderModels appends to it and removeBooks prunes it.
     */
    private final ArrayList<BuyOrderGroupModel> mGroups = new ArrayList<>();
    /**
     * Read on every bind and passed to each group's item adapter.
     */
    private boolean mIsEdit;

    /** Selection and count changes from the books of a group (arg1 is the group) */
    private final Handler mItemHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message naming a group that is gone, or a negative arg1, only refreshes the views.
            if (msg.arg1 >= 0 && msg.arg1 < mGroups.size()) {
                BuyOrderGroupModel group = mGroups.get(msg.arg1);
                // The group box follows its books: it is ticked only when all of them are.
                group.setIsSelect(allSelected(group));
            }
            notifyDataSetChanged();
            updateBottom();
        }
    };

    public ShoppingCarAdapter(Context context, RelativeLayout llBottom, Handler handler, Button btnPay,
                              TextView tvCommodityPriceTotal, TextView tvCommodityNumber) {
        mContext = context;
        mLlBottom = llBottom;
        mShoppingCarHandler = handler;
        mBtnPay = btnPay;
        mTvPriceTotal = tvCommodityPriceTotal;
        mTvNumber = tvCommodityNumber;
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomButton();
            }
        });
        // With no groups yet, this hides the bottom bar and disables the button.
        updateBottom();
    }

    public void addOrderModels(ArrayList<BuyOrderGroupModel> groups) {
        // Appends, so a second call adds groups after those already shown.
        if (groups != null) {
            mGroups.addAll(groups);
        }
        notifyDataSetChanged();
        updateBottom();
    }

    /** Edit mode: the books show count steppers and the button deletes instead of paying */
    public void isEdit(boolean isEdit) {
        mIsEdit = isEdit;
        notifyDataSetChanged();
        updateBottom();
    }

    @Override
    public int getCount() {
        return mGroups.size();
    }

    @Override
    public BuyOrderGroupModel getItem(int position) {
        return mGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_shopping_car_group, parent, false);
            holder = new ViewHolder();
            holder.llSelect = convertView.findViewById(R.id.ll_group_select);
            holder.imgSelect = (ImageView) convertView.findViewById(R.id.img_group_select);
            holder.imgLogo = (ImageView) convertView.findViewById(R.id.img_publisher_logo);
            holder.tvName = (TextView) convertView.findViewById(R.id.txt_publisher_name);
            holder.listBooks = (android.widget.ListView) convertView.findViewById(R.id.list_group_books);
            // One item adapter per recycled row view, rebound to whichever group the row shows.
            holder.itemAdapter = new ShoppingCarItemAdapter(mContext, mShoppingCarHandler);
            holder.listBooks.setAdapter(holder.itemAdapter);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BuyOrderGroupModel group = mGroups.get(position);
        holder.tvName.setText(group.getPublisherName() == null ? "" : group.getPublisherName());
        ImageLoader.getInstance().displayImage(group.getPublisherLogo(), holder.imgLogo);
        holder.imgSelect.setSelected(group.isIsSelect());
        // The position travels as arg1 of the item messages, so rebinding after recycling keeps
        // them pointing at the right group.
        holder.itemAdapter.addOrderModels(group.getBookList(), mIsEdit, mItemHandler, position);
        holder.itemAdapter.notifyDataSetChanged();
        // Set again on every bind so that the listener holds the current group, not the one the
        // recycled view showed before.
        holder.llSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = !group.isIsSelect();
                group.setIsSelect(select);
                holder.imgSelect.setSelected(select);
                // Pushes the state to every book of the group; updateBottom then recounts.
                holder.itemAdapter.updateIsSelect(select);
                updateBottom();
            }
        });
        return convertView;
    }

    static boolean allSelected(BuyOrderGroupModel group) {
        ArrayList<DrawbookOrderModel> books = group.getBookList();
        // An empty or missing book list leaves the group box unticked.
        if (books == null || books.isEmpty()) {
            return false;
        }
        for (DrawbookOrderModel book : books) {
            if (!book.getIsSelect()) {
                return false;
            }
        }
        return true;
    }

    /** The selected books of all groups, in order */
    public ArrayList<DrawbookOrderModel> getSelectedBooks() {
        ArrayList<DrawbookOrderModel> selected = new ArrayList<>();
        for (BuyOrderGroupModel group : mGroups) {
            if (group.getBookList() == null) {
                continue;
            }
            for (DrawbookOrderModel book : group.getBookList()) {
                if (book.getIsSelect()) {
                    selected.add(book);
                }
            }
        }
        return selected;
    }

    /** Sum of price × count over the books, in exact decimals (3 × 0.1 is 0.3) */
    public static double totalPrice(ArrayList<DrawbookOrderModel> books) {
        BigDecimal total = BigDecimal.ZERO;
        for (DrawbookOrderModel book : books) {
            // Double.toString gives the short decimal form, so 0.1 becomes BigDecimal("0.1"); new
            // BigDecimal(0.1) would carry the double's binary error into the sum.
            total = total.add(new BigDecimal(Double.toString(book.getPrice()))
                    .multiply(new BigDecimal(book.getBookNum())));
        }
        // Converted back to double only once, after all the products are added.
        return total.doubleValue();
    }

    private void updateBottom() {
        ArrayList<DrawbookOrderModel> selected = getSelectedBooks();
        int number = 0;
        for (DrawbookOrderModel book : selected) {
            // Counts copies, not titles: one book ×2 and another ×1 give 3.
            number += book.getBookNum();
        }
        // Hidden only when the cart has no groups; with groups but nothing selected, the bar stays
        // visible with a disabled button.
        mLlBottom.setVisibility(mGroups.isEmpty() ? View.GONE : View.VISIBLE);
        mTvPriceTotal.setText("合计：￥" + totalPrice(selected));
        mTvNumber.setText("共" + number + "本");
        mBtnPay.setText(mIsEdit ? "删除" : "结算");
        mBtnPay.setEnabled(!selected.isEmpty());
    }

    private void onBottomButton() {
        final ArrayList<DrawbookOrderModel> selected = getSelectedBooks();
        // With nothing selected, only a toast is shown.
        if (selected.isEmpty()) {
            BaseApplication.showStringMsgToast("请选择绘本");
            return;
        }
        if (!mIsEdit) {
            Bundle bundle = new Bundle();
            // Both flags describe a merged payment of the selected books for BookPayActivity.
            bundle.putBoolean("is_form_book_info", false);
            bundle.putBoolean("is_merge", true);
            bundle.putSerializable("book_list", selected);
            mContext.startActivity(new Intent(mContext, BookPayActivity.class).putExtras(bundle));
            return;
        }
        // Deletion waits for confirmation. The list was taken when the button was pressed, so
        // later selection changes do not alter what is deleted.
        MyAlertDialog.showAlertDialog(mContext, "确定从购物车删除选中的绘本？", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                delete(selected);
            }
        });
    }

    /** Posts the order ids of the books as a JSON array; on "true" they leave the cart */
    private void delete(final ArrayList<DrawbookOrderModel> books) {
        ArrayList<String> ids = new ArrayList<>();
        for (DrawbookOrderModel book : books) {
            ids.add(book.getOrderId());
        }
        RequestParams params = new RequestParams();
        try {
            // The body is a JSON array of order id strings, such as ["12","15"].
            params.setBodyEntity(new StringEntity(new Gson().toJson(ids), "UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this return is not reached in practice;
            // if it were, nothing would be deleted.
            return;
        }
        new HttpUtil().sendSignPostAsyncRequest(GrowingUrlMethod.delShoppingCartUrl(), params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                // 0 tells the screen that loading has started.
                mShoppingCarHandler.sendEmptyMessage(0);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel result = HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                // Success needs status 1 and the data text exactly true; anything else leaves the
                // cart unchanged.
                if (result != null && result.getResponseStatus() == 1 && "true".equals(result.getData())) {
                    // Books are removed before the message is built, so the screen gets the pruned
                    // list; obj is mGroups itself, not a copy.
                    removeBooks(books);
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = mGroups;
                    mShoppingCarHandler.sendMessage(message);
                } else {
                    BaseApplication.showStringMsgToast("删除失败");
                    // 2 ends the loading state with nothing changed.
                    mShoppingCarHandler.sendEmptyMessage(2);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                BaseApplication.showErrorNetworkToast();
                mShoppingCarHandler.sendEmptyMessage(2);
            }
        });
    }

    /** Takes the books out of their groups and drops groups left empty */
    void removeBooks(ArrayList<DrawbookOrderModel> books) {
        Iterator<BuyOrderGroupModel> groups = mGroups.iterator();
        while (groups.hasNext()) {
            BuyOrderGroupModel group = groups.next();
            if (group.getBookList() != null) {
                // removeAll matches by equals, dropping every book in the group that equals one in
                // the list.
                group.getBookList().removeAll(books);
            }
            if (group.getBookList() == null || group.getBookList().isEmpty()) {
                // Iterator.remove lets the loop delete a group without
                // ConcurrentModificationException.
                groups.remove();
            }
        }
        notifyDataSetChanged();
        updateBottom();
    }

    /**
     * The views of one group row, cached in its tag so that a recycled view skips the lookups.
     */
    static class ViewHolder {
        View llSelect;
        ImageView imgSelect, imgLogo;
        TextView tvName;
        android.widget.ListView listBooks;
        ShoppingCarItemAdapter itemAdapter;
    }
}
