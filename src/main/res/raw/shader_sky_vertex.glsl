// Stars and moon (GameObj.Sky: x, y, z, u, v, light)
uniform mat4 uMVP;
attribute vec4 aPosition;
attribute vec2 aTexCoord;
attribute float aLight;
varying vec2 vTexCoord;
varying float vLight;

void main() {
    vTexCoord = aTexCoord;
    vLight = aLight;
    gl_Position = uMVP * aPosition;
}
