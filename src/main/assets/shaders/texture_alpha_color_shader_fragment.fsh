precision mediump float;
uniform sampler2D u_texture;
varying vec2 v_texcoord;
uniform vec4 u_color;

void main() {
	// The texture is a mask: its alpha shapes the colour.
	gl_FragColor = vec4(u_color.rgb, u_color.a * texture2D(u_texture, v_texcoord).a);
}
