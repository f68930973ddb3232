/*
 * Drives the mixer activity under Robolectric and checks, control by control, what the players,
 * sound pools, views and started intents hold afterwards. Each test gets a fresh activity from
 * startMixer, and the deck and loop players are read through Main_dj_studio's static arrays.
 * Controls are worked by touch-down events, by clicks on views found by their text, or by setting
 * seek bars directly. The main looper is idled wherever posted work must run before a check. Two
 * tests swap in shadows that keep SoundPool rates and answer equalizer queries as a device does.
 */
package com.lanvelix.djcontrollermixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Each control of the mixer screen, through the activity as the layout and the phone drive it. */
@RunWith(RobolectricTestRunner.class)
public class Main_dj_studioTest {

    /**
     * Kept so the lifecycle tests can pause, resume, stop and destroy the same activity.
     */
    ActivityController<Main_dj_studio> controller;
    Main_dj_studio activity;

    @Before
    public void startMixer() {
        // Every data source reports a 5000 ms length and no preparation delay, so the seeks used
        // below, 2000 ms at most, stay inside each track.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        controller = Robolectric.buildActivity(Main_dj_studio.class).setup();
        activity = controller.get();
        // Runs work posted during setup, such as the banner's load callback.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    void press(int id) {
        // Sends only ACTION_DOWN at (0, 0) with no matching UP, so a control must act on
        // touch-down; a handler that waits for a full click would not fire.
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    void click(String word) {
        // Matches views whose text contains the word, ignoring case, and clicks the first one
        // found; if nothing matches, get(0) throws IndexOutOfBoundsException.
        ArrayList<View> found = new ArrayList<View>();
        activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    int icon(int id) {
        // Compares icons by the resource id the current drawable was created from, not by drawable
        // instance.
        return shadowOf(((android.widget.ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static float volume(MediaPlayer player) {
        // Only the left channel volume is checked.
        return shadowOf(player).getLeftVolume();
    }

    @Test
    public void startCreatesLoopingPlayersEqButtonsAndAds() {
        for (int i = 0; i < 2; i++) {
            // Each deck must load the beat resource of its own index and loop.
            assertEquals(activity.beatRawIds[i], shadowOf(Main_dj_studio.deckPlayers[i]).getSourceResId());
            assertTrue(Main_dj_studio.deckPlayers[i].isLooping());
        }
        for (int i = 0; i < 6; i++) {
            assertEquals(activity.loopRawIds[i], shadowOf(Main_dj_studio.loopPlayers[i]).getSourceResId());
            assertTrue(Main_dj_studio.loopPlayers[i].isLooping());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_eqA).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_eqB).getVisibility());
        assertTrue(((ViewGroup) activity.findViewById(R.id.banner_layout)).getChildAt(0) instanceof AdView);
        // Levels start at 12 and 2 of 15, crossfader in the middle.
        assertEquals(12f / 15 * 0.5f, volume(Main_dj_studio.deckPlayers[0]), 1e-6);
        // A centred crossfader gives each deck a 0.5 share, so deck B is 2/15 × 0.5 ≈ 0.0667.
        assertEquals(2f / 15 * 0.5f, volume(Main_dj_studio.deckPlayers[1]), 1e-6);
        // The setup idle in startMixer has run the banner's load callback, so the latest Toast is
        // its message.
        assertEquals("Ad loaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialButtonsLoadTheAd() {
        // Counting from the current total makes the check independent of Toasts shown earlier.
        int toasts = ShadowToast.shownToastCount();
        click(activity.getString(R.string.load_ad));
        // The interstitial's load callback is posted to the main looper, so idling is what raises
        // the count by one.
        idle();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        // Nothing is asserted for show; the click only has to complete without an exception.
        click(activity.getString(R.string.show_ad));
    }

    @Test
    public void playTogglesDeckIconAndSpin() {
        press(R.id.iv_playA);
        assertTrue(Main_dj_studio.deckPlayers[0].isPlaying());
        assertEquals(R.drawable.s_pause, icon(R.id.iv_playA));
        assertSame(activity.rotateAnimationA, activity.recordView1.getAnimation());
        press(R.id.iv_playA);
        assertFalse(Main_dj_studio.deckPlayers[0].isPlaying());
        assertEquals(R.drawable.s_play, icon(R.id.iv_playA));
        assertEquals(Long.MIN_VALUE, activity.rotateAnimationA.getStartTime()); // cancelled
    }

    @Test
    public void stopRewindsAPlayingDeckOnly() {
        MediaPlayer deckB = Main_dj_studio.deckPlayers[1];
        // Deck B must be playing first, because stop rewinds only a playing deck, as the second
        // half checks.
        press(R.id.iv_playB);
        deckB.seekTo(2000);
        // Idling lets posted player work finish so the position has settled before stop is
        // pressed.
        idle();
        press(R.id.iv_stopB);
        idle();
        assertFalse(deckB.isPlaying());
        assertEquals(0, deckB.getCurrentPosition());
        assertEquals(R.drawable.s_play, icon(R.id.iv_playB));
        // A paused deck keeps its position.
        deckB.seekTo(1500);
        idle();
        press(R.id.iv_stopB);
        idle();
        assertEquals(1500, deckB.getCurrentPosition());
    }

    @Test
    public void loopPadTogglesAndRewinds() {
        // Pad 3 maps to loopPlayers[2], since pads count from 1 and the array from 0.
        MediaPlayer loop = Main_dj_studio.loopPlayers[2];
        press(R.id.iv_loop3);
        assertTrue(loop.isPlaying());
        assertEquals(R.drawable.btn_loop_on, icon(R.id.iv_loop3));
        loop.seekTo(700);
        idle();
        // Pressing a playing pad stops it and rewinds it, so the position reads 0 rather than 700.
        press(R.id.iv_loop3);
        idle();
        assertFalse(loop.isPlaying());
        assertEquals(0, loop.getCurrentPosition());
        assertEquals(R.drawable.btn_loop_off, icon(R.id.iv_loop3));
    }

    @Test
    public void scratchSoundsOnlyOverAPlayingDeck() {
        // With deck A stopped, the touch plays nothing; once A plays, the same touch plays
        // scratch3 from scratchPool3 and leaves scratchPool4 unused.
        press(R.id.iv_record1);
        assertFalse(shadowOf(activity.scratchPool3).wasResourcePlayed(R.raw.scratch3));
        press(R.id.iv_playA);
        press(R.id.iv_record1);
        assertTrue(shadowOf(activity.scratchPool3).wasResourcePlayed(R.raw.scratch3));
        assertFalse(shadowOf(activity.scratchPool4).wasResourcePlayed(R.raw.scratch4));
    }

    @Test
    public void fxChoiceWrapsAroundBothWays() {
        // Stepping left from the first effect wraps to the last, fxNames[13], which pairs with
        // R.raw.fx14: names are indexed from 0, resources from 1.
        press(R.id.iv_fx_left);
        assertEquals(activity.fxNames[13], activity.fxButton.getText().toString());
        press(R.id.btn_fx);
        assertTrue(shadowOf(activity.fxPool).wasResourcePlayed(R.raw.fx14));
        // Stepping right from the last wraps to the first, checked against R.string.fx_first.
        press(R.id.iv_fx_right);
        assertEquals(activity.getString(R.string.fx_first), activity.fxButton.getText().toString());
        press(R.id.iv_fx_right);
        assertEquals(activity.fxNames[1], activity.fxButton.getText().toString());
    }

    @Test
    public void fxPlaysAtThePitchBarRate() {
        // The bar is set before the effect starts, so the rate is taken at play time: progress 75
        // is expected to give 1.51.
        activity.pitchSeekBar.setProgress(75);
        press(R.id.btn_fx);
        ShadowSoundPool.Playback playback = shadowOf(activity.fxPool).getResourcePlaybacks(R.raw.fx1).get(0);
        assertEquals(1.51f, playback.rate, 1e-6);
    }

    /** SoundPool.setRate is a no-op under Robolectric; this keeps what it was given, like a device. */
    @Implements(SoundPool.class)
    public static class RateSoundPool extends ShadowSoundPool {
        /**
         * Static so the test can read the rates through the class after the shadow handled the
         * call; keyed by stream id.
         */
        static final Map<Integer, Float> rates = new HashMap<Integer, Float>();

        @Implementation
        protected void setRate(int streamID, float rate) {
            rates.put(streamID, rate);
        }
    }

    @Test
    @Config(shadows = RateSoundPool.class)
    public void pitchBarChangesThePlayingFxRate() {
        // Here the effect plays first, so moving the bar must reach the stream already playing
        // through setRate, expected at 1.5 for progress 75.
        press(R.id.btn_fx);
        activity.pitchSeekBar.setProgress(75);
        assertEquals(1.5f, RateSoundPool.rates.get(activity.fxStreamId), 1e-6);
    }

    @Test
    public void crossfaderAndLevelBarsSetDeckVolumes() {
        press(R.id.iv_playA);
        // Crossfader progress 25 weights deck A 0.75 and deck B 0.25: A becomes 12/15 × 0.75 = 0.6
        // and B becomes 2/15 × 0.25 ≈ 0.0333.
        activity.crossfadeSeekBar.setProgress(25);
        assertEquals(12f / 15 * 0.75f, volume(Main_dj_studio.deckPlayers[0]), 1e-6);
        assertEquals(2f / 15 * 0.25f, volume(Main_dj_studio.deckPlayers[1]), 1e-6);
        assertTrue(Main_dj_studio.deckPlayers[0].isPlaying());
        // New levels keep the crossfader weights: A is 6/15 × 0.75 = 0.3 and B is 15/15 × 0.25 =
        // 0.25, and deck A keeps playing through the change.
        activity.levelSeekBarA.setProgress(6);
        activity.levelSeekBarB.setProgress(15);
        assertEquals(6f / 15 * 0.75f, volume(Main_dj_studio.deckPlayers[0]), 1e-6);
        assertEquals(0.25f, volume(Main_dj_studio.deckPlayers[1]), 1e-6);
        assertTrue(Main_dj_studio.deckPlayers[0].isPlaying());
    }

    @Test
    public void syncRestartsPlayingDecksAndLoopsFromZero() {
        // Deck A and loop 1 are started and moved off zero; deck B is only sought, so sync must
        // leave a stopped deck at its 900 ms.
        MediaPlayer deckA = Main_dj_studio.deckPlayers[0], loop = Main_dj_studio.loopPlayers[0];
        press(R.id.iv_playA);
        press(R.id.iv_loop1);
        deckA.seekTo(1200);
        loop.seekTo(800);
        Main_dj_studio.deckPlayers[1].seekTo(900);
        idle();
        press(R.id.btn_sync);
        idle();
        assertTrue(deckA.isPlaying() && loop.isPlaying());
        assertEquals(0, deckA.getCurrentPosition());
        assertEquals(0, loop.getCurrentPosition());
        assertFalse(Main_dj_studio.deckPlayers[1].isPlaying());
        assertEquals(900, Main_dj_studio.deckPlayers[1].getCurrentPosition());
    }

    @Test
    public void loadPlaysTheChosenTrackOnItsDeck() {
        // One ContentValues object is reused, and each put overwrites the earlier value, so the
        // two rows are "First" and "Second".
        ContentValues track = new ContentValues();
        for (String title : new String[] { "First", "Second" }) {
            track.put(MediaStore.Audio.Media.TITLE, title);
            track.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
            track.put(MediaStore.Audio.Media.RELATIVE_PATH, "Music/");
            track.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, track);
        }
        // Granted before the list opens, so ListViewActivity fills its rows in onCreate.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        press(R.id.iv_playB);
        MediaPlayer before = Main_dj_studio.deckPlayers[1];

        press(R.id.iv_loadB);
        // The load press must start the picker for a result; its intent is reused to deliver the
        // three results below.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ListViewActivity list = Robolectric.buildActivity(ListViewActivity.class, picker).setup().get();
        ListView rows = list.listView;
        assertEquals(2, rows.getCount());
        // Rows are sorted by title, so position 1 is "Second", whose path holds its relative path
        // and display name.
        rows.performItemClick(null, 1, rows.getItemIdAtPosition(1));
        String path = shadowOf(list).getResultIntent().getStringExtra("url");
        assertTrue(path, path.contains("/Music/Second"));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());

        // Back from the list without a choice leaves the deck as it was.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertSame(before, Main_dj_studio.deckPlayers[1]);

        // With RESULT_OK the old player is released and replaced by one that plays and loops at
        // deck B's volume, 2/15 × 0.5, since the level and the centred crossfader are unchanged.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        MediaPlayer deckB = Main_dj_studio.deckPlayers[1];
        assertEquals(State.END, shadowOf(before).getState());
        assertEquals(DataSource.toDataSource(path), shadowOf(deckB).getDataSource());
        assertTrue(deckB.isPlaying());
        assertTrue(deckB.isLooping());
        assertEquals(2f / 15 * 0.5f, volume(deckB), 1e-6);

        // A track that cannot be opened gives the deck back its own beat, still playing.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/gone.mp3"), new IOException("gone"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("url", "/gone.mp3"));
        assertTrue(Main_dj_studio.deckPlayers[1].isPlaying());
        assertEquals(activity.getString(R.string.track_error), ShadowToast.getTextOfLatestToast());
    }

    /** A device's equalizer answers a level range and unset band levels; Robolectric's does not. */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The parameter id is the first int of the request buffer, read in native byte order.
            int param = parameter.order(ByteOrder.nativeOrder()).getInt(0);
            if (param == Equalizer.PARAM_LEVEL_RANGE) {
                // A range of -1500 to 1500 gives each band bar a maximum of 1500 − (−1500) = 3000
                // in EqualizerView.
                return Optional.of(ByteBuffer.wrap(AudioEffect.concatArrays(
                        AudioEffect.shortToByteArray((short) -1500), AudioEffect.shortToByteArray((short) 1500))));
            }
            if (param == Equalizer.PARAM_BAND_LEVEL) {
                // Unset bands read 0, the middle of the range, which shows as progress 1500.
                return Optional.of(ByteBuffer.wrap(AudioEffect.shortToByteArray((short) 0)));
            }
            // Every other parameter falls back to Robolectric's own answer.
            return super.getDefaultParameter(parameter);
        }
    }

    SeekBar bandBar(Activity eq, int band) {
        // android.R.id.content holds the view given to setContentView, here the vertical band
        // list; in each row, child 0 is the frequency text and child 1 the SeekBar.
        ViewGroup bands = (ViewGroup) ((ViewGroup) eq.findViewById(android.R.id.content)).getChildAt(0);
        return (SeekBar) ((ViewGroup) bands.getChildAt(band)).getChildAt(1);
    }

    @Test
    @Config(shadows = DeviceEqualizer.class)
    public void equalizerBarsSetTheDeckSessionBands() {
        String key = Main_dj_studio.intentKeyPrefix + "audioSessionId";
        // The equalizer screen must receive deck A's session under the prefixed key; the default
        // of -1 makes a missing extra fail the check.
        int sessionA = Main_dj_studio.deckPlayers[0].getAudioSessionId();
        activity.findViewById(R.id.btn_eqA).performClick();
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(EqualizerView.class.getName(), open.getComponent().getClassName());
        assertEquals(sessionA, open.getIntExtra(key, -1));

        ActivityController<EqualizerView> eq = Robolectric.buildActivity(EqualizerView.class, open).setup();
        // Progress 2100 plus the minimum -1500 sets band 2 to 600.
        bandBar(eq.get(), 2).setProgress(2100);
        Equalizer equalizer = EqualizerView.equalizers.get(sessionA);
        assertEquals(600, equalizer.getBandLevel((short) 2));
        assertTrue(equalizer.getEnabled());
        eq.get().onBackPressed();
        assertNull(shadowOf(eq.get()).getResultIntent());

        // The static map keeps this session's equalizer, so a new screen shows level 600 as
        // progress 600 − (−1500) = 2100.
        EqualizerView reopened = Robolectric.buildActivity(EqualizerView.class, open).setup().get();
        assertEquals(2100, bandBar(reopened, 2).getProgress());

        // Deck B's button must pass deck B's own session, so each deck gets a separate equalizer.
        activity.findViewById(R.id.btn_eqB).performClick();
        assertEquals(Main_dj_studio.deckPlayers[1].getAudioSessionId(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getIntExtra(key, -1));
    }

    @Test
    public void lineDrawsOnBothRecordsAndClearRemovesIt() {
        // One click on Line must set a LinePainter foreground on both records, and one click on
        // Clear must remove both.
        click(activity.getString(R.string.line));
        assertTrue(activity.recordView1.getForeground() instanceof LinePainter);
        assertTrue(activity.recordView2.getForeground() instanceof LinePainter);
        click(activity.getString(R.string.clear));
        assertNull(activity.recordView1.getForeground());
        assertNull(activity.recordView2.getForeground());
    }

    @Test
    public void shareSendsTheStoreLink() {
        click(activity.getString(R.string.share));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        // The shared text must end with "?id=" and the package name.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
    }

    @Test
    public void backAsksAndOnlyYesFinishes() {
        // The first dialog is answered No, which must dismiss it and leave the activity running;
        // only the second, answered Yes, finishes it.
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingPausesWhatPlaysUnlessAChildScreenIsOpen() {
        press(R.id.iv_playA);
        press(R.id.iv_loop2);
        // Pausing stops what plays, and resuming restarts just those players, so deck B, which
        // never played, stays stopped.
        controller.pause();
        assertFalse(Main_dj_studio.deckPlayers[0].isPlaying());
        assertFalse(Main_dj_studio.loopPlayers[1].isPlaying());
        controller.resume();
        assertTrue(Main_dj_studio.deckPlayers[0].isPlaying());
        assertTrue(Main_dj_studio.loopPlayers[1].isPlaying());
        assertFalse(Main_dj_studio.deckPlayers[1].isPlaying());

        // Load starts the picker for a result; while that child screen is open, pausing the mixer
        // must leave deck A and loop 2 playing.
        press(R.id.iv_loadA);
        controller.pause();
        assertTrue(Main_dj_studio.deckPlayers[0].isPlaying());
        assertTrue(Main_dj_studio.loopPlayers[1].isPlaying());
    }

    @Test
    public void destroyReleasesEveryPlayer() {
        MediaPlayer deckA = Main_dj_studio.deckPlayers[0], loop6 = Main_dj_studio.loopPlayers[5];
        // The test checks two players for release (state END) and two static slots for null after
        // the full teardown.
        controller.pause().stop().destroy();
        assertEquals(State.END, shadowOf(deckA).getState());
        assertEquals(State.END, shadowOf(loop6).getState());
        assertNull(Main_dj_studio.deckPlayers[1]);
        assertNull(Main_dj_studio.loopPlayers[0]);
    }
}
