/*
 * Loads every sound once into a shared SoundPool through LOADSOUND; the play methods then look up
 * pool ids by index and do nothing while the pool is still null. Voices go through
 * MediaPlayerStartRaw, which swaps the single MediaPlayer under the class lock. When asked to
 * wait, it blocks its caller, polling every 20 ms, until the clip ends, another clip replaces it,
 * or MAct's dialog session changes.
 */
package com.valrenia.pastuh.embegin.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.valrenia.pastuh.embegin.GameObj.ActionObject;
import com.valrenia.pastuh.embegin.GameObj.Actor;
import com.valrenia.pastuh.embegin.MAct;
import com.valrenia.pastuh.embegin.R;

/**
 * Short sounds play on one SoundPool; voices and audio hints on one MediaPlayer, one at a time.
 */
public class Sound {

    /**
     * Null until LOADSOUND has loaded the sounds.
     */
    public static SoundPool SOUNDPOOL;

    /**
     * Step sounds {left, right} per stepsoundid of the scene's objects; Physics gives an actor
     * its row on landing.
     */
    public static int[][] SOUNDS_STEP = new int[3][];

    // action sounds by number 1..11, index 0 unused
    private static int[] SOUNDS_ACTION;
    // per tfsoundgr: blocked, start forward, stop forward, start backward, stop backward
    private static int[][] SOUNDS_TRANSFORM;
    private static int SOUND_PAIN, SOUND_CHO;

    // the voice or hint playing now, null when none
    private static MediaPlayer MEDIAPLAYER;

    public static void LOADSOUND(Context context) {
        // Up to 8 sounds play at once, on the music stream.
        SoundPool pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

        SOUNDS_ACTION = new int[] { 0,
                pool.load(context, R.raw.snd_phone_ring, 1),
                pool.load(context, R.raw.snd_call_out, 1),
                pool.load(context, R.raw.snd_call_end, 1),
                pool.load(context, R.raw.snd_key, 1),
                pool.load(context, R.raw.snd_unlock, 1),
                pool.load(context, R.raw.snd_item, 1),
                pool.load(context, R.raw.snd_alarm, 1),
                pool.load(context, R.raw.snd_money, 1),
                pool.load(context, R.raw.snd_hint, 1),
                pool.load(context, R.raw.snd_task, 1),
                pool.load(context, R.raw.snd_secret, 1) };
        SOUND_PAIN = pool.load(context, R.raw.snd_pain, 1);
        SOUND_CHO = pool.load(context, R.raw.snd_cho, 1);

        // 0 sounds like 1 (floor); 2 is the low box
        SOUNDS_STEP[1] = new int[] { pool.load(context, R.raw.snd_step1_left, 1), pool.load(context, R.raw.snd_step1_right, 1) };
        // Rows 0 and 1 share one array, so any change to one changes the other.
        SOUNDS_STEP[0] = SOUNDS_STEP[1];
        SOUNDS_STEP[2] = new int[] { pool.load(context, R.raw.snd_step2_left, 1), pool.load(context, R.raw.snd_step2_right, 1) };

        // group 0 sounds like group 1 (door)
        int[] door = new int[] {
                pool.load(context, R.raw.snd_tf1_blocked, 1),
                pool.load(context, R.raw.snd_tf1_start_fwd, 1),
                pool.load(context, R.raw.snd_tf1_stop_fwd, 1),
                pool.load(context, R.raw.snd_tf1_start_back, 1),
                pool.load(context, R.raw.snd_tf1_stop_back, 1) };
        // Both groups share one array, so tfsoundgr 0 and 1 play the same door sounds.
        SOUNDS_TRANSFORM = new int[][] { door, door };

        // The pool is published only after every id table is filled, because the play methods
        // check only this field.
        SOUNDPOOL = pool;
    }

    public static void SOUNDPlay_Action(int n) {
        SOUNDPlay_Action(n, 1f);
    }

    public static void SOUNDPlay_Action(int n, float volume) {
        if (SOUNDPOOL == null) return;
        // Priority 1, no loop and normal rate.
        SOUNDPOOL.play(SOUNDS_ACTION[n], volume, volume, 1, 0, 1f);
    }

    public static void SOUNDPlay_Pain() {
        if (SOUNDPOOL == null) return;
        SOUNDPOOL.play(SOUND_PAIN, 1f, 1f, 1, 0, 1f);
    }

