precision mediump float;
uniform sampler2D u_texture;
varying vec2 v_texcoord;
uniform float u_brightness;

void main() {
	// The alpha falls to 0 over the outer tenth at the left and right edges.
	float edge = clamp(min(v_texcoord.x, 1.0 - v_texcoord.x) * 10.0, 0.0, 1.0);
	vec4 color = texture2D(u_texture, v_texcoord);
	gl_FragColor = vec4(color.rgb * u_brightness, color.a * edge);
}
