/*
 * Lets the user fill an empty shortcut slot of the floating window from a contacts shortcut
 * picker. onCreate reads the slot index, binds to FloatService and starts the picker. The service
 * connection fills the service field in the background. onActivityResult builds a ShortcutInfo
 * from the picker's result, saves it, and writes it into the slot's cell. It then hands a
 * ShortcutSetupTask to showFloatView, and that task's ShortcutFinishTask finishes this activity
 * once the layer is ready. The slot index is saved and restored across recreation.
 */
package com.example.floatwindow.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.selnorex.engine.Texture;
import com.example.floatwindow.FloatApplication;
import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.FloatService;
import com.example.floatwindow.FloatWindowManager;
import com.example.floatwindow.classifier.KnownApps;
import com.example.floatwindow.folder.AlphaSprite;
import com.example.floatwindow.dock.action.QuickIconContainer;
import com.example.floatwindow.dock.action.SettingItem;
import com.example.floatwindow.database.FloatProvider;
import com.example.floatwindow.model.AppModel;
import com.example.floatwindow.model.ShortcutInfo;

public class AddShortcutActivity extends Activity {
    /**
     * Slot index in the shortcut group; -1 means unknown, and then no shortcut is added.
     */
    private int pendingIndex = -1;
    /**
     * Number of non-OK picker results ignored so far, compared against currentIndex.
     */
    private int failCount = 0;
    private int currentIndex = 0;
    /**
     * Last bundle written by onSaveInstanceState, kept as a fallback source for pendingIndex.
     */
    private Bundle savedState;
    /**
     * Set and cleared by ShortcutServiceConnection; null until the binding connects.
     */
    FloatService service;
    
    private ServiceConnection serviceConnection =
        new ShortcutServiceConnection(this);
    
    /**
     * Tries KnownApps.CONTACTS_APPS in order. hasBeenSet makes sure only the first package that
     * resolves gets launched, and currentIndex records which one that was.
     */
    public void startShortcutPicker() {
        boolean hasBeenSet = false;
        for (int i = 0, size = KnownApps.CONTACTS_APPS.length; i < size; i++) {
           // A fresh intent on each pass, so a package or component set for a failed candidate is
           // not carried over.
           Intent intent = new Intent("android.intent.action.CREATE_SHORTCUT");
           if (!hasBeenSet) {
              intent.setPackage(KnownApps.CONTACTS_APPS[i]);
              if ("com.android.htccontacts".equals(KnownApps.CONTACTS_APPS[i])) {
                 intent.setComponent(new ComponentName("com.android.htccontacts", "com.android.htccontacts.ContactShortcut"));
              }
              try {
                 // Throws ActivityNotFoundException when the package has no matching activity,
                 // which moves the loop on to the next candidate; 10086 is the request code that
                 // onActivityResult matches.
                 startActivityForResult(intent, 10086);
                 hasBeenSet = true;
                 currentIndex = i;
              } catch (ActivityNotFoundException e) {
                 System.out.println("start exception--->" + e.toString());
                 e.printStackTrace();
              }
           }
        }
     }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        switch (requestCode) {
        case 10086: {
           System.out.println("resultCode--->" + resultCode);
            // Non-OK results are ignored until failCount reaches currentIndex, and the next one
            // finishes the activity. With currentIndex 0 the first cancel finishes; with
            // currentIndex 2 the third does.
            if (resultCode != RESULT_OK) {
              if (failCount < currentIndex) {
                 ++failCount;
              } else {
                 finish();
              }
                return;
            }
            
            // The binding may not have connected yet; the activity stays open and shows an error
            // toast.
            if (service == null) {
                Toast.makeText(this, "无效的添加位置,请重试", Toast.LENGTH_SHORT).show();
                return;
            }
            FloatWindowManager windowManager = service.getFloatWindow();
            
            // If we was destroed and recreated, we restore pendingIndex from savedState.
            if (pendingIndex == -1) {
                if (savedState == null) {
                    windowManager.showToast("无效的添加位置,请重试");
                    return;
                } else {
                    pendingIndex = savedState.getInt("floatwindow.pending_contacts_index", -1);
                }
            }
            
            if (pendingIndex != -1) {
               // Name, launch intent and bitmap come from the standard CREATE_SHORTCUT result
               // extras.
               String label = intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME);
               Intent shortcutIntent = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
               Bitmap icon = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
               // A picker may name its icon as a resource of its own package instead.
               Intent.ShortcutIconResource iconResource = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
               if (icon == null && iconResource != null) {
                  try {
                     Resources res = getPackageManager().getResourcesForApplication(iconResource.packageName);
                     // getIdentifier with null type and package resolves a fully qualified name;
                     // if the package is missing, icon stays null.
                     icon = BitmapFactory.decodeResource(res, res.getIdentifier(iconResource.resourceName, null, null));
                  } catch (PackageManager.NameNotFoundException e) {
                     e.printStackTrace();
                  }
               }

               ShortcutInfo info = new ShortcutInfo();

               FloatProvider provider = ((FloatApplication) getApplication())
                       .getProvider();

               info.iconBitmap = icon;
               info.iconTexture = new Texture(icon);
               info.title = label;
               info.intent = shortcutIntent;
               info.location = pendingIndex;
               // The id comes from the provider, so it does not collide with stored shortcuts.
               info.id = provider.nextShortcutId();
               
               // Persisted before the view is touched, so the shortcut is stored even if the
               // update below fails.
               AppModel.addShortcutInfoToDatabase(this, info);
                   
               FloatLayer layer = windowManager.getGridView();
               QuickIconContainer shortcutGroup = layer.getShortcutGroup();
               AlphaSprite settingsButton = layer.getSettingsButton();
               // The child at pendingIndex is the cell for this slot and is expected to be a
               // SettingItem.
               SettingItem cell = (SettingItem) shortcutGroup.getChildAt(pendingIndex);
               cell.setTag(info);
               cell.setLabelTexture(label);
               cell.setIconTexture(info.iconTexture);

               // Input on the layer's drag controller is switched back on before the float view is
               // shown again.
               layer.getDragController().setInputEnabled(true);
                   
               // Starts the chain ShortcutSetupTask, then ShortcutFinishTask, which finishes this
               // activity.
               windowManager.showFloatView(new ShortcutSetupTask(this, layer, shortcutGroup, settingsButton));
           }
        }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // "which" carries the target slot; without it pendingIndex stays -1.
        pendingIndex = intent.getIntExtra("which", -1);
        // BIND_AUTO_CREATE starts the service if needed; the result arrives later through
        // serviceConnection.
        bindService(new Intent(this, FloatService.class), serviceConnection,
                Context.BIND_AUTO_CREATE);
        // A recreated activity still waits for the picker it started before.
        if (savedInstanceState == null) {
            startShortcutPicker();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the bindService call in onCreate.
        unbindService(serviceConnection);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Same key as onSaveInstanceState, so the slot survives recreation.
        pendingIndex = savedInstanceState.getInt("floatwindow.pending_contacts_index", -1);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("floatwindow.pending_contacts_index", pendingIndex);
        // Keeping the bundle lets onActivityResult recover pendingIndex when it is -1.
        savedState = outState;
    }
}
