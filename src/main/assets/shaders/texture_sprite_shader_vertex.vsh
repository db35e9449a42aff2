uniform mat4 u_modelMatrix;
uniform mat4 u_cameraMatrix;
uniform mat4 u_projMatrix;
attribute vec4 a_vertex;
attribute vec2 a_texcoord;
uniform vec2 u_sprite_offset;
varying vec2 v_texcoord;

// One frame of a sprite sheet: the mesh covers one frame, u_sprite_offset moves to the frame shown.
void main() {
	v_texcoord = a_texcoord + u_sprite_offset;
	gl_Position = u_projMatrix * u_cameraMatrix * u_modelMatrix * a_vertex;
}
