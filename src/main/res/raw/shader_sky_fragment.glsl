// a round spot inside each triangle; stars carry a negative light, the moon a positive one
precision mediump float;
uniform float uLight;
varying vec2 vTexCoord;
varying float vLight;

void main() {
    if (distance(vTexCoord, vec2(0.5, 0.31)) > 0.3)
        discard;
    float b = abs(vLight) * 2.0 * clamp(uLight, 0.0, 1.0);
    vec3 color = vLight > 0.0 ? vec3(1.0, 0.95, 0.8) * b : vec3(b);
    gl_FragColor = vec4(color, 1.0);
}
