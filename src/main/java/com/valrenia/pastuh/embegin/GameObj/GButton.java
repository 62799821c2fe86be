/*
 * Square on-screen button built on the Obj3D quad. The constructor scales and places the quad,
 * then chooses one of RenderGP's projection matrices by horizontal alignment. onClick hit-tests a
 * normalized touch point against the same square in the matching coordinate space.
 */
package com.valrenia.pastuh.embegin.GameObj;

import com.valrenia.pastuh.embegin.RenderGP;

public class GButton extends Obj3D{
    public float[] mMatrixProjection=null;
    int alignX;

    public GButton(float X, float Y, float W, int alignx, int anchorx) {
        super(anchorx);
        HW = W;
        xCoord = X ;
        yCoord = Y ;
        alignX=alignx;
        setScaleObjSelf(HW);
        setCordModel(xCoord, yCoord, 0f);
        // An alignX other than -1, 0 or 1 leaves mMatrixProjection null.
        if (alignX ==1)
            mMatrixProjection = RenderGP.mMatrixProjectionH1RightRatio;
        else if (alignX ==-1)
            mMatrixProjection = RenderGP.mMatrixProjectionH1LeftRatio;
        else if (alignX ==0)
            mMatrixProjection = RenderGP.mMatrixProjectionH1CenterRatio;
        loadModel();
    }
    public void shiftZ(float z) {
        setCordModel(0f,0f,z);
        loadModel();
    }

    /**
     * ey is flipped to count from the bottom, and x is scaled by the render ratio. Right-aligned
     * buttons measure x from the right edge: with ex 0.9 and a ratio of 1.5, xw is 0.15. The click
     * hits only strictly inside the square, from xCoord to xCoord+HW.
     */
    public boolean onClick(float ex, float ey) {
        if (!visible) return false;
        ey=1f-ey;
        float ywLeftCenter,xwLeftCenter;
        if(alignX==1) {
            ywLeftCenter = ey;
            xwLeftCenter =(1f-ex)*RenderGP.RENDER_RATIO;
        }else {
            ywLeftCenter = ey;
            xwLeftCenter = ex * RenderGP.RENDER_RATIO;
        }
        if(ywLeftCenter>yCoord && ywLeftCenter<(yCoord+HW) && xwLeftCenter> xCoord && xwLeftCenter<(xCoord+HW))
            return true;
        return false;
    }
}
