/*
 * Plays a one-shot overlay effect on top of a host layer. animateTo copies a drag source's icon
 * size, texture and mesh onto this sprite and places it at the icon's position relative to the
 * host's left and top offsets. It then starts an interpolated animation, and a
 * MoveAnimationListener changes the sprite's alpha and scale as it runs. The animating flag is
 * shared with that listener and blocks a new start until the listener's onEnd clears it. The
 * constructor turns off depth testing and sets additive (GL_ONE, GL_ONE) blending once for every
 * later run.
 */
package com.example.floatwindow.folder;

import android.opengl.GLES20;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.example.floatwindow.FloatLayer;
import com.selnorex.engine.BlendState;
import com.selnorex.engine.DepthState;
import com.selnorex.engine.Uniforms;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.selnorex.engine.ui.DragSource;
import com.selnorex.engine.view.layout.UnitConverter;

/**
 * Takes on a drag source's size, texture and mesh, then plays a fade-and-grow animation on top
 * of the layer.
 */
public class FloatMover extends AlphaSprite {

    /**
     * Package-private so MoveAnimationListener.onEnd can clear it; while true, animateTo returns
     * at once and ignores the new request.
     */
    boolean animating;
    private FloatLayer host;

    public FloatMover(FloatLayer host) {
        // The 0.1 by 0.1 size is replaced by the drag source's size on each animateTo.
        super(0.1f, 0.1f, null);
        
        this.host = host;
        Uniforms uniforms = new Uniforms();
        BlendState blendState = new BlendState(true, GLES20.GL_ONE, GLES20.GL_ONE);
        uniforms.set(DepthState.DISABLED);
        uniforms.set(blendState);
        getRenderState().setUniforms(uniforms);
        // Offsets start at zero; animateTo overwrites them from the icon position before each run.
        PositionParams pm = new PositionParams(-2, -2, 0);
        pm.offsetX = 0;
        pm.offsetY = 0;
		setLayoutParams(pm);
    }

    public void animateTo(DragSource record, final Runnable onEndAnim){
        if(animating){
            return;
        }else{
            animating = true;
        }
        setVisibility(0);
        // The source reports half-extents, so they are doubled to get the full width and height.
        setWidth(record.getIconHalfWidth() * 2);
        setHeight(record.getIconHalfHeight() * 2);
        setTexture(record.getIconTexture());
        getRenderState().setVertexBuffer(record.getIconMesh());
        PositionParams pm = (PositionParams) getLayoutParams();
        // The icon position is taken relative to the host's left and top offsets and stored in
        // pixels in the layout params.
        pm.offsetX = UnitConverter.toPixels(record.getIconX() - host.getLeftOffset());
        pm.offsetY = UnitConverter.toPixels(record.getIconY() - host.getTopOffset());
        // The translation is set from those same pixel offsets converted back to units, so the
        // layout params and the transform describe one position.
        setTranslation(UnitConverter.toUnits(pm.offsetX), UnitConverter.toUnits(pm.offsetY), 0);

        InterpolatedAnimation translate = new InterpolatedAnimation();
        translate.setInterpolator(new AccelerateDecelerateInterpolator());
        translate.addListener(new MoveAnimationListener(this, onEndAnim));
        startAnimation(translate);
    }

	@Override
	public float getDepth() {
		return 99;
	}
   
}
