/*
 * Runs a two-deck DJ mixer screen: two looping deck MediaPlayers, six looping loop-track players,
 * two SoundPools that play a scratch sample over a playing deck, and a third SoundPool that plays
 * a selectable effect at a rate set by the pitch bar. onCreate sets up the window, the banner and
 * interstitial ads and the layout weights, then calls initAudio, which releases any earlier
 * players, builds all players and binds every button and slider to this activity. Touches go
 * through onTouch and slider moves through onProgressChanged, and both use the same deck volume
 * rule: level × (1 − crossfade) for deck A and level × crossfade for deck B. Loading a deck opens
 * a track list whose result replaces that deck's player, and onPause and onResume pause and
 * restart the mix through static flag arrays.
 */
package com.lanvelix.djcontrollermixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.Arrays;

/**
 * Acts as its own touch, SoundPool load and SeekBar listener, so every button and slider reaches
 * the handlers of this one class, which tell the controls apart by view id.
 */
public class Main_dj_studio extends Activity implements OnTouchListener,  OnLoadCompleteListener, SeekBar.OnSeekBarChangeListener{

    private final String LOG_TAG = "myLogs";

    private AdView adView;
    //DJ controls and widgets
    static MediaPlayer[] deckPlayers = new MediaPlayer[2]; //Deck players
    ImageView[] recordViews = new ImageView[2];
    /**
     * initAudio looks these ids up into recordViews at its end; showLineOverlay and clearPressed
     * reach the records through that array, while the touch and animation code uses recordView1
     * and recordView2, looked up from the same ids.
     */
    final int[] recordViewIds = new int[] { R.id.iv_record1, R.id.iv_record2 };
    final int[] recordDrawables = { R.drawable.record1, R.drawable.record2, R.drawable.bg };
    /**
     * onPause sets the flag for each deck it pauses, and onResume clears it once that deck is
     * restarted; index 0 is deck A and 1 is deck B, as in deckPlayers.
     */
    static boolean[] deckPaused = new boolean[2]; //deck player paused by onPause?
    int[] deckSeekPositions = new int[2];
    //
    MediaPlayer fxPlayer;
    /**
     * Attached to deck A's audio session as it stands when initAudio runs; its band count decides
     * whether the EQ buttons stay visible.
     */
    private Equalizer equalizer;
    int eqBandCount;
    Animation rotateAnimationA, rotateAnimationB;
    ImageView loadViewA, loadViewB, playViewA, playButtonB, stopButtonA, stopButtonB;
    ImageView recordView1, recordView2;
    /**
     * Six looping players, one per loop button; player i is created from loopRawIds[i] and toggled
     * by the view at loopViewIds[i].
     */
    static MediaPlayer[] loopPlayers = new MediaPlayer[6]; //Loop track players
    /**
     * onPause sets the flag for each loop it pauses, and onResume clears it after restarting that
     * loop.
     */
    static boolean[] loopPlaying = new boolean[6]; //was loop player playing before pause?
    ImageView[] loopViews = new ImageView[6];
    /**
     * The order matches loopPlayers: the view at index i toggles loop player i in onTouch.
     */
    final int[] loopViewIds = new int[] { R.id.iv_loop1, 
            R.id.iv_loop2,
            R.id.iv_loop3,
            R.id.iv_loop4,
            R.id.iv_loop5,
            R.id.iv_loop6};

    ImageView[] spareViews = new ImageView[2];
    ImageView fxLeftView, fxRightView, syncButton;
    SeekBar crossfadeSeekBar, levelSeekBarA, levelSeekBarB, pitchSeekBar;
    /**
     * maxVolume is the music stream's maximum index and is also the max of both level bars, so a
     * level bar's progress divided by it gives a deck gain from 0 to 1. seekRange is twice that
     * maximum plus one, e.g. a maximum of 15 gives 31.
     */
    int maxVolume, seekRange;
    public static String intentKeyPrefix;

    // Vars for FX player
    Button fxButton;
    /**
     * Effect sounds are picked by fxIndex, and the same index selects the label in fxNames, so the
     * two arrays pair by position.
     */
    final int[] fxRawIds = new int[] { R.raw.fx1,
            R.raw.fx2, 
            R.raw.fx3, 
            R.raw.fx4, 
            R.raw.fx5, 
            R.raw.fx6,
            R.raw.fx7, 
            R.raw.fx8, 
            R.raw.fx9, 
            R.raw.fx10, 
            R.raw.fx11, 
            R.raw.fx12, 
            R.raw.fx13, 
            R.raw.fx14 }; //fx sound resources
    String[] fxNames; //from arrays.xml
    String[] musicNames;
    /**
     * The left and right fx arrows move this index, wrapping around at both ends.
     */
    int fxIndex = 0; //current fx index

