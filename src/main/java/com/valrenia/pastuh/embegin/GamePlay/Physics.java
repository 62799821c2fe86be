/*
 * Runs a fixed-step physics loop for the actors in PHISIC_HEROES against a static collision world
 * read from SQLite. loadCollisionObject turns each collidable object into an axis-aligned box in
 * collisObj, whose row number equals the temp table's rowindex, and files that row number into
 * every unit cell of the grid collisObjXYZ the box touches; it then calls createAcoBuffer, which
 * caches the centres of action objects. Each tick of the thread from PhysicsStart runs PlayerMove
 * per actor: gravity and jumping on Y are tested against one grid cell, then X and Z moves against
 * a column of cells, where low obstacles count as stairs and high ones as walls. Vertical speed,
 * the jump flag and the stair bookkeeping are single fields shared by all actors. Lookups outside
 * the grid, or made before it exists, count as no collision.
 */
package com.valrenia.pastuh.embegin.GamePlay;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valrenia.pastuh.embegin.GameObj.Actor;
import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.utils.Sound;
import com.valrenia.pastuh.embegin.utils.UIControl;

import java.util.Vector;

public class Physics {
    /**
     * Column of a collisObj row that holds the object's collisionid, compared with the
     * OBJ_COLLISION_* values.
     */
    public static final int COLUMN_PHISIC_TYPE = 11;
    /**
     * A soft object starts its action through sceneObjects when touched but never blocks movement.
     */
    public static final int OBJ_COLLISION_SOFT = 1;
    /**
     * Objects with this collisionid are left out of the collision table when it is loaded.
     */
    private static final int OBJ_COLLISION_NOTHING = 2;
    /**
     * Rows of this type are skipped by isCollision3Axis before any overlap test.
     */
    public static final int OBJ_COLLISION_SOFT_IGNORE = 777;
    private final MAct mact;

    /**
     * Each element is cast to Actor and stepped once per tick, in Vector order.
     */
    public Vector PHISIC_HEROES = new Vector();

    /**
     * Body width on X and Z, used as the body's share of the summed length in overlap tests.
     */
    public static final float PLAYER_DIAMETR_BODY = 0.5f;

    public static final float PLAYER_RADIUS_BODY = 0.25f;
    /**
     * Half-width of the narrow box tested above the head while rising.
     */
    private static final float PLAYER_RADIUS_HEAD = 0.05f;

    public static final float PLAYER_EYEDOWN = 0.35f;
    private static final float PLAYER_EYEUP = 1.5f;

    /**
     * Height from the feet to the top of the body box, used by wall, ceiling and stair tests.
     */
    public static final float PLAYER_EYECURRENT = PLAYER_EYEUP;

    /**
     * Added to TOTAL_GRAVITYSPEED on every tick; positive speed means falling.
     */
    private final float WORLD_GRAVITY = 0.078f;

    private static final int COLLIZION_NOTHUNG = 1;
    private static final int COLLIZION_WALL = 2;
    private static final int COLLIZION_STAIRS = 3;
    private static final int COLLIZION_SOFT = 4;

    /**
     * Shared vertical speed: negative rises, positive falls, and each tick moves Y by speed times
     * 0.33. It is reset on landing, on a head hit and by PhysicsStop.
     */
    private float TOTAL_GRAVITYSPEED = 0;


    /**
     * Rows of [objectid, centre x, centre y, centre z] filled by createAcoBuffer.
     */
    private float[][] actionObj;
    private int actionObjLen;


    public static float PLAYER_MOVE_STEP_LEFTRIGHT_CURR;
    public static float PLAYER_MOVE_STEP_LEFTRIGHT_TARGET;
    public static float PLAYER_MOVE_STEP_UPDOWN_CURR;
    public static float PLAYER_MOVE_STEP_UPDOWN_TARGET;
    public static int PLAYER_STEP;
    /**
     * Read and cleared by the next PlayerMove, whether or not the jump happens.
     */
    public static boolean PLAYER_JUMPCLICK;

    /**
     * Greatest height of an obstacle's top above the feet that is climbed instead of blocking.
     */
    private final float BOOTS_STAIRS_FOOTHEIGHT = 0.35f;

    public Physics(MAct act) {
        this.mact = act;
    }

