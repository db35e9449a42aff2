package com.example.floatwindow.folder;

import android.view.animation.AccelerateDecelerateInterpolator;

import com.example.floatwindow.FloatLayer;
import com.selnorex.engine.BlendState;
import com.selnorex.engine.DepthState;
import com.selnorex.engine.Uniforms;
import com.lannonia.core.animation.InterpolatedAnimation;
import com.selnorex.engine.view.ViewSnapshot;
import com.selnorex.engine.view.metrics.UnitConverter;

/**
 * Takes on a view snapshot's size, texture and mesh, then plays a fade-and-grow animation on top
 * of the layer.
 */
public class FloatMover extends AlphaSprite {

    boolean animating;
    private FloatLayer host;

    public FloatMover(FloatLayer host) {
        // The tiny initial size is replaced by the snapshot's size in animateTo.
        super(0.1f, 0.1f, null);
        
        this.host = host;
        Uniforms uniforms = new Uniforms();
        BlendState blendState = new BlendState(true, 1, 1);
        uniforms.set(DepthState.DISABLED);
        uniforms.set(blendState);
        getRenderState().setUniforms(uniforms);
        PositionParams pm = new PositionParams(-2, -2, 0);
        pm.offsetX = 0;
        pm.offsetY = 0;
		setLayoutParams(pm);
    }

    public void animateTo(ViewSnapshot record, final Runnable onEndAnim){
        // New requests are dropped while an animation runs; onEnd of the listener clears the flag.
        if(animating){
            return;
        }else{
            animating = true;
        }
        setVisibility(0);
        setWidth(record.getWidth());
        setHeight(record.getHeight());
        setTexture(record.getTexture());
        getRenderState().setVertexBuffer(record.getMesh());
        PositionParams pm = (PositionParams) getLayoutParams();
        // Positions are relative to the host's offsets. They are stored in pixels for layout and
        // converted back to units for the translation.
        pm.offsetX = UnitConverter.toPixels(record.getX() - host.getLeftOffset());
        pm.offsetY = UnitConverter.toPixels(record.getY() - host.getTopOffset());
        setTranslate(UnitConverter.toUnits(pm.offsetX), UnitConverter.toUnits(pm.offsetY), 0);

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
