/*
 * Grid adapter for software categories. bindView inflates or reuses a soft_class_item view, shows
 * the item's bundled icon resource or a default icon, sets the name, and tags the view with the
 * item id. onImageMessage handles message 10086: it caches the bitmap under arg1, drops the
 * pending load, and looks for a view tagged with that key to update with an optional fade-in.
 */
package com.example.floatwindow.store.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.model.AppSoftResource;

import java.util.List;

public class SoftClassGridAdapter extends AbstractSoftAdapter {
	
	private Context displayContext;

	public SoftClassGridAdapter(Context context, List<AppSoftResource> dataList, AbsListView listView) {
		super(context, dataList);
		this.displayContext = context;
		this.listView = listView;
	}

	/**
	 * Runs only when animationEnabled is set. Over 500 ms the view fades from transparent to
	 * opaque while it scales from half size to 1.2 times around its centre.
	 */
	private void playFadeInAnimation(View view) {
		if (animationEnabled) {
			AnimationSet anim = new AnimationSet(true);
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setDuration(500);
			ScaleAnimation scaleAnimation = new ScaleAnimation(0.5f, 1.2f, 0.5f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleAnimation.setDuration(500);
			anim.addAnimation(alphaAnimation);
			anim.addAnimation(scaleAnimation);
			anim.setDuration(500);
			view.setAnimation(anim);
			anim.startNow();
		}
	}

	@Override
	public View bindView(int position, View convertView, ViewGroup parent) {
	    int tagValue = -1;
	    
	    AppSoftResource item = (AppSoftResource)getItem(position);
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.soft_class_item, null);
		} else {
			Object tagObj = convertView.getTag();
			if (tagObj != null) {
				tagValue = ((Integer)tagObj).intValue();
			}
		}
		ImageView appIconImage = (ImageView)convertView.findViewById(R.id.soft_class_icon_image);
		TextView appNameText = (TextView)convertView.findViewById(R.id.soft_class_name);
		
		int id = item.getId();
		
		// A bitmap id of 0 means there is no bundled icon, so the default drawable is shown.
		// Either one is set as the background.
		if (item.getBitmapId() != 0) {
			appIconImage.setBackgroundResource(item.getBitmapId());
		} else {
			appIconImage.setBackgroundResource(R.drawable.allapps_dock_menu_setting);
		}
		appNameText.setText(item.getName());
		
		// The id is autoboxed to an Integer, which is the type the recycled-view cast expects and
		// what findViewWithTag matches.
		convertView.setTag(item.getId());
		return convertView;
	}
	
	@Override
	public void onImageMessage(Message msg) {
		// arg1 serves both as the cache key and as the tag to search for.
		if (msg.what == 10086) {
			int position = msg.arg1;
			Bitmap bitmap = (Bitmap)msg.obj;
			cacheBitmap(position, bitmap);
			this.cancelLoad(position);
			// findViewWithTag compares with equals, so the boxed int matches the Integer tag from
			// bindView. A row that has scrolled away or been rebound is not found, and then only
			// the cache is updated.
			View view = this.listView.findViewWithTag(position);
			if (view != null) {
				ImageView appIconImage = (ImageView)view.findViewById(R.id.soft_icon_image);
				appIconImage.setImageBitmap(bitmap);
				this.playFadeInAnimation(view.findViewById(R.id.soft_icon_image));
			}
		}
	}
}