    /**
     * Each start raises the session id, so any older loop ends after its current tick, and
     * PhysicsStop does the same. Exceptions in a tick are swallowed and the loop carries on after
     * the same wait.
     */
    public void PhysicsStart() {
        // Incremented before it is captured, so this thread holds the newest id and any older loop
        // finds a mismatch at its next check.
        MAct.PHYSICS_TIMER_SESSIONID += 1;
        final int sessionT = MAct.PHYSICS_TIMER_SESSIONID;
        (new Thread(new Runnable() {
            @Override
            public void run() {
                do {
                    try {
                        aLife();
                    } catch (Exception e) {
                    }
                    // The session is tested only after the wait, so a stop takes effect at most
                    // one wait later and never partway through a tick.
                    UIControl.WAITTIME(30);
                } while (sessionT == MAct.PHYSICS_TIMER_SESSIONID);
            }
        }, "EM Phisic" + sessionT)).start();
    }

    public void PhysicsStop() {
        MAct.PHYSICS_TIMER_SESSIONID += 1;
        // Cleared so that a later start does not carry over a fall in progress.
        TOTAL_GRAVITYSPEED = 0;
    }

    private void aLife() {
        for (Object objET : PHISIC_HEROES) {
            Actor actor = (Actor) objET;
            PlayerMove(actor);
        }
    }

    /**
     * Order per tick: speed smoothing, vertical move or jump, X move, Z move, then actor.aLife.
     */
    private void PlayerMove(Actor actor) {

        // The rest of the tick still runs for this actor after onDead.
        if (actor.HERO_Y < -15f) {
            actor.onDead();
        }

        // Both directions get the same target; the direction itself comes from vectorMoveX and
        // vectorMoveZ.
        if (actor.PLAYER_GO > 0) {
            actor.ACTOR_MOVE_SPEEDTARGET = actor.ACTOR_BOOTS_SPEED;
        } else if (actor.PLAYER_GO < 0) {
            actor.ACTOR_MOVE_SPEEDTARGET = actor.ACTOR_BOOTS_SPEED;
        } else {
            actor.ACTOR_MOVE_SPEEDTARGET = 0;
        }
        setSpeedCurr(actor);

        //gravity/fly
        TOTAL_GRAVITYSPEED += WORLD_GRAVITY;
        // Example from rest: the speed becomes 0.078, so Y drops by about 0.0257 on this tick.
        float new_Hero_y = actor.HERO_Y - TOTAL_GRAVITYSPEED * 0.33f;
        if (TOTAL_GRAVITYSPEED > 0) {
            // Falling tests the feet box one cell deep and returns a collisObj row or -1.
            int isCollision = isCollisionMoveY(new_Hero_y, -1, actor);
            //jump click
            if (PLAYER_JUMPCLICK) {
                PLAYER_JUMPCLICK = false;
                // A jump starts only when the feet box would hit something, so jumping works only
                // while standing.
                if (isCollision >= 0) {
                    if (actor.ACTOR_FLY == 0) {
                        actor.doStepDown();
                    }

                    actor.ACTOR_FLY = 3;
                    TOTAL_GRAVITYSPEED = -0.650f;
                    // The recursive call runs this tick's gravity at once: -0.650 + 0.078 =
                    // -0.572, which lifts Y by about 0.189. The flag is already cleared, so the
                    // recursion goes one level deep.
                    PlayerMove(actor);
                    return;
                }
            }

            //jump click end

            if (isCollision > -1) {
                // The 0.01 margin keeps the floor out of the sideways tests, which start 0.01
                // above HERO_Y.
                actor.HERO_Y = collisObj[isCollision][4] + 0.01f;
                if (TOTAL_GRAVITYSPEED > 0.9) {
                    // Damage is speed to the sixth power, truncated: a speed of 1.2 gives 2.99, so
                    // 2 points. From rest it takes 12 ticks of gravity to pass 0.9.
                    actor.setActorHealth(-(int) ((TOTAL_GRAVITYSPEED * TOTAL_GRAVITYSPEED * TOTAL_GRAVITYSPEED) * (TOTAL_GRAVITYSPEED * TOTAL_GRAVITYSPEED * TOTAL_GRAVITYSPEED)));

                }
                TOTAL_GRAVITYSPEED = 0;

                // Column 10 holds the stepsoundid of the object landed on, used as an index into
                // Sound.SOUNDS_STEP.
                actor.SOUNDS_STEPCURR = Sound.SOUNDS_STEP[(int) collisObj[isCollision][10]];

                if (actor.ACTOR_FLY == 3) {
                    actor.doStepDown();
                }
                actor.ACTOR_FLY = 0;

            } else {
                actor.HERO_Y = new_Hero_y;
                actor.ACTOR_FLY = 3;
            }
        } else {
            // Rising tests a box at the top of the body; a hit stops the rise without moving the
            // actor.
            int isCollision = isCollisionMoveY(new_Hero_y, 1, actor);
            if (isCollision > -1) {
                TOTAL_GRAVITYSPEED = 0;
            } else {
                actor.HERO_Y = new_Hero_y;
            }
        }
        //gravity/fly end
        PLAYER_JUMPCLICK = false;


        //walk/fly
        if (actor.PLAYER_GO != 0) {
            //walk
            if (actor.ACTOR_ANIMA_DO != 1) {
                actor.setActorAnima(1);
            }

            // X and Z are resolved one after the other, so a wall on one axis still lets the actor
            // slide along the other. A wall result leaves that coordinate unchanged.
            float new_Hero_x = actor.HERO_X + actor.ACTOR_MOVE_SPEEDCURR * actor.vectorMoveX * 0.33f;
            int isCollision = ISCollisionMoveX(new_Hero_x, actor);
            if (isCollision == COLLIZION_NOTHUNG) {
                actor.HERO_X = new_Hero_x;
            } else if (isCollision == COLLIZION_STAIRS) {
                // isCollisionMoveXYZ has already set a negative vertical speed, so the actor
                // climbs on the following ticks.
                actor.ACTOR_MOVE_SPEEDCURR = actor.ACTOR_BOOTS_SPEED_STAIRS;
                actor.ACTOR_FLY = 4;
                actor.HERO_X = new_Hero_x;
            }

            float new_Hero_z = actor.HERO_Z + actor.ACTOR_MOVE_SPEEDCURR * actor.vectorMoveZ * 0.33f;
            isCollision = ISCollisionMoveZ(new_Hero_z, actor);
            if (isCollision == COLLIZION_NOTHUNG) {
                actor.HERO_Z = new_Hero_z;
            } else if (isCollision == COLLIZION_STAIRS) {
                actor.ACTOR_MOVE_SPEEDCURR = actor.ACTOR_BOOTS_SPEED_STAIRS;
                actor.ACTOR_FLY = 4;
                actor.HERO_Z = new_Hero_z;
            }
        } else {
            if (actor.ACTOR_ANIMA_DO != 0) {
                actor.setActorAnima(0);
            }
        }
        //walk/fly end

        actor.aLife();
    }

