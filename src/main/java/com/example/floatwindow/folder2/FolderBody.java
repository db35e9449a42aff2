/*
 * Draws the square icon area of a FolderCard: two sprites on a rectangle mesh that is sized to the
 * card's inner area and textured with the folder background. onMeasure measures the first child
 * and writes the item size and the column and row spacing back into the owning card.
 * layoutChildren then reads those values, so measuring must come before layout. setAlpha pushes
 * one alpha to every child and makes this body their uniform source, and applyUniforms hands that
 * value over as "u_alpha".
 */
package com.example.floatwindow.folder2;

import com.baoruan.weibo2.R;
import com.example.floatwindow.cache.BitmapCache;
import com.example.floatwindow.folder.AlphaSprite;
import com.selnorex.engine.Mesh;
import com.selnorex.engine.MeshFactory;
import com.selnorex.engine.RectShape;
import com.selnorex.engine.RenderState;
import com.selnorex.engine.ShaderManager;
import com.selnorex.engine.TextureCache;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.layout.UnitConverter;

class FolderBody extends ClipState{
	/**
	 * A one-element array because setUniform takes a float array; setAlpha writes index 0.
	 */
	private float[] alphaHolder = new float[]{1};

	FolderBody(FolderCard card){
		super();
		// The card's innerWidth and innerHeight must already be set, because the sizes below are
		// read from them.
		owner = card;

		// Each sprite is a square with a side of 40% of the inner width.
		final float w = owner.innerWidth*0.4f;
		AlphaSprite sprite = new AlphaSprite(w, w, TextureCache.getInstance().getTexture(R.drawable.ic_launcher, false));
		sprite.setTouchable(false);
		addChild(sprite);
		sprite = new AlphaSprite(w, w, TextureCache.getInstance().getTexture(R.drawable.ic_launcher, false));
		sprite.setTouchable(false);
		addChild(sprite);

		setPadding(25, 25, 25,25, 0, 0);

		Mesh mesh = MeshFactory.createMesh(new RectShape(owner.innerWidth,owner.innerHeight, 0, false));
		setRenderState(MeshFactory.createRenderState(BitmapCache.getInstance().getDrawable(R.drawable.folder_icon_bg), mesh, ShaderManager.getAlphaTextureProgram()));

	}

	final FolderCard owner;

	// places the children in two columns, starting at the top-left padding corner
	protected void layoutChildren(){
		int count = getChildCount();

		if(count==0) return;

		int contentLeft = paddingLeft;
		int contentTop = paddingTop;

		final int offsetX = contentLeft;
		final int offsetY = contentTop;
		final int itemW = this.owner.itemWidth;
		final int itemH = this.owner.itemHeight;
		ClipState child ;
		int childX;
		int childY;
		int row;
		int col;
		for(int i = 0 ; i<count ; i++){
			child = getChildAt(i);
			col = i%2;
			row = i/2;
			// col alternates 0, 1, 0, 1. For padding 25, itemW 60 and colSpacing 30, child 1 sits
			// at x = 25 + 90 = 115.
			childX = offsetX+col*(itemW+owner.colSpacing);
			// row%1 is always 0, so every child gets childY = offsetY and all children share the
			// top row.
			childY = offsetY+(0-row%1)*(itemH+owner.rowSpacing);
			// Positions are worked out in pixels and converted to engine units.
			child.setPosition(UnitConverter.toUnits(childX), UnitConverter.toUnits(childY), 0);
		}
	}

	@Override
	protected void onMeasure(int wSpec, int hSpec, int flags){
		int w = UnitConverter.toPixels(owner.innerWidth);
		int h = UnitConverter.toPixels(owner.innerHeight);
		int mode = UnitConverter.getSize(flags);
		if(getChildCount()>0){
			ClipState child = getChildAt(0);
			int childWidth, childHeight;

			// Only the first child is measured, and its size is used for every item.
			measureChild(child, wSpec, hSpec, flags);
			childWidth = owner.itemWidth = child.getMeasuredWidth();
			childHeight = owner.itemHeight = child.getMeasuredHeight();
			int totalWidth =w-paddingLeft-paddingRight;
			int totalHeight =h-paddingBottom -paddingTop;
			// Leftover width after two items. For example, 200 px of inner width minus 25 px of
			// padding on each side leaves 150, and two 60 px items leave spaceX = 30.
			int spaceX = totalWidth-(childWidth*2);
			int spaceY = totalHeight-(childHeight*2);

			// Dividing by 1 keeps the whole leftover as a single gap between the two columns.
			owner.colSpacing = spaceX/1;
			owner.rowSpacing = spaceY/1;
			
			measureChildren(wSpec, hSpec, flags);
		}

		setMeasuredDimension(w, h, mode);
	}

	@Override
	public void applyUniforms(RenderState state){
		state.setUniform("u_alpha", alphaHolder);
	}

	/**
	 * Each child is cast to AlphaSprite; the constructor adds only AlphaSprites, so any other
	 * child type would fail here.
	 */
	public void setAlpha(float a){
		alphaHolder[0] = a;
		AlphaSprite sprite;
		int count = childCount;
		for(int i = 0 ; i<count ; i++){
			sprite = (AlphaSprite)getChildAt(i);
			sprite.setAlpha(a);
			sprite.setUniformSource(this);
		}
	}
	
	@Override
	protected void onLayout(){
		layoutChildren();
	}
}
