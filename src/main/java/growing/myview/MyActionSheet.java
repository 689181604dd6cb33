/*
 * A bottom sheet shown as a DialogFragment. A caller fills a Builder, and show() copies its
 * settings into a new fragment and adds it under the tag "actionSheet". The FragmentManager then
 * calls onCreateDialog, which builds the window through the static createSheetDialog and passes a
 * SheetCallback. Button taps flow back through that callback, which dismisses the sheet. The
 * shared isCancel flag carries which kind of tap closed it into onDismiss.
 */
package growing.myview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import growing.model.MenuModel;

/**
 * Bottom action sheet: one button per MenuModel (its MenuName) and a cancel button. A tap on a
 * button calls onOtherButtonClick with its MenuModel; every close calls onDismiss, with isCancel
 * true unless a menu button closed it.
 */
public class MyActionSheet extends DialogFragment {

    /**
     * Starts empty, so a builder that never sets titles yields a sheet with only the cancel
     * button.
     */
    private ArrayList<MenuModel> mItems = new ArrayList<>();
    /**
     * Null here makes createSheetDialog fall back to "取消".
     */
    private String mCancelTitle;
    private boolean mCancelableOnTouchOutside;
    private ActionSheetListener mListener;
    /**
     * Starts true and only onItemClick clears it, so the cancel button, the back key and an
     * outside touch all report true.
     */
    private boolean isCancel = true;

