/*
 * Display states for a grid item, each with the badge drawable to draw on it and a flag for
 * whether the state is checkable.
 */
package com.example.floatwindow.layout;

import com.baoruan.weibo2.R;

public enum ItemStatus {
    STATUS_NORMAL(-1, false),
    STATUS_DELETE(R.drawable.icon_delete, true),
    STATUS_CHECKED(R.drawable.icon_choice, true),
    STATUS_UNCHECK(R.drawable.icon_no_choice, true),
    STATUS_HIDDEN(R.drawable.icon_eyes, true);
    
    private final int iconRes;
    private final boolean checkable;
    
    ItemStatus(int iconRes, boolean checkable) {
        this.iconRes = iconRes;
        this.checkable = checkable;
    }

   /**
    * STATUS_NORMAL returns -1, which is not a drawable id, so it has no badge.
    */
   public int getIconRes() {
      return iconRes;
   }
}
