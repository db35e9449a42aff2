/*
 * A textured rectangle sprite whose opacity is a one-element array handed to the shader as the
 * u_alpha uniform. setAlpha scales the requested alpha by baseAlpha and then picks one of two
 * shared texture programs. The opaque program is used at 0.98 and above, and the alpha program
 * below that. isRenderable reports the sprite as not renderable once its alpha is zero or below.
 */
package com.example.floatwindow.folder;

import com.selnorex.engine.Mesh;
import com.selnorex.engine.MeshFactory;
import com.selnorex.engine.RectShape;
import com.selnorex.engine.RenderState;
import com.selnorex.engine.ShaderManager;
import com.selnorex.engine.ShaderProgram;
import com.selnorex.engine.Texture;
import com.selnorex.engine.view.ClipState;

public class AlphaSprite extends ClipState {

	/**
	 * The same array object is passed to setUniform on every applyUniforms call, and setAlpha
	 * writes into its only slot.
	 */
	private float[] alphaValues = new float[] { 1.0f };
	private float brightness = 1f;
	private float baseAlpha = 1f;

	private static ShaderProgram opaqueProgram = ShaderManager
			.getDefaultTextureProgram();

	private static ShaderProgram alphaProgram = ShaderManager
			.getAlphaTextureProgram();

	public AlphaSprite(float width, float height, Texture texture) {
		Mesh mesh = MeshFactory.createMesh(new RectShape(width, height, 0f,
				false));
		setRenderState(MeshFactory.createRenderState(texture, mesh,
				opaqueProgram));
	}

	@Override
	protected boolean isRenderable() {
		// An alpha of zero or below makes the sprite report itself as not renderable, rather than
		// being drawn fully transparent.
		return alphaValues[0] > 0;
	}

	@Override
	public void applyUniforms(RenderState state) {
		state.setUniform("u_alpha", alphaValues);
	}

	public void setAlpha(float alpha) {
		alphaValues[0] = alpha * baseAlpha;
		// Example: alpha 0.5 with baseAlpha 1 stores 0.5, which is below 0.98, so the alpha
		// program is chosen. Alpha 0.99 switches back to the opaque program. The program is only
		// replaced when it differs from the one wanted.
		if (alphaValues[0] < 0.98f
				&& getRenderState().getProgram() != alphaProgram) {

			getRenderState().setProgram(alphaProgram);
		} else if (alphaValues[0] >= 0.98f
				&& getRenderState().getProgram() != opaqueProgram) {

			getRenderState().setProgram(opaqueProgram);
		}
	}

}
