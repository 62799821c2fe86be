/*
 * Keeps the inventory in the SQLite table backpack, with one row per pickup holding savedid,
 * sceneid, typeid, id and kolvo. Pickup methods play a sound and insert a row tagged with the
 * current saved game and scene. Queries either sum kolvo across all scenes or test whether a row
 * exists in the current scene. The money field caches the money sum for the UI, and each helper
 * opens and closes its own database handle from mact.
 */
package com.valrenia.pastuh.embegin.GameObj;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.utils.SavedGame;
import com.valrenia.pastuh.embegin.utils.Sound;
import com.valrenia.pastuh.embegin.utils.UIControl;

public class BackPack {
    private MAct mact;
    public int money;
    public static final int BACKPACK_TYPE_KEY = 1;
    public static final int BACKPACK_TYPE_EPISODE = 2;
    public static final int BACKPACK_TYPE_SUBJECT = 3;
    public static final int BACKPACK_TYPE_MONEY = 4;
    public static final int BACKPACK_TYPE_MEDICAIDS = 5;
    public static final int BACKPACK_TYPE_AMMUNITION = 6;
    public static final int BACKPACK_TYPE_SECRETROOM = 7;

    public BackPack(MAct mactx) {
        mact = mactx;
        // The total covers every scene and save, not only the current one.
        money = getBackPackKolvoTotal(BACKPACK_TYPE_MONEY);
    }

    /**
     * Deletes this scene's rows whose savedid is at or after the saved one, dropping pickups made
     * since that save point.
     */
    public void restoreBackPack(SavedGame saveaddress){
        mact.execsql("delete from backpack where  sceneid = "+ saveaddress.sceneid + " and savedid>="+ saveaddress.savedid);
    }

    public void clearBackPack(){
        mact.execsql("delete from backpack");
    }

    /**
     * Every call inserts a new row and never merges with existing ones, so totals come from
     * summing kolvo.
     */
    private void putBackPack(int typeid, int id, int kolvo) {
        SQLiteDatabase db = mact.getSqlDB();
        ContentValues cv = new ContentValues();
        cv.put("savedid", mact.savedGame.savedid);
        cv.put("sceneid", mact.savedGame.sceneid);
        cv.put("typeid", typeid);
        cv.put("id", id);
        cv.put("kolvo", kolvo);
        db.insert("backpack", null, cv);
        db.close();
    }

    private void putBackPack(int typeid,  int kolvo) {
        putBackPack(typeid, 0, kolvo);
    }

    /**
     * res stays 0 when the cursor has no row.
     */
    public int getBackPackKolvoTotal(int typeid) {
        SQLiteDatabase db = mact.getSqlDB();
        Cursor c = db.rawQuery("select sum(kolvo) from backpack where  typeid = " + typeid, null);
        int res = 0;
        if (c.moveToFirst())
            res = c.getInt(0);
        c.close();
        db.close();
        return res;
    }

    /**
     * Only looks in the current scene, and matches any single row with at least kolvo; it does not
     * sum rows.
     */
    public boolean isExistsBackPack(int typeid, int id, int kolvo) {
        SQLiteDatabase db = mact.getSqlDB();
        Cursor c = db.rawQuery("select * from backpack where  sceneid = " + mact.savedGame.sceneid +
                " and  typeid = " + typeid + " and  id = " + id + " and  kolvo >= " + kolvo, null);
        boolean res = c.moveToFirst();
        c.close();
        db.close();
        return res;
    }

    private void delBackPack(int typeid, int id) {
        mact.execsql("delete from backpack where  sceneid = " + mact.savedGame.sceneid + " and  typeid = " + typeid + " and  id = " + id);
    }

    /**
     * The key is stored under the pickup's objectid, while isKeyExists looks for the door's
     * linkid, so those two ids must match.
     */
    public  void putKey(ActionObject ao) {
        Sound.SOUNDPlay_Action(4);
        putBackPack(BACKPACK_TYPE_KEY, ao.objectid, 1);
    }

    /**
     * The existence check keeps an episode from being recorded twice in one scene.
     */
    public void putEpisode(int id) {
        if (!isExistsBackPack(BACKPACK_TYPE_EPISODE, id, 1)) {
            putBackPack(BACKPACK_TYPE_EPISODE, id, 1);
        }
    }

    public void putSecretRoom(int id) {
        if (!isExistsBackPack(BACKPACK_TYPE_SECRETROOM, id, 1)) {
            putBackPack(BACKPACK_TYPE_SECRETROOM, id, 1);
        }
    }

    public void putSubject(ActionObject ao) {
        Sound.SOUNDPlay_Action(6);
        putBackPack(BACKPACK_TYPE_SUBJECT, ao.linkid, 1);
    }

    public void putMedicAids(ActionObject ao) {
        Sound.SOUNDPlay_Action(6);
        int kolvo = ao.value;
        // A pickup with value 0 counts as 50.
        if (kolvo == 0) kolvo = 50;
        putBackPack(BACKPACK_TYPE_MEDICAIDS, kolvo);
        mact.uiControl.PB_HEALTH_Refresh();
    }

    public void putAmmunition(ActionObject ao) {
        Sound.SOUNDPlay_Action(6);
        int kolvo = ao.value;
        if (kolvo == 0) kolvo = 50;
        putBackPack(BACKPACK_TYPE_AMMUNITION, 0, kolvo);
    }

    public void putMoney(ActionObject ao) {
        Sound.SOUNDPlay_Action(8);
        int kolvo = ao.value;
        if (kolvo == 0) kolvo = 50;
        putBackPack(BACKPACK_TYPE_MONEY, 0, kolvo);
        // money is recomputed from the database rather than incremented, so it always equals the
        // stored sum.
        money = getBackPackKolvoTotal(BACKPACK_TYPE_MONEY);
        mact.uiControl.TV_MONEY_Refresh();
    }

    public boolean isEpisodeExists(int id) {
        if (isExistsBackPack(BACKPACK_TYPE_EPISODE, id, 1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A negative direction opens without a key. Otherwise a found key plays a sound and blocks for
     * 350 ms before returning true.
     */
    public boolean isKeyExists(ActionObject ao) {
        if (ao.direction < 0) {
            return true;
        } else if (isExistsBackPack(BACKPACK_TYPE_KEY, ao.linkid, 1)) {
            Sound.SOUNDPlay_Action(5);
            UIControl.WAITTIME(350);
            return true;
        } else {
            return false;
        }
    }

    public boolean isSubjectExists(int id) {
        if (isExistsBackPack(BACKPACK_TYPE_SUBJECT, id, 1)) {
            return true;
        } else {
            return false;
        }
    }

    private void updateBackpack(int typeid, int id, int kolvo) {
    }
}
