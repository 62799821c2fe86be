precision mediump float;
varying vec4 vObjectId;

void main() {
    gl_FragColor = vObjectId;
}
