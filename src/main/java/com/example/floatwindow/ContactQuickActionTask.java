/*
 * Launches a tapped quick-dial shortcut after the panel has closed. On two particular device
 * brands, quick-contact intents open the system quick-contact card directly. Every other intent
 * goes through the host's scheduleLaunch, and privileged-call actions are first turned into a
 * plain call.
 */
package com.example.floatwindow;

import android.content.Intent;
import android.os.Build;
import android.provider.ContactsContract;
import android.view.View;

import com.example.floatwindow.model.ShortcutInfo;

class ContactQuickActionTask implements Runnable {

    private final ShortcutInfo shortcut;
    final ShortcutTouchListener owner;

    ContactQuickActionTask(ShortcutTouchListener owner, ShortcutInfo shortcutInfo) {
        this.owner = owner;
        this.shortcut = shortcutInfo;
    }

    @Override
    public void run() {
        Intent intent = shortcut.intent;
        System.out.println("click brand --->" + Build.BRAND);
        if (intent.getAction().equals("com.android.contacts.action.QUICK_CONTACT")) {
            // The brand is compared case-insensitively. Both brand branches make the same call;
            // the first one also prints the exception text.
            if (Build.BRAND.equalsIgnoreCase("Xiaomi")) {
                try {
                    // A new, unattached View serves as the anchor the quick-contact API takes. The
                    // exclude array holds a single empty string.
                    ContactsContract.QuickContact.showQuickContact(
                            owner.owner.host.getContext(), new View(owner.owner.host.getContext()),
                            intent.getData(), ContactsContract.QuickContact.MODE_LARGE, new String[] { "" });
                } catch (Exception e) {
                    System.out.println("exception --->" + e.toString());
                    e.printStackTrace();
                }
            } else if (Build.BRAND.equalsIgnoreCase("moto")) {
                try {
                    ContactsContract.QuickContact.showQuickContact(
                            owner.owner.host.getContext(), new View(owner.owner.host.getContext()),
                            intent.getData(), ContactsContract.QuickContact.MODE_LARGE, new String[] { "" });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                owner.owner.host.scheduleLaunch(intent, shortcut.title, 0);
            }
        } else {
            if (intent.getAction().equals("android.intent.action.CALL_PRIVILEGED")) {
                // This rewrites the intent object stored on the shortcut itself, so the changed
                // action stays for later taps.
                intent.setAction(Intent.ACTION_CALL);
            }

            owner.owner.host.scheduleLaunch(intent, shortcut.title, 0);
        }
    }
}
