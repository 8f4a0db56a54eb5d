/*
 * Builds all its children once, in the constructor, from two XML attributes. The menu resource is
 * inflated into an appcompat MenuBuilder only to read its items, and each visible item becomes a
 * TextView row. Each row's click handler reads the listener field at tap time, so
 * setOnItemListener works after construction.
 */
package com.dalsaro.smarthome.ui.menugroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MenuInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;

import com.dalsaro.smarthome.R;

/**
 * One group of the menu screen: a heading (android:title) and a row per visible item of the menu
 * resource given as app:menu, each showing the item's icon and title and carrying its id. A tapped
 * row goes to the OnItemListener.
 */
public class MenuGroupView extends LinearLayout {
    public interface OnItemListener {
        void onItemClick(MenuItem item);
    }

    private OnItemListener listener;

    public MenuGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MenuGroupView);
        CharSequence title = a.getText(R.styleable.MenuGroupView_android_title);
        int menuRes = a.getResourceId(R.styleable.MenuGroupView_menu, 0);
        // The TypedArray must be recycled after use, so the needed values are copied out first.
        a.recycle();
        // 16 dp converted to pixels and used for all padding. At density 3 that is 48 px, with 24
        // px below the heading.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        if (title != null) {
            TextView heading = new TextView(context);
            heading.setText(title);
            heading.setTextColor(0xFF757575);
            heading.setPadding(pad, pad, pad, pad / 2);
            addView(heading);
        }
        // Without app:menu the view holds only the heading, or nothing when there is no title
        // either.
        if (menuRes == 0) {
            return;
        }
        MenuBuilder menu = new MenuBuilder(context);
        new MenuInflater(context).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            TextView row = new TextView(context);
            // The row's view id is the menu item id, so callers can find a row by that id.
            row.setId(item.getItemId());
            row.setText(item.getTitle());
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            row.setGravity(Gravity.CENTER_VERTICAL);
            // Relative placement puts the icon at the start edge: left in left-to-right layouts,
            // right in right-to-left ones.
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.getIcon(), null, null, null);
            row.setCompoundDrawablePadding(pad);
            row.setPadding(pad, pad, pad, pad);
            row.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(item);
                }
            });
            addView(row);
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }
}
