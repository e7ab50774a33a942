/*
 * Checks how the music tunnel turns sound into colour: Visualizer FFT bytes or a fake microphone
 * go in through static fields, one frame is drawn, and the first three morphed colour values are
 * read back as the red, green and blue factors. musicPlays switches the music flags on before each
 * test, and defaults restores the colour pull and removes the fake audio source afterwards, since
 * these statics outlive a test. Every factor reading goes through factors, which pins the palettes
 * to grey so only the music moves the result. The FFT layout and the band edges are also checked
 * directly on RealDoubleFFT and ColorVisualizerMorphs.
 */
package tunnel.astral.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Random;

import tunnel.astral.AppTestSupport;
import tunnel.astral.contexts.GLActivity;
import tunnel.astral.contexts.MainMenuActivity;
import tunnel.astral.fft.RealDoubleFFT;
import tunnel.astral.musicvisualization.ColorVisualizerMorphs;
import tunnel.astral.musicvisualization.FFTData;
import tunnel.astral.musicvisualization.VisualizerHandler;

public class MusicColoursTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void musicPlays() {
        // These are static fields, so they stay set for later tests; the Robolectric shadow
        // reports music as playing without any real playback.
        MainMenuActivity.audiomanager = context.getSystemService(AudioManager.class);
        shadowOf(MainMenuActivity.audiomanager).setIsMusicActive(true);
        MainMenuActivity.enableMusic = MainMenuActivity.realMusicVisualizer = GLActivity.visualizeFocus = true;
        // the factors as the music gives them, not pulled towards 1
        SettingsHandlerAFX.howMuchColorsFromMusicInverted = 0;
    }

    @After
    public void defaults() {
        // Puts back 4 after the zero set in musicPlays, and clearing the source stops micBass's
        // sine from reaching ShadowAudioRecord in later tests.
        SettingsHandlerAFX.howMuchColorsFromMusicInverted = 4;
        ShadowAudioRecord.clearSource();
    }

    /**
     * One frame of the music tunnel over a plain grey palette: the red, green and blue factors
     * that morphPositions applied, halved.
     */
    private static float[] factors(Astralplanemusic tunnel) throws Exception {
        // Grey fills both morph targets so the palette itself adds no variation; each takes the
        // length of colorsV1 so it matches the real palettes' size.
        float[] grey = new float[((float[]) field(tunnel, "colorsV1")).length];
        Arrays.fill(grey, 0.5f);
        for (String name : new String[]{"colorsM1", "colorsM2"}) set(tunnel, name, grey);
        set(tunnel, "morphcount", 100);
        tunnel.drawGL();
        // Only the first vertex's red, green and blue are taken; the copy keeps the values fixed
        // if a later frame reuses the array.
        return Arrays.copyOf((float[]) field(tunnel, "morphedColors"), 3);
    }

    private static void set(Object owner, String name, Object value) throws Exception {
        // getDeclaredField sees only fields declared on the owner's own runtime class, so a name
        // that lives in a superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private Astralplanemusic tunnel() {
        // Each call builds a whole new visualizer, so a test starts from an unused tunnel
        // instance.
        return TunnelFlightTest.visualizer(context).astralplanemusic;
    }

    // a Visualizer capture with the given bins at the given strength
    private static byte[] capture(int strength, int... bins) {
        // 512 bins in Android's Visualizer layout: byte 2k is bin k's real part and 2k+1 its
        // imaginary part, left 0 here, with byte 0 the constant part; capture(100, 3) sets only
        // bytes[6] to 100.
        byte[] bytes = new byte[1024];
        for (int bin : bins) bytes[2 * bin] = (byte) strength;
        return bytes;
    }

    @Test
    public void eachBandOfTheMusicColoursItsOwnChannel() throws Exception {
        Astralplanemusic tunnel = tunnel();
        assertEquals(Arrays.toString(new float[3]), Arrays.toString(factors(tunnel))); // no capture yet
        VisualizerHandler.mFFTBytes = capture(0);
        assertEquals(Arrays.toString(new float[3]), Arrays.toString(factors(tunnel))); // silence
        // Bin 3 may light only red, bin 30 only green and bin 120 only blue; 0.1 is the cutoff for
        // lit, not exact zero.
        int[][] bands = {{3}, {30}, {120}};
        for (int band = 0; band < 3; band++) {
            VisualizerHandler.mFFTBytes = capture(100, bands[band]);
            float[] rgb = factors(tunnel);
            for (int channel = 0; channel < 3; channel++) {
                assertEquals(band == channel, rgb[channel] > 0.1f);
            }
        }
    }

    @Test
    public void louderMusicGivesAStrongerColourUntilItIsTheLoudestHeard() throws Exception {
        Astralplanemusic tunnel = tunnel();
        // Quiet, loud, then quiet again, all in bin 3 so only red is read; the second quiet frame
        // must come out weaker than the first because the loud one came between.
        VisualizerHandler.mFFTBytes = capture(4, 3);
        float quiet = factors(tunnel)[0];
        VisualizerHandler.mFFTBytes = capture(60, 3);
        float loud = factors(tunnel)[0];
        VisualizerHandler.mFFTBytes = capture(4, 3);
        float quietAfterLoud = factors(tunnel)[0];
        // After calibrate the loud frame no longer counts, so the next quiet frame must match the
        // first within 1e-6.
        tunnel.calibrate();
        assertTrue(quiet < loud);
        assertTrue(quietAfterLoud < quiet);
        assertEquals(quiet, factors(tunnel)[0], 1e-6);
    }

    /**
     * The microphone, unlocked and on, reads a quiet bass tone.
     */
    private float micBass(int micsens) throws Exception {
        // Both flags must be on for the microphone path; micsens is the only input varied between
        // calls.
        MainMenuActivity.paid = SettingsHandlerAFX.mic = true;
        SettingsHandlerAFX.micsens = micsens;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
                // A sine of amplitude 300, small against the 16-bit range of ±32767, with exactly
                // three cycles across each read, so its energy lies in a low bin that should
                // colour only red.
                for (int i = 0; i < size; i++) samples[offset + i] = (short) (300 * Math.sin(2 * Math.PI * 3 * i / size));
                return size;
            }
        });
        Astralplanemusic tunnel = tunnel();
        // The buffer size is in bytes, so blockSize * 2 holds blockSize 16-bit mono samples.
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, GLActivity.blockSize * 2);
        record.startRecording();
        tunnel.setAudioRecord(record);
        float[] rgb = factors(tunnel);
        // Bass must keep green and blue under a tenth of red.
        assertTrue(rgb[1] < rgb[0] / 10 && rgb[2] < rgb[0] / 10);
        return rgb[0];
    }

    @Test
    public void theMicrophoneColoursTheTunnelStrongerAtAHigherSensitivity() throws Exception {
        assertTrue(micBass(400) > 0.05f);
        // Four times the sensitivity must give more than three times the red; each micBass call
        // builds its own tunnel and record.
        assertTrue(micBass(1600) > 3 * micBass(400));
    }

    @Test
    public void theFftLeavesEachBinWhereTheVisualizerPutsIt() {
        int n = GLActivity.blockSize;
        double[] x = new double[n];
        // Three parts with known transforms: the constant 0.25, a unit cosine at bin 37, and 0.5
        // times (-1)^i, the highest frequency.
        for (int i = 0; i < n; i++) x[i] = 0.25 + Math.cos(2 * Math.PI * 37 * i / n) + 0.5 * Math.cos(Math.PI * i);
        new RealDoubleFFT(n).ft(x);
        // Packed layout: x[0] holds the constant sum 0.25n, x[1] the top-frequency term 0.5n, and
        // bin k its real and imaginary parts at 2k and 2k+1, as Visualizer bytes do; the unit
        // cosine gives magnitude n/2 at x[74], x[75], and nothing leaks into bin 38.
        assertEquals(0.25 * n, x[0], 1e-6);
        assertEquals(0.5 * n, x[1], 1e-6);
        assertEquals(n / 2.0, Math.hypot(x[74], x[75]), 1e-6);
        assertEquals(0, Math.hypot(x[76], x[77]), 1e-6);
    }

    @Test
    public void theBandsEndAtTheirEdgesAndIgnoreTheConstantPart() {
        ColorVisualizerMorphs morphs = new ColorVisualizerMorphs(new Random(), 170, 6, 55, false);
        // Pairs of bin and expected band, -1 for none: with 170 bins and edges 6 and 55, bass is
        // bins 1 to 5, mid 6 to 54 and treble 55 to 169, while bin 0, the constant part, and bin
        // 170 light no band.
        int[][] edges = {{0, -1}, {5, 0}, {6, 1}, {54, 1}, {55, 2}, {169, 2}, {170, -1}};
        for (int[] edge : edges) {
            morphs.renderBaseMidTreble(new FFTData(capture(50, edge[0])));
            for (int band = 0; band < 3; band++) assertEquals(band == edge[1], morphs.getRms()[band] > 0);
        }
        // 32 bytes give 16 bins, so bin 10 falls in mid, and treble, which starts at 55, has no
        // bins and must stay exactly 0.
        morphs.renderBaseMidTreble(new FFTData(Arrays.copyOf(capture(50, 10), 32))); // 16 bins
        assertTrue(morphs.getRms()[1] > 0);
        assertEquals(0f, morphs.getRms()[2], 0f);
    }
}
