/*
 * Keeps the items and their listeners in two parallel lists, then show() passes the items to
 * MyActionSheet.createSheetDialog and routes each tap back. Each item's MenuIcon holds its 1-based
 * position, which is how a tap finds its listener.
 */
package growing.myview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;

import growing.model.MenuModel;

/**
 * Bottom sheet built item by item: builder(), then addSheetItem for each choice, then show(). A
 * tap on item n (from 1) closes the sheet and calls its listener with n; "取消" just closes it.
 */
public class ActionSheetDialog {

    private final Context context;
    /**
     * Entry i here always pairs with entry i of listeners, because addSheetItem appends to both
     * together.
     */
    private final ArrayList<MenuModel> items = new ArrayList<>();
    private final ArrayList<OnSheetItemClickListener> listeners = new ArrayList<>();
    private boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    private Dialog dialog;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Only returns this so calls can be chained; it does no setup.
     */
    public ActionSheetDialog builder() {
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        this.cancelable = cancel;
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        this.canceledOnTouchOutside = cancel;
        return this;
    }

    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, OnSheetItemClickListener listener) {
        // For example, the second item added gets number 2 and its listener sits at index 1. A
        // null color falls back to Blue.
        items.add(new MenuModel(strItem, items.size() + 1, Color.parseColor((color == null ? SheetItemColor.Blue : color).getName())));
        listeners.add(listener);
        return this;
    }

    public void show() {
        // true is passed as the cancelable value at creation, but the field's value is applied
        // further down, after the dialog is built.
        dialog = MyActionSheet.createSheetDialog(context, items, "取消", true, canceledOnTouchOutside,
                new MyActionSheet.SheetCallback() {
                    @Override
                    public void onItemClick(MenuModel model) {
                        // The sheet is closed before the listener runs, so the listener sees it
                        // already dismissed.
                        dialog.dismiss();
                        // Number 2 maps to listeners.get(1); a null listener is allowed and just
                        // closes the sheet.
                        OnSheetItemClickListener listener = listeners.get(model.MenuIcon - 1);
                        if (listener != null) {
                            listener.onClick(model.MenuIcon);
                        }
                    }

                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }
                });
        // Setting this after creation overrides the value passed in above.
        dialog.setCancelable(cancelable);
        dialog.show();
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public enum SheetItemColor {
        Blue("#037BFF"), Red("#FD4A2E"), Gray("#666666");

        private final String name;

        SheetItemColor(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
