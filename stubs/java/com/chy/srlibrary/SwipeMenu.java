/* Stand-in for the swipe-menu ListView library's SwipeMenu: the buttons of one row's menu, made
 * per row by the SwipeMenuCreatorInterfaceUtil; getViewType is the adapter's view type of the row. */
package com.chy.srlibrary;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

    private final List<SwipeMenuItem> items = new ArrayList<>();
    private int viewType;

    public SwipeMenu(Context context) {
    }

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }

    public List<SwipeMenuItem> getMenuItems() {
        return items;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getViewType() {
        return viewType;
    }
}