    // refusal: nothing to take, too far, or in the air
    public static void SOUNDPlay_Cho() {
        if (SOUNDPOOL == null) return;
        SOUNDPOOL.play(SOUND_CHO, 1f, 1f, 1, 0, 1f);
    }

    /**
     * The foot after the one played last: right after left, otherwise left.
     */
    public static void SOUNDPlay_Step(Actor actor) {
        int[] steps = actor.SOUNDS_STEPCURR;
        if (SOUNDPOOL == null || steps == null) return;
        // Steps use priority 0, so they lose to priority-1 sounds when all 8 streams are busy.
        // Example: steplast equal to stepleft picks index 1, the right foot.
        SOUNDPOOL.play(steps[actor.steplast == actor.stepleft ? 1 : 0], 1f, 1f, 0, 0, 1f);
    }

    /**
     * kind: 0 blocked, 1 start forward, 2 stop forward, 3 start backward, 4 stop backward.
     * Returns the stream id, 0 when nothing played.
     */
    public static int SOUNDPlay_Transform(int kind, ActionObject aco) {
        if (SOUNDPOOL == null) return 0;
        return SOUNDPOOL.play(SOUNDS_TRANSFORM[aco.tfsoundgr][kind], 1f, 1f, 1, 0, 1f);
    }

    /**
     * Static synchronized shares the Sound.class lock with MediaPlayerStartRaw, which calls this
     * method while already holding it.
     */
    public static synchronized void MediaPlayerStop() {
        if (MEDIAPLAYER == null) return;
        try {
            // A stop in a state that refuses it is ignored so that release still runs.
            MEDIAPLAYER.stop();
        } catch (IllegalStateException e) {
        }
        MEDIAPLAYER.release();
        MEDIAPLAYER = null;
    }

    // a phrase: waits for its end at full volume
    public static void MediaPlayerStartEpisode(MAct mact, int episodeid, int sessionID) {
        MediaPlayerStartEpisode(mact, episodeid, sessionID, true, 1f);
    }

    /**
     * Plays the raw resource "ep" + id (a minus written as m: ep10, epm705). False when there is
     * no such voice, it could not start, or it did not play to its end (with wait).
     */
    public static boolean MediaPlayerStartEpisode(MAct mact, int episodeid, int sessionID, boolean wait, float volume) {
        // Example: -705 gives "epm705", and 10 gives "ep10".
        String name = episodeid < 0 ? "epm" + (-episodeid) : "ep" + episodeid;
        int rawid = mact.getResources().getIdentifier(name, "raw", mact.getPackageName());
        // getIdentifier returns 0 when no raw resource has that name.
        if (rawid == 0) return false;
        return MediaPlayerStartRaw(mact, rawid, wait, sessionID, volume);
    }

    /**
     * Stops what plays and starts rawid, unless MAct's session has already moved past sessionID.
     * With wait it returns at the end (true), or false once the player is stopped elsewhere or the
     * session moves on (then it stops it).
     */
    public static boolean MediaPlayerStartRaw(Context context, int rawid, boolean wait, int sessionID, float volume) {
        MediaPlayer mp;
        synchronized (Sound.class) {
            // The session is checked before anything stops, so an outdated request never cuts off
            // the current voice.
            if (isOvertaken(context, sessionID)) return false;
            MediaPlayerStop();
            mp = MediaPlayer.create(context, rawid);
            if (mp == null) return false;
            mp.setVolume(volume, volume);
            mp.start();
            MEDIAPLAYER = mp;
        }
        while (wait) {
            synchronized (Sound.class) {
                // Another start or stop has replaced the player, so this wait ends without
                // touching it.
                if (MEDIAPLAYER != mp) return false;
                if (!mp.isPlaying()) {
                    MediaPlayerStop();
                    return true;
                }
                if (isOvertaken(context, sessionID)) {
                    MediaPlayerStop();
                    return false;
                }
            }
            // The lock is released during the 20 ms pause so that other threads can stop or
            // replace the player.
            UIControl.WAITTIME(20);
        }
        // Without wait, the method returns right after the start.
        return true;
    }

    private static boolean isOvertaken(Context context, int sessionID) {
        // A context other than MAct is never overtaken.
        return context instanceof MAct && ((MAct) context).DIALOG_CURRENT_SESSIONID != sessionID;
    }
}
