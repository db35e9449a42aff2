/*
 * Opens the detail for a tapped item of a ClassSoft list. Each item carries its data in
 * ClassAppSoftResource getters. Those values are copied into the base AppSoftResource fields
 * before openSoft receives the item.
 */
package com.example.floatwindow.store.context;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.model.ClassAppSoftResource;

class SoftItemClickListener implements AdapterView.OnItemClickListener {
	final ClassSoft soft;
	
	SoftItemClickListener(ClassSoft soft) {
		this.soft = soft;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Icon and size are read from the tapped cell's own views, so the detail shows what that
		// cell displayed.
		Drawable drawable = ((ImageView)view.findViewById(R.id.soft_icon_image)).getDrawable();
		String size = ((TextView)view.findViewById(R.id.soft_size)).getText().toString();
		
		// The casts assume every item in softList is a ClassAppSoftResource; any other type throws
		// ClassCastException here.
		soft.softList.get(position).setId(((ClassAppSoftResource) soft.softList.get(position)).getResourceId());
		soft.softList.get(position).setName(((ClassAppSoftResource) soft.softList.get(position)).getResourceName());
		soft.softList.get(position).setFileUrl(((ClassAppSoftResource) soft.softList.get(position)).getDownloadUrl());
		soft.softList.get(position).setPackage_name(((ClassAppSoftResource) soft.softList.get(position)).getPackageName());
		soft.softList.get(position).setSummary(((ClassAppSoftResource) soft.softList.get(position)).getInfo());
		
		soft.openSoft(soft, drawable, ((Button) view.findViewById(R.id.soft_operate)), soft.softList.get(position), size);
	}

}
