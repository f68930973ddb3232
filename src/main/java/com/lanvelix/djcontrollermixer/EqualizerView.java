package com.lanvelix.djcontrollermixer;

import android.app.Activity;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Equalizer of one deck's audio session: one row a band, its centre frequency and a bar over the
 * band level range. Each session's equalizer is kept, so it stays in force after the screen closes
 * and a reopened screen shows the levels that were set. Back finishes with no result data.
 */
public class EqualizerView extends Activity {

    static final Map<Integer, Equalizer> equalizers = new HashMap<Integer, Equalizer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int sessionId = getIntent().getIntExtra(Main_dj_studio.intentKeyPrefix + "audioSessionId", 0);
        if (!equalizers.containsKey(sessionId)) {
            Equalizer created = new Equalizer(0, sessionId);
            created.setEnabled(true);
            equalizers.put(sessionId, created);
        }
        final Equalizer equalizer = equalizers.get(sessionId);
        short[] range = equalizer.getBandLevelRange();
        final short minLevel = range[0];

        LinearLayout bands = new LinearLayout(this);
        bands.setOrientation(LinearLayout.VERTICAL);
        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            final short band = i;
            LinearLayout row = new LinearLayout(this);
            TextView freq = new TextView(this);
            // getCenterFreq is in milliHertz.
            freq.setText((equalizer.getCenterFreq(band) / 1000) + " Hz");
            row.addView(freq, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            SeekBar bar = new SeekBar(this);
            bar.setMax(range[1] - minLevel);
            bar.setProgress(equalizer.getBandLevel(band) - minLevel);
            bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    equalizer.setBandLevel(band, (short) (progress + minLevel));
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) { }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) { }
            });
            row.addView(bar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4));
            bands.addView(row);
        }
        setContentView(bands);
    }
}