    private void PlayerStepLeftRight() {
    }

    /**
     * Eases 10% of the gap per tick: with a target of 1 from 0, the speed goes 0.1, 0.19, 0.271. A
     * zero target stops at once.
     */
    private void setSpeedCurr(Actor actor) {
        if (actor.ACTOR_MOVE_SPEEDTARGET > 0) {
            actor.ACTOR_MOVE_SPEEDCURR += (actor.ACTOR_MOVE_SPEEDTARGET - actor.ACTOR_MOVE_SPEEDCURR) * 0.1f;
        } else {
            actor.ACTOR_MOVE_SPEEDCURR = 0f;
        }
    }

    /**
     * With a factor of 1 the current value jumps straight to the target, and the change is
     * returned: target 0.4 from 0.1 returns 0.3.
     */
    private float setStepCurr() {
        float add = (PLAYER_MOVE_STEP_LEFTRIGHT_TARGET - PLAYER_MOVE_STEP_LEFTRIGHT_CURR) * 1f;
        PLAYER_MOVE_STEP_LEFTRIGHT_CURR += add;
        return add;
    }

    /**
     * The body's bounds are taken at the new position, and the grid column at its leading edge
     * in the direction of movement.
     */
    private int ISCollisionMoveX(float new_Hero_x, Actor actor) {
        // The Z bounds use the current HERO_Z, because Z is moved after X in PlayerMove.
        float xMin = new_Hero_x - PLAYER_RADIUS_BODY;
        float xMax = new_Hero_x + PLAYER_RADIUS_BODY;
        return isCollisionMoveXZ(actor, xMin, xMax
                , actor.HERO_Z - PLAYER_RADIUS_BODY, actor.HERO_Z + PLAYER_RADIUS_BODY
                , actor.vectorMoveX > 0 ? (int) xMax : (int) xMin, (int) actor.HERO_Z);
    }

