/*
 * Draws a draggable folder tile: a header sprite with the folder name's label bitmap above a
 * FolderBody icon area, with the folder's apps held in a list. It answers the IconCell interface
 * from the body's position, the half sizes of the inner area, and the body's mesh and texture. The
 * body writes itemWidth, itemHeight, colSpacing and rowSpacing into this card while it measures. A
 * touch down asks the owning FloatLayer to start dragging the card.
 */
package com.example.floatwindow.folder2;

import android.view.MotionEvent;

import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.LabelBitmapCache;
import com.example.floatwindow.folder.AlphaSprite;
import com.example.floatwindow.dock.action.IconCell;
import com.example.floatwindow.model.ApplicationInfo;
import com.selnorex.engine.Mesh;
import com.selnorex.engine.Texture;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.layout.UnitConverter;

import java.util.ArrayList;

public class FolderCard extends ClipState implements IconCell{
	private FolderBody grid;
	private float width, height;
	float innerWidth, innerHeight;
	private float headerWidth, headerHeight;
	private AlphaSprite header;
	private String folderName;
	private ArrayList<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();

	public FolderCard(float width, float height, String folderName){
		this.width = width;
		this.height = height;
		this.folderName = folderName;

		// The inner area is a square with a side of 60% of the height. For height 1.0 it is 0.6 by
		// 0.6, leaving a 0.4-high header.
		innerHeight = 0.6f*height;
		innerWidth = innerHeight;

		headerWidth = width;
		headerHeight = height - innerHeight;

		// The body is constructed only after innerWidth and innerHeight are set, because its
		// constructor reads them.
		grid = new FolderBody(this);
		addChild(grid );
		
		header = new AlphaSprite(headerWidth, headerHeight, LabelBitmapCache.getInstance().getLabelBitmap(folderName));
		addChild(header);
		
		// Centres the body horizontally and places it 30% of the height down; for width 1.0 and
		// height 1.0 its x is 0.2. The header is raised by 10% of the height.
		grid.setPosition((width-innerWidth)*0.5f, height*0.3f, 0f);
		header.setPosition(0, -height*0.1f, 0);
	}

	@Override
	public Mesh getIconMesh(){
		return grid.getRenderState().getVertexBuffer();
	}

	@Override
	public void setAlpha(float alpha){
		header.setAlpha(alpha);
		grid.setAlpha(alpha);
	}

	/**
	 * Only adds to the list; the sprites change only when refreshIcons is called.
	 */
	public void addApp(ApplicationInfo app){
		apps.add(app);
	}
	
	public String getFolderName(){
		return folderName;
	}
	
	/**
	 * Returns the live list, so a caller's changes affect this card.
	 */
	public ArrayList<ApplicationInfo> getApps(){
		return apps;
	}
	
	/**
	 * Gives each body sprite with an index below the app count that app's icon texture and
	 * visibility 0; every other sprite gets visibility 2. The body builds two sprites, so at most
	 * two icons show.
	 */
	public void refreshIcons(){
		final int appNum = apps.size();
		final int childCount = grid.getChildCount();
		ClipState child;
		for(int i = 0 ; i<childCount ; i++){
			child = grid.getChildAt(i);
			if(i<appNum){
				child.setTexture(apps.get(i).iconTexture);
				child.setVisibility(0);
			}else{
				child.setVisibility(2);
			}
		}
	}
	
	@Override
	public Texture getIconTexture(){
		// Reads the same uniform texture slot that setBackground writes.
		return grid.getRenderState().getUniforms().getTexture();
	}

	@Override
	protected void onMeasure(int parentWidthMeasureSpec, int parentHeightMeasureSpec, int parentDepthMeasureSpec){
		int w = UnitConverter.toPixels(width);
		int h = UnitConverter.toPixels(height);
		
		measureChildren(parentWidthMeasureSpec, parentHeightMeasureSpec, parentDepthMeasureSpec);
		
		setMeasuredDimension(w, h, 0);
		
	}

	public void setBackground(Texture tex){
		grid.getRenderState().getUniforms().set(tex);
	}

	@Override
	protected boolean onTouchEvent(MotionEvent e){
		int action = e.getAction();
		if(action == MotionEvent.ACTION_DOWN){
			((FloatLayer)getOwner().getContentView()).startDrag(this);
		}
		// Returns true for every action, so the card consumes all touch events it receives.
		return true;
	}

	int itemWidth, itemHeight;
	protected int colSpacing, rowSpacing;

	@Override
	public float getWidth(){
		return width;
	}
	
	@Override
	public float getHeight(){
		return height;
	}

	@Override
	public float getIconX(){
		return grid.getX();
	}

	@Override
	public float getIconY(){
		return grid.getY();
	}

	/**
	 * Covers the inner area only, not the header.
	 */
	@Override
	public float getIconHalfWidth(){
		return innerWidth*0.5f;
	}

	@Override
	public float getIconHalfHeight(){
		return innerHeight*0.5f;
	}
}
