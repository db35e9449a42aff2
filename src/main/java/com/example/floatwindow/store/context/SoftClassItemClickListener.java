/*
 * Opens the ClassSoft screen for a tapped category. The necessaryItems entry at the tapped
 * position supplies its class id and name as the classId and className extras, and the centre
 * starts the activity.
 */
package com.example.floatwindow.store.context;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.example.floatwindow.model.AppSoftResource;

class SoftClassItemClickListener implements AdapterView.OnItemClickListener{
	final QualityGoodsCentre centre;
	
	SoftClassItemClickListener(QualityGoodsCentre centre){
		this.centre = centre;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		AppSoftResource resource = centre.necessaryItems.get(position);
		Intent classIntent = new Intent(centre, ClassSoft.class);
		classIntent.putExtra("classId", resource.getClassId());
		classIntent.putExtra("className", resource.getName());
		centre.startActivity(classIntent);
	}
}
