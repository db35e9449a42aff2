/*
 * Draws a memory-cleaner gauge as one frame of a ten-frame sprite sheet with a percent label, and
 * runs a two-stage animation when clicked. bind registers the sprite with a MemoryCleaner; its
 * onMemoryChanged stores the target level, and onCleanupProgress sets the shown level directly.
 * When the cleaner is not paused, a click starts cleanup and a ProgressResetListener animation
 * that drains the gauge to zero. That animation's end calls animateToTarget, whose
 * ProgressAnimListener climbs toward the target and unpauses the cleaner at the end. setProgress
 * turns a level into a sheet offset, label text and a render request, and applyUniforms hands the
 * shader values over on each draw.
 */
package com.example.floatwindow.dock.action;

import com.baoruan.weibo2.R;
import com.example.floatwindow.LabelBitmapCache;
import com.example.floatwindow.MemoryCleaner;
import com.example.floatwindow.MemoryListener;
import com.example.floatwindow.cache.BitmapCache;
import com.example.floatwindow.folder.AlphaSprite;
import com.example.floatwindow.receiver.StatisticsHelper;
import com.selnorex.engine.Mesh;
import com.selnorex.engine.MeshFactory;
import com.selnorex.engine.RenderState;
import com.selnorex.engine.ShaderManager;
import com.selnorex.engine.Texture;
import com.selnorex.engine.TriangleStripMesh;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.lannonia.core.event.ClickListener;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.layout.UnitConverter;

import gfx.base.Units;
import app.vecmath.Ray;

public class MemoryCleanerSprite extends ClipState implements ClickListener, MemoryListener {
    private static final float ICON_SIZE = Units.scale(30.0F);
    /**
     * Shown level in 0..1, kept after setProgress removes its 0.08 shift and clamps.
     * targetProgress is the raw value last reported by onMemoryChanged.
     */
    protected float progress;
    protected float targetProgress;
    MemoryCleaner cleaner;
    private QuickPanelView callback;
    protected float scale;
    /**
     * Shader offset pair; only the first value is changed, by setProgress, to pick the sheet
     * column. setProgress and setAlpha write these arrays in place, and applyUniforms hands them
     * to the render state on each draw.
     */
    protected float[] spriteOffset;
    /**
     * frameStep[0] is the width of one frame in texture units, 0.1 for ten frames.
     */
    protected float[] frameStep;
    protected float[] alphaValues;
    protected float width;
    protected float height;
    protected int steps;
    private AlphaSprite percentLabel;
    private Texture cleanerTexture;

    public MemoryCleanerSprite(float width, float height) {
        super("MemorySprite");
        scale = 1.0F;
        spriteOffset = new float[2];
        frameStep = new float[2];
        alphaValues = new float[]{1.0F};
        this.width = width;
        this.height = height;
        steps = 10;
        spriteOffset[0] = 0.0F;
        spriteOffset[1] = 0.0F;
        frameStep[0] = 0.1F;
        frameStep[1] = 1.0F;
        cleanerTexture = BitmapCache.getInstance().getDrawable(R.drawable.quick_launcher_memory_cleaner);
        // The quad spans width by height with texture u from 0 to 0.1 and v from 0 to 1, so it
        // samples one tenth of the sheet; u_sprite_offset slides that window across the frames.
        Mesh statsMesh = new TriangleStripMesh(4, null);
        statsMesh.setVertex(0, 0.0F, height, 0.0F);
        statsMesh.setVertex(1, width, height, 0.0F);
        statsMesh.setVertex(2, 0.0F, 0.0F, 0.0F);
        statsMesh.setVertex(3, width, 0.0F, 0.0F);
        statsMesh.setVertexAttribute(0, 0, new Ray(0.0F, 0.0F));
        statsMesh.setVertexAttribute(0, 1, new Ray(0.1F, 0.0F));
        statsMesh.setVertexAttribute(0, 2, new Ray(0.0F, 1.0F));
        statsMesh.setVertexAttribute(0, 3, new Ray(0.1F, 1.0F));
        setRenderState(MeshFactory.createRenderState(cleanerTexture, statsMesh, ShaderManager.getSpriteProgram()));
        // The label height is 47.5% of the sprite width, and its y is 30% of the height left over.
        // Example: width 1, height 1 gives label height 0.475 and y 0.525 * 0.3 = 0.1575.
        float percentHeight = width * 0.475F;
        percentLabel = new AlphaSprite(width, percentHeight
                , LabelBitmapCache.getInstance().getLabelBitmap(""));
        float centerY = (height - percentHeight) * 0.3F;
        percentLabel.setPosition((width - width) * 0.5F, centerY, 0.01F);
        percentLabel.updateTransform();
        percentLabel.setOwner(this);
        addChild(percentLabel);
        // The sprite is its own click listener, so bind must run before any click reaches onClick.
        setOnClickListener(this);
    }

