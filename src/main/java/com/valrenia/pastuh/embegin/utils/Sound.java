package com.valrenia.pastuh.embegin.utils;

import android.content.Context;
import android.media.SoundPool;

import com.valrenia.pastuh.embegin.GameObj.ActionObject;
import com.valrenia.pastuh.embegin.GameObj.Actor;
import com.valrenia.pastuh.embegin.MAct;

// SKELETON: to be written (issue 4)
public class Sound {
    public static SoundPool SOUNDPOOL;
    public static int[][] SOUNDS_STEP = new int[8][];
    public static void LOADSOUND(Context context) { }
    public static void SOUNDPlay_Action(int n) { }
    public static void SOUNDPlay_Action(int n, float volume) { }
    public static void SOUNDPlay_Pain() { }
    public static void SOUNDPlay_Cho() { }
    public static void SOUNDPlay_Step(Actor actor) { }
    public static int SOUNDPlay_Transform(int kind, ActionObject aco) { return 0; }
    public static void MediaPlayerStop() { }
    public static void MediaPlayerStartRaw(Context context, int rawid, boolean wait, int sessionID, float volume) { }
    public static void MediaPlayerStartEpisode(MAct mact, int episodeid, int sessionID) { }
    public static boolean MediaPlayerStartEpisode(MAct mact, int episodeid, int sessionID, boolean wait, float volume) { return false; }
}
