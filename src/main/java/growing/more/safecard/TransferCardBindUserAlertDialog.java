/*
 * Shows a centered dialog where the user picks a card-binding user from a three-column grid. The
 * constructor stores the list and two listeners. onCreate inflates the layout, appends an empty
 * RelationListModel to the list and hands it to TransferCardBindUserSetAdapter, whose change
 * callback marks the confirm button as selected. Confirm reports the adapter's parent user id only
 * once that mark is set, while cancel dismisses the dialog and notifies the listener.
 * changeSetData replaces the list later and needs onCreate to have run first.
 */
package growing.more.safecard;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norrovio.R;

import growing.more.safecard.adapter.TransferCardBindUserSetAdapter;
import growing.more.safecard.mvp.model.RelationListModel;

import java.util.ArrayList;

public class TransferCardBindUserAlertDialog extends Dialog implements View.OnClickListener {

    /**
     * Fixed texts for the cancel button, the confirm button and the title; nothing in the class
     * changes them, so onCreate always shows these defaults.
     */
    private String leftTv = "取消", rightTv = "确定", title = "选择绑卡用户";

    private TextView mTvTitle;
    private TextView mTvCancel;
    private Guideline mGuideLine;
    private TransferCardBindUserSetAdapter bindUserSetAdapter;
    private TextView mTvOk;
    private ArrayList<RelationListModel> relationListModels;
    private OnGrowingDAlertListener rightListener;

    /**
     * Passed straight through to the adapter in onCreate; the dialog itself never calls it.
     */
    private final TransferCardBindUserSetAdapter.OnTransferCardBindListener onTransferCardBindListener;

    public TransferCardBindUserAlertDialog(@NonNull Context context, int themeResId, ArrayList<RelationListModel> relationListModels, OnGrowingDAlertListener rightListener, TransferCardBindUserSetAdapter.OnTransferCardBindListener onTransferCardBindListener) {
        super(context, themeResId);
        this.relationListModels = relationListModels;
        this.rightListener = rightListener;
        this.onTransferCardBindListener = onTransferCardBindListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_transfer_card_bind_user);
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null){
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);
            View rootView = dialogWindow.getDecorView();
            ViewGroup contentView = rootView.findViewById(android.R.id.content);
            // Touches outside the window do not close the dialog. This call does not block the
            // back key.
            this.setCanceledOnTouchOutside(false);
        }

        mTvTitle = findViewById(R.id.tv_title);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
        mGuideLine = findViewById(R.id.guide_line);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mTvOk = findViewById(R.id.tv_ok);
        mTvOk.setOnClickListener(this);

        mTvCancel.setText(leftTv);
        mTvCancel.setOnClickListener(this);
        mTvOk.setText(rightTv);
        mTvOk.setOnClickListener(this);
        mTvTitle.setText(title);

        // With a null list no adapter is created, so bindUserSetAdapter stays null. The empty
        // model is appended to the caller's own list and becomes the last grid item; for example,
        // two relations give three cells in one row of three.
        if (relationListModels != null){
            relationListModels.add(new RelationListModel());
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
            bindUserSetAdapter = new TransferCardBindUserSetAdapter(getContext(), relationListModels);
            bindUserSetAdapter.setTransferCardBindListener(onTransferCardBindListener);
            bindUserSetAdapter.setTransferCardBindChangeListener(new TransferCardBindUserSetAdapter.OnTransferCardBindChangeListener() {
                @Override
                public void change() {
                    // This is the only place that sets the selection mark, and nothing shown
                    // clears it, so confirm stays active once any change has been reported.
                    mTvOk.setSelected(true);
                }
            });
            recyclerView.setAdapter(bindUserSetAdapter);
        }
    }

    /**
     * Swaps in a new list and appends the same trailing empty model as onCreate, again to the list
     * passed in. It relies on the adapter built in onCreate, so a call before the dialog is shown,
     * or after creating it with a null list, throws inside the try. The exception is only printed
     * and the grid is left unchanged.
     */
    public void changeSetData(ArrayList<RelationListModel> relationListModels){
        try{
            this.relationListModels = relationListModels;
            this.relationListModels.add(new RelationListModel());
            bindUserSetAdapter.initMDatas(this.relationListModels);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel){
            dismiss();
            if (rightListener != null){
                rightListener.alertCancel();
            }
        }else if (view.getId() == R.id.tv_ok){
            // Confirm does not dismiss the dialog; the listener receives it so it can close it
            // after handling the chosen parent user id. Clicks before the adapter has reported a
            // change do nothing.
            if (rightListener != null && mTvOk.isSelected()){
                rightListener.growingDAlert(this, bindUserSetAdapter.getParentUserId());
            }
        }
    }

    /**
     * growingDAlert fires on a confirmed choice, and alertCancel fires after the cancel button has
     * already dismissed the dialog.
     */
    public interface OnGrowingDAlertListener{
        void growingDAlert(Dialog dialog, String parentUserId);

        void alertCancel();
    }
}
