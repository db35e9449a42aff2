/*
 * Draws a string into a bitmap and shows it as a texture on a rectangle mesh, using the
 * multiply-color shader, with depth testing off and blending on. The constructor builds an
 * anti-aliased white Paint with a shadow, sizes the bitmap from the quad and the screen width, and
 * draws the text through TextPainter. setText redraws into a new bitmap and swaps it into the
 * existing texture. setColor fills the tint array that applyUniforms passes as u_color on each
 * render.
 */
package com.example.floatwindow.folder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.selnorex.engine.BlendState;
import com.selnorex.engine.DepthState;
import com.selnorex.engine.Mesh;
import com.selnorex.engine.MeshFactory;
import com.selnorex.engine.RectShape;
import com.selnorex.engine.RenderContext;
import com.selnorex.engine.RenderState;
import com.selnorex.engine.ShaderManager;
import com.selnorex.engine.Texture;
import com.selnorex.engine.Uniforms;
import com.selnorex.engine.texts.TextPainter;
import com.selnorex.engine.view.ClipState;
import com.selnorex.engine.view.text.TextAlign;

public class TextSprite extends ClipState {
	
	private float sourceWidth;
	private float sourceHeight;
	/**
	 * Starts empty whatever string the constructor draws, so the first setText with any different
	 * string redraws.
	 */
	protected String text = "";
	/**
	 * RGBA tint, opaque white by default; setColor changes it in place and applyUniforms sends it.
	 */
	private float[] color = new float[]{1,1,1,1};
	private Paint paint;
	private int bitmapWidth;
	private int bitmapHeight;
	private float textOffset;
	private TextAlign align;
	
	public TextSprite(float sourceWidth, float sourceHeight, String txt, TextAlign align, float textSize, float textOffset) {
		super(txt);
            this.sourceWidth = sourceWidth;
            this.sourceHeight = sourceHeight;

        // Setup the paint & pen
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(0.5f);
            paint.setTextSize(textSize);
            paint.setColor(Color.WHITE);
            // Shadow blur 16 with a (4, 8) offset in a mostly opaque black.
            paint.setShadowLayer(16, 4, 8, 0xDD000000);
            this.align = align;
            this.textOffset = textOffset;
            updateBitmapSize(txt);
            Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            TextPainter.drawText(bitmap, txt, paint, textOffset, align);
            Mesh mesh = MeshFactory.createMesh(new RectShape(sourceWidth, sourceHeight, 0, false));
            Uniforms uniforms = new Uniforms();
            uniforms.set(DepthState.DISABLED);
            uniforms.set(BlendState.ENABLED);
            uniforms.set(new Texture(bitmap));
            
            RenderState state = new RenderState();
            state.setUniforms(uniforms);
            state.setVertexBuffer(mesh);
            state.setProgram(ShaderManager.getMulColorProgram());

            setRenderState(state);
    }

	private void updateBitmapSize(String text) {
		// The bitmap takes a third of the screen width per unit of quad width, keeping the quad's
		// aspect ratio. On a 1080 px screen, a 1.5 by 0.25 quad gives 540 by 90 pixels.
		this.bitmapWidth = (int) (sourceWidth/3f * RenderContext.getScreenWidth());
		this.bitmapHeight = (int) (bitmapWidth*(sourceHeight/sourceWidth));
	}
	
	public void setColor(float r, float g, float b, float a){
		 color[0] = r;
		 color[1] = g;
		 color[2] = b;
		 color[3] = a;
	}

    @Override
    public void applyUniforms(RenderState state) {
        state.setUniform("u_color", color);
    }

	public void setText(String text) {
		// Unchanged text skips the redraw, and nothing happens before a render state exists.
		if(!this.text.equals(text)){
			if(getRenderState() != null){
				this.text = text;
				updateBitmapSize(text);	
				Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
				TextPainter.drawText(bitmap, this.text, paint, textOffset, align);
				// The new bitmap goes into the existing texture object, so the render state and
				// uniforms stay as they are.
				getRenderState().getUniforms().getTexture().setBitmap(bitmap);
			}
		}		
	}
}
