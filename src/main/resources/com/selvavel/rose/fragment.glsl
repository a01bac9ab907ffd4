#ifdef GL_ES
precision mediump float;
#endif
uniform vec4 u_diffuseColor;
varying vec3 v_light;

void main() {
	gl_FragColor = vec4(u_diffuseColor.rgb * v_light, 1.0);
}
