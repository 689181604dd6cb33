/*
 * A centered 300×300 dp dialog about a year book, showing one of two layouts chosen by the status
 * passed to the constructor. TYPE_IS_PAY shows a pay prompt with a go-pay button, and TYPE_IS_EDIT
 * shows an edit prompt with an apply-edit button. onCreate inflates the layout and wires the
 * buttons through initViews, and onStart plays the entrance animation. Each button tap dismisses
 * the dialog before forwarding to the optional DialogCallBackListencer.
 */
package growing.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import cn.pedant.SweetAlert.OptAnimationLoader;

import com.norrovio.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class YearBookStatusDialog extends Dialog implements View.OnClickListener{
    int bookType;
    private View mDialogView;
    private final AnimationSet mAnimationSet;
    private DialogCallBackListencer mListencer;
    private Context mContext;

    /**
     * Groups the two status values; the annotation is kept only in source.
     */
    @IntDef({TYPE_IS_PAY,TYPE_IS_EDIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BookDialogStatus{};
    public static final  int TYPE_IS_PAY = 0;
    public static final  int TYPE_IS_EDIT = 1;
    public YearBookStatusDialog(@NonNull Context context,@StyleRes int themeResId,int status) {
        super(context, themeResId);
        this.bookType = status;
        mContext = context;
        // The animation is loaded once here and reused each time onStart runs.
        mAnimationSet = (AnimationSet) OptAnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only these two values set a layout and call initViews. initViews has to run, because
        // onStart animates the mDialogView it assigns.
        switch (bookType){
            case TYPE_IS_PAY:
                setContentView(R.layout.book_nopay_share_dialog);
                initViews();
            break;
            case TYPE_IS_EDIT:
                setContentView(R.layout.book_is_play_dialog);
                initViews();
            break;
        }

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Both sides are fixed at 300 dp converted to pixels, e.g. 900 px on a screen with density
        // 3.
        params.height = ConvertDpAndPx.Dp2Px(mContext,300);
        params.width =  ConvertDpAndPx.Dp2Px(mContext,300);
        window.setAttributes(params);
    }

    private void initViews() {
        switch (bookType){
            case TYPE_IS_PAY:
                TextView txtDontShare = (TextView) findViewById(R.id.txt_nopay_dontshare);
                // btn_iDo appears in both layouts and only dismisses the dialog; each layout's
                // second button is the one forwarded to the listener.
                findViewById(R.id.btn_iDo).setOnClickListener(this);
                findViewById(R.id.btn_goPay).setOnClickListener(this);
                FontUtils.setTypeFace(mContext,txtDontShare);
                break;
            case TYPE_IS_EDIT:
                TextView txtOverEdit = (TextView) findViewById(R.id.txt_edit_over);
                findViewById(R.id.btn_iDo).setOnClickListener(this);
                findViewById(R.id.btn_applyEdit).setOnClickListener(this);
                FontUtils.setTypeFace(mContext,txtOverEdit);
                 break;
        }
        // The window's content frame is the view that onStart animates.
        mDialogView = getWindow().getDecorView().findViewById(android.R.id.content);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mDialogView.startAnimation(mAnimationSet);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_iDo:
                iDo(view);
                break;
            case R.id.btn_goPay:
                goPay(view);
                break;
            case R.id.btn_applyEdit:
                applyEdit(view);
                break;
        }
    }

    private void goPay(View view) {
        dismiss();
        // Dismissal happens first, and the listener is optional: if none is set, the tap only
        // closes the dialog.
        if(mListencer!=null){
            mListencer.goPay(view);
        }
    }
    private void applyEdit(View view) {
        dismiss();
        if(mListencer!=null){
            mListencer.applyEdit(view);
        }
    }
    private void iDo(View view) {
        dismiss();
    }

    public interface DialogCallBackListencer{
        void goPay(View v);
        void applyEdit(View v);
    }

    public void setListencer(DialogCallBackListencer listencer) {
        this.mListencer = listencer;
    }

}
