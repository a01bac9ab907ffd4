attribute vec3 a_position;
attribute vec3 a_normal;
uniform mat4 u_projViewTrans;
uniform mat4 u_worldTrans;
uniform mat3 u_normalMatrix;
uniform vec3 u_ambientCubemap[6];
struct DirectionalLight {
	vec3 color;
	vec3 direction;
};
uniform DirectionalLight u_dirLights[numDirectionalLights];
varying vec3 v_light;

void main() {
	vec3 normal = normalize(u_normalMatrix * a_normal);
	v_light = u_ambientCubemap[0];
	for (int i = 0; i < numDirectionalLights; i++)
		v_light += u_dirLights[i].color * max(dot(normal, -u_dirLights[i].direction), 0.0);
	gl_Position = u_projViewTrans * u_worldTrans * vec4(a_position, 1.0);
}
