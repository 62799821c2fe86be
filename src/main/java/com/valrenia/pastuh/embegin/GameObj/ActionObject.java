/*
 * Plain mutable record of one scene action object, with public fields read and written directly by
 * other game code; BackPack, for example, reads its objectid, linkid, value and direction when
 * items are picked up or keys are checked.
 */
package com.valrenia.pastuh.embegin.GameObj;

public class ActionObject {
    public int actionid;
    public int axisid;
    public int transformid;
    public int episodeid;
    public int linkid;
    public int objectid;
    /**
     * BackPack.isKeyExists lets a negative direction pass without any key, so the default of 1
     * means a key is required.
     */
    public int direction = 1;
    public int centrid;
    public int valuecurr = 0;
    /**
     * The backpack pickup methods treat 0 here as a quantity of 50.
     */
    public int value;
    public int valuetarget;
    public int tfspeed;
    public int tfsoundgr;
    public float x = 0f;
    public float y = 0f;
    public float z = 0f;
    public float xTrans = 0f;
    public float yTrans = 0f;
    public float zTrans = 0f;
    public int testvalue;
    public float[] testModel;
    public float[] tModelBasic;
    public boolean isAnimaNow = false;
    public float maxSize;
    public int putPositionID;
}
