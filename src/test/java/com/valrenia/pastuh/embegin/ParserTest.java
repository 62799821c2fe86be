package com.valrenia.pastuh.embegin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrenia.pastuh.embegin.GameObj.SceneObjects;
import com.valrenia.pastuh.embegin.utils.dotObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void objTextGivesVerticesUvsNormalsAndFaceCorners() {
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
        assertEquals(2, d.vertexid); assertEquals(0, d.textureid); assertEquals(1, d.normalid);
        assertEquals(1, d.faceid); assertEquals("box", d.ObjectName); assertEquals("lid", d.GroupName);
        // a new vertex block without "o " gets an auto-numbered object name
        dotObj.DOT e = (dotObj.DOT) o.FaceDots.get(3);
        assertEquals(2, e.faceid); assertEquals(4, e.vertexid);
        assertTrue(e.ObjectName, e.ObjectName.matches("\\d+"));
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
        assertEquals("6.0 -3.0 1.0", c.getFloat(0) + " " + c.getFloat(1) + " " + c.getFloat(2));
        c.moveToNext();   // not selected: untouched
        assertEquals("0.0 0.0 0.0", c.getFloat(0) + " " + c.getFloat(1) + " " + c.getFloat(2));
        c.close();
        db.close();
    }
}
