/*
 * Holds an object's vertex array and placement fields, and gives subclasses helpers to build, move
 * and scale that array and copy it into a native buffer. Vertices are interleaved in model, stride
 * floats each, with x, y, z as the first three. Every per-vertex loop runs model.length/stride
 * times, so stride must be set before any of them is called. A subclass fills model, then
 * loadModel copies it into vertexData and sets vertexCount. Two static helpers query the faces
 * table of a SQLite database to hand out the next object or group number.
 */
package com.valrenia.pastuh.embegin.GameObj;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Arrays;

public class Parent
{
    /**
     * Interleaved vertex floats; the loops use integer division by stride, so any trailing partial
     * vertex is left untouched.
     */
    public float[] model;
    public FloatBuffer vertexData;
    public int vertexCount = 0;
    public int stride = 0;   // число float на одну вершину
    public float xCoord=0,yCoord=0,zCoord=0,HW=0,xAngle=0,yAngle=0,zAngle=0;//x y z координаты и углы объекта

    /**
     * Concatenates arr1 then arr2 into a new array. If only one side is non-null, that array
     * itself is returned, not a copy, and two nulls give null. For example, {1,2} and {3} give
     * {1,2,3}.
     */
    public float[] addArr(float[] arr1,float[] arr2)
    {
        if(arr1!=null&&arr2!=null)
        {
            float[] arr3 = new float[arr1.length+arr2.length];
            System.arraycopy(arr1, 0, arr3, 0, arr1.length);
            System.arraycopy(arr2, 0, arr3, arr1.length, arr2.length);
            return arr3;
        }
        else if(arr1==null&&arr2!=null)
             return arr2;
        else if(arr1!=null&&arr2==null)
             return arr1;
        else
            return null;
    }

    public static int getNextObjectid(SQLiteDatabase p_db,int fileid)
    {
        // The aggregate max is taken over the rows with this fileid, and the result is that
        // maximum plus one. The default of 1 is kept only if the cursor returns no row.
        Cursor objs = p_db.rawQuery("select max(objectid) from faces where fileid = " + fileid,null);
        objs.moveToFirst();
        int max = 1;
        if(objs.getCount()>0)
        {
            max = objs.getInt(0);
            max = max+1;
        }
        objs.close();

        return max;
    }
    public static int getNextGroupid(SQLiteDatabase p_db,int objectid)
    {
        Cursor objs = p_db.rawQuery("select max(groupid) from faces where fileid = " + objectid,null);
        objs.moveToFirst();
        int max = 1;
        if(objs.getCount()>0)
        {
            max = objs.getInt(0);
            max = max+1;
        }
        objs.close();
        return max;
    }

    //метод сдвинуть объект на заданное смещение
    public void setCordModel(float ax,float ay,float az)
    {
        // Shifts only the first three floats of each vertex, in place; the other per-vertex values
        // are left alone.
        for(int i=0; i<model.length/stride; i++)
        {
            model[0 + i * stride] += ax;
            model[1 + i * stride] += ay;
            model[2 + i * stride] += az;
        }
    }

    //метод масштабировать объект на себя
    public void setScaleObjSelf(float ka)
    {
        for(int i=0; i<model.length/stride; i++)
        {
            model[0 + i * stride] *= ka;
            model[1 + i * stride] *= ka;
            model[2 + i * stride] *= ka;
        }
    }
    //метод масштабировать объект на себя
    public void setScaleObjSelfAxis(float kx,float ky,float kz)
    {
        for(int i=0; i<model.length/stride; i++)
        {
            model[0 + i * stride] *= kx;
            model[1 + i * stride] *= ky;
            model[2 + i * stride] *= kz;
        }
    }

    public float[] setCord(float apx,float apy,float apz, float[] m)
    {
        // Works on a copy, so m is left unchanged. It uses the object's stride, unlike
        // setScaleObj, which takes its own stride_c.
        float[] ms = Arrays.copyOf(m,m.length);
        for(int i=0; i<ms.length/stride; i++)
        {
            ms[0 + i * stride] += apx;
            ms[1 + i * stride] += apy;
            ms[2 + i * stride] += apz;
        }
        return ms;
    }

    public float[] setScaleObj(float ka,float[] m,int stride_c)
    {
        float[] ms = Arrays.copyOf(m,m.length);
        for(int i=0; i<ms.length/stride_c; i++)
        {
            ms[0 + i * stride_c] *= ka;
            ms[1 + i * stride_c] *= ka;
            ms[2 + i * stride_c] *= ka;
        }
        return  ms;
    }


    public float[] normalizeVec(float[] ax)
    {
        float dx = ax[0],dy = ax[1],dz = ax[2];
        // A zero-length input divides by zero and gives NaN components.
        float dl =(float) Math.sqrt(dx*dx+dy*dy+dz*dz);
        return new float[] {dx/dl,dy/dl,dz/dl};
    }
    public float[] cross(float[] v1,float[] v2)
    {
        float[] v3 = new float[3];
        // Standard cross product v1 × v2; for example, (1,0,0) × (0,1,0) = (0,0,1).
        v3[0]= v1[1]*v2[2]-v1[2]*v2[1];
        v3[1]= v1[2]*v2[0]-v1[0]*v2[2];
        v3[2]= v1[0]*v2[1]-v1[1]*v2[0];
        return v3;
    }

    // метод загрузки модели: выделить память и скопировать модель в буфер вершин
    public void loadModel()
    {
        int vc = (model.length / stride);

        // Allocates a direct buffer of 4 bytes per float in native byte order. After put, the
        // buffer position sits at its end.
        FloatBuffer sf   = ByteBuffer.allocateDirect(model.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        sf.put(this.model);
        if(vertexCount<vc)
        {
            vertexData = sf;
          vertexCount = vc;
        }
        else {
        vertexCount = vc;
        vertexData = sf;
        }
    }

}