    /**
     * Returns the Builder subclass, so chained setters keep the Builder type up to show().
     */
    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(context, fragmentManager);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // useItemColors is false here, so every menu button is #007AFF whatever its mColor.
        return createSheetDialog(getActivity(), mItems, mCancelTitle, false, mCancelableOnTouchOutside,
                new SheetCallback() {
                    @Override
                    public void onItemClick(MenuModel model) {
                        // This must be cleared before dismiss(), because dismiss() leads to
                        // onDismiss, which reads the flag.
                        isCancel = false;
                        if (mListener != null) {
                            // The listener runs while the sheet is still open; onDismiss(false)
                            // follows.
                            mListener.onOtherButtonClick(MyActionSheet.this, model);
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
        // Super closes the fragment first, then the listener hears how it closed.
        super.onDismiss(dialog);
        // For a menu tap the listener gets onOtherButtonClick and then onDismiss with false; for
        // any other close it gets only onDismiss with true.
        if (mListener != null) {
            mListener.onDismiss(this, isCancel);
        }
    }

    /**
     * What the sheet's buttons report to the screen that built the sheet view
     */
    public interface SheetCallback {
        void onItemClick(MenuModel model);

        void onCancelClick();
    }

    /**
     * Builds the sheet: the menu buttons in one white rounded panel, the cancel button below, at
     * the bottom of the window. With useItemColors, a MenuModel's mColor (if set) colours its text.
     */
    public static Dialog createSheetDialog(Context context, ArrayList<MenuModel> items, String cancelTitle,
                                           boolean useItemColors, boolean cancelableOnTouchOutside,
                                           final SheetCallback callback) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 10dp in pixels; for example, density 2 gives 20px of padding round the sheet and the
        // same gap above the cancel button.
        int margin = (int) (10 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(margin, margin, margin, margin);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(roundBackground(density));
        // A null list gives an empty panel instead of an exception.
        for (int i = 0; items != null && i < items.size(); i++) {
            // Final so each click listener reports its own model.
            final MenuModel model = items.get(i);
            // A 1px divider goes before every item but the first, so 3 items get 2 dividers.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(Color.parseColor("#E5E5E5"));
                panel.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView button = sheetButton(context, model.MenuName, density);
            // An mColor of 0 counts as unset and falls back to blue.
            button.setTextColor(useItemColors && model.mColor != 0 ? model.mColor : Color.parseColor("#007AFF"));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(model);
                }
            });
            panel.addView(button);
        }
        root.addView(panel);

        TextView cancel = sheetButton(context, cancelTitle == null ? "取消" : cancelTitle, density);
        cancel.setTextColor(Color.parseColor("#007AFF"));
        // Only the cancel text is bold, which sets it apart from the menu buttons.
        cancel.getPaint().setFakeBoldText(true);
        // The cancel button gets its own rounded card, separate from the menu panel.
        cancel.setBackground(roundBackground(density));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onCancelClick();
            }
        });
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = margin;
        root.addView(cancel, cancelParams);

        dialog.setContentView(root);
        // This only governs taps outside the sheet; the back key still cancels the dialog.
        dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the two white rounded cards show, with the
            // root padding see-through around them.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Pinned to the bottom and stretched to full width, so the sheet rises from the screen
            // edge.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Each button is at least 48dp tall and centred, at 17sp.
     */
    private static TextView sheetButton(Context context, String text, float density) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setMinHeight((int) (48 * density));
        return button;
    }

    /**
     * A new drawable on each call, so the panel and the cancel button do not share one; 8dp
     * corners are 16px at density 2.
     */
    private static GradientDrawable roundBackground(float density) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        drawable.setCornerRadius(8 * density);
        return drawable;
    }

    /**
     * Holds the settings until show(); only the FragmentManager is kept from the constructor.
     */
    public static class ActionSheetBuilder {
        private final FragmentManager mFragmentManager;
        private String mCancelButtonTitle;
        private ArrayList<MenuModel> mOtherButtonTitles;
        private boolean mCancelableOnTouchOutside;
        private ActionSheetListener mListener;

        public ActionSheetBuilder(Context context, FragmentManager fragmentManager) {
            mFragmentManager = fragmentManager;
        }

        public ActionSheetBuilder setCancelButtonTitle(String title) {
            mCancelButtonTitle = title;
            return this;
        }

        public ActionSheetBuilder setOtherButtonTitles(ArrayList<MenuModel> titles) {
            mOtherButtonTitles = titles;
            return this;
        }

        public ActionSheetBuilder setListener(ActionSheetListener listener) {
            this.mListener = listener;
            return this;
        }

        public ActionSheetBuilder setCancelableOnTouchOutside(boolean cancelable) {
            mCancelableOnTouchOutside = cancelable;
            return this;
        }

        /**
         * Each call makes and shows a new fragment, and returns it so the caller can dismiss it
         * later.
         */
        public MyActionSheet show() {
            MyActionSheet actionSheet = new MyActionSheet();
            actionSheet.mCancelTitle = mCancelButtonTitle;
            // A null list leaves the fragment's empty default in place.
            if (mOtherButtonTitles != null) {
                // The fragment keeps the caller's list itself, not a copy.
                actionSheet.mItems = mOtherButtonTitles;
            }
            actionSheet.mCancelableOnTouchOutside = mCancelableOnTouchOutside;
            actionSheet.mListener = mListener;
            // Only adds the fragment; the dialog is built later, in onCreateDialog.
            actionSheet.show(mFragmentManager, "actionSheet");
            return actionSheet;
        }
    }

    /**
     * The builder under its other name; each setter keeps that type
     */
    public static class Builder extends ActionSheetBuilder {

        public Builder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        @Override
        public Builder setCancelButtonTitle(String title) {
            super.setCancelButtonTitle(title);
            return this;
        }

        @Override
        public Builder setOtherButtonTitles(ArrayList<MenuModel> titles) {
            super.setOtherButtonTitles(titles);
            return this;
        }

        @Override
        public Builder setListener(ActionSheetListener listener) {
            super.setListener(listener);
            return this;
        }

        @Override
        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            super.setCancelableOnTouchOutside(cancelable);
            return this;
        }
    }

    /**
     * onDismiss arrives for every close, including after onOtherButtonClick.
     */
    public interface ActionSheetListener {
        void onDismiss(MyActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(MyActionSheet actionSheet, MenuModel menuModel);
    }
}
