/*
 * Loads app icons as engine textures and keeps one texture per component. A lookup asks the
 * package manager for the service or activity icon and wraps a bitmap-backed drawable in a
 * Texture. Anything else falls back to the launcher icon texture built once in the constructor.
 */
package com.example.floatwindow;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.baoruan.weibo2.R;
import com.selnorex.engine.Texture;

import java.util.HashMap;

public class AppIconCache {

    private HashMap<ComponentName, Texture> iconCache = new HashMap<ComponentName, Texture>();
    private Context context;
    private PackageManager packageManager;
    private Texture defaultIcon;

    public AppIconCache(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        defaultIcon = new Texture(R.drawable.ic_launcher, context.getPackageName());
    }

    public Texture getIcon(ComponentName component, boolean isService) {
        Texture ret = iconCache.get(component);
        if (ret != null) {
            return ret;
        }
        // Starting from the default means a missing component, or a drawable that is not a
        // BitmapDrawable, still yields a texture.
        ret = defaultIcon;
        try {
            Drawable icon;
            if (isService) {
                icon = packageManager.getServiceInfo(component, 0).loadIcon(packageManager);
            } else {
                icon = packageManager.getActivityIcon(component);
            }
            if (icon instanceof BitmapDrawable) {
                Bitmap original = ((BitmapDrawable) icon).getBitmap();
                ret = new Texture(original);
                ret.setRecycleBitmap(false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The default is cached too, so a failed lookup is not retried for the same component.
        iconCache.put(component, ret);
        return ret;
    }
}
