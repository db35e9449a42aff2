uniform mat4 u_modelMatrix;
attribute vec4 a_vertex;
attribute vec2 a_texcoord;
varying vec2 v_texcoord;

// Drawn over the scene in screen space: the model matrix alone places it, camera and projection
// are left out.
void main() {
	v_texcoord = a_texcoord;
	gl_Position = u_modelMatrix * a_vertex;
}
