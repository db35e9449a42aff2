/*
 * A grid cell with a square icon over a text label, plus a check mark that is created only when
 * first needed. setSize derives every child size from the cell size, so the constructor calls it
 * before building the sprites. setStatus switches the check mark's visibility and texture, and
 * isCheckMarkHit tests a pick camera against that mark. A touch-down starts a drag in the owning
 * FloatLayer. The IconCell getters report the icon's mesh, size, position and pivot.
 */
package com.example.floatwindow.dock.action;

import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import com.example.floatwindow.FloatLayer;
import com.example.floatwindow.LabelBitmapCache;
import com.example.floatwindow.folder.AlphaSprite;
import com.example.floatwindow.layout.ItemStatus;
import com.selnorex.engine.Mesh;
import com.selnorex.engine.Texture;
import com.selnorex.engine.TextureCache;
import com.lannonia.core.pick.PickCamera;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.layout.UnitConverter;

public class SettingItem extends ClipState implements IconCell {
    /**
     * Not assigned in this class; setAlpha touches it only when it has been set.
     */
    protected AlphaSprite badge;
    protected AlphaSprite checkMark;
    protected AlphaSprite iconSprite;
    protected ItemStatus status;
    protected float itemHeight;
    protected float iconHeight;
    protected float iconWidth;
    protected float labelWidth;
    protected float labelHeight;
    private boolean active = true;
    protected float itemWidth;
    protected AlphaSprite labelSprite;

    public SettingItem(float width, float height, String label, Texture iconTexture) {
        super(label);
        // Must come first: the sprite constructors and offsets below read the sizes set here, and
        // before this call they are all 0.
        setSize(width, height);
        iconSprite = new AlphaSprite(iconWidth, iconHeight, iconTexture);
        labelSprite = new AlphaSprite(labelWidth, labelHeight, LabelBitmapCache.getInstance().getLabelBitmap(label));
        // With the dock's 0.5 by 0.583 cell, the icon is 0.3498 square and the label 0.5 by
        // 0.2332. The icon is centred at x 0.0751, and its y offset equals the label height.
        float yOffset = labelHeight;
        float xOffset = (itemWidth - iconWidth) * 0.5F;
        iconSprite.setPosition(xOffset, yOffset, 0.0F);
        addChild(iconSprite);
        addChild(labelSprite);
    }

    /**
     * Builds the check mark once and keeps it; later calls reuse it.
     */
    private void ensureCheckMark() {
        if (checkMark == null) {
            // The mark is 60% of the icon width. At x = itemWidth - 0.9 * size, a tenth of it lies
            // past the right edge; at y = itemHeight - 0.8 * size, a fifth lies beyond itemHeight.
            // Example: icon 0.3498 gives size 0.2099 at x 0.311, y 0.415. It starts with no
            // texture; setStatus supplies one.
            float size = iconWidth * 0.6F;
            checkMark = new AlphaSprite(size, size, null);
            float xOffset = itemWidth - 0.9F * size;
            float yOffset = itemHeight - size * 0.8F;
            checkMark.setPosition(xOffset, yOffset, 0.01F);
            addChild(checkMark);
        }
    }

    @Override
    public Mesh getIconMesh() {
        // Returns the icon sprite's vertex buffer, not a mesh for the whole item.
        return getIconNode();
    }

    @Override
    public void setAlpha(float alpha) {
        // The check mark and badge may not exist yet, hence the null checks.
        iconSprite.setAlpha(alpha);
        labelSprite.setAlpha(alpha);
        if (checkMark != null) {
            checkMark.setAlpha(alpha);
        }
        if (badge != null) {
            badge.setAlpha(alpha);
        }
    }

    protected void setSize(float width, float height) {
        itemWidth = width;
        itemHeight = height;
        // The icon takes 60% of the height and is square; the label gets the full width and the
        // remaining 40%.
        iconHeight = 0.6F * itemHeight;
        iconWidth = iconHeight;
        labelWidth = itemWidth;
        labelHeight = itemHeight - iconHeight;
    }

    public void setStatus(ItemStatus statusValue) {
        // A null status, or the one already set, is ignored, so repeated calls don't reload the
        // texture.
        if (statusValue != null && status != statusValue) {
            status = statusValue;
            switch (statusValue) {
                case STATUS_NORMAL:
                    if (checkMark != null) {
                        // Normal status hides an existing mark with visibility state 2 and never
                        // creates one.
                        checkMark.setVisibility(2);
                    }
                    break;
                case STATUS_DELETE:
                case STATUS_CHECKED:
                case STATUS_UNCHECK:
                case STATUS_HIDDEN:
                    // Every marked status creates the mark if needed, shows it with state 0 and
                    // loads the icon that the status gives.
                    ensureCheckMark();
                    checkMark.setVisibility(0);
                    checkMark.setTexture(TextureCache.getInstance().getTexture(statusValue.getIconRes(), false));
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isChecked() {
        // Only STATUS_CHECKED counts; a status never set stays null and reads as unchecked.
        return status == ItemStatus.STATUS_CHECKED;
    }

    public Texture getIconTexture() {
        // Read back from the icon's render state, so it reflects setIconTexture.
        return iconSprite.getRenderState().getUniforms().getTexture();
    }

    public Mesh getIconNode() {
        return iconSprite.getRenderState().getVertexBuffer();
    }

    public Texture getTexture() {
        return getIconTexture();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, int flags) {
        // Both sides are exact and come from the item's own size; the incoming specs are ignored.
        int width = UnitConverter.toPixels(itemWidth);
        int height = UnitConverter.toPixels(itemHeight);
        setMeasuredDimension(UnitConverter.makeSpec(width, MeasureSpec.EXACTLY),
                UnitConverter.makeSpec(height, MeasureSpec.EXACTLY), flags);
        setBounds(width, height, 0);
    }

    public void setIconTexture(Texture iconTexture) {
        iconSprite.setTexture(iconTexture);
    }

    public void setLabelTexture(String label) {
        labelSprite.setTexture(LabelBitmapCache.getInstance().getLabelBitmap(label));
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Only the icon sprite is set explicitly here, not the label or the check mark.
        iconSprite.setVisible(visible);
    }

    @Override
    protected boolean onTouchEvent(MotionEvent motionEvent) {
        // A drag starts on the first touch. This assumes the owner's content view is a FloatLayer.
        // The event is always consumed.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            ((FloatLayer) getOwner().getContentView()).startDrag(this);
        }
        return true;
    }

    public boolean isCheckMarkHit(PickCamera camera) {
        // False when no check mark has been created or it is disabled; otherwise the mark does its
        // own hit test.
        return checkMark != null && checkMark.isEnabled() && checkMark.hitTest(camera);
    }

    @Override
    public float getWidth() {
        return itemWidth;
    }

    @Override
    public float getIconHalfWidth() {
        // Uses the drawn size, while the pivot getters use the layout size from setSize.
        return iconSprite.getDrawWidth() * 0.5F;
    }

    @Override
    public float getIconHalfHeight() {
        return iconSprite.getDrawHeight() * 0.5F;
    }

    /**
     * The icon's position: the item's own position plus the icon's offset inside it.
     */
    @Override
    public float getIconX() {
        return getX() + iconSprite.getX();
    }

    @Override
    public float getIconY() {
        return getY() + iconSprite.getY();
    }

    @Override
    public float getPivotX() {
        // Half the icon size from setSize: 0.1749 for the dock's cells.
        return iconWidth * 0.5F;
    }

    @Override
    public float getPivotY() {
        return iconHeight * 0.5F;
    }

    @Override
    public float getHeight() {
        return itemHeight;
    }
}