    @Override
    public void onCleanupStart() {
    }

    @Override
    public void onCleanupProgress(float progress) {
        // The reported value goes straight to setProgress, so it gets the same 0.08 shift and
        // clamp as animated values.
        setProgress(progress);
    }

    @Override
    public void onClick(ClipState sprite) {
        // While the cleaner is paused a click does nothing; ProgressAnimListener clears the pause
        // when the climb ends.
        if (!cleaner.isPaused()) {
            StatisticsHelper.sendStatistic(null, "4_一键清理", callback.getHost(),
                    callback.getHost().getHost().getContext());
            cleaner.startCleanup();
            InterpolatedAnimation progressAnimation = new InterpolatedAnimation();
            // Adding 0.08 undoes the shift in setProgress, so the drain starts at the level now
            // shown: progress 0.5 gives 0.58, and setProgress(0.58) shows 0.5 again.
            float fromValue = progress + 0.08F;
            progressAnimation.setDuration(1000000000L);
            progressAnimation.addListener(new ProgressResetListener(this, fromValue));
            startAnimation(progressAnimation);
        }
    }

    /**
     * Must run before any click, because onClick dereferences both cleaner and callback.
     */
    public void bind(MemoryCleaner cleaner, QuickPanelView callback) {
        this.callback = callback;
        this.cleaner = cleaner;
        cleaner.addListener(this);
    }

    public void restoreTexture() {
        cleanerTexture.setBitmap(BitmapCache.getInstance().loadBitmap(R.drawable.quick_launcher_memory_cleaner)
                , true);
    }

    @Override
    public void onMemoryChanged(float freeFraction) {
        // Only stores the level; the gauge moves toward it on the next animateToTarget.
        targetProgress = freeFraction;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, int flags) {
        setMeasuredDimension(widthSpec, heightSpec, flags);
        // Bounds come from the constructor size converted to pixels, not from the incoming specs.
        setBounds(UnitConverter.toPixels(width), UnitConverter.toPixels(height), 0);
    }

    @Override
    public void applyUniforms(RenderState renderState) {
        renderState.setUniform("u_sprite_offset", spriteOffset);
        renderState.setUniform("u_alpha", alphaValues);
    }

    /**
     * Climbs from the shown level toward targetProgress. The start gets the 0.08 shift but the
     * target doesn't, so the climb ends on target - 0.08: from 0 to a target of 0.6, the start is
     * 0.08 and the delta 0.52. The last setProgress(0.6) then shows 0.52.
     */
    void animateToTarget() {
        InterpolatedAnimation memoryAnimation = new InterpolatedAnimation();
        float fromValue = progress + 0.08F;
        float deltaValue = targetProgress - fromValue;
        memoryAnimation.setDuration(800000000L);
        memoryAnimation.addListener(new ProgressAnimListener(this, fromValue, deltaValue));
        startAnimation(memoryAnimation);
    }

    public void setAlpha(float alpha) {
        // alphaValues feeds u_alpha for the gauge quad; the label gets the same alpha through its
        // own setter.
        alphaValues[0] = alpha;
        percentLabel.setAlpha(alpha);
    }

    public void setProgress(float newProgress) {
        // Subtracts 0.08, then clamps to 0..1: 0.58 shows 0.5, 0.05 shows 0, and 1.2 shows 1.
        progress = Math.max(0.0F, Math.min(1.0F, newProgress - 0.08F));
        // Picks one of the ten frames of the sprite sheet.
        int frameIndex = (int) (progress * 10.0F);
        // At a full level the index would be 10; capping it at 9 keeps the offset inside the
        // sheet.
        frameIndex = Math.min(frameIndex, 9);
        // Frame 0 sits at u 0.9, and each higher frame moves left by one frame width. Level 0.5
        // gives frame 5 and offset 0.4; level 1 gives frame 9 and offset 0.
        spriteOffset[0] = 0.9F - frameIndex * frameStep[0];
        // Truncates, so 0.499 is labelled 49%; the label bitmap is looked up by its text.
        int percent = (int) (progress * 100.0F);
        percentLabel.setTexture(LabelBitmapCache.getInstance().getLabelBitmap(percent + "%"));
        requestRender();
    }

    @Override
    public float getExtraHeight() {
        return super.getExtraHeight() + 2.5F;
    }
}
