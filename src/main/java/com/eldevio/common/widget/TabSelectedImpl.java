/*
 * Makes the text of the selected TabLayout tab bold and resets the tab that loses selection;
 * reselecting makes it bold again. The label is found by a depth-first search of the tab's custom
 * view, or of its default view when it has none.
 */
package com.eldevio.common.widget;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout 选中的标签文字加粗，取消选中恢复正常
 */
public class TabSelectedImpl implements TabLayout.OnTabSelectedListener {

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setBold(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setBold(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        setBold(tab, true);
    }

    private static void setBold(TabLayout.Tab tab, boolean bold) {
        // A custom view replaces the default label, so its TextView is the one to style.
        View view = tab.getCustomView() != null ? tab.getCustomView() : tab.view;
        TextView textView = findTextView(view);
        if (textView != null) {
            textView.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
    }

    /**
     * Returns the first TextView in depth-first order, or null when the tree has none, in which
     * case the tab is left unchanged.
     */
    private static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null) {
                    return textView;
                }
            }
        }
        return null;
    }
}
