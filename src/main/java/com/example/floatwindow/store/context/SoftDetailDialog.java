/*
 * Shows a resource's details in a dialog and gives its operate button one of three actions. A bind
 * method fills the views, stores the resource and the list-row button, then calls
 * updateOperateButton. That method picks open if the package is in AppStore.installedPackages, the
 * action listener if AppStore.apkFileNames has an entry for it, and the download listener
 * otherwise. The listeners read context, resource and actionButton back from this dialog, so a
 * bind call must come before any click.
 */
package com.example.floatwindow.store.context;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.model.AppSoftResource;
import com.example.floatwindow.store.AppStore;
import com.example.floatwindow.store.StoragePaths;

import java.io.File;

public class SoftDetailDialog extends Dialog{
	private TextView infoView,nameView,sizeView,versionView;
	private ImageView iconView;
	private Button operateButton;
	/**
	 * Passed on to the action and download listeners, where download mode builds a plain download
	 * intent and install mode a resolved one.
	 */
	static int MODE_DOWNLOAD = 1;
	static int MODE_INSTALL = 2;
	
	Context context;
	/**
	 * The list-row button from the bind call; DetailDownloadClickListener relabels it after a
	 * download starts.
	 */
	Button actionButton;
	
	
	AppSoftResource resource;
	
	public SoftDetailDialog(Context context, int theme) {
		super(context, theme);
		// The layout must be set before initViews, or its findViewById calls would find no views.
		setContentView(R.layout.appsoft_detail_info);
		this.context = context;
		
		
		initViews();
	}
	

	/**
	 * Relies on resource already being set; both bind methods assign it before calling here.
	 */
	private void updateOperateButton(int mode) {
		if(AppStore.installedPackages.contains(resource.getPackage_name())){
			operateButton.setBackgroundResource(R.drawable.store_install);
			operateButton.setText(R.string.installed);
			operateButton.setOnClickListener(new DetailOpenClickListener(this));
		}else{
			if(AppStore.apkFileNames.containsKey(resource.getPackage_name())){
				operateButton.setEnabled(true);
				operateButton.setText(R.string.install);
				operateButton.setOnClickListener(new DetailActionClickListener(this, mode));
			}else{
				operateButton.setEnabled(true);
				// A null version is replaced by an empty string on the resource itself, so later
				// readers of this resource also get the empty string.
				if(resource.getVersion() == null){
					resource.setVersion("");
				}
				// Builds the partial-download file name: version 1.2.0 and name Foo give
				// 1_2_0Foo.apk.tmp. The file is under AppStore.cacheDir when external storage is
				// not mounted and under StoragePaths.softDownloadDir otherwise.
				String version = resource.getVersion().replace(".", "_");
				File tmpFile;
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					tmpFile = new File(AppStore.cacheDir + version + resource.getName() + ".apk" + ".tmp");
				}else{
					tmpFile = new File(StoragePaths.softDownloadDir + version + resource.getName() + ".apk" + ".tmp");
				}
				// The .tmp file only changes the label; the same download listener is set in both
				// cases.
				if(tmpFile.exists()){
					operateButton.setText(R.string.download_continue);
				}else{
					operateButton.setText(R.string.download);
				}
				operateButton.setOnClickListener(new DetailDownloadClickListener(this, mode));
			}
		}
	}

	private void initViews() {
		infoView = (TextView)findViewById(R.id.soft_info);
		infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
		
		iconView = (ImageView)findViewById(R.id.soft_icon_image);
		nameView = (TextView)findViewById(R.id.soft_name);
		sizeView = (TextView)findViewById(R.id.soft_size);
		versionView = (TextView)findViewById(R.id.soft_version);
		operateButton = (Button)findViewById(R.id.operate);
	}
	
	/**
	 * 绑定详情
	 * @param resource
	 */
	public void bindDetail(Drawable drawable,Button btn,AppSoftResource resource){
		infoView.setText("  " + resource.getSummary());
		infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
		iconView.setImageDrawable(drawable);
		
		nameView.setText("名称： " + resource.getName());
		sizeView.setText("大小：" + resource.getFileSize());
		versionView.setText("版本：" + resource.getVersion());
		
		// Assigned before updateOperateButton, which reads resource and installs listeners that
		// later read actionButton.
		this.resource = resource;
		actionButton = btn;
		updateOperateButton(MODE_DOWNLOAD);
	}
	
	/**
	 * 绑定详情
	 * @param resource
	 */
	public void bindDetailWithSize(Drawable drawable,Button btn,AppSoftResource resource,String size){
		infoView.setText("  " + resource.getSummary());
		infoView.setMovementMethod(ScrollingMovementMethod.getInstance());
		iconView.setImageDrawable(drawable);
		
		nameView.setText("名称： " + resource.getName());
		// Unlike bindDetail, the size shown comes from the caller, not the resource, and the
		// button is set up in install mode.
		sizeView.setText("大小：" + size);
		versionView.setText("版本：" + resource.getVersion());
		
		this.resource = resource;
		actionButton = btn;
		updateOperateButton(MODE_INSTALL);
	}
}
