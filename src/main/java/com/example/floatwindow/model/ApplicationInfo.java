/*
 * Holds one launchable entry for the floating window: title, launch intent and component, icon
 * bitmap and texture, database id, category, usage count and flag bits. Entries come from a
 * PackageManager ResolveInfo, from a copy, from a web URL, or from an empty object that the
 * loaders fill from a database row through setIntent. onAddToDatabase writes the row's columns,
 * with the icon flattened to PNG bytes. updateTexture later loads the label and icon texture and
 * clears TEXTURE_NOT_LOAD_FLAG. equals matches entries by intent URI, and also accepts a
 * ResolveInfo or ComponentName, which it compares with the intent's component.
 */
package com.example.floatwindow.model;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;

import com.selnorex.engine.Texture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class ApplicationInfo
{

	/**
	 * Bits OR-ed into flags; they are independent, so an updated system app carries
	 * UPDATED_SYSTEM_APP_FLAG without DOWNLOADED_FLAG.
	 */
	public static final int DOWNLOADED_FLAG = 1;
	public static final int UPDATED_SYSTEM_APP_FLAG = 2;
	public static final int TEXTURE_NOT_LOAD_FLAG = 4;

	public static final int CATEGORY_SYSTEM = 1;   // 系统应用
	public static final int CATEGORY_TOOLS = 2;    // 工具
	public static final int CATEGORY_VIDEO = 3;    // 视频
	public static final int CATEGORY_GAME = 4;     // 游戏
	public static final int CATEGORY_READING = 5;  // 阅读
	public static final int CATEGORY_THEMES = 6;   // 主题
	public static final int CATEGORY_SOCIAL = 7;   // 社交
	public static final int CATEGORY_OTHER = 8;    // 其他

	private static final String TAG = "Float.ApplicationInfo";
	
	/**
	 * Row _id; the loaders copy it from the cursor, and the update task uses it to select the row.
	 */
	public long id;
	public Bitmap iconBitmap;
	public int category;
	public int usage;
	/**
	 * Starts with TEXTURE_NOT_LOAD_FLAG set, so isTextureLoaded is false until updateTexture
	 * clears the bit.
	 */
	public int flags = TEXTURE_NOT_LOAD_FLAG;

	/**
	 * 当前应用在哪里
	 */
	public int location;
	/**
	 * 应用名称
	 */
	public String title;
	/**
	 * 应用图标的纹理对象
	 */
	public Texture iconTexture;
	/**
	 * 应用信息数据的跳转
	 */
	public Intent intent;

	/**
	 * Set only by the ResolveInfo constructor, when the package carries FLAG_SYSTEM.
	 */
	private boolean mSystemApp = false;
	private boolean mIsUrl = false;
	public String packageName;
	public int versionCode;
	public String versionName;
	public String intentUri;
	public ComponentName componentName;

	public ApplicationInfo()
	{
	}

	/**
	 * If the package lookup fails, the version fields stay unset and neither DOWNLOADED_FLAG nor
	 * UPDATED_SYSTEM_APP_FLAG is added, but intent, intentUri and title are still filled.
	 */
	public ApplicationInfo(PackageManager manager, ResolveInfo info)
	{
		packageName = info.activityInfo.applicationInfo.packageName;
		componentName = new ComponentName(packageName, info.activityInfo.name);
		setActivity(componentName, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		try
		{
			PackageInfo packageInfo = manager.getPackageInfo(packageName, 0);
			versionCode = packageInfo.versionCode;
			versionName = packageInfo.versionName;
			int appFlags = manager.getApplicationInfo(packageName, 0).flags;
			// Apps without FLAG_SYSTEM are marked downloaded. Otherwise mSystemApp is set, and an
			// updated system app is marked as such.
			if ((appFlags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0)
			{
				this.flags |= DOWNLOADED_FLAG;
			}
			else
			{
				mSystemApp = true;
				// check if this is a system app which has been updated.
				if ((appFlags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)
				{
					this.flags |= UPDATED_SYSTEM_APP_FLAG;
				}
			}
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.d(TAG, "PackageManager.getApplicationInfo failed for " + packageName);
		}

		// setActivity above has already built intent, so toUri has an intent to encode.
		intentUri = intent.toUri(0);

		title = info.loadLabel(manager).toString();
		flags |= TEXTURE_NOT_LOAD_FLAG;
	}

	/**
	 * Copies component, title, intent URI, flags and usage, and gives the copy its own Intent; id,
	 * packageName, category and icon fields stay at their defaults.
	 */
	public ApplicationInfo(ApplicationInfo info)
	{
		componentName = info.componentName;
		title = info.title.toString();
		intent = new Intent(info.intent);
		if (intent != null)
		{
			intentUri = intent.toUri(0);
		}
		flags = info.flags;
		usage = info.usage;
	}

	/**
	 * The VIEW intent has no component and componentName stays null, so updateTexture returns at
	 * once for such entries.
	 */
	public ApplicationInfo(String url, String title)
	{
		this.intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		this.title = title;
		mIsUrl = true;
	}

	public static void dumpApplicationInfoList(String tag, String label, ArrayList<ApplicationInfo> list)
	{
		Log.d(tag, label + " size=" + list.size());
		for (ApplicationInfo info : list)
		{
			Log.d(tag, "   title=\"" + info.title + "\" iconTexture=" + info.iconTexture);
		}
	}

	static byte[] flattenBitmap(Bitmap bitmap)
	{
		// Try go guesstimate how much space the icon will take when serialized
		// to avoid unnecessary allocations/copies during the write.
		int size = bitmap.getWidth() * bitmap.getHeight() * 4;
		// Example: a 48x48 icon reserves 48*48*4 = 9216 bytes, four bytes per pixel, before PNG
		// compression shrinks it.
		ByteArrayOutputStream out = new ByteArrayOutputStream(size);
		try
		{
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.flush();
			out.close();

			return out.toByteArray();
		}
		catch (IOException e)
		{
			Log.w("Favorite", "Could not write icon");
			// A null result reaches writeBitmap, which then puts null under icon.
			return null;
		}
	}

	static void writeBitmap(ContentValues values, Bitmap bitmap)
	{
		// A null bitmap leaves the icon column out of values entirely.
		if (bitmap != null)
		{
			byte[] data = flattenBitmap(bitmap);
			values.put("icon", data);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		if (o == null)
		{
			return false;
		}
		// A ResolveInfo is turned into a ComponentName and checked by the branch below.
		if (o instanceof ResolveInfo)
		{
			ResolveInfo info = (ResolveInfo) o;
			return equals(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
		}
		else if (o instanceof ComponentName)
		{
			return o.equals(intent.getComponent());
		}
		else
		{
			if (getClass() != o.getClass())
			{
				return false;
			}
			// Two entries are equal when their launch intents encode to the same URI string; id,
			// title and usage are not compared.
			ApplicationInfo other = (ApplicationInfo) o;
			if (intent == null)
			{
				return false;
			}
			else if (!intent.toUri(0).equals(other.intent.toUri(0)))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the packageName
	 */
	String getPackageName()
	{
		return packageName;
	}

	public boolean isSystemApp()
	{
		return mSystemApp;
	}

	public boolean isTextureLoaded()
	{
		// True once updateTexture has cleared the bit, whether or not an icon was actually loaded.
		return (flags & TEXTURE_NOT_LOAD_FLAG) != TEXTURE_NOT_LOAD_FLAG;
	}

	public void onAddToDatabase(ContentValues values)
	{
		values.put("_id", id);
		values.put("intent", intent.toUri(0));
		// Plain entries always store 0 in local; ShortcutInfo writes its location instead.
		values.put("local", 0);
		values.put("packageName", packageName);
		values.put("title", title);
		values.put("usage", usage);
		values.put("category", category);

		// Only a live bitmap is flattened; compressing a recycled one fails.
		if (iconBitmap != null && !iconBitmap.isRecycled())
		{
			writeBitmap(values, iconBitmap);
		}
	}

	/**
	 * Replaces any existing intent and its flags; componentName is not updated here.
	 */
	public final void setActivity(ComponentName className, int launchFlags)
	{
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(className);
		intent.setFlags(launchFlags);
	}

	public void setIntent(String uri)
	{
		try
		{
			// On a malformed URI the trace is printed, and intent and componentName keep their
			// previous values.
			intent = Intent.parseUri(uri, 0);
			componentName = intent.getComponent();
		}
		catch (URISyntaxException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String toString()
	{
		return "ApplicationInfo(title=" + title.toString() + ")";
	}

	public void updateTexture(PackageManager manager)
	{
		try
		{
			if (componentName == null)
			{
				// Returning still runs the finally block, so an entry without a component is
				// marked loaded with no texture.
				return;
			}
			ActivityInfo actInfo = manager.getActivityInfo(componentName, 0);
			title = actInfo.loadLabel(manager).toString();
			// The cast needs a BitmapDrawable icon; any other drawable, like a missing activity,
			// ends in the catch.
			BitmapDrawable bd = (BitmapDrawable) manager.getActivityIcon(componentName);
			Bitmap icon = bd.getBitmap();
			iconTexture = new Texture(icon);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Cleared even on failure, so isTextureLoaded reports true after a failed load too.
			flags &= ~TEXTURE_NOT_LOAD_FLAG;
		}
	}
}
