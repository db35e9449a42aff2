/*
 * Fills the necessary tab with a fixed set of twelve categories instead of fetching from the
 * server. Each entry is an AppSoftResource carrying a position id, a server class id, a display
 * name and an icon resource. All entries are added to necessaryItems before arg1 2 with arg2 2
 * goes to the centre's handler.
 */
package com.example.floatwindow.store.context;

import android.os.Message;

import com.baoruan.weibo2.R;
import com.example.floatwindow.model.AppSoftResource;

class LoadCategoriesTask implements Runnable {
   
    final PageChangeListener owner;

    LoadCategoriesTask(PageChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        QualityGoodsCentre centre = this.owner.centre;
        centre.necessaryNextPage = centre.necessaryNextPage + 1;
        
        try {
            Message msg = new Message();
            // The three arrays are parallel: index i of each describes the same category, so they
            // must keep the same length and order.
            int[] drawableClassIds = new int[]{
                R.drawable.video, R.drawable.chat, R.drawable.system, R.drawable.study,
                R.drawable.live, R.drawable.socialcontact, R.drawable.network, R.drawable.map,
                R.drawable.beautify, R.drawable.managermoney, R.drawable.work, R.drawable.other
            };
            
            String[] classNames = new String[]{
                "影音影像", "聊天通讯", "系统工具", "学习阅读", "生活实用", "社交社区", "网络游戏",
                "单机游戏", "美化壁纸", "理财购物", "办公文档", "其他"
            };
            
            int[] classIds = new int[]{6, 4, 11, 8, 7, 3,1 , 2, 5, 9, 10, 12};
            
            this.owner.centre.necessaryTotal = classNames.length;
            for (int i = 0; i < classNames.length; i++) {
                AppSoftResource tempSoft = new AppSoftResource();
                // The id is the position 0 to 11, not the server class id, which goes into
                // classId. For example, index 6 gets id 6 and classId 1.
                tempSoft.setId(i);
                tempSoft.setClassId(classIds[i]);
                tempSoft.setName(classNames[i]);
                tempSoft.setBitmapId(drawableClassIds[i]);
                this.owner.centre.necessaryItems.add(tempSoft);
            }
            msg.arg1 = 2;
            msg.arg2 = 2;
            this.owner.centre.handler.sendMessage(msg);
        } catch (Exception e1) {
            e1.printStackTrace();
            Message msg2 = new Message();
            msg2.arg1 = 1;
            msg2.arg2 = 2;
            this.owner.centre.handler.sendMessage(msg2);
        }
    }
}
