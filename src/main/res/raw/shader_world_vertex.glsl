// Scene and hero: position, texture coordinate, normal (world lit from the eye)
uniform mat4 uMVP;
uniform mat4 uModel;
attribute vec4 aPosition;
attribute vec2 aTexCoord;
attribute vec3 aNormal;
varying vec2 vTexCoord;
varying vec3 vNormal;
varying vec3 vWorldPos;

void main() {
    vWorldPos = (uModel * aPosition).xyz;
    vNormal = (uModel * vec4(aNormal, 0.0)).xyz;
    vTexCoord = aTexCoord;
    gl_Position = uMVP * aPosition;
}
