precision mediump float;
varying vec4 v_color;
uniform float u_alpha;

void main() {
	gl_FragColor = vec4(v_color.rgb, v_color.a * u_alpha);
}
