/*
 * Unit quad made of two triangles with interleaved x, y, z, u, v data (stride 5). It spans 0..1
 * from the corner, or -0.5..0.5 around the centre when anchorx is 0.
 */
package com.valrenia.pastuh.embegin.GameObj;

public class Obj3D extends Parent {
    public boolean visible=true;
    public Obj3D(int anchorx) {
        stride = 5;
        //anchor in center//align in left up
        float X0 = 0;
        float X1 = 1f;
        if (anchorx == 0) {
            X0 = -0.5f;
            X1 = 0.5f;
        }
        // v is 1 at the low y edge, so texture rows run top-down.
        model = new float[]{
                //x,y,z,u,v
                X0, X0, 0.0f, 0.0f, 1.0f,
                X0, X1, 0.0f, 0.0f, 0.0f,
                X1, X1, 0.0f, 1.0f, 0.0f,
                X1, X1, 0.0f, 1.0f, 0.0f,
                X1, X0, 0.0f, 1.0f, 1.0f,
                X0, X0, 0.0f, 0.0f, 1.0f
        };
    }
}