    private int ISCollisionMoveZ(float new_Hero_z, Actor actor) {
        return isCollisionMoveXZ(actor, actor.HERO_X - PLAYER_RADIUS_BODY, actor.HERO_X + PLAYER_RADIUS_BODY
                , new_Hero_z - PLAYER_RADIUS_BODY, new_Hero_z + PLAYER_RADIUS_BODY, (int) actor.HERO_X, actor.vectorMoveZ > 0 ? (int) (new_Hero_z + PLAYER_RADIUS_BODY) : (int) (new_Hero_z - PLAYER_RADIUS_BODY));
    }

    private int isCollisionMoveXZ(Actor actor, float xMin, float xMax, float zMin, float zMax, int currXInt, int currZInt) {
        // The box runs from just above the feet to the top of the body, so the floor under the
        // actor does not count as a wall.
        return isCollisionMoveXYZ(actor, xMin, xMax, actor.HERO_Y + 0.01f, actor.HERO_Y + PLAYER_EYECURRENT, zMin, zMax, currXInt, currZInt);
    }

    /**
     * Tests the body box against objects listed in one grid column at currXInt, currZInt.
     * Returns COLLIZION_WALL, COLLIZION_STAIRS or COLLIZION_NOTHUNG.
     */
    private int isCollisionMoveXYZ(Actor actor, float xMin, float xMax, float yMin, float yMax, float zMin, float zMax, int currXInt, int currZInt) {
        // Up to three cells of the column are read: the feet cell, the middle cell and the top
        // cell. Repeats are skipped only when consecutive indices match.
        int currYInt = (int) yMin;
        int major1 = (int) ((yMin + yMax) * 0.5f); //герой на two/three блока .. считаем серединой
        int major2 = (int) yMax;

        int xyz[] = null;
        int xyz2[] = null;
        int xyz3[] = null;

        try {
            // An index outside the grid, or a grid not yet built, leaves the cell as no objects.
            xyz = collisObjXYZ[currXInt + xShiftAC][currYInt + yShiftAC][currZInt + zShiftAC];
        } catch (ArrayIndexOutOfBoundsException e) {
        } catch (NullPointerException e) {
        }
        if (currYInt != major1) {
            try {
                xyz2 = collisObjXYZ[currXInt + xShiftAC][major1 + yShiftAC][currZInt + zShiftAC];
            } catch (ArrayIndexOutOfBoundsException e) {
            } catch (NullPointerException e) {
            }
        }
        if (major1 != major2) {
            try {
                xyz3 = collisObjXYZ[currXInt + xShiftAC][major2 + yShiftAC][currZInt + zShiftAC];
            } catch (ArrayIndexOutOfBoundsException e) {
            } catch (NullPointerException e) {
            }
        }
        // The cell lists are joined into one array; an object spanning several of these cells is
        // tested once per copy, which gives the same result.
        int operCount = 0;
        int[] operX = null;
        int operXCount1 = 0;
        if (xyz != null)
            operXCount1 = xyz.length;
        operCount = operXCount1;

        int operXCount2 = 0;
        if (xyz2 != null)
            operXCount2 = xyz2.length;
        operCount += operXCount2;

        int operXCount3 = 0;
        if (xyz3 != null)
            operXCount3 = xyz3.length;
        operCount += operXCount3;
        if (operCount == 0) {
            return COLLIZION_NOTHUNG;
        }
        operX = new int[operCount];
        if (operXCount1 > 0)
            System.arraycopy(xyz, 0, operX, 0, operXCount1);
        if (operXCount2 > 0)
            System.arraycopy(xyz2, 0, operX, operXCount1, operXCount2);
        if (operXCount3 > 0)
            System.arraycopy(xyz3, 0, operX, operXCount1 + operXCount2, operXCount3);

        int isCollision = COLLIZION_NOTHUNG;
        int lastStairs = 0;
        // The first wall returns at once. Among stairs the last one found is kept, and isCollision
        // is left as STAIRS whenever anything overlaps.
        for (int i : operX) {
            if (isCollision3Axis(xMin, xMax, yMin, yMax, zMin, zMax, PLAYER_DIAMETR_BODY, i)) {
                isCollision = isCanLiftY(yMin, i);
                if (isCollision == COLLIZION_WALL)
                    return COLLIZION_WALL;
                if (isCollision == COLLIZION_STAIRS)
                    lastStairs = i;
            }
        }
        // Row 0 of collisObj is never filed in the grid, so a value above 0 means a stair was
        // found.
        if (lastStairs > 0) {
            float y1 = collisObj[lastStairs][4] + 0.01f;
            float y2 = y1 + PLAYER_EYECURRENT + 0.01f;
            // Only a stair not met before is tested again, with the body box raised onto its top;
            // anything there, wall or stair, turns the result into a wall.
            if (LAST_STAIRSID != lastStairs) {
                int isCollision1 = isCollisionMoveXYZ(actor, xMin, xMax, y1, y2, zMin, zMax, currXInt, currZInt);
                if (isCollision1 != COLLIZION_NOTHUNG) {
                    return COLLIZION_WALL;
                }
                if (stairsRowSound) {
                    actor.doStepDown();
                }
                // Toggled on each new stair, so the step sound plays on every second stair.
                stairsRowSound = !stairsRowSound;

                LAST_STAIRSID = lastStairs;
            }

            // Example: at speed 0.2 this gives -0.32; the next tick adds gravity to reach -0.242
            // and lifts Y by about 0.08.
            TOTAL_GRAVITYSPEED = -actor.ACTOR_MOVE_SPEEDCURR * 1.6f;

        }

        return isCollision;
    }

