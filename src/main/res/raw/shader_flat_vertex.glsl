// Screen quads: logo, GL buttons, noise, dimming (x, y, z, u, v)
uniform mat4 uMVP;
uniform vec4 uUVTransform;
uniform float uMirror;
attribute vec4 aPosition;
attribute vec2 aTexCoord;
varying vec2 vTexCoord;

void main() {
    // uMirror 1 flips u where the projection mirrors x (right-aligned buttons)
    vec2 uv = vec2(mix(aTexCoord.x, 1.0 - aTexCoord.x, uMirror), aTexCoord.y);
    vTexCoord = uv * uUVTransform.xy + uUVTransform.zw;
    gl_Position = uMVP * aPosition;
}
