// uLight scales the brightness (RenderGP.RENDER_LIGHT), uSignal adds the red alarm light
precision mediump float;
uniform sampler2D uTexture;
uniform vec3 uEye;
uniform float uLight;
uniform float uSignal;
varying vec2 vTexCoord;
varying vec3 vNormal;
varying vec3 vWorldPos;

void main() {
    vec4 tex = texture2D(uTexture, vTexCoord);
    vec3 toEye = uEye - vWorldPos;
    float dist = length(toEye);
    float nl = length(vNormal);
    // normals are not normalised and may face either way
    float facing = 1.0;
    if (nl > 0.0 && dist > 0.0)
        facing = abs(dot(vNormal / nl, toEye / dist));
    float shade = (0.35 + 0.65 * facing) / (1.0 + 0.015 * dist * dist);
    vec3 color = tex.rgb * max(uLight, 0.0) * shade + tex.rgb * vec3(1.0, 0.15, 0.1) * uSignal;
    gl_FragColor = vec4(color, 1.0);
}
