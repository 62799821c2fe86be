/*
 * Mirrors the saved table in memory: the hero position, camera offsets, health, episode and scene,
 * plus a counter. The constructor loads the row with the highest savedid, and the save methods
 * write the table first and then copy the same values into the fields, so they stay in step.
 * saveAco writes a single object's direction into the objects table. Each method gets a database
 * from MAct and closes it again before it returns.
 */
package com.valrenia.pastuh.embegin.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrenia.pastuh.embegin.GameObj.ActionObject;
import com.valrenia.pastuh.embegin.GameObj.Actor;
import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.RenderGP;

public class SavedGame  {

    private MAct mact;
    public int savedid = 0, sceneid = 0;
    public int episodeid, health;
    public float x, y, z, vcx, vcy;

    public SavedGame(MAct act){
        mact = act;
        SQLiteDatabase db = mact.getSqlDB();
        Cursor cursor = db.rawQuery("select * from saved order by savedid desc ", null);
        // With an empty table every field keeps its default of 0.
        if (cursor.moveToFirst()){
            x = cursor.getFloat(cursor.getColumnIndex("x"));
            y = cursor.getFloat(cursor.getColumnIndex("y"));
            z = cursor.getFloat(cursor.getColumnIndex("z"));
            vcx =  cursor.getFloat(cursor.getColumnIndex("vcx"));
            vcy = cursor.getFloat(cursor.getColumnIndex("vcy"));
            health = cursor.getInt(cursor.getColumnIndex("health"));
            episodeid = cursor.getInt(cursor.getColumnIndex("episodeid"));
            sceneid = cursor.getInt(cursor.getColumnIndex("sceneid"));
            savedid = cursor.getInt(cursor.getColumnIndex("savedid"));
        }
        cursor.close();
        db.close();
    }

    public void saveScene(int scene_id, int scene_number){
        SQLiteDatabase db = mact.getSqlDB();
        // There is no where clause, so the same values go into every row of saved.
        db.execSQL("update saved set "+
                " sceneid = "+scene_id+", savedid = "+scene_number);
        db.close();

        sceneid = scene_id;
        savedid = scene_number;
    }

    public void saveActor(float newX, float newY, float newZ, float vcx, float vcy, int episodeid, int health){
        SQLiteDatabase db = mact.getSqlDB();
        db.execSQL("update saved set"+
                " x = "+newX+", y = "+newY+", z = "+newZ+", vcx = "+vcx+", vcy = "+vcy+
                ", health = "+health+", episodeid = "+episodeid+", savedid = savedid + 1");
        db.close();
        x = newX; y = newY; z = newZ; this.vcy = vcy; this.vcx = vcx; this.health = health; this.episodeid = episodeid;
        savedid = savedid + 1;
    }

    public void saveActor(Actor actor){
        // The episode falls back to 0 when MAct has no episode object; the camera offsets are read
        // from RenderGP's static fields.
        int episode = (mact.episode != null ? mact.episode.LAST_EPISODE_SAVED : 0);
        saveActor(actor.HERO_X, actor.HERO_Y, actor.HERO_Z, RenderGP.VALCAM_X, RenderGP.VALCAM_Y, episode, actor.health);
    }

    public void saveAco(ActionObject aco){
        // A null object is ignored and nothing is written.
        if (aco == null) return;
        mact.execsql("update objects set direction = "+aco.direction+" where objectid = "+aco.objectid);
    }

}
