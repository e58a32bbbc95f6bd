/* Stand-in for the swipe-menu ListView library's menu creator: fills the menu of each row. */
package com.chy.srlibrary.interfaceutil;

import com.chy.srlibrary.SwipeMenu;

public interface SwipeMenuCreatorInterfaceUtil {
    void create(SwipeMenu menu);
}
