/*
 * A DialogFragment action sheet built through Builder. show() copies the builder's fields into a
 * new fragment and shows it, and onCreateDialog turns them into the sheet via
 * MyActionSheet.createSheetDialog. A tapped item reports onOtherButtonClick and then dismisses.
 * Every close ends in onDismiss, where isCancel says whether an item was picked.
 */
package growing.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;

import growing.model.MenuModel;
import growing.myview.MyActionSheet;

/**
 * The action sheet whose buttons take the colour of their MenuModel (mColor), e.g. a red "删除".
 * Otherwise like growing.myview.MyActionSheet.
 */
public class MySetColorActionSheet extends DialogFragment {

    private ArrayList<MenuModel> mItems = new ArrayList<>();
    private String mCancelTitle;
    private boolean mCancelableOnTouchOutside;
    private ActionSheetListener mListener;
    /**
     * Stays true unless an item is tapped, so onDismiss reports a cancel for the cancel button, a
     * back press or an outside touch.
     */
    private boolean isCancel = true;

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Items, cancel title and the outside-touch flag come from the fields show() set; the
        // fourth argument true is passed unchanged to createSheetDialog.
        return MyActionSheet.createSheetDialog(getActivity(), mItems, mCancelTitle, true, mCancelableOnTouchOutside,
                new MyActionSheet.SheetCallback() {
                    @Override
                    public void onItemClick(MenuModel model) {
                        // Cleared before dismiss(), so the onDismiss callback that follows reports
                        // a choice rather than a cancel.
                        isCancel = false;
                        if (mListener != null) {
                            mListener.onOtherButtonClick(MySetColorActionSheet.this, model);
                        }
                        dismiss();
                    }

                    @Override
                    public void onCancelClick() {
                        dismiss();
                    }
                });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs for every way the dialog closes, after onOtherButtonClick when an item was chosen.
        super.onDismiss(dialog);
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    /**
     * Collects the settings with chained setters; nothing is created until show().
     */
    public static class Builder {
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private ArrayList<MenuModel> mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public Builder(FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public Builder setOtherButtonTitles(ArrayList<MenuModel> titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.mListener = listener;
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        public MySetColorActionSheet show() {
            MySetColorActionSheet actionSheet = new MySetColorActionSheet();
            actionSheet.mCancelTitle = mCancelButtonTitle;
            // Without titles the sheet keeps its empty list; otherwise the builder's list object
            // itself is handed over.
            if (mOtherButtonTitles != null) {
                actionSheet.mItems = mOtherButtonTitles;
            }
            actionSheet.mCancelableOnTouchOutside = mCancelableOnTouchOutside;
            actionSheet.mListener = mListener;
            // The fields are set before showing, so onCreateDialog already sees them; the fragment
            // goes in under the tag actionSheet.
            actionSheet.show(mFragmentManager, "actionSheet");
            return actionSheet;
        }
    }

    /**
     * onDismiss comes after every close, and onOtherButtonClick only for a tapped item, just
     * before that close.
     */
    public interface ActionSheetListener {
        void onDismiss(MySetColorActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(MySetColorActionSheet actionSheet, MenuModel menuModel);
    }
}
