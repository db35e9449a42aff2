precision mediump float;

void main() {
	// Outlines of node bounds, in one flat colour.
	gl_FragColor = vec4(0.0, 1.0, 0.0, 1.0);
}
