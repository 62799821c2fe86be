// Object picking: the four id channels of SceneObjects become the colour
uniform mat4 uMVP;
attribute vec4 aPosition;
attribute vec4 aObjectId;
varying vec4 vObjectId;

void main() {
    vObjectId = aObjectId;
    gl_Position = uMVP * aPosition;
}
