package com.example.floatwindow.store.context;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import com.baoruan.weibo2.R;
import com.example.floatwindow.model.AppSoftResource;

/**
 * Forwards a tap on a quality-list row to the centre. It takes the row's icon drawable and operate
 * button from the clicked view and the qualityItems entry at the same position, then passes all
 * three to handleOperate.
 */
class RecommendItemClickListener implements AdapterView.OnItemClickListener{
	final QualityGoodsCentre centre;
	
	RecommendItemClickListener(QualityGoodsCentre centre){
		this.centre = centre;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageView iv = (ImageView)view.findViewById(R.id.soft_icon_image);
		Drawable drawable = iv.getDrawable();
		Button btn = (Button)view.findViewById(R.id.soft_operate);
		// position indexes qualityItems directly, so the adapter must show qualityItems in the
		// same order.
		AppSoftResource resource = centre.qualityItems.get(position);
		centre.handleOperate(centre, drawable, btn, resource);
	}
}
