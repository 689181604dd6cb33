/*
 * Shows a small centered dialog for one ChatUserModel with a round avatar, the name and, for user
 * type 1, a phone line. Tapping the phone line dismisses the dialog and opens the dialer with the
 * number filled in. The send button dismisses it and passes the model to the ItemClickListener,
 * and the close area only dismisses. The entry animation is loaded in the constructor and played
 * on the content view found in onCreate each time onStart runs.
 */
package growing.interflow.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.norrovio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import growing.common.ConvertDpAndPx;
import growing.interflow.model.ChatUserModel;

/**
 * 联系人信息dialog，可拨打电话或发送消息
 */
public class ClassContactMessageDialog extends Dialog implements View.OnClickListener {

    private View mDialogView;
    private ChatUserModel mChatUserModel;

    private ImageView mImgCloseDialog;
    private ImageView mImgClassContactIcon;
    private TextView mTextClassName;
    private TextView mTextContactName;
    private TextView mTextPhoneNum;
    private Button mBtnSendMessge;
    private AnimationSet mAnimationSet;
    private Context mContext;
    private RelativeLayout mReCloseDialog;
    /**
     * This may be null; onClick checks it before calling.
     */
    private ItemClickListener mListener;

    public ClassContactMessageDialog(@NonNull Context context, int themeResId, @NonNull ChatUserModel chatUserModel, ItemClickListener Listener) {
        super(context, themeResId);
        mContext = context;
        mChatUserModel = chatUserModel;
        this.mListener = Listener;
        // The animation is loaded once here and cast to AnimationSet, so the modal_in resource
        // must be an animation set.
        mAnimationSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_class_contact_ui);
        // The content view is kept here because onStart animates it, and the Dialog runs onCreate
        // before onStart.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
        initView();
        initData();

        //调整dialog背景大小
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.height = ConvertDpAndPx.Dp2Px(mContext,250);
        lp.width = ConvertDpAndPx.Dp2Px(mContext,250);
        window.setAttributes(lp);
    }

    /**
     * A null model leaves every view at its layout default.
     */
    private void initData() {
        if(mChatUserModel != null ){
            String userPhoto = mChatUserModel.getUserPhoto();
            // Memory and disk caching are both off, so the photo is fetched again each time the
            // dialog opens. Separate placeholders cover loading, an empty URI and a failure, and
            // the rounded displayer gives the round look.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.image_load) // 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.image_empty) // 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.image_error) // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(false) // 设置下载的图片是否缓存在内存中
                    .considerExifParams(true)
                    .cacheOnDisk(false) // 设置下载的图片是否缓存在SD卡中
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedBitmapDisplayer(90)) // 设置成圆角图片
                    .build(); // 创建配置过得DisplayImageOption对象
            ImageLoader.getInstance().displayImage(userPhoto, mImgClassContactIcon, options);
            // A null name shows as empty text, not as "null".
            mTextContactName.setText(mChatUserModel.getUserName() != null ? mChatUserModel.getUserName() : "");
            // Only user type 1 shows the phone line. A null phone shows the "暂无手机号" placeholder,
            // and both texts start with two spaces of padding.
            if(mChatUserModel.getUserType() == 1){
                mTextPhoneNum.setVisibility(View.VISIBLE);
                mTextPhoneNum.setText(mChatUserModel.getPhone() != null ? "  " + mChatUserModel.getPhone() : "  暂无手机号");
            }else{
                mTextPhoneNum.setVisibility(View.GONE);
            }
        }

    }

    private void initView() {
        mImgCloseDialog = (ImageView) findViewById(R.id.img_close_dialog);
        mImgClassContactIcon = (ImageView) findViewById(R.id.img_class_contact_icon);
        mTextClassName = (TextView) findViewById(R.id.txt_class_name);
        mTextContactName = (TextView) findViewById(R.id.txt_teacher_name);
        mTextPhoneNum = (TextView) findViewById(R.id.txt_phone_num);
        // The phone text itself is the dial button, handled under R.id.txt_phone_num.
        mTextPhoneNum.setOnClickListener(this);

        mBtnSendMessge = (Button) findViewById(R.id.btn_send_message);
        mBtnSendMessge.setOnClickListener(this);
        mReCloseDialog = (RelativeLayout) findViewById(R.id.re_close_dialog);
        mReCloseDialog.setOnClickListener(this);
    }

    /**
     * Callers receive the tapped view together with the model this dialog was built with.
     */
    public interface ItemClickListener {
        void itemClickCallBack(View view,ChatUserModel chatUserModel);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so the entry animation replays whenever the dialog is shown
        // again.
        mDialogView.startAnimation(mAnimationSet);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_send_message:
                // The dialog is dismissed before the callback, so the listener can open another
                // screen without the dialog left on top.
                dismiss();
                if(mListener!=null){
                    mListener.itemClickCallBack(v,mChatUserModel);
                }
                break;
            case R.id.txt_phone_num:
                dismiss();
                if(mChatUserModel != null){
                    String phone = mChatUserModel.getPhone();
                    // An empty or null phone only dismisses the dialog. ACTION_DIAL opens the
                    // dialer with the number filled in but places no call.
                    if(!TextUtils.isEmpty(phone)){
                        Intent  intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + mChatUserModel.getPhone()));
                        mContext.startActivity(intent);
                    }
                }
                break;
            case R.id.re_close_dialog:
                dismiss();
                break;
        }
    }
}
