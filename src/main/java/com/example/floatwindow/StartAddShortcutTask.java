/*
 * Opens AddShortcutActivity once the panel has closed, passing the tapped slot's index in the
 * "which" extra.
 */
package com.example.floatwindow;

import android.content.Context;
import android.content.Intent;

import com.example.floatwindow.activity.AddShortcutActivity;

class StartAddShortcutTask implements Runnable {

    private final Context context;
    /**
     * Child index of the tapped slot in the shortcut group.
     */
    private final int which;
    final ShortcutTouchListener owner;

    StartAddShortcutTask(ShortcutTouchListener owner, Context context, int which) {
        this.owner = owner;
        this.context = context;
        this.which = which;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setClass(context, AddShortcutActivity.class);
        intent.putExtra("which", which);
        // 从非 Activity 的 Context 启动 Activity 需要 FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
