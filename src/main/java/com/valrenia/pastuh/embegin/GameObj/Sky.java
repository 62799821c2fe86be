/*
 * Builds a sky mesh of 400 small star triangles at random points on the upper half of a radius-500
 * sphere, plus one larger moon triangle, and uploads it through Parent.loadModel. Each vertex has
 * six floats: the position, two texture coordinates and a sixth value, which is a random negative
 * number for stars and LIGHT for the moon. lunaTriangle lays each triangle flat in the plane
 * tangent to the sphere at its point, using the vector helpers below. model is set to null after
 * upload, so only vertexData keeps the mesh.
 */
package com.valrenia.pastuh.embegin.GameObj;

import java.util.Arrays;

public class Sky extends Parent
{
    private static float LIGHT =0.5f;
    public Sky()
    {
        // stride must be set before loadModel runs, because its triangle building indexes and
        // loops by stride.
        super.stride = 6;
        loadModel();
        LIGHT = 0.5f;
    }

    @Override
    public void loadModel()
    {
        float[] ms = new float[400*stride*3];
        for(int i = 0; i<400;i++)
        {
            //случайная точка на полусфере радиуса 500
            float xa = (float) ((Math.random() *2-1)*500);
            float za = (float) ((Math.random() *2-1)*500);
            // A point outside the radius-500 circle gives a negative square root and NaN, which is
            // replaced by 500. For example, xa = za = 400 gives 320000 > 250000.
            float ya = (float)Math.sqrt(500*500-(xa*xa+za*za));
            if(Double.isNaN(ya)){ya=500;}

            float RR = (float) (3*Math.random());
            float TH = (float)Math.random()*LIGHT;
            //отрисовываем
            float edge = (float)(RR*6/Math.sqrt(3));
            float half = edge/2;
            float[] a = lunaTriangle(xa,ya,za, edge,(float)Math.sqrt(edge*edge - half*half),(-TH));
            ms  = addArr(ms,a);
        }

        // √190575 ≈ 436.5, and 2·165² + 190575 = 495², so the moon's point lies at distance 495,
        // just inside the star sphere.
        float TH = (float)Math.sqrt(190575f);

        float edge = (float)(180/Math.sqrt(3));
        float half = edge/2;
        float[] ax = lunaTriangle(165,TH,165, edge,(float)Math.sqrt(edge*edge - half*half),LIGHT);

        ms = addArr(ms,ax);
        model = ms;
        super.loadModel();
        model = null;
    }

    private float[] lunaTriangle(float x,float y,float z,float edge,float h,float l)
    {

        //построение треугольника в точке (x,y,z)
        float[] triangle = setCord(x,y,z,new float[]{0,0,0,0,0,l,
                edge,0,0,1,0,l,
                (edge/2),-h,0,0.5f,1,l});

        //базис, касательный к сфере в точке (x,y,z)
        float[] u = new float[]{x,y,z};//
        // v is perpendicular to u (u·v = −xz + zx = 0) and has no y part. It is zero when x = z =
        // 0, which would make the normalized vectors NaN.
        float[] v = new float[]{-z,0,x}; //  < -z,0,x >
        float[] w = cross(u,v);

        u = normalizeVec(u);
        v = normalizeVec(v);
        w = normalizeVec(w);

        float[] A  = new float[]{triangle[stride*0],triangle[stride*0+1],triangle[stride*0+2]};
        float[] AB = sumVecVec(A,multiplyFloatVec(edge,v));
        float[] AH = sumVecVec(A,multiplyFloatVec(h,w));

        // This is the midpoint of A + h·w and B + h·w, that is A + (edge/2)·v + h·w, the apex
        // standing over the middle of AB.
        float[] H  = middleVecVec(AH,sumVecVec(AB,multiplyFloatVec(h,w)));

        triangle[stride*1 + 0]= AB[0];
        triangle[stride*1 + 1]= AB[1];
        triangle[stride*1 + 2]= AB[2];

        triangle[stride*2 + 0]=H[0];
        triangle[stride*2 + 1]=H[1];
        triangle[stride*2 + 2]=H[2];


        return triangle;
    }

    private float[] middleVecVec(float[] AH,float[] BC)
    {
        return new float[]{
                ((AH[0] + BC[0]) / 2),
                ((AH[1]+BC[1])/2),
                ((AH[2]+BC[2])/2)
        };
    }

    private float[] sumVecVec(float[] a,float[] b)
    {
        return new float[]{a[0] + b[0],a[1] + b[1],a[2] + b[2]};
    }


    private float[] multiplyFloatVec(float t,float[] a)
    {
        return new float[]{a[0]*t,a[1]*t,a[2]*t};
    }

    // переводит вершины в базис v1, v2, v3
    private float[] look2Vecs(float[] v1,float[] v2,float[] v3,float[] m)
    {
        // Maps each vertex (x, y, z) to x·v1 + y·v2 + z·v3, working on a copy of m.
        float[] ms = Arrays.copyOf(m,m.length);
        for(int i=0; i<ms.length/stride; i++)
        {
            float ms0 = ms[0 + i * stride];
            float ms1 = ms[1 + i * stride];
            float ms2 = ms[2 + i * stride];

            float x1 = v1[0]*ms0;
            float y1 = v1[1]*ms0;
            float z1 = v1[2]*ms0;

            float x2 = v2[0]*ms1;
            float y2 = v2[1]*ms1;
            float z2 = v2[2]*ms1;

            float x3 = v3[0]*ms2;
            float y3 = v3[1]*ms2;
            float z3 = v3[2]*ms2;

            ms[0 + i * stride] =  x1+x2+x3;
            ms[1 + i * stride] =  y1+y2+y3;
            ms[2 + i * stride] =  z1+z2+z3;
        }
        return ms;
    }

}
