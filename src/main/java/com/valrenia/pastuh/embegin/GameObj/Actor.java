/*
 * Loads an animated triangle mesh from a raw resource and holds a character's movement, animation
 * and health state. load opens the resource, and createModelArray parses the little-endian binary
 * into per-frame position arrays and one texture-coordinate array. loadModelAnima passes each
 * frame through Parent.loadModel and keeps the resulting vertexData buffers, which animaSetFrame
 * then swaps in as the active one. Subclasses must fill ACTOR_ANIMA_FRAMES before calling
 * setActorAnima, and drive aLife and the step-sound fields each tick.
 */
package com.valrenia.pastuh.embegin.GameObj;

import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.utils.SavedGame;
import com.valrenia.pastuh.embegin.utils.Sound;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Actor extends Parent {
    public FloatBuffer vertexDatatex;
    private FloatBuffer[] vertexDatas;
    public float HERO_X = 0f, HERO_Y = 0f, HERO_Z = 0f;
    public int PLAYER_GO = 0, ACTOR_FLY = 0;
    public float ACTOR_MOVE_SPEEDTARGET = 0f, ACTOR_MOVE_SPEEDCURR = 0f;
    float ACTOR_MOVE_DISTANCE = 0f;
    float ACTOR_MOVE_DISTANCE_LEFTRIGHT = 0f;
    float ACTOR_MOVE_STANDLONG = 0f;
    public float ACTOR_BOOTS_SPEED = 0.355f;
    public float ACTOR_BOOTS_SPEED_STAIRS = 0.125f;
    public int[] SOUNDS_STEPCURR = null;
    public float vectorMoveX = 0f;
    public float vectorMoveZ = 0f;
    private int actorAnimaOld = 0;
    /**
     * stepleft and stepright are marker values compared with steplast, so a step sound plays once
     * each time the walk cycle crosses into the other half.
     */
    public int stepleft=10;
    public int stepright=20;
    public int steplast=0;
    double lasttimelife = System.currentTimeMillis();
    /**
     * Action codes for ACTOR_ANIMA_DO; they are used as row indexes into ACTOR_ANIMA_FRAMES.
     */
    public static final int ACTOR_DO_NOTHING = 0;
    public static final int ACTOR_DO_GO = 1;
    public static final int ACTOR_DO_GOBACK = 2;
    public static final int ACTOR_DO_JUMP = 3;
    public static final int ACTOR_DO_STAIRS = 4;
    public static final int ACTOR_DO_ROUND = 5;
    public int ACTOR_ANIMA_DO = 0;
    public int[][] ACTOR_ANIMA_FRAMES;
    public int health = 75;
    public int healthMax = 100;
    public MAct mact;
    private int frameStart, frameCurr, animaCurrFrameCount;
    public int step1_2, frameEnd, lastSoundStep;

    public Actor(MAct mactx) {
        mact = mactx;
        // The built model holds 9 floats per triangle, which is 3 per vertex: position only, with
        // texture coordinates kept apart in vertexDatatex.
        stride = 3;
    }

    /**
     * Reads the start and end frames for animation i, so ACTOR_ANIMA_FRAMES must have a row for i.
     * For example, a row {0,32} gives frameEnd 32, step1_2 16 and a count of 32. steplast is reset
     * so the next step in the new animation plays a sound.
     */
    public void setActorAnima(int i) {
        steplast = 0;
        ACTOR_ANIMA_DO = i;
        frameStart = ACTOR_ANIMA_FRAMES[ACTOR_ANIMA_DO][0];
        frameCurr = frameStart;
        frameEnd = ACTOR_ANIMA_FRAMES[ACTOR_ANIMA_DO][1];
        step1_2 = frameEnd / 2;
        animaCurrFrameCount = frameEnd - frameStart;
    }

    public void aLife(){

    }

    /**
     * i must be below the number of frame buffers built by loadModelAnima.
     */
    public void animaSetFrame(int i) {
        vertexData = vertexDatas[i];
    }

    /**
     * Load and create new model for render
     */
    public void load(int res) {
        InputStream isf = mact.getResources().openRawResource(res);
        DataInputStream dis = new DataInputStream(isf);
        try {
            createModelArray(dis);
            dis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    private void createModelArray(DataInputStream dis) throws IOException {
        int NumVertex, NumFrame, NumPolygon, NumVertexText, NumMaterial = 0;
        float x = 0.0f, y = 0.0f, z = 0.0f, Vertex[][][];
        // The whole stream is read into one byte array and then decoded as little-endian ints and
        // floats.
        int sizeM = dis.available();
        byte[] arrM = new byte[sizeM];
        dis.read(arrM, 0, sizeM);
        ByteBuffer bb = ByteBuffer.wrap(arrM).order(ByteOrder.LITTLE_ENDIAN);
        bb.position(0);
        // The header is five ints: vertex, frame, texture-vertex, polygon and material counts.
        NumVertex = bb.getInt();      //кол-во вертексов
        NumFrame = bb.getInt();      //кол-во кадров анимации
        NumVertexText = bb.getInt();  //кол-во вертексов для текстуры
        NumPolygon = bb.getInt();        //кол-во полигонов
        NumMaterial = bb.getInt();   //кол-во текстур
        Vertex = new float[NumFrame][NumVertex][3];            //массив вертексов (по кадрам анимации)
        for (int i = 0; i < NumFrame; i++) {
            for (int j = 0; j < NumVertex; j++) {//вертексы
                x = bb.getFloat();
                y = bb.getFloat();
                z = bb.getFloat();
                // File units are scaled by 0.01, so a stored 250 becomes 2.5.
                x *= 0.01f;//scale
                y *= 0.01f;//scale
                z *= 0.01f;//scale
                Vertex[i][j][0] = x;
                Vertex[i][j][1] = y;
                Vertex[i][j][2] = z;
            }
        }
        // A second material count sits between the vertex block and the texture block; it
        // overwrites the header value, and neither is used afterwards.
        NumMaterial = bb.getInt();
        float[][] VertexTexture = new float[NumVertexText][2];
        for (int j = 0; j < NumVertexText; j++) { //вертексы текстур
            VertexTexture[j][0] = bb.getFloat();
            VertexTexture[j][1] = bb.getFloat();
        }
        // One int before the polygon block is skipped.
        bb.getInt();
        float[][] vertexDatasNew = new float[NumFrame][NumPolygon * 9];
        float[] vertexDatastex = new float[NumPolygon * 6];
        for (int i = 0; i < NumPolygon; i++) {//формируем выходной буфер из индексов вертексов
            // Indices in the file are 1-based, so index 1 maps to Vertex[..][0].
            int nom0 = bb.getInt() - 1;
            int nom1 = bb.getInt() - 1;
            int nom2 = bb.getInt() - 1;
            for (int j = 0; j < NumFrame; j++) {//по кадрам анимации
                vertexDatasNew[j][i * 9 + 0] = Vertex[j][nom0][0];
                // The y and z components are swapped, so each output vertex is written as x, z, y.
                vertexDatasNew[j][i * 9 + 1] = Vertex[j][nom0][2];
                vertexDatasNew[j][i * 9 + 2] = Vertex[j][nom0][1];
                vertexDatasNew[j][i * 9 + 3] = Vertex[j][nom1][0];
                vertexDatasNew[j][i * 9 + 4] = Vertex[j][nom1][2];
                vertexDatasNew[j][i * 9 + 5] = Vertex[j][nom1][1];
                vertexDatasNew[j][i * 9 + 6] = Vertex[j][nom2][0];
                vertexDatasNew[j][i * 9 + 7] = Vertex[j][nom2][2];
                vertexDatasNew[j][i * 9 + 8] = Vertex[j][nom2][1];
            }
            // Three texture-vertex indices follow each polygon's three position indices, also
            // 1-based.
            nom0 = bb.getInt() - 1;
            vertexDatastex[i * 6 + 0] = VertexTexture[nom0][0];
            // v is flipped, so a stored 0.25 becomes 0.75.
            vertexDatastex[i * 6 + 1] = 1.0f - VertexTexture[nom0][1];
            nom0 = bb.getInt() - 1;
            vertexDatastex[i * 6 + 2] = VertexTexture[nom0][0];
            vertexDatastex[i * 6 + 3] = 1.0f - VertexTexture[nom0][1];
            nom0 = bb.getInt() - 1;
            vertexDatastex[i * 6 + 4] = VertexTexture[nom0][0];
            vertexDatastex[i * 6 + 5] = 1.0f - VertexTexture[nom0][1];
        }
        loadModeltex(vertexDatastex);
        loadModelAnima(vertexDatasNew);
    }

    private void loadModelAnima(float[][] data) {
        vertexDatas = new FloatBuffer[data.length-1];
        for(int i=0;i<data.length-1;i++){
            model = data[i];
            super.loadModel();
            vertexDatas[i] = vertexData;
        }
        // The actor starts on frame 0, and model is cleared once every frame buffer is built.
        vertexData = vertexDatas[0];
        model = null;
    }

    private void loadModeltex(float[] data) {
        // The buffer is direct and in native byte order, with 4 bytes per float.
        FloatBuffer  vertexBuf = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuf.put(data);
        vertexDatatex = vertexBuf;
    }

    /**
     * Adds a signed delta and caps the result at 100, not at healthMax; there is no lower bound.
     * For example, 75 + 40 gives 100, and 20 - 30 gives -10, which MainHero treats as death.
     */
    public void setActorHealth(int val) {
        health += val;
        if (health > 100)
            health = 100;
    }

    public void onDead() {

    }

    /**
     * Copies saved health and position; MainHero replaces the health afterwards.
     */
    public void restoreParam(SavedGame saveaddress) {
        health = saveaddress.health;
        HERO_X = saveaddress.x;
        HERO_Y = saveaddress.y;
        HERO_Z = saveaddress.z;
    }

    public void doStepDown(){
        Sound.SOUNDPlay_Step(this);
    }
}
