/*
 * Process-wide cache of engine Textures for drawables, keyed by resource entry name. init must run
 * first, because setThemePackage sets the host Resources and the theme package's Resources. Each
 * lookup first tries a drawable with the same entry name in the theme package and falls back to
 * the host's own resource. Switching to another theme clears the cache, so textures are rebuilt
 * from the new package.
 */
package com.example.floatwindow.cache;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.selnorex.engine.Texture;
import com.example.floatwindow.classifier.ClassifierPrefs;

import java.util.HashMap;

public class BitmapCache {
   /**
    * Lazily created singleton, shared by all callers.
    */
   private static BitmapCache instance;
   private Context context;
   private String packageName;
   private Resources hostResources; // 宿主的Resources
   private Resources pluginResources; // 主题包的Resources
   // Texture cache, key is resource name, not int id! 
   private HashMap<String, Texture> bitmapCache = new HashMap<String, Texture>();
   
   private BitmapCache() {
   }
   
   /**
    * Synchronized, so concurrent first calls still create only one instance.
    */
   public static synchronized BitmapCache getInstance() {
      if (instance == null) {
         instance = new BitmapCache();
      }
      return instance;
   }
   
   public synchronized Texture getDrawable(int id) {
      // Keyed by name rather than id, because the same drawable has different ids in host and
      // theme packages.
      String name = hostResources.getResourceEntryName(id);
      
      Texture texture = bitmapCache.get(name);
      // On a miss the bitmap is decoded once, and later calls return the same Texture object.
      if (texture == null) {
         texture = new Texture();
         texture.setResourceName(name);
         texture.setBitmap(loadBitmap(id));
         texture.setMipmap(false);
         bitmapCache.put(name, texture);
      }
      return texture;
   }
   
   /*
    * Load Drawable at specified width and height
    */
   public synchronized Texture getSizedDrawable(int id, int w, int h) { 
      String name = hostResources.getResourceEntryName(id);
      // Each size gets its own entry: entry icon at 48 by 48 is stored as icon_w=48_h=48, separate
      // from the unsized texture.
      String sizedName = new StringBuilder()
            .append(name)
            .append("_w=").append(w)
            .append("_h=").append(h)
            .toString();
      Texture texture = bitmapCache.get(sizedName);
      if (texture == null) {
         texture = new Texture();
         texture.setResourceName(sizedName);
         texture.setBitmap(createSizedBitmap(id, w, h));
         texture.setMipmap(false);
         bitmapCache.put(sizedName, texture);
      }
      return texture;
   }
   
   public boolean init(Context context) {
      this.context = context;
      System.out.println("change theme init");
      // Returns false when the saved theme package cannot be loaded or matches the one already
      // set.
      return setThemePackage(ClassifierPrefs.getCurrentTheme(context));
   }
   
   public boolean setThemePackage(String packageName) {
      // Asking for the package already in use does nothing and returns false, leaving the cache
      // intact.
      if (this.packageName == null || !this.packageName.equals(packageName)) {
         hostResources = this.context.getResources();
         try {
            // Throws NameNotFoundException when the package is not installed; then packageName,
            // the cache and the saved theme stay unchanged.
            this.pluginResources = this.context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY).getResources();
            this.packageName = packageName;
            // Cached textures came from the previous theme and must not be reused.
            this.bitmapCache.clear();
            ClassifierPrefs.setCurrentTheme(this.context, this.packageName);
            return true;
         } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
         }
      }
      return false;
   }

   /*
    * Load bitmap using theme package resources
    */
   public Bitmap loadBitmap(int id) {
      String name = null;
      try {
         // Ids outside the host's resources fall back to the theme package for the entry name.
         name = hostResources.getResourceEntryName(id);
      } catch (Resources.NotFoundException e) {
         e.printStackTrace();
         if (pluginResources != null) {
            name = pluginResources.getResourceEntryName(id);
         }
      }
      if (name != null) {
         if (pluginResources != null) {
            // getIdentifier returns 0 when the theme package has no drawable of that name.
            int pluginId = pluginResources.getIdentifier(name, "drawable", packageName);
            if (pluginId != 0) {
               return BitmapFactory.decodeResource(pluginResources, pluginId);
            }
         }
         return BitmapFactory.decodeResource(hostResources, id);
      }
      // null only when the entry name could not be resolved.
      return null;
   }
      
   /*
    * Create a bitmap at specified width and height using theme package resources
    */
   public Bitmap createSizedBitmap(int id, int w, int h) {
      String name = null;
      try {
         name = hostResources.getResourceEntryName(id);
      } catch (Resources.NotFoundException e) {
         e.printStackTrace();
         if (pluginResources != null) {
            name = pluginResources.getResourceEntryName(id);
         }
      }
      if (name != null) {
         // A blank ARGB_8888 canvas of exactly w by h; setBounds below stretches the drawable to
         // fill it.
         Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
         Canvas canvas = new Canvas(bitmap);
         if (pluginResources != null) {
            int pluginId = pluginResources.getIdentifier(name, "drawable", packageName);
            if (pluginId != 0) {
               Drawable drawable = pluginResources.getDrawable(pluginId);
               drawable.setBounds(0, 0, w, h);
               drawable.draw(canvas);
               return bitmap;
            }
         }
         Drawable drawable = hostResources.getDrawable(id);
         drawable.setBounds(0, 0, w, h);
         drawable.draw(canvas);
         return bitmap;
      }
      return null;
   }

   public String getThemePackage() {
      return packageName;
   }
}