    //scratch vars
    SoundPool scratchPool3, scratchPool4, fxPool; //effect and sound
    AudioManager audioManager; //audio manager for volume
    private String trackUrl; //track url to play
    /**
     * Set before a child activity is started and cleared in onActivityResult; while it is true,
     * onPause leaves every player running.
     */
    boolean pickingTrack = false; //child activity (track list or equalizer) open?
    boolean flagR = true, flagS = true;
    /**
     * Set by openTrackPicker and read in onActivityResult to know which deck the returned track
     * replaces: 0 is deck A, 1 is deck B.
     */
    int pendingDeck = 0; //pending deck for set new track
    /**
     * Each load() call returns the sample id kept here; fxSoundId changes whenever the selected
     * effect changes.
     */
    int fxSoundId, scratch3SoundId, scratch4SoundId; //SoundPool ids  
    /**
     * Stream id returned by the last fx play; the pitch bar and the fx arrows change the rate of
     * that stream only.
     */
    int fxStreamId;

    LinearLayout backLayout;

    //---------------------------------------------------------//
    //onCreate Override start
    //

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        //remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // set full screen mode
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // set on (screen keeps on)
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // setContentView comes after the window feature and flags are set, because window features
        // must be requested before content is added. It also comes before applyLayoutSizes and
        // initAudio, which both look views up by id.
        setContentView(R.layout.new_dj_studio);

