/*
 * A flat black rectangle drawn through the color shader with per-vertex colors, used to dim what
 * lies behind it. Depth testing is disabled and blending enabled, so its translucent color is
 * blended with what is drawn underneath. Its alpha starts at 0.7. setOverlayAlpha can rewrite all
 * four vertices with a new alpha, and setDimmedAlpha does the same with the alpha scaled by 0.9.
 * getDepth returns a settable depth that starts at 105.
 */
package com.example.floatwindow.folder;

import com.selnorex.engine.BlendState;
import com.lannonia.core.Color;
import com.selnorex.engine.DepthState;
import com.selnorex.engine.Mesh;
import com.selnorex.engine.RenderState;
import com.selnorex.engine.ShaderManager;
import com.selnorex.engine.TriangleStripMesh;
import com.selnorex.engine.Uniforms;
import com.selnorex.engine.view.ClipState;

public class MaskLayer extends ClipState {
	private float zDepth = 105;

	public MaskLayer(float width, float height) {
		super("MaskLayer");
		// The vertices are (0,h), (w,h), (0,0) and (w,0), in strip order, so two triangles cover
		// the whole width by height rectangle.
		TriangleStripMesh mesh = new TriangleStripMesh(4, null);
		mesh.setVertex(0, 0, height, 0);
		mesh.setVertex(1, width, height, 0);
		mesh.setVertex(2, 0, 0, 0);
		mesh.setVertex(3, width, 0, 0);

		float alpha = 0.7f;
		Color targetColor = new Color(0f, 0f, 0f, alpha);

		// Each vertex is given its own Color copy rather than the shared targetColor.
		mesh.setVertexColor(0, new Color(targetColor));
		mesh.setVertexColor(1, new Color(targetColor));
		mesh.setVertexColor(2, new Color(targetColor));
		mesh.setVertexColor(3, new Color(targetColor));

		Uniforms uniforms = new Uniforms();

		uniforms.set(DepthState.DISABLED);
		uniforms.set(BlendState.ENABLED);

		RenderState colorRenderState = new RenderState();
		colorRenderState.setVertexBuffer(mesh);
		colorRenderState.setUniforms(uniforms);
		colorRenderState.setProgram(ShaderManager.getColorProgram());
		setRenderState(colorRenderState);
	}

	public void show() {
		setVisibility(0);

	}

	public void hide() {
		setVisibility(2);
	}

	public void setDepth(float zDepth) {
		this.zDepth = zDepth;
	}

	public void setOverlayAlpha(float alpha) {
		// Rewrites the colors on the existing mesh; no new render state is built.
		Mesh mesh = getRenderState().getVertexBuffer();

		Color targetColor = new Color(0f, 0f, 0f, alpha);

		mesh.setVertexColor(0, new Color(targetColor));
		mesh.setVertexColor(1, new Color(targetColor));
		mesh.setVertexColor(2, new Color(targetColor));
		mesh.setVertexColor(3, new Color(targetColor));
	}

	public void setDimmedAlpha(float alpha) {
		Mesh mesh = getRenderState().getVertexBuffer();

		// Example: alpha 1 gives 0.9, and alpha 0.5 gives 0.45.
		Color targetColor = new Color(0f, 0f, 0f, 0.9f * alpha);

		mesh.setVertexColor(0, new Color(targetColor));
		mesh.setVertexColor(1, new Color(targetColor));
		mesh.setVertexColor(2, new Color(targetColor));
		mesh.setVertexColor(3, new Color(targetColor));
	}

	@Override
	public float getDepth() {
		return zDepth;
	}
}
