/*
 * Reads text and binary scene data out of Android raw resources and gets file name extensions.
 * loadSceneFile reads a stream of big-endian ints and floats through readIntTest and readFloatTest
 * and turns each record into an SQL insert statement for the objects or faces table. Any failed
 * read or wrong section marker sets the shared static flag ERROR_LOAD_FIXED. A non-zero flag makes
 * the loader reopen the resource and parse it again, within the budget held in the static
 * ERROR_LOAD_COUNT.
 */
package com.valrenia.pastuh.embegin.utils;

import android.content.Context;
import android.content.res.Resources;

import com.valrenia.pastuh.embegin.MAct;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public class ZFileUtils {

    public static final String PATH_GAME = "/storage/emulated/0/3DGame";
     /**
      * Set by any failed read or marker mismatch during one pass of loadSceneFile, and cleared at
      * the start of each pass.
      */
     private static boolean ERROR_LOAD_FIXED;
     /**
      * Attempt counter shared across calls; only loadSceneFileTest resets it to 1, so direct calls
      * to loadSceneFile reuse whatever budget earlier loads left.
      */
     private static int ERROR_LOAD_COUNT = 1;
    /**
     * Joins every line of the raw resource into one string, each followed by "\r\n", so a resource
     * with lines "a" and "b" yields "a\r\nb\r\n".
     */
    public static String readTextFromRaw(Context context, final int resId) {
        BufferedReader in = null;
        String string;
        final StringBuilder sb = new StringBuilder();
        try {
            final InputStream inputStream = context.getResources().openRawResource(resId);
            in = new BufferedReader(new InputStreamReader(inputStream));
            while ((string = in.readLine()) != null)
            {
                sb.append(string);
                sb.append("\r\n");
            }
        }
        catch (IOException e) {e.printStackTrace();}
        catch (Resources.NotFoundException e) {e.printStackTrace();}
        finally
        {
            try {if (in != null) {in.close();}}
            catch (IOException e) {e.printStackTrace();}
        }
        // On a missing resource or read error the exception is printed and whatever was read so
        // far is returned, possibly an empty string.
        return sb.toString();
    }

    /**
     * Takes the text after the last dot, so "scene.tar.gz" gives "gz"; a name with no dot or whose
     * only dot is first, like ".cfg", gives "".
     */
    public static String getFileExtension(final File file) {
        final String fileName = file.getName();
        if ( (fileName.lastIndexOf(".") != -1) && (fileName.lastIndexOf(".") != 0) )
            return fileName.substring(fileName.lastIndexOf(".")+1);
        else return "";
    }


    /**
     * Resetting the counter first allows up to three passes in total: counts 1 and 2 retry, and
     * count 3 returns whatever the last pass built.
     */
    public static Vector loadSceneFileTest(MAct act, int resID) {
        ERROR_LOAD_COUNT = 1;
        return loadSceneFile(act, resID) ;

    }

    /**
     * Expects three sections in order: a marker, a record count and one skipped int, then the
     * object records; a marker, count and skipped int, then the face records; and a final marker.
     */
    public static Vector loadSceneFile(MAct act, int resID) {
        ERROR_LOAD_FIXED = false;
        Vector sql = new Vector();
        InputStream file = act.getResources().openRawResource(resID);
        if (file == null) act.msg("error load file");
        DataInputStream ss = new DataInputStream(file);

        // 7777777 marks the boundaries of each section
        int end = readIntTest(ss);
        // A mismatch does not stop parsing; the pass still builds its statements and only the
        // retry check below acts on the flag.
        if (end != 7777777) ERROR_LOAD_FIXED = true;
        int max = readIntTest(ss);
        readIntTest(ss); // unused header value

        // Each object record is exactly 14 ints, one per listed column, in column order.
        for (int n = 0; n < max; n++) {
            String sqlS = "insert into objects (objectid, visibleid, collisionid, stepsoundid, actionid, linecolor, transformid, centrid, axisid, value, linkid, tfsoundgr, episodeid,  tfspeed  ) values( " +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + ")";

            sql.add(sqlS);
        }

        end = readIntTest(ss);
        if (end != 7777777) ERROR_LOAD_FIXED = true;

        max = readIntTest(ss);
        readIntTest(ss); // unused header value

        for (int n = 0; n < max; n++) {
            // Each face record is 8 ints followed by 23 floats (five values for each of four
            // corners plus three for the normal); a read that fails contributes 0 to the
            // statement.
            String sqlS = "insert into faces (faceid, fileid, deleteTime, objectid, groupid, objmode, selected, options, x1, y1, z1,  tx1, ty1,  x2, y2, z2,  tx2, ty2,  x3, y3, z3,  tx3, ty3,  x4, y4, z4,  tx4, ty4,  nx,ny,nz) values( " +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +
                    readIntTest(ss) + "," +

                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + "," +
                    readFloatTest(ss) + ")";

            sql.add(sqlS);
        }

        end = readIntTest(ss);
        if (end != 7777777) ERROR_LOAD_FIXED = true;

        try {
            ss.close();
            file.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With the flag set and the counter at 1, the counter becomes 2 and the resource is read
        // again from the start. At 2 it retries once more. At 3 the list from that last pass is
        // returned even if errors remain.
        if (ERROR_LOAD_FIXED && ERROR_LOAD_COUNT < 3) {
            ERROR_LOAD_COUNT ++;
            return loadSceneFile(act, resID) ;
        }
        return sql;
    }

    /**
     * Returns 0 instead of throwing, including at end of stream, so a short file still yields
     * complete statements and only the flag records the problem.
     */
    private static float readFloatTest(DataInputStream ss) {
        float v =0;
        try {
            v =  ss.readFloat();
        } catch (Exception e){ ERROR_LOAD_FIXED = true; }
        return v;
    }

    /**
     * Same contract as readFloatTest for ints: 0 on failure, with the error flag set.
     */
    private static int readIntTest(DataInputStream ss) {
        int v = 0;
        try {
            v = ss.readInt();
        } catch (Exception e){ ERROR_LOAD_FIXED = true; }
        return v;
    }

}
