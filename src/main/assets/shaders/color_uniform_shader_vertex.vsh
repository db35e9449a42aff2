uniform mat4 u_modelMatrix;
uniform mat4 u_cameraMatrix;
uniform mat4 u_projMatrix;
attribute vec4 a_vertex;

void main() {
	gl_Position = u_projMatrix * u_cameraMatrix * u_modelMatrix * a_vertex;
}
