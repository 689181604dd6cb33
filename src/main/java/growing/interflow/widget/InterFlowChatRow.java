/*
 * Base row view for one chat message. The constructor has the subclass inflate its layout into
 * this LinearLayout, then binds the avatar, nick, bubble, progress and status views every row
 * layout shares, and then lets the subclass bind its own views. setMessageModel stores the
 * message, fills in the shared avatar and name, and calls initChildData for the subclass content.
 */
package growing.interflow.widget;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import growing.common.GlobalVariable;
import growing.interflow.model.MessageModel;
import growing.myview.CircleImageView;

public  abstract  class InterFlowChatRow extends LinearLayout{
    
    protected TextView usernickView;    //显示用户名
    protected CircleImageView userAvatarView;  //用户头像
    protected View bubbleLayout;
    protected ProgressBar progressBar;
    protected ImageView statusView;
    protected TextView ackedView;
    protected TextView deliveredView;
    
    protected Context context;
    protected LayoutInflater inflater; 
    protected Activity activity;
    protected boolean isReceive;
    
    protected MessageModel mMessageModel;

    /**
     * initView runs here, so onInflatView and onfindViewById execute before the subclass
     * constructor body and its field initializers. A subclass field declared with an initializer
     * would overwrite what those methods assigned.
     */
    public InterFlowChatRow(Context context, boolean isReceive)
    {
        super(context, null);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.isReceive = isReceive;
        initView();
    }

    /**
     * 设置消息数据并刷新显示内容
     */
    public void setMessageModel(MessageModel mMessageModel){
        this.mMessageModel = mMessageModel;

        initData();
    }

    /**
     * Received messages show the sender's avatar and name. Sent ones show the current user's photo
     * and leave the nick untouched. initChildData runs even when the model is null.
     */
    private void initData() {
        if(mMessageModel != null){
            if(mMessageModel.isReceiveMessage()){ //接收消息
                ImageLoader.getInstance().displayImage(mMessageModel.getSenderHeader(), userAvatarView);
                usernickView.setText(mMessageModel.getSenderName());
            }else {
                ImageLoader.getInstance().displayImage(GlobalVariable.getGlobalVariable().getCurrentUserPhoto(), userAvatarView);
            }
        }

        initChildData();

    }

    protected abstract void initChildData();


    /**
     * Any of these ids missing from the layout inflated by onInflatView leaves the matching field
     * null.
     */
    private void initView() {
        onInflatView();

        userAvatarView = (CircleImageView) findViewById(R.id.iv_userhead);
        usernickView = (TextView) findViewById(R.id.tv_userid);
        bubbleLayout = findViewById(R.id.bubble);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusView = (ImageView) findViewById(R.id.msg_status);
        ackedView = (TextView) findViewById(R.id.tv_ack);
        deliveredView = (TextView) findViewById(R.id.tv_delivered);

        onfindViewById();

    }


    protected abstract void onfindViewById() ;

    protected abstract void onInflatView() ;
    
    
    
    
}
