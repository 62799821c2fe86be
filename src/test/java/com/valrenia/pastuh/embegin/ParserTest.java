/*
 * Feeds small OBJ texts to dotObj.parserFileObj and reads back vertex, UV, normal and face-corner
 * lists, then checks SceneObjects helpers on a launched MAct: scaling, the private UV rotation
 * reached by reflection, and normals written into the faces table.
 */
package com.valrenia.pastuh.embegin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrenia.pastuh.embegin.GameObj.ActionObject;
import com.valrenia.pastuh.embegin.GameObj.SceneObjects;
import com.valrenia.pastuh.embegin.utils.dotObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void objTextGivesVerticesUvsNormalsAndFaceCorners() {
        // Three vertices, a UV and a normal come before the first face, whose corners use the
        // v/vt/vn, v//vn and bare v forms; a "v" line after a face opens a new vertex run, which
        // "f 4 1 2" reaches by the global index 4.
        Vector r = dotObj.parserFileObj("o box\ng lid\nv 1.5 -2 3\nv 0 0 0\nv 0 1 0\nvt 0.25 0.75\nvn 0 0 1\n"
                + "f 1/1/1 2//1 3\nv 5 5 5\nf 4 1 2\n");
        dotObj.DotObj_Object o = (dotObj.DotObj_Object) r.get(0);
        assertEquals(4, o.VertexXYZ.size());
        dotObj.Xyz v = (dotObj.Xyz) o.VertexXYZ.get(0);
        assertEquals(1.5f, v.x, 0); assertEquals(-2f, v.y, 0); assertEquals(3f, v.z, 0);
        dotObj.Xyz uv = (dotObj.Xyz) o.TextureXY.get(0);
        assertEquals(0.25f, uv.x, 0); assertEquals(0.75f, uv.y, 0);
        assertEquals(1f, ((dotObj.Xyz) o.NormalXYZ.get(0)).z, 0);

        assertEquals(6, o.FaceDots.size());
        dotObj.DOT d = (dotObj.DOT) o.FaceDots.get(1);   // "2//1"
        // A missing texture index reads back as 0, and indices stay 1-based as written in the
        // text.
        assertEquals(2, d.vertexid); assertEquals(0, d.textureid); assertEquals(1, d.normalid);
        assertEquals(1, d.faceid); assertEquals("box", d.ObjectName); assertEquals("lid", d.GroupName);
        // a new vertex block without "o " gets an auto-numbered object name
        dotObj.DOT e = (dotObj.DOT) o.FaceDots.get(3);
        // Corner 3 is the first corner of the second face, so its face id is 2 and its vertex is
        // the fourth one.
        assertEquals(2, e.faceid); assertEquals(4, e.vertexid);
        assertTrue(e.ObjectName, e.ObjectName.matches("\\d+"));
    }

    @Test
    public void textThatIsEmptyOrEndsWithoutNewlineIsParsedToItsEnd() {
        // Even empty text yields one object, so get(0) does not throw.
        assertEquals(0, ((dotObj.DotObj_Object) dotObj.parserFileObj("").get(0)).VertexXYZ.size());
        dotObj.DotObj_Object o = (dotObj.DotObj_Object) dotObj.parserFileObj("v 1 2 3\nv 4 5 6\nvt 0 1\nf 1 2 1").get(0);
        assertEquals(3, o.FaceDots.size());
        o = (dotObj.DotObj_Object) dotObj.parserFileObj("v 1 2 3").get(0);
        assertEquals(3f, ((dotObj.Xyz) o.VertexXYZ.get(0)).z, 0);
        // TEXTURENAME is a static field, so the name from the "im" line is read from the class
        // after the call.
        dotObj.parserFileObj("v 0 0 0\nim tex.png");
        assertEquals("tex.png", dotObj.TEXTURENAME);
        assertEquals(1, ((dotObj.DotObj_Object) dotObj.parserFileObj("v 0 0 0\n# of").get(0)).VertexXYZ.size());
    }

    @Test
    public void scaleAndUvRotateWalkEveryVertexOfTheirStride() throws Exception {
        MAct mact = Robolectric.buildActivity(MAct.class).setup().get();
        SceneObjects so = new SceneObjects(mact);   // its own stride is 12
        // Stride 3 makes every value a coordinate, so all six are doubled: 1..6 become 2..12.
        assertEquals("[2.0, 4.0, 6.0, 8.0, 10.0, 12.0]", Arrays.toString(so.setScaleObj(2f, new float[]{1, 2, 3, 4, 5, 6}, 3)));

        ActionObject aco = new ActionObject();   // two faces of six corners, U = the corner's number
        aco.tModelBasic = new float[12 * so.strideSO];
        for (int v = 0; v < 12; v++) aco.tModelBasic[v * so.strideSO + 3] = v;
        Method uvRotate = SceneObjects.class.getDeclaredMethod("acoUVRotate", ActionObject.class);
        uvRotate.setAccessible(true);
        uvRotate.invoke(so, aco);   // as transform type 5 does
        float[] u = new float[12];
        for (int v = 0; v < 12; v++) u[v] = aco.tModelBasic[v * so.strideSO + 3];
        // In each face of six corners the U values 0..5 become 1, 2, 4, 4, 0, 1; the second face
        // follows the same pattern shifted by 6, so no value crosses into the other face.
        assertEquals("[1.0, 2.0, 4.0, 4.0, 0.0, 1.0, 7.0, 8.0, 10.0, 10.0, 6.0, 7.0]", Arrays.toString(u));
    }

    @Test
    public void makeNormalsWritesCrossProductOfFacesInMode() {
        MAct mact = Robolectric.buildActivity(MAct.class).setup().get();
        SceneObjects so = new SceneObjects(mact);
        SQLiteDatabase db = mact.getSqlDB();
        String ins = "insert into faces (faceid, fileid, selected, x1, y1, z1, x2, y2, z2, x3, y3, z3) values (?, ?, ?, 0, 0, 0, 1, 2, 0, 0, 1, 3)";
        db.execSQL(ins, new Object[]{1, mact.savedGame.sceneid, 1});
        db.execSQL(ins, new Object[]{2, mact.savedGame.sceneid, 0});

        so.makeNormals(db, SceneObjects.FACES_SELECTED);

        Cursor c = db.rawQuery("select nx, ny, nz from faces order by faceid", null);
        c.moveToFirst();
        // Edges from the first corner are (1,2,0) and (0,1,3); their cross product (2·3−0·1,
        // 0·0−1·3, 1·1−2·0) = (6, −3, 1) is stored without normalising.
        assertEquals("6.0 -3.0 1.0", c.getFloat(0) + " " + c.getFloat(1) + " " + c.getFloat(2));
        c.moveToNext();   // not selected: untouched
        assertEquals("0.0 0.0 0.0", c.getFloat(0) + " " + c.getFloat(1) + " " + c.getFloat(2));
        c.close();
        db.close();
    }
}