        //ADMOB
        // Start Mobile Ad SDK lib
        MobileAds.initialize(this.getApplicationContext(), getString(R.string.appid));
        // Load banner
         adView = new AdView(this);
        adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdEventListener(this)); //set add listener
        ((FrameLayout) findViewById(R.id.banner_layout)).addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));

        adView.loadAd(new AdRequest.Builder().build());

        // Create the interstitial.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

        // Load the interstitial ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // This listener shows the interstitial as soon as any load finishes, whether from onCreate
        // or from loadInterstitial; the isLoaded check keeps show() from running when no ad is
        // ready.
        interstitialAd.setAdListener(new AdEventListener(this){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });

        //Apply layouts Sizes (mixer and banner)
        applyLayoutSizes();
        // initAudio runs after applyLayoutSizes and needs the content view in place, because it
        // finds and wires every control by id.
        initAudio();
		
    }//end onCreate

    /**
     * Releases every MediaPlayer and nulls its slot so a later pass skips it; an exception from
     * one release is printed and the loop goes on to the next player. initAudio calls this first
     * because the player arrays are static and can still hold players from an earlier instance of
     * this activity. The pools and the equalizer are released but their fields keep the old
     * references until initAudio assigns new ones.
     */
    private void releaseAllPlayers() {
        // Release deck players:
        for (int i = 0; i < deckPlayers.length; i++) {
            if (deckPlayers[i] != null) {
                try {
                    deckPlayers[i].release();
                    deckPlayers[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Release fxPlayers
        if (fxPlayer != null) {
            try {
                fxPlayer.release();
                fxPlayer = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Release loopPlayers:
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopPlayers[i] != null) {
                try {
                    loopPlayers[i].release();
                    loopPlayers[i] = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Release the sound pools and the equalizer of this instance:
        for (SoundPool pool : new SoundPool[] { scratchPool3, scratchPool4, fxPool }) {
            if (pool != null) pool.release();
        }
        if (equalizer != null) equalizer.release();
    }

    //main Init audio players and set volumes method
    public void initAudio() {
        // set volume control stream (music stream)
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // Release all sound players.
        releaseAllPlayers();
        // Audio manager.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Scratch players.
        scratchPool3 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        // Each SoundPool is created with one stream, so a new play on the same pool can stop the
        // one before it. The load listener is this activity, which does nothing on completion.
        scratchPool3.setOnLoadCompleteListener(this);  
        scratchPool4 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        scratchPool4.setOnLoadCompleteListener(this);  
        // Sound FX player.
        fxPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        fxPool.setOnLoadCompleteListener(this);          
        // Set FX sound ids.
        fxSoundId = fxPool.load(this, R.raw.fx1, 1); //set sound player
        scratch3SoundId = scratchPool3.load(this, R.raw.scratch3, 1); //record1 player
        scratch4SoundId = scratchPool4.load(this, R.raw.scratch4, 1); //record2 player 
        // Record animation.
        rotateAnimationA = AnimationUtils.loadAnimation(this, R.anim.rotate); //record1
        // Each record has its own animation object, so cancelling one deck's spin in
        // toggleDeckPlayback or stopDeck leaves the other turning.
        rotateAnimationB = AnimationUtils.loadAnimation(this, R.anim.rotate); //record2
        // Load a fx sound player.
        fxPlayer = MediaPlayer.create(this, fxRawIds[0]);
        // Set fx names from arrays.xml.
        fxNames = getResources().getStringArray(R.array.fx_array);
        musicNames = getResources().getStringArray(R.array.music_array);
        // Max volume and seek range.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekRange = (maxVolume * 2) + 1;
        // Init loopPlaying.
        Arrays.fill(loopPlaying, false);
        //
        //set deck players
        for (int i = 0; i < deckPlayers.length; i++) {
            // MediaPlayer.create returns a player that is already prepared from the bundled beat
            // for this deck, so start() can be called on it directly; deck i uses beatRawIds[i].
            deckPlayers[i] = MediaPlayer.create(this, beatRawIds[i]);
            deckPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Decks and loops repeat without end, so they stop only through pause, stopDeck or
            // release.
            deckPlayers[i].setLooping(true);
        }
        //set loop players
        for (int i = 0; i < loopPlayers.length; i++) {
            loopPlayers[i] = MediaPlayer.create(this,  loopRawIds[i]);
            loopPlayers[i].setAudioStreamType(AudioManager.STREAM_MUSIC);
            loopPlayers[i].setLooping(true);
        }
        //set Equalizer
        equalizer = new Equalizer(0, deckPlayers[0].getAudioSessionId());
        eqBandCount = equalizer.getNumberOfBands();  // Get number of bands
        Log.d(LOG_TAG, "mn " + eqBandCount );
        // The EQ buttons for both decks are hidden unless the device's equalizer reports exactly
        // five bands.
        if (eqBandCount != 5){
            ImageView btnEqB = (ImageView) this.findViewById(R.id.btn_eqB);
            ImageView btnEqA = (ImageView) this.findViewById(R.id.btn_eqA);
            btnEqA.setVisibility(View.INVISIBLE);
            btnEqB.setVisibility(View.INVISIBLE);
        }

        //
        int i; //set id for main views
        // Each loop view gets this activity as its touch listener; a view's index in loopViews
        // matches its player index.
        for (i = 0; i < loopViews.length; i++){
            loopViews[i] = (ImageView) this.findViewById(loopViewIds[i]);
            loopViews[i].setOnTouchListener(this);
        }

        fxLeftView = (ImageView) this.findViewById(R.id.iv_fx_left);
        fxRightView = (ImageView) this.findViewById(R.id.iv_fx_right);
        loadViewA = (ImageView) findViewById(R.id.iv_loadA);
        loadViewB = (ImageView) findViewById(R.id.iv_loadB);
        playViewA = (ImageView) findViewById(R.id.iv_playA);
        playButtonB = (ImageView) findViewById(R.id.iv_playB);
        stopButtonA = (ImageView) findViewById(R.id.iv_stopA);
        stopButtonB = (ImageView) findViewById(R.id.iv_stopB);
        recordView1 = (ImageView) findViewById(R.id.iv_record1);
        recordView2 = (ImageView) findViewById(R.id.iv_record2);
        fxButton = (Button) findViewById(R.id.btn_fx);
        syncButton = (ImageView) findViewById(R.id.btn_sync);
        //set OnTouch listener
        fxLeftView.setOnTouchListener(this); // LEFT TOUCH
        fxRightView.setOnTouchListener(this);  // RIGHT TOUCH
        loadViewA.setOnTouchListener(this);
        loadViewB.setOnTouchListener(this);
        playViewA.setOnTouchListener(this); 
        playButtonB.setOnTouchListener(this);
        stopButtonA.setOnTouchListener(this);
        stopButtonB.setOnTouchListener(this);
        recordView1.setOnTouchListener(this);
        recordView2.setOnTouchListener(this);
        fxButton.setOnTouchListener(this);
        syncButton.setOnTouchListener(this);

        //set SeekBar Values
        crossfadeSeekBar = (SeekBar) findViewById(R.id.sb_AB_volume);
        levelSeekBarA = (SeekBar) findViewById(R.id.sb_levelA_volume);
        levelSeekBarB = (SeekBar) findViewById(R.id.sb_levelB_volume);
        pitchSeekBar = (SeekBar) findViewById(R.id.sb_pitch_fx);
        //
        levelSeekBarA.setMax(maxVolume); 
        levelSeekBarB.setMax(maxVolume);
        crossfadeSeekBar.setMax(100);
        crossfadeSeekBar.setProgress(50);
        levelSeekBarA.setProgress((int) (maxVolume * 0.85f));
        levelSeekBarB.setProgress((int) (maxVolume * 0.15f));
        //set listeners seek bars
        crossfadeSeekBar.setOnSeekBarChangeListener(this);
        levelSeekBarA.setOnSeekBarChangeListener(this);
        levelSeekBarB.setOnSeekBarChangeListener(this);
        pitchSeekBar.setOnSeekBarChangeListener(this);
        //
        updateDeckVolumes(0);
        updateDeckVolumes(1);

        // Clears flags that the static array can still hold from an earlier instance.
        Arrays.fill(deckPaused, false);

        backLayout = (LinearLayout) this.findViewById(R.id.back_layout);
        //
        //set image views
        for (i = 0; i < recordViews.length; i++) {  
            recordViews[i] = (ImageView) findViewById(recordViewIds[i]);
        }

    } //End of initAudio
    //
    //Method: Apply sizes for layouts
    //(banner weight scales with the smaller screen side, main layout takes the rest)
        
    public void applyLayoutSizes(){
        // Splits the screen height between the mixer and the banner by layout weight: the banner
        // gets 50 for every 320 pixels of the smaller screen side, and the mixer gets the rest of
        // the height.
        DisplayMetrics d = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(d);
        int width = d.widthPixels;
        int height = d.heightPixels;  
        int minimum = width < height ? width : height;   // minimum available resolution
        float baseDensity = 320.0f;
        // Example: a 1080 by 1920 screen gives a minimum of 1080, and 1080/320*50 = 168.75 is
        // truncated to 168, so the weights are 1752 for the mixer and 168 for the banner.
        int bannerHeight = (int)((minimum / baseDensity) * 50);

        FrameLayout bannerLayout = (FrameLayout) this.findViewById(R.id.banner_layout);
        FrameLayout mainLayout = (FrameLayout)   this.findViewById(R.id.main_layout);  

        // A height of 0 plus a weight makes a LinearLayout parent share its height between the two
        // frames in proportion to their weights.
        LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                0,
                height - bannerHeight);
        mainLayout.setLayoutParams(mainLayoutParams);

        LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                0,
                bannerHeight);
        bannerLayout.setLayoutParams(bannerLayoutParams);
    }
    //End of apply sizes

    //
    //Method: cross fade two tracks
    private void crossfadeDecks(int progress){
        // level A.
        float levelA = (float) levelSeekBarA.getProgress() / maxVolume;
        // level B.
        float levelB = (float) levelSeekBarB.getProgress() / maxVolume;       
        // Cross fade parameter.
        float crossFade = progress / 100.0f;
        // Applies the shared volume rule from the crossfader progress (0 to 100) and both level
        // bars: deck A gets levelA*(1-x) and deck B gets levelB*x. At progress 100, x = 1, so deck
        // A is silent and deck B plays at its full level. A playing deck is paused, set and
        // started again; a stopped deck only has its volume set.
        for(int i = 0; i < deckPlayers.length; i++) {
            if(!(deckPlayers[i].isPlaying())) {
                switch (i) {
                case 0:
                    deckPlayers[i].setVolume(levelA * (1 - crossFade),
                        levelA * (1 - crossFade));
                    break;
                case 1:
                    deckPlayers[i].setVolume(levelB * (crossFade), levelB * (crossFade));
                    break;
                }
            } else {
                deckPlayers[i].pause();
                switch (i) {
                case 0:
                    deckPlayers[i].setVolume(levelA * (1 - crossFade),
                        levelA * (1 - crossFade));
                    break;
                case 1:
                    deckPlayers[i].setVolume(levelB * (crossFade), levelB * (crossFade));
                    break;
                }
                deckPlayers[i].start();
            }
        }       
    } //end cross fade method
    //
    //set Deck Volume:
    //
    private void setDeckVolume(int lvl, int num){
        // Uses the same rule as crossfadeDecks, but takes the moved level bar's progress directly
        // and reads the crossfader from its bar. Example: lvl 10, a maximum of 15 and the
        // crossfader at 25 give deck A 10*0.75/15 = 0.5 and deck B 10*0.25/15 ≈ 0.167. crossFade
        // is a float, so the product is computed in float before the division.
        float crossFade = crossfadeSeekBar.getProgress() / 100.0f;
        if(deckPlayers[num].isPlaying()) {
            deckPlayers[num].pause();
            switch (num) {
            case 0:
                deckPlayers[num].setVolume((lvl * (1 - crossFade)) / maxVolume, 
                    (lvl * (1 - crossFade)) / maxVolume);
                break;
            case 1:
                deckPlayers[num].setVolume((lvl * crossFade) / maxVolume, 
                    (lvl * crossFade) / maxVolume);
                break;
            }  
            deckPlayers[num].start();
        } else {
            switch (num) {
            case 0:
                deckPlayers[num].setVolume((lvl * (1 - crossFade)) / maxVolume, 
                    (lvl * (1 - crossFade)) / maxVolume);
                break;
            case 1:
                deckPlayers[num].setVolume((lvl * crossFade) / maxVolume, 
                    (lvl * crossFade) / maxVolume);
                break;
            }
        }
    } //End Set deck volume

    @Override
    protected void onDestroy() {
        // The banner is destroyed and every player, pool and the equalizer are released before the
        // activity's own teardown.
        adView.destroy();

        // Release all players.
        releaseAllPlayers();
        super.onDestroy();
    } //END of destroy
    //
    //Method: Show Line FX (creates the line painter with its paints and puts it on record 1 or 2)
    private void showLineOverlay(int record){
        // record is 1-based: 1 draws on recordViews[0] and 2 on recordViews[1], so initAudio must
        // have filled that array first. The wide stroke is a translucent blue (alpha 88 of 255)
        // and the thin stroke a mostly opaque white (alpha 188).
        Paint linePaint = new Paint();
        linePaint.setStrokeWidth(5f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(88, 0, 128,255));
        Paint corePaint = new Paint();
        corePaint.setStrokeWidth(.1f);
        corePaint.setAntiAlias(true);
        corePaint.setColor(Color.argb(188, 255,255,255));

        // LinePainter receives both paints and true and becomes the record view's foreground,
        // drawn over the record image; clearPressed removes it by setting the foreground to null.
        recordViews[record - 1].setForeground(new LinePainter(linePaint, corePaint, true));
    }//END Line FX method

    //
    //Method: Toggle play / pause of a deck
    //
    private void toggleDeckPlayback(int id, final int num) {
        // id is the play button, whose icon shows the next action (s_play when paused, s_pause
        // when playing); num picks the deck and its record animation. Pausing keeps the position,
        // so the next press resumes from there.
        ImageView view = (ImageView) findViewById(id);
        if(deckPlayers[num].isPlaying()) {
            // Stop the player.
            deckPlayers[num].pause();
            // Set drawable.
            view.setImageResource(R.drawable.s_play);
            switch (num) {
            case 0:
                rotateAnimationA.cancel();
                break;
            case 1:
                rotateAnimationB.cancel();
                break;           
            }
        } else {
            // Resume the player.
            deckPlayers[num].start();
            // Set drawable.
            view.setImageResource(R.drawable.s_pause);
            switch (num) {
            case 0:
                recordView1.startAnimation(rotateAnimationA);
                break;
            case 1:
                recordView2.startAnimation(rotateAnimationB);
                break;           
            }
        }              
    }//END toggle Deck Playback
    //
    //Method: Stop deck playback
    //
    private void stopDeck(int id, int num){
        // Acts only on a playing deck: it pauses the deck, rewinds it to 0 and resets the play
        // icon. A deck that is already paused keeps its position and icon.
        ImageView view = (ImageView) findViewById(id);
        if(deckPlayers[num].isPlaying()) {
            // Stop the player.
            deckPlayers[num].pause();
            deckPlayers[num].seekTo(0);
            // Set drawable.
            view.setImageResource(R.drawable.s_play);
            switch (num) {
            case 0:
                rotateAnimationA.cancel();
                break;
            case 1:
                rotateAnimationB.cancel();
                break;           
            }
        }    
    } //End stop deck playback

    //
    //Method: on load complete (empty)
    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // none
    } 
    //
    //Method: on Touch (main method for all touch buttons and players)
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch down.
        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            // handle touch down events
            switch(v.getId()) {
            //Loop tracks players
            case R.id.iv_loop1:
                // Each loop button toggles its player. A playing loop is paused and rewound to 0,
                // so its next start begins on the first beat, and the icon flips between
                // btn_loop_on and btn_loop_off. The five cases below repeat this for indices 1 to
                // 5.
                if(loopPlayers[0].isPlaying()) {
                    loopViews[0].setImageResource(R.drawable.btn_loop_off);        
                    if(loopPlayers[0].isPlaying()){
                        loopPlayers[0].pause();
                        loopPlayers[0].seekTo(0);
                    }
                } else {
                    loopViews[0].setImageResource(R.drawable.btn_loop_on);
                    if(!loopPlayers[0].isPlaying()) {
                        loopPlayers[0].start();
                    }
                }
                break;
            case R.id.iv_loop2:
                if(loopPlayers[1].isPlaying()) {
                    loopViews[1].setImageResource(R.drawable.btn_loop_off);
                    if(loopPlayers[1].isPlaying()){
                        loopPlayers[1].pause();
                        loopPlayers[1].seekTo(0);
                    } 
                } else {
                    loopViews[1].setImageResource(R.drawable.btn_loop_on);
                    if(!loopPlayers[1].isPlaying()) {
                        loopPlayers[1].start();
                    }
                }
                break;
            case R.id.iv_loop3:
                if(loopPlayers[2].isPlaying()) {
                    loopViews[2].setImageResource(R.drawable.btn_loop_off);
                    if(loopPlayers[2].isPlaying()){
                        loopPlayers[2].pause();
                        loopPlayers[2].seekTo(0);
                    } 
                } else {
                    loopViews[2].setImageResource(R.drawable.btn_loop_on);
                    if(!loopPlayers[2].isPlaying()) {
                        loopPlayers[2].start();
                    }
                }
                break;
            case R.id.iv_loop4:
                if(loopPlayers[3].isPlaying()) {
                    loopViews[3].setImageResource(R.drawable.btn_loop_off);  
                    if(loopPlayers[3].isPlaying()){
                        loopPlayers[3].pause();
                        loopPlayers[3].seekTo(0);
                    }    
                } else {
                    loopViews[3].setImageResource(R.drawable.btn_loop_on);
                    if(!loopPlayers[3].isPlaying()){
                        loopPlayers[3].start();
                    }
                }
                break;
            case R.id.iv_loop5:
                if(loopPlayers[4].isPlaying()) {
                    loopViews[4].setImageResource(R.drawable.btn_loop_off);
                    if(loopPlayers[4].isPlaying()){
                        loopPlayers[4].pause();
                        loopPlayers[4].seekTo(0);
                    }
                } else {
                    loopViews[4].setImageResource(R.drawable.btn_loop_on);
                    if(!loopPlayers[4].isPlaying()){
                        loopPlayers[4].start();
                    }
                  }
                break; 
            case R.id.iv_loop6:
                if(loopPlayers[5].isPlaying()) {
                    loopViews[5].setImageResource(R.drawable.btn_loop_off);
                    if(loopPlayers[5].isPlaying()){
                        loopPlayers[5].pause();
                        loopPlayers[5].seekTo(0);
                    }
                } else {
                    loopViews[5].setImageResource(R.drawable.btn_loop_on);
                    if(!loopPlayers[5].isPlaying()){
                        loopPlayers[5].start();
                    }
                }
                break;
            //Stop A / Stop B
            case R.id.iv_stopA:
                // The stop buttons pass the matching play button's id so that stopDeck can reset
                // that icon.
                stopDeck(R.id.iv_playA, 0);
                break;
            case R.id.iv_stopB:
                stopDeck(R.id.iv_playB, 1);
                break;
            //Pause / Play A
            case R.id.iv_playA: 
                toggleDeckPlayback(R.id.iv_playA, 0);
                break;
            //Pause / Play B
            case R.id.iv_playB: 
                toggleDeckPlayback(R.id.iv_playB, 1);
                break;
            //Scratch A
            case R.id.iv_record1:
                // The scratch sample plays only while the deck under the record is playing, once
                // (loop 0) at normal rate, from that deck's own one-stream pool.
                if(deckPlayers[0].isPlaying()) {
                    scratchPool3.play(scratch3SoundId, 1.0f, 1.0f, 0, 0, 1f);
                }
                break;
                //Scratch B
            case R.id.iv_record2:
                if(deckPlayers[1].isPlaying()) {
                    scratchPool4.play(scratch4SoundId, 1.0f, 1.0f, 0, 0, 1f);
                }            
                break;
                
                // Previous fx
            case R.id.iv_fx_left: //LEFT
                // Steps back with wrap-around: from 0 it jumps to the last name, so with 14 names
                // index 0 becomes 13.
                if(fxIndex>0){
                    fxIndex = fxIndex-1;
                } else {
                    fxIndex = fxNames.length-1; 
                }
                fxButton.setText(fxNames[fxIndex]);
                // Each step unloads the sound before and loads another into fxPool, and fxSoundId
                // takes its new id.
                fxPool.unload(fxSoundId);
                fxSoundId = fxPool.load(this, fxRawIds[fxIndex], 1);
                // The rate is twice the pitch progress over 100, e.g. progress 50 gives 1.0 and 75
                // gives 1.5. It is applied to the last played fx stream, not to the newly loaded
                // sample.
                fxPool.setRate(fxStreamId, (pitchSeekBar.getProgress() * 2) / 100.0f);
                break;
                // Next fx
            case R.id.iv_fx_right: //RIGHT
                // Steps forward with wrap-around: the last index goes back to 0.
                if(fxIndex<fxNames.length-1){
                    fxIndex = fxIndex+1;
                } else {
                    fxIndex = 0; 
                }
                fxButton.setText(fxNames[fxIndex]);
                fxPool.unload(fxSoundId);
                fxSoundId = fxPool.load(this, fxRawIds[fxIndex], 1);
                fxPool.setRate(fxStreamId, (pitchSeekBar.getProgress() * 2) / 100.0f);
                break;
                // Choose song Deck A
            case R.id.iv_loadA: 
                // openTrackPicker records which deck the chosen track goes to.
                openTrackPicker(0);
                break;
                // Choose song deck B
            case R.id.iv_loadB: 
                openTrackPicker(1);
                break;
            case R.id.btn_sync:
                // Restarts every playing deck and loop from position 0.
                syncDeckPlayers();
                break;
                // FX play
            case R.id.btn_fx:
                // Plays the current effect once at the pitch rate plus 0.01, so progress 0 still
                // asks for a rate of 0.01 rather than 0; the returned stream id is kept for later
                // setRate calls.
                fxStreamId = fxPool.play(fxSoundId, 1.0f, 1.0f, 0, 0, 
                        ((pitchSeekBar.getProgress() * 2) / 100.0f) + 0.01f);
                break;
            }
            // Every case returns false, leaving the event unconsumed. Only ACTION_DOWN is acted
            // on, so moves and releases do nothing here.
            return false;
        }       
        return false;
    } //End on Touch method
    
    //
    //Method: Line
    public void linePressed(View v){     
        // Puts a new LinePainter on both records; a second press replaces the existing overlays
        // rather than adding to them.
        showLineOverlay(1);
        showLineOverlay(2);
              
    }
    public void clearPressed(View v){
        recordViews[0].setForeground(null);
        recordViews[1].setForeground(null);
    }
    //
    // Method: Ad Interstitial
    private InterstitialAd interstitialAd;
    /**
     * Shows the interstitial only when one has loaded; otherwise the press does nothing.
     */
    public void showInterstitial(View v) {
        // Show the ad if it's ready.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * Requests a new interstitial; the listener set in onCreate shows every ad that finishes
     * loading, so a successful load here is shown right away.
     */
    public void loadInterstitial(View v) {
        // Load the interstitial ad.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
    //

    public void share(View v) {
        // Sends the app's store page address, built from this package name, as plain text through
        // an ACTION_SEND intent.
        String storeLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, storeLink);
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    /**
     * Opens the equalizer screen for deck A's current audio session, passed under the key
     * intentKeyPrefix + "audioSessionId". pickingTrack is set so that onPause keeps the mix
     * playing while that screen is shown. Request code 1 is the same as the track picker's, so
     * onActivityResult handles both results the same way.
     */
    public void eqA(View view){
        Intent eqInt = new Intent(this, EqualizerView.class);
        eqInt.putExtra(Main_dj_studio.intentKeyPrefix + "audioSessionId", deckPlayers[0].getAudioSessionId());
        pickingTrack = true;
        Log.d(LOG_TAG, "id = " + deckPlayers[0].getAudioSessionId()) ;
        startActivityForResult(eqInt, 1 );      
    }
    /**
     * Same as eqA, but for deck B's session.
     */
    public void eqB(View view){
        Intent eqInt = new Intent(this, EqualizerView.class);
        eqInt.putExtra(Main_dj_studio.intentKeyPrefix + "audioSessionId", deckPlayers[1].getAudioSessionId());
        pickingTrack = true;
        Log.d(LOG_TAG, "id = " + deckPlayers[1].getAudioSessionId()) ;
        startActivityForResult(eqInt, 1 );      
    }
 

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that carries data is read as a track for pendingDeck, using the "url" extra;
        // a result without data only clears pickingTrack. requestCode and resultCode are not
        // checked.
        if(data != null) { //result with track url
            pickingTrack = false;
            trackUrl = data.getStringExtra("url");
            boolean wasPlaying = false;
            //check playing track deck
            if (deckPlayers[pendingDeck].isPlaying()){
                wasPlaying = true;
            }
            // The old player is released and replaced by a new one, so the new track plays from
            // its beginning.
            releasePlayer(deckPlayers[pendingDeck]);
            deckPlayers[pendingDeck] = new MediaPlayer();
            boolean opened = false;
            try {
                deckPlayers[pendingDeck].setDataSource(trackUrl);
                opened = true;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The stream type is set before prepare() is called.
            deckPlayers[pendingDeck].setAudioStreamType(AudioManager.STREAM_MUSIC);
            try {
                // prepare() is synchronous. A failure in setDataSource or prepare is logged, and the
                // deck gets its own beat back.
                if (opened) deckPlayers[pendingDeck].prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                opened = false;
            } catch (IOException e) {
                e.printStackTrace();
                opened = false;
            }
            // On failure the unprepared player is released and the deck falls back to its bundled
            // beat, which MediaPlayer.create returns already prepared.
            if (!opened) {
                deckPlayers[pendingDeck].release();
                deckPlayers[pendingDeck] = MediaPlayer.create(this, beatRawIds[pendingDeck]);
                Toast.makeText(this, R.string.track_error, Toast.LENGTH_SHORT).show();
            }
            // Looping and the current slider gains are applied to whichever player now holds the
            // deck, whether the new track or the fallback beat.
            deckPlayers[pendingDeck].setLooping(true);
            updateDeckVolumes(pendingDeck);
            if(wasPlaying){
                deckPlayers[pendingDeck].start();        
            }

        } else { //no result
            pickingTrack = false;
            return;
        }   
    }//End onActivityResult
   
    //Method: Release Player
    private void releasePlayer(MediaPlayer player) {
        // Turns looping off on a playing player, then stops and releases it. Any exception is
        // printed and swallowed, so the caller goes on to create the new player regardless.
        if(player != null) {
            try {
                if(player.isPlaying())
                    player.setLooping(false);
                player.stop();
                player.release();
            } catch(Exception e) {
            e.printStackTrace();
            }
        } 
    }
    //
    //Method: open Track Picker
    private void openTrackPicker(int num){
        // pickingTrack is set before the picker starts, so onPause, which runs as the picker comes
        // up, leaves the mix playing. pendingDeck is set after startActivityForResult returns,
        // which is still before any result can reach onActivityResult on this thread.
        pickingTrack = true;
        Intent pickerIntent = new Intent(this, ListViewActivity.class);
        startActivityForResult(pickerIntent, 1);
        pendingDeck = num; 
    }

    //Update deck a and deck b volumes method
    private void updateDeckVolumes(int num){
        // Recomputes one deck's gain from all three bars at once; it is used at the end of
        // initAudio and after a deck's player is replaced. Example: level B at 15 of 15 and the
        // crossfader at 100 give deck B a gain of 1.0.
        float crossFade = crossfadeSeekBar.getProgress() / 100.0f;
        float levelA = (float) levelSeekBarA.getProgress() / maxVolume;
        float levelB = (float) levelSeekBarB.getProgress() / maxVolume;
        if(deckPlayers[num].isPlaying()) {
            deckPlayers[num].pause();
            switch (num) {
            case 0:
                deckPlayers[num].setVolume(levelA * (1 - crossFade),
                    levelA * (1 - crossFade));
                break;
            case 1:
                deckPlayers[num].setVolume(levelB * (crossFade),
                    levelB * (crossFade));
                break;
            }
            deckPlayers[num].start();
        } else { //if player not playing now
            switch (num) {
            case 0:
                deckPlayers[num].setVolume(levelA * (1 - crossFade),
                    levelA * (1 - crossFade));
                break;
            case 1:
                deckPlayers[num].setVolume(levelB * (crossFade),
                levelB * (crossFade));
                break;
            }
        }        
    } 
    //END Method: Update deck a and deck b volumes 
    //

    //Sync deck players
    private void syncDeckPlayers(){
        // Pauses and rewinds every playing deck and loop, then starts the loops and then the decks
        // again, so all of them restart from 0 together. Players that were stopped stay stopped.
        boolean deckRewind[] = new boolean[deckPlayers.length];
        boolean loopRewind[] = new boolean[loopPlayers.length];
        Arrays.fill(loopRewind, false); 
        for (int i = 0; i < deckPlayers.length; i++) {
            // isPlaying is read before the pause, so the flags record which players were running
            // at the moment sync was pressed.
            if (deckPlayers[i].isPlaying()){
                deckPlayers[i].pause();
                deckPlayers[i].seekTo(0);
                deckRewind[i] = true;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopPlayers[i].isPlaying()){
                loopPlayers[i].pause();
                loopPlayers[i].seekTo(0);
                loopRewind[i] = true;
            }
        }
        //start back
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopRewind[i] == true){
                loopPlayers[i].start(); 
            }
        }
        for (int i = 0; i < deckPlayers.length; i++) {
            if (deckRewind[i] == true){
                deckPlayers[i].start(); 
            }
        }
    }
    //END sync deck players


    //Override on back pressed
    @Override
    public void onBackPressed() {
        // Back does not close the screen at once: it asks for confirmation, and both buttons share
        // exitListener.
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.exit);
        alert.setMessage(R.string.message);
        alert.setPositiveButton(R.string.yes, exitListener);
        alert.setNegativeButton(R.string.no, exitListener);
        alert.show();  
    }
    
    DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int button) {
            // Yes finishes this activity, and onDestroy then releases the players; No only closes
            // the dialog.
            switch (button) {
            case Dialog.BUTTON_POSITIVE: // Yes.
                    // Quit the application.
                    Main_dj_studio.this.finish();                    
                    break;
            case Dialog.BUTTON_NEGATIVE: // No.
                    // Cancel alert dialog.
                    dialog.cancel(); 
                    break;
            }   
        }
    };
    
    
    //Pause players unless a child activity is open
    @Override
    protected void onPause() {   
        //Pause all players
        // While a child activity is open (pickingTrack), nothing is paused and the mix keeps
        // playing. Otherwise each playing deck and loop is paused and flagged in the static arrays
        // for onResume.
        for (int i = 0; i < deckPlayers.length; i++) { 
            if(!pickingTrack){
                if (deckPlayers[i].isPlaying()) {
                    deckPlayers[i].pause();
                    deckPaused[i] = true;
                }
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if(!pickingTrack){
                if (loopPlayers[i].isPlaying()) {
                    loopPlayers[i].pause();
                    loopPlaying[i] = true;
                }
            }
        }   
        // The banner is paused before the activity's own onPause.
        adView.pause();
        super.onPause();
    }
    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
        // Start all paused players:
        for (int i = 0; i < deckPlayers.length; i++) {
            // Restarts each deck and loop that onPause paused, from where it stopped, and clears
            // its flag so the next pause and resume start clean. When a child activity was open no
            // flags were set, so nothing is restarted here.
            if (deckPaused[i] == true) {
                deckPlayers[i].start();
                deckPaused[i] = false;
            }
        }
        for (int i = 0; i < loopPlayers.length; i++) {
            if (loopPlaying[i] == true) {
                loopPlayers[i].start();
                loopPlaying[i] = false;
            }
        }
    }

    //sets ids for tracks deck tracks
    int[] beatRawIds = new int[] { R.raw.record1_beat,
            R.raw.record2_beat };
    //sets ids for tracks loop tracks
    final int[] loopRawIds = new int[] { R.raw.loop10, 
            R.raw.loop11,
            R.raw.loop12,
            R.raw.loop7,
            R.raw.loop8,
            R.raw.loop9}; // loop players  

    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Runs for user drags and programmatic changes alike, since fromUser is not checked. The
        // bars are told apart by id: the crossfader recomputes both decks, each level bar
        // recomputes one deck, and the pitch bar sets the rate of the last fx stream.
        switch (seekBar.getId()) {
        case R.id.sb_AB_volume: //Crossfader for DECKS 1 AND 2
            crossfadeDecks(progress);
            break;
        case R.id.sb_levelA_volume: //Slider for DECK 1
            setDeckVolume(progress, 0);
            break;
        case R.id.sb_levelB_volume: //Slider for DECK 2
            setDeckVolume(progress, 1);
            break;
        case R.id.sb_pitch_fx:
            // Example: progress 100 gives a rate of 2.0 and progress 25 gives 0.5.
            fxPool.setRate(fxStreamId,
                    (progress * 2) / 100.0f);
            break;
        }
    }
    /**
     * The start and end of a drag need no handling; every change arrives through
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) { }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) { }

}//end of app