    private boolean stairsRowSound;

    private int LAST_STAIRSID = -1;

    // an obstacle whose top is lower than the foot height is climbed as a stair
    private int isCanLiftY(float y1, int i) {
        // Example with feet at 1.01: a top at 1.3 leaves 0.29, which is below 0.35, so it is a
        // stair; a top at 1.4 leaves 0.39, so it is a wall.
        if (collisObj[i][4] - y1 < BOOTS_STAIRS_FOOTHEIGHT)
            return COLLIZION_STAIRS;

        return COLLIZION_WALL;
    }

    /**
     * Tests only the single cell at the actor's X and Z, at the top of the body when rising or at
     * the feet when falling. Returns the first overlapping collisObj row, or -1 when there is none
     * or the cell is outside the grid.
     */
    private int isCollisionMoveY(float new_Hero_y, float dirJump, Actor actor) {
        float hr = PLAYER_RADIUS_HEAD;
        if (dirJump <= 0)
            hr = PLAYER_RADIUS_BODY;
        float xMin = actor.HERO_X - hr;
        float xMax = actor.HERO_X + hr;
        float yMin;
        float yMax;
        if (dirJump > 0) {
            // moving up: check the head part
            yMax = new_Hero_y + PLAYER_EYECURRENT;
            // Only the upper 0.5 of the body is tested while rising; falling uses the lower 0.5
            // below.
            yMin = yMax - 0.5f;
        } else {
            // falling: check the feet part
            yMin = new_Hero_y;
            yMax = new_Hero_y + 0.5f;
        }

        // Twice the chosen radius, the body's share of the summed X and Z lengths.
        float dX = hr * 2f;
        float zMin = actor.HERO_Z - hr;
        float zMax = actor.HERO_Z + hr;

        int currXInt = (int) actor.HERO_X;
        int currYInt = dirJump > 0 ? (int) yMax : (int) yMin;
        int currZInt = (int) actor.HERO_Z;

        int xyz[] = null;
        try {
            xyz = collisObjXYZ[currXInt + xShiftAC][currYInt + yShiftAC][currZInt + zShiftAC];
        } catch (ArrayIndexOutOfBoundsException e) {
            return -1;
        } catch (NullPointerException e) {
            return -1;
        }
        if (xyz == null)
            return -1;

        for (int i : xyz) {
            if (isCollision3Axis(xMin, xMax, yMin, yMax, zMin, zMax, dX, i)) {
                return i;
            }
        }

        return -1;
    }

