/*
 * Checks which sounds game actions, steps, hints and episode voices play, through Robolectric's
 * SoundPool and MediaPlayer shadows. setUp clears Sound.SOUNDPOOL so the launch builds a fresh
 * pool to inspect, and collects every MediaPlayer shadow created afterwards; known gives a raw
 * resource a length so its player can prepare, and Voice threads play episode voices while the
 * test advances the clock or the session id.
 */
package com.valrenia.pastuh.embegin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.valrenia.pastuh.embegin.GameObj.ActionObject;
import com.valrenia.pastuh.embegin.GameObj.MainHero;
import com.valrenia.pastuh.embegin.GameObj.SceneObjects;
import com.valrenia.pastuh.embegin.GamePlay.Episode_001;
import com.valrenia.pastuh.embegin.GamePlay.GameHelp;
import com.valrenia.pastuh.embegin.utils.Sound;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {

    private MAct mact;
    /**
     * Synchronized because players are created on Voice threads while the test thread reads the
     * list.
     */
    private final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());

    @Before
    public void setUp() {
        MAct.WINDOWS_LASTSTATUS = MAct.WINDOWS_ON_STOP;
        Sound.SOUNDPOOL = null; // so that MAct loads the sounds into this test's pool
        mact = Robolectric.buildActivity(MAct.class).setup().get();
        // Registered after the launch, so only players created during the test itself are
        // collected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // Stops any player a test left running and drops the listener before the next test.
        Sound.MediaPlayerStop();
        ShadowMediaPlayer.setCreateListener(null);
    }

    @Test
    public void blockedDoorAndMoneyPlayTheirSounds() throws Exception {
        mact.sceneObjects = new SceneObjects(mact);
        ShadowSoundPool pool = shadowOf(Sound.SOUNDPOOL);

        ActionObject door = new ActionObject(); // needs a key the backpack lacks
        door.actionid = 2;
        door.linkid = 99;
        door.tfsoundgr = 1;
        mact.sceneObjects.startActionObject(door);
        assertTrue(pool.wasResourcePlayed(R.raw.snd_tf1_blocked));
        assertFalse(pool.wasResourcePlayed(R.raw.snd_tf1_start_fwd));

        ActionObject money = new ActionObject(); // tfsoundgr 0
        money.actionid = 21;
        mact.sceneObjects.startActionObject(money);
        assertTrue(pool.wasResourcePlayed(R.raw.snd_money));

        // its transform runs on "EM transform": start and stop forward of group 0
        for (Thread t : Thread.getAllStackTraces().keySet())
            if (t.getName().equals("EM transform")) t.join(5000);
        assertTrue(pool.wasResourcePlayed(R.raw.snd_tf1_start_fwd));
        assertTrue(pool.wasResourcePlayed(R.raw.snd_tf1_stop_fwd));
    }

    @Test
    public void stepsAlternateFeetOnlyWithAStepRow() {
        ShadowSoundPool pool = shadowOf(Sound.SOUNDPOOL);
        MainHero hero = mact.mHero;
        hero.doStepDown(); // no step row yet: silent
        hero.SOUNDS_STEPCURR = Sound.SOUNDS_STEP[2]; // as Physics sets it on landing
        // steplast at stepright makes the next step the left foot; the block below sets stepleft
        // and expects the right.
        hero.steplast = hero.stepright;
        hero.doStepDown();
        assertTrue(pool.wasResourcePlayed(R.raw.snd_step2_left));
        assertFalse(pool.wasResourcePlayed(R.raw.snd_step2_right));

        hero.steplast = hero.stepleft;
        hero.doStepDown();
        assertTrue(pool.wasResourcePlayed(R.raw.snd_step2_right));
        // Step-1 sounds never play, as only the step-2 row was set.
        assertFalse(pool.wasResourcePlayed(R.raw.snd_step1_left));
    }

    @Test
    public void audioHintPlaysItsRaw() {
        mact.episode = new Episode_001(mact);
        GameHelp.HelpParam hint = new GameHelp.HelpParam();
        hint.taskid = 1020;
        hint.typeid = GameHelp.TYPE_AUD;
        hint.rawid = R.raw.h_1020;
        mact.episode.gameHelp.hpcur = hint;
        // Without registered media info the shadow player cannot prepare h_1020; 500 ms is its
        // length here.
        known(R.raw.h_1020, 500);

        mact.startActivityHelp();

        assertTrue(shadowOf(Sound.SOUNDPOOL).wasResourcePlayed(R.raw.snd_hint));
        // Exactly one player is created: the hint tone goes through SoundPool, the hint's raw
        // through MediaPlayer.
        assertEquals(1, players.size());
        assertEquals(R.raw.h_1020, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        assertEquals(0.4f, players.get(0).getLeftVolume(), 1e-6);
    }

    @Test
    public void episodeVoicePlaysToItsEnd() throws Exception {
        known(R.raw.epm705, 300);
        // A negative episode id plays the epm raw: −705 gives epm705.
        Voice voice = new Voice(-705, ++mact.DIALOG_CURRENT_SESSIONID);

        // the voice ends when the main looper's clock passes its length
        for (int i = 0; i < 100 && voice.isAlive(); i++) {
            // Up to 100 steps of 50 ms, far past the 300 ms length, each with a short join so the
            // loop ends once the thread does.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            voice.join(10);
        }

        assertFalse(voice.isAlive());
        assertTrue(voice.played);
        assertEquals(R.raw.epm705, players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void noVoiceOrNoMediaGivesFalse() {
        int session = ++mact.DIALOG_CURRENT_SESSIONID;
        assertFalse(Sound.MediaPlayerStartEpisode(mact, 27, session, true, 1f)); // 27 has no voice
        assertFalse(Sound.MediaPlayerStartEpisode(mact, 17, session, true, 1f)); // ep17 not playable
    }

    @Test
    public void overtakenVoiceStops() throws Exception {
        // A 10-second length keeps the voice playing long enough to be overtaken.
        known(R.raw.ep17, 10000);
        Voice voice = new Voice(17, ++mact.DIALOG_CURRENT_SESSIONID);
        // Polls up to 5 s for the player to reach STARTED before the session changes.
        for (int i = 0; i < 500 && (players.isEmpty() || players.get(0).getState() != ShadowMediaPlayer.State.STARTED); i++)
            Thread.sleep(10);
        assertTrue(voice.isAlive());

        mact.DIALOG_CURRENT_SESSIONID++; // a new episode or dialog begins
        // The voice's session id no longer matches the current one, so the call must end its
        // player and give false.
        voice.join(5000);

        assertFalse(voice.isAlive());
        assertFalse(voice.played);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /** An episode's voice with wait, on its own thread as Episode_001 plays it. */
    private class Voice extends Thread {
        final int episodeid, sessionID;
        volatile boolean played;

        Voice(int episodeid, int sessionID) {
            this.episodeid = episodeid;
            this.sessionID = sessionID;
            // Starting in the constructor means creating a Voice begins playback at once.
            start();
        }

        @Override
        public void run() {
            // The call blocks until the voice ends or is overtaken, so the thread stays alive
            // while it plays.
            played = Sound.MediaPlayerStartEpisode(mact, episodeid, sessionID, true, .4f);
        }
    }

    private static void known(int rawid, int durationMs) {
        // The android.resource URI of this package and raw id is the data source the shadow player
        // is expected to see.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.valrenia.pastuh.embegin/" + rawid),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }
}
