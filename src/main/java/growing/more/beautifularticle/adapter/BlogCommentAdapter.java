/*
 * Shows the comments on one blog post as ListView rows, each with the sender's photo, name, a
 * reformatted date, content with face images, and a nested list of child replies. addModels
 * replaces the whole list, and getView binds each row through a ViewHolder cached in the view's
 * tag. Tapping a row posts its model on the default EventBus with parentId set to the comment's
 * own id. Long-pressing a row whose isManage is 1 asks for confirmation and then calls delComment.
 * A confirmed server delete removes the row locally and posts an EventBusModel carrying -1 and the
 * blogIndex given to the constructor.
 */
package growing.more.beautifularticle.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovio.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import growing.adapter.CommentRelplyAdapter;
import growing.common.BaseApplication;
import growing.common.DateUtil;
import growing.common.FaceHelper;
import growing.common.GlobalVariable;
import growing.common.HttpUtil;
import growing.common.method.CommentMethod;
import growing.common.method.HttpResultInfo;
import growing.common.method.HttpResultModel;
import growing.model.CommentModel;
import growing.model.EventBusModel;
import growing.myview.MyAlertDialog;
import growing.myview.MyListView;

import java.util.ArrayList;

public class BlogCommentAdapter extends BaseAdapter {

    Context mContext;
    ArrayList<CommentModel> list;
    CommentRelplyAdapter relplyAdapter;
    /**
     * Index of the blog this comment list belongs to; it is copied into the count-change event
     * sent after a delete.
     */
    int blogIndex;

    /**
     * The list starts empty, so getCount returns 0 until addModels is called.
     */
    public BlogCommentAdapter(Context context,String id,int index) {
        this.mContext = context;
        list = new ArrayList<CommentModel>();
        this.blogIndex=index;

    }

    /**
     * Replaces instead of appending: the adapter clears its own list and copies the items, so
     * later changes to the caller's list are not seen here.
     */
    public void addModels(ArrayList<CommentModel> list) {
        this.list.clear();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a row only when no recycled view is offered; otherwise it reuses the ViewHolder
     * stored in the tag. All listeners and the reply adapter are set again on every bind, because
     * a recycled row may have shown another comment.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.comment_activity_item, parent, false);
            viewHolder.imgHead = (ImageView) view.findViewById(R.id.comment_list_imgheader);
            viewHolder.tvContent = (TextView) view.findViewById(R.id.tv_comment_list_Content);
            viewHolder.tvUserName = (TextView) view.findViewById(R.id.tv_comment_list_UserName);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_comment_list_Date);
            viewHolder.listView = (MyListView) view.findViewById(R.id.comment_reply_listview);
            viewHolder.llItem = (LinearLayout) view.findViewById(R.id.ll_comment_item);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        final CommentModel model = list.get(position);
        ImageLoader.getInstance().displayImage(model.getSenderPhoto(), viewHolder.imgHead);
        // "&nbsp;" entities become plain spaces before the text is scanned for faces.
        String content=model.getContent().replace("&nbsp;"," ");
        SpannableString spannableString = FaceHelper.getDynamicTextAndFace(content, mContext);
        viewHolder.tvContent.setText(spannableString);
        viewHolder.tvUserName.setText(model.getSenderName());
        // The "T" separator becomes a space so the pattern can parse it. A value of the form
        // yyyy-MM-ddTHH:mm:ss parses as yyyy-MM-dd HH:mm:ss and is shown as MM-dd HH:mm, dropping
        // the year and seconds.
        java.util.Date date = DateUtil.stringtoDate(model.getAddDate().replace("T", " "), "yyyy-MM-dd HH:mm:ss");
        String currentStr = DateUtil.dateToString(date, "MM-dd HH:mm");
        viewHolder.tvDate.setText(currentStr);


        // Only comments with isManage equal to 1 open the delete dialog. The listener returns true
        // in every case, so the long press is consumed.
        viewHolder.llItem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (model.getIsManage() == 1) {
                    new MyAlertDialog().showAlertDialog(mContext, "删除","确认删除该条信息？","确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The current user's id and the comment id together build the
                                    // delete URL.
                                    String account=GlobalVariable.getGlobalVariable().getCurrentUserId();
                                    String url= CommentMethod.delComment(model.getCommentId(),account);
                                    delComment(url,model.getCommentId(),position);
                                }
                            }).show();
                }

                return true;
            }
        });

        // A new reply adapter is built on each bind. The nested list is hidden when the child list
        // is null or empty.
        relplyAdapter = new CommentRelplyAdapter(mContext, model.getChildComment());
        viewHolder.listView.setAdapter(relplyAdapter);
        if (model.getChildComment() != null && model.getChildComment().size() > 0) {
            viewHolder.listView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.listView.setVisibility(View.GONE);
        }
        viewHolder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks this comment as the parent of a reply; subscribers receive the same model
                // instance.
                model.setParentId(model.getCommentId());
                model.setSenderName(model.getSenderName());
                EventBus.getDefault().post(model);
            }
        });
        return view;
    }

    /**
     * Sends an asynchronous signed POST. The local row is removed only when the response status is
     * 1 and the data equals "true". The row is found by comment id, not by position.
     */
    public void delComment(String url,final String CommentId,final int position){
        new HttpUtil().sendSignPostNoParamsAsyncRequest(url, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                HttpResultModel resultInfoModel= HttpResultInfo.strToHttpResultModel(responseInfo.result.trim());
                if(resultInfoModel.getResponseStatus()==1) {
                    if(resultInfoModel.getData().equals("true")) {
                        // Only the first matching comment is removed, and the loop breaks, so one
                        // delete gives at most one notify and one event.
                        for (int i = 0; i < list.size(); i++) {
                            if( CommentId.equals(list.get(i).getCommentId())){
                                list.remove(i);
                               notifyDataSetChanged();
                                EventBusModel eventBusModel=new EventBusModel();
                                eventBusModel.setType(16);
                                eventBusModel.setCount(-1);
                                eventBusModel.setIndex(blogIndex);
                                EventBus.getDefault().post(eventBusModel);
                                break;
                            }
                        }
                    }

                }else {
                    // A non-1 status shows an error toast; status 1 with data other than "true"
                    // changes nothing and shows nothing.
                    BaseApplication.showStringMsgToast("获取服务器数据失败");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure only shows the network-error toast; the list is left
                // unchanged.
                BaseApplication.showErrorNetworkToast();
            }
        });
    }
    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        LinearLayout llItem;
        ImageView imgHead;
        TextView tvContent;
        TextView tvUserName;
        TextView tvDate;
        MyListView listView;
    }
}