    private boolean isCollision3Axis(float xMin, float xMax, float yMin, float yMax, float zMin, float zMax, float dX, int i) {
        return isCollision3Axis(xMin, xMax, yMin, yMax, zMin, zMax, dX, collisObj[i]);
    }

    public boolean isCollision3Axis(float xMin, float xMax, float yMin, float yMax, float zMin, float zMax, float dX, float[] collisObj) {
        // Objects marked OBJ_COLLISION_SOFT_IGNORE are skipped entirely.
        if (collisObj[COLUMN_PHISIC_TYPE] == OBJ_COLLISION_SOFT_IGNORE)
            return false;

        // Each axis passes when the two boxes' combined extent is shorter than the sum of their
        // lengths; touching edges do not count.
        if (isCollision1Axis(xMin, xMax, collisObj[0], collisObj[1], collisObj[2] + dX)) {
            if (isCollision1Axis(yMin, yMax, collisObj[3], collisObj[4], collisObj[5] + (yMax - yMin))) {
                if (isCollision1Axis(zMin, zMax, collisObj[6], collisObj[7], collisObj[8] + dX)) {
                    // A soft object that overlaps starts its action, and the method then falls
                    // through to false.
                    if (collisObj[COLUMN_PHISIC_TYPE] == OBJ_COLLISION_SOFT) {
                        mact.sceneObjects.startActionObject(collisObj);
                    } else {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public float[][] collisObj;
    private int collisObjLen;

    private int xShiftAC, yShiftAC, zShiftAC;
    private int[][][][] collisObjXYZ;

    public void loadCollisionObject() {

        SQLiteDatabase db = mact.getSqlDB();
        // Columns 1 to 12 of this table become columns 0 to 11 of collisObj: the X, Y and Z min,
        // max and length, then objectid, stepsoundid and collisionid.
        db.execSQL("create temp table t_obj ( rowindex integer primary key autoincrement, xmin REAL, xmax REAL, xlen REAL" +
                ", ymin REAL, ymax REAL, ylen REAL, zmin REAL, zmax REAL, zlen REAL" +
                ", objectid integer, stepsoundid integer, collisionid integer );");

        db.execSQL("delete from t_obj");
        // The inner Min/Max picks one face's extreme corner, and the grouped outer Min/Max takes
        // it across all faces of the object, giving one bounding box per live, collidable object.
        db.execSQL("insert into t_obj (xmin, xmax, xlen, ymin,ymax,ylen,zmin,zmax,zlen,objectid, stepsoundid,collisionid) " +
                "select Min(Min(x1,x2,x3,x4)) , Max(Max(x1,x2,x3,x4)) , Max(Max(x1,x2,x3,x4)) - Min(Min(x1,x2,x3,x4)) " +
                ", Min(Min(y1,y2,y3,y4)) ,Max(Max(y1,y2,y3,y4)) , Max(Max(y1,y2,y3,y4)) - Min(Min(y1,y2,y3,y4)) " +
                ", Min(Min(z1,z2,z3,z4)),Max(Max(z1,z2,z3,z4)),Max(Max(z1,z2,z3,z4))- Min(Min(z1,z2,z3,z4)) " +
                ", o.objectid, o.stepsoundid, o.collisionid" +
                " from faces f " +
                " inner join objects o on o.objectid = f.objectid " +
                " where o.deleteTime=0 and o.collisionid != " + OBJ_COLLISION_NOTHING + " group by o.objectid, o.stepsoundid, o.collisionid order by o.objectid ");

        Cursor cLoadOBJ = db.rawQuery("select rowindex, xmin, xmax, xlen, ymin,ymax,ylen,zmin,zmax,zlen,objectid,stepsoundid,collisionid from t_obj order by rowindex ", null);
        // With no rows, collisObj and the grid keep whatever they held before.
        if (cLoadOBJ.getCount() > 0) {
            cLoadOBJ.moveToFirst();

            // row 0 stays empty, rows are addressed by rowindex
            collisObj = new float[cLoadOBJ.getCount() + 1][cLoadOBJ.getColumnCount() - 1];

            // The write index starts at 1 and follows rowindex order, because parseObjCoord files
            // rowindex into the grid and that value must address the same row.
            int in = 1;
            do {
                int colLen = cLoadOBJ.getColumnCount();
                for (int i = 1; i < colLen; i++) {
                    collisObj[in][i - 1] = cLoadOBJ.getFloat(i);
                }
                in++;
            } while (cLoadOBJ.moveToNext());

            collisObjLen = collisObj.length;

            int[] xyz = new int[3];
            Cursor cMaxWidth = db.rawQuery("select Max(xmax) , Max(ymax),Max(zmax),Min(xmin),Min(ymin),Min(zmin)" +
                    " from t_obj ", null);
            cMaxWidth.moveToFirst();
            // Example: an X max of 5.7 rounds up to 6, and adding 1 makes 7. An X min of -2.3
            // rounds down to -3, so the shift is 3 and the grid has 10 columns for cells -3 to 6.
            int xMmax = roundMax(cMaxWidth.getFloat(0)) + 1;
            int yMmax = roundMax(cMaxWidth.getFloat(1)) + 1;
            int zMmax = roundMax(cMaxWidth.getFloat(2)) + 1;

            xShiftAC = 0 - roundMin(cMaxWidth.getFloat(3));
            yShiftAC = 0 - roundMin(cMaxWidth.getFloat(4));
            zShiftAC = 0 - roundMin(cMaxWidth.getFloat(5));

            xyz[0] = xMmax + xShiftAC;
            xyz[1] = yMmax + yShiftAC;
            xyz[2] = zMmax + zShiftAC;

            // Cells stay null until an object is filed into them.
            collisObjXYZ = new int[xyz[0]][xyz[1]][xyz[2]][];

            cMaxWidth.close();
            parseObjCoord(cLoadOBJ);
        }
        cLoadOBJ.close();
        db.execSQL("drop table t_obj");

        db.close();

        createAcoBuffer();
    }


    /**
     * Files each object's row number into every cell between the outward-rounded bounds of its
     * box: X from 1.2 to 2.7 covers cells 1 to 3.
     */
    private void parseObjCoord(Cursor cursor) {
        cursor.moveToFirst();
        do {
            int objrowid = cursor.getInt(cursor.getColumnIndex("rowindex"));
            int xMmax = cursor.getColumnIndex("xmax");
            int xMmin = cursor.getColumnIndex("xmin");

            int yMmax = cursor.getColumnIndex("ymax");
            int yMmin = cursor.getColumnIndex("ymin");

            int zMmax = cursor.getColumnIndex("zmax");
            int zMmin = cursor.getColumnIndex("zmin");

            int xyz[] = new int[3];
            xyz[0] = roundMax(cursor.getFloat(xMmax));
            xyz[1] = roundMin(cursor.getFloat(xMmin));

            xyz[2] = roundMax(cursor.getFloat(yMmax));
            int _y = roundMin(cursor.getFloat(yMmin));

            int zMax = roundMax(cursor.getFloat(zMmax));
            int zMin = roundMin(cursor.getFloat(zMmin));

            // The arguments are in min, max order for each axis, although xyz holds the X max in
            // slot 0 and the X min in slot 1.
            addObject2collisCube(xyz[1],
                    xyz[0],
                    _y,
                    xyz[2],
                    zMin,
                    zMax,
                    objrowid, false);
        } while (cursor.moveToNext());
    }


    /**
     * Bounds are world cell coordinates, which must fall inside the grid built by
     * loadCollisionObject or the index goes out of range. With once set, an id already in a cell
     * is not added again.
     */
    public void addObject2collisCube(int xMin, int xMax, int yMin, int yMax, int zMin, int zMax, int objectid, boolean once) {
        for (int x = xMin; x <= xMax; x++) {
            for (int y = yMin; y <= yMax; y++) {
                for (int z = zMin; z <= zMax; z++) {
                    add2collisCube(x, y, z, objectid, once);
                }
            }
        }
    }

    private void add2collisCube(int x, int y, int z, int objectid, boolean once) {
        collisObjXYZ[x + xShiftAC][y + yShiftAC][z + zShiftAC] = addValue2IntArray(collisObjXYZ[x + xShiftAC][y + yShiftAC][z + zShiftAC], objectid, once);
    }

    /**
     * Grows the array by one element per added id, copying the old contents.
     */
    private int[] addValue2IntArray(int[] prevArray, int objectid, boolean once) {
        if (prevArray == null) {
            return new int[]{objectid};
        }

        if (once) {
            for (int i : prevArray) {
                if (i == objectid) {
                    return prevArray;
                }
            }
        }

        int[] newArray = new int[prevArray.length + 1];
        System.arraycopy(prevArray, 0, newArray, 0, prevArray.length);
        newArray[prevArray.length] = objectid;
        return newArray;
    }

    /**
     * Joins the values with a trailing comma: {3, 7} gives "3,7,".
     */
    private String getArrayValue(int[] pArr) {
        int esx = pArr.length;
        String rof = "";
        for (int i = 0; i < esx; i++) {
            rof += pArr[i] + ",";

        }
        return rof;
    }


    /**
     * Copies every column of every row; returns null for an empty cursor.
     */
    private float[][] cursor2array(Cursor cursor) {
        float data[][] = null;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();

            data = new float[cursor.getCount()][cursor.getColumnCount()];

            int in = 0;
            do {
                int colLen = cursor.getColumnCount();
                for (int i = 0; i < colLen; i++) {
                    data[in][i] = cursor.getFloat(i);
                }

                in++;
            } while (cursor.moveToNext());
        }
        return data;
    }


    /**
     * Centre of each action object's bounding box, as the midpoint of its min and max on each
     * axis, stored in descending objectid order.
     */
    public void createAcoBuffer() {
        SQLiteDatabase db = mact.getSqlDB();
        Cursor cAC = db.rawQuery(" select  f.objectid," +
                "   (Max(Max(x1,x2,x3,x4)) + Min(Min(x1,x2,x3,x4))) * 0.5 " +
                ", (Max(Max(y1,y2,y3,y4)) + Min(Min(y1,y2,y3,y4))) * 0.5 " +
                ", (Max(Max(z1,z2,z3,z4)) + Min(Min(z1,z2,z3,z4))) * 0.5" +
                "  from faces f " +
                " inner join objects o on o.objectid=f.objectid " +
                " where o.actionid > 0 " +
                " group by f.objectid " +
                " order by f.objectid desc", null);

        if (cAC.getCount() > 0) {
            cAC.moveToFirst();

            actionObj = new float[cAC.getCount()][cAC.getColumnCount()];
            int in = 0;
            do {
                int colLen = cAC.getColumnCount();
                for (int i = 0; i < colLen; i++) {
                    actionObj[in][i] = cAC.getFloat(i);
                }
                in++;
            } while (cAC.moveToNext());
            actionObjLen = actionObj.length;
        }

        cAC.close();
        db.close();
    }

    /**
     * Linear search over the cached rows; returns a new [x, y, z] array of the centre, or null
     * when the id is not found.
     */
    public float[] getActionObj(int objectid) {
        for (int i = 0; i < actionObjLen; i++) {
            if ((int) actionObj[i][0] == objectid) {
                return new float[]{actionObj[i][1], actionObj[i][2], actionObj[i][3]};
            }
        }
        return null;
    }

    /**
     * Linear search on column 9, the objectid; returns the collisObj row index, or -1.
     */
    public int getCollisRow(int objectid) {
        for (int i = 0; i < collisObjLen; i++) {
            if ((int) collisObj[i][9] == objectid) {
                return i;
            }
        }
        return -1;
    }

    // the segments overlap when their common extent is shorter than the given summed length
    private boolean isCollision1Axis(float mf1, float mf2, float cop1, float cop2, float dX) {
        // Example: body 1.0–1.5 against an object 1.4–2.0 with a summed length of 1.1 gives 1.0 <
        // 1.1, so they overlap; at body 0.5–1.0 the extent is 1.5, so they do not.
        float resu = (mf2 >= cop2 ? mf2 : cop2) - (mf1 <= cop1 ? mf1 : cop1);
        return resu < dX;
    }


    /**
     * Rounds away from zero on the positive side, because the cast truncates: 2.3 gives 3, -2.3
     * gives -2 and 3.0 gives 4.
     */
    public static int roundMax(float mf2) {
        int i = (int) mf2;
        return i > 0 ? i + 1 : i;
    }
    /**
     * The mirror of roundMax: -2.3 gives -3 and 2.3 gives 2.
     */
    public static int roundMin(float mf2) {
        int i = (int) mf2;
        return i < 0 ? i - 1 : i;
    }
}
