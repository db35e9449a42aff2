uniform mat4 u_modelMatrix;
uniform mat4 u_cameraMatrix;
uniform mat4 u_projMatrix;
attribute vec4 a_vertex;
attribute vec2 a_texcoord;
varying vec2 v_texcoord;

void main() {
	v_texcoord = a_texcoord;
	gl_Position = u_projMatrix * u_cameraMatrix * u_modelMatrix * a_vertex;
}
