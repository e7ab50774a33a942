/*
 * Holds tweaker, microphone, gyroscope and radio settings in static fields that the visuals read
 * directly, and loads them from shared preferences. Tweaker values are read as strings with
 * sentinel defaults and parsed to ints. Every setter then maps each sentinel back to a real
 * default before any derived value is computed. valuesOnChange ignores bursts of preference
 * changes and, depending on the current activity number, updates either the gyroscope or the
 * microphone settings. A channel change resets the stream link and, when startMusic is set,
 * notifies the radio handler and logs an analytics event.
 */
package tunnel.astral.animation;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import tunnel.astral.chromecast.FirstScreenPresentation;
import tunnel.astral.contexts.GLActivity;
import tunnel.astral.contexts.MainMenuActivity;

/**
 * Class that handles settings etc. from the tweaker + mic/gyroscope extra settings to be saved.
 */


public class SettingsHandlerAFX {

    public static final String PREFERENCES = "gangstaz_from_tha_hood",
            PREFERENCE_ALLOW = "PREFERENCE_ALLOWddd", PREFERENCE_FULL = "PREFERENCE_FULL";

    public static final String PREFERENCE_FREEC = "freec";
    public static final String PREFERENCE_OVERLAY = "hsdveoverlay";
    public static final String PREFERENCE_RADIO_BACKGROUND = "radio_bg15";
    public static final String PREFERENCE_RADIO_CHOSEN = "radio_cchosen_in_the_hood";
    public static final String PREFERENCE_channel = "channel";
    public static final String PREFERENCE_channelint = "channelint";

    // settings from the tweaker
    private static final String
            PREFERENCE_tunnelNoMusic = "tunnelNoMusic",
            PREFERENCE_rgbMusic = "rgbMusic",
            PREFERENCE_radius = "radius",
            PREFERENCE_mlInv = "mlInv",
            PREFERENCE_perspective = "perspective",
            PREFERENCE_dir = "dir",
            PREFERENCE_tunnel = "tunnel",
            PREFERENCE_howMuchColorsFromMusicInverted = "howMuchColorsFromMusicInverted";

    // microphone settings
    public static final String PREFERENCE_MIC = "mic_in_the_hood";
    public static final String PREFERENCE_micsens = "micsens";

    /**
     * Activity number that decides which settings group valuesOnChange reads: 9 and 10 read the
     * gyroscope, 11 reads the microphone, and any other value reads neither.
     */
    public static int currentActivity = 0;

    // gyroscope settings
    public static final String PREFERENCE_GYROSCOPE = "gyroscope";

    public static final String PREFERENCE_GL = "sfebsed23d";

    public static final String PREFERENCE_VISUALIZE = "visualize";

    /**
     * startMusic is static, so the most recently built instance decides for all instances whether
     * a channel change notifies the radio and logs analytics.
     */
    public SettingsHandlerAFX(Context context, boolean startMusic) {
        this.context = context;
        SettingsHandlerAFX.startMusic = startMusic;
        this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void valuesOnCreate() {

        onChangeT2MP(PreferenceManager.getDefaultSharedPreferences(context));

    }


    private long timeCalledLastTime, timeCalled;

    public void valuesOnChange(SharedPreferences sharedPreferences) {

        // timeCalled starts at 0, so the first call always passes. A call at 1050 ms that follows
        // one at 1000 ms is dropped, but it still becomes the new reference time.
        timeCalledLastTime = timeCalled;

        // ignore calls arriving within 100 ms of the previous one
        timeCalled = System.currentTimeMillis();
        if ((timeCalled - timeCalledLastTime) < 100) {
            return;
        }
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch (SettingsHandlerAFX.currentActivity) {
            // Case 9 has no break and falls through, so both 9 and 10 read and store the gyroscope
            // flag.
            case 9:

            case 10:

                // set gyro
                GLActivity.enableGyroscope = sharedPreferences.getBoolean(PREFERENCE_GYROSCOPE, false);
                editor.putBoolean(PREFERENCE_GYROSCOPE, GLActivity.enableGyroscope);
                editor.apply();
                break;

            case 11: // microphone
                // Mic settings change only when paid or adMic is set; otherwise mic and micsens
                // keep their current values.
                if (MainMenuActivity.paid || MainMenuActivity.adMic) {
                    mic = sharedPreferences.getBoolean(PREFERENCE_MIC, false);
                    editor.putBoolean(PREFERENCE_MIC, mic);
                    editor.apply();

                    // The sensitivity is stored as a string preference, so a non-numeric value
                    // makes parseInt throw.
                    setmicsens(Integer.parseInt(sharedPreferences.getString(PREFERENCE_micsens, "100")));
                }
                break;
        }

        // Runs after every change that gets past the 100 ms check, whatever the activity number.
        if(cast) FirstScreenPresentation.gyroChange();
    }


    public static boolean musicAllowed = true;

    /**
     * Mic mode flag that AstralTunnelVisualizer reads each frame to choose the microphone visual.
     */
    public static boolean mic;

    /**
     * Defaults to 400. A stored or missing value of 100 is also mapped to 400 by
     * setDefaultValuesT2MP.
     */
    public static int micsens = 400;

    private static int mlInv = 1;

    /**
     * These start at their defaults, and onChangeT2MP overwrites them from preferences.
     */
    static int dir = 99,
            tunnelNoMusic = 99, tunnel_2 = 99,
            rgbMusic, radius = 1000,
            perspective = 45,
            howMuchColorsFromMusicInverted = 4;

    // morph lengths and their inverses, set by setmlInv
    static int morphLength = 200;
    static int morphLengthM = 400;
    static float morphLengthInverted = 0.005f, morphLengthInvertedM = 0.0025f;

    /**
     * Maps the sentinel read for a missing preference to the real default; for example, radius
     * 10000 becomes 1000 and rgbMusic 99 becomes 0. Every setter calls this, so it normalizes all
     * fields, not only the one being set.
     */
    private void setDefaultValuesT2MP() {

        if (micsens == 100) micsens = 400;
        if (radius == 10000) radius = 1000;
        if (rgbMusic == 99) rgbMusic = 0;
        if (perspective == 10) perspective = 45;
        if (howMuchColorsFromMusicInverted == 10) howMuchColorsFromMusicInverted = 4;
        if (mlInv == 10) mlInv = 1;
        if (dir == 10) dir = 99;
        if (tunnel_2 == 10) tunnel_2 = 99;
        if (tunnelNoMusic == 10) tunnelNoMusic = 99;
    }


    public static boolean micsensChange;

    private void setmicsens(int micsens) {
        if (SettingsHandlerAFX.micsens != micsens) micsensChange = true;
        SettingsHandlerAFX.micsens = micsens;
        setDefaultValuesT2MP();
    }

    // morphlength
    private void setmlInv(int mlInv) {
        // The raw value is stored and normalized before the switch. A missing preference (10)
        // therefore becomes 1 and selects morph length 200 with inverse 0.005, and 400 with 0.0025
        // for the M pair. A value outside -1..5 leaves the lengths unchanged.
        SettingsHandlerAFX.mlInv = mlInv;
        setDefaultValuesT2MP();
        switch (SettingsHandlerAFX.mlInv) {
            // Higher settings shorten both morph lengths, from 800 here down to 10 and 20 at
            // setting 5.
            case -1:
                morphLength = 800;
                morphLengthInverted = 1f / morphLength;
                morphLengthM = 800;
                morphLengthInvertedM = 1f / morphLengthM;
                break;

            case 0:
                morphLength = 400;
                morphLengthInverted = 1f / morphLength;
                morphLengthM = 800;
                morphLengthInvertedM = 1f / morphLengthM;
                break;

            case 1:
                morphLength = 200;
                morphLengthInverted = 1f / morphLength;
                morphLengthM = 400;
                morphLengthInvertedM = 1f / morphLengthM;
                break;

            case 2:
                morphLength = 100;
                morphLengthInverted = 1f / morphLength;
                morphLengthM = 200;
                morphLengthInvertedM = 1f / morphLengthM;
                break;

            case 3:
                morphLength = 40;
                morphLengthInverted = 1f / morphLength;
                morphLengthM = 100;
                morphLengthInvertedM = 1f / morphLengthM;
                break;

            case 4:
                morphLength = 20;
                morphLengthInverted = 1f / morphLength;
                morphLengthM = 40;
                morphLengthInvertedM = 1f / morphLengthM;
                break;

            case 5:
                morphLength = 10;
                morphLengthInverted = 1f / morphLength;
                morphLengthM = 20;
                morphLengthInvertedM = 1f / morphLengthM;
        }
    }

    private void setDir(int dir) {
        SettingsHandlerAFX.dir = dir;
        setDefaultValuesT2MP();
    }


    // tunnel coloring no music
    public static boolean tunnelChangeNoMusic;

    private void setTunnelNoMusic(int tunnelNoMusic) {
        // The previous value is read before normalization and compared after it, so a missing
        // preference that maps back to the current 99 sets no change flag.
        int previous = SettingsHandlerAFX.tunnelNoMusic;
        SettingsHandlerAFX.tunnelNoMusic = tunnelNoMusic;
        setDefaultValuesT2MP();
        if (previous != SettingsHandlerAFX.tunnelNoMusic) tunnelChangeNoMusic = true;
    }

    // tunnel coloring WITH music
    static boolean tunnelChange;

    private void setTunnel(int tunnel_2) {
        // Uses the same change detection as setTunnelNoMusic, applied to tunnel_2 for the music
        // tunnel coloring.
        int previous = SettingsHandlerAFX.tunnel_2;
        SettingsHandlerAFX.tunnel_2 = tunnel_2;
        setDefaultValuesT2MP();
        if (previous != SettingsHandlerAFX.tunnel_2) tunnelChange = true;
    }

    private void setradius(int radius) {
        SettingsHandlerAFX.radius = radius;
        setDefaultValuesT2MP();
    }

    private void setrgbMusic(int rgbMusic) {
        SettingsHandlerAFX.rgbMusic = rgbMusic;
        setDefaultValuesT2MP();
    }

    private void setPerspective(int perspective) {
        SettingsHandlerAFX.perspective = perspective;
        setDefaultValuesT2MP();
    }

    private void sethowMuchColorsFromMusicInverted(int howMuchColorsFromMusicInverted) {
        SettingsHandlerAFX.howMuchColorsFromMusicInverted = howMuchColorsFromMusicInverted;
        setDefaultValuesT2MP();
    }

    /**
     * Reads each tweaker preference with a sentinel default and parses all of them before any
     * setter runs, so a non-numeric string throws NumberFormatException before any field changes.
     */
    public void onChangeT2MP(SharedPreferences sharedPreferences) {

        int rad = Integer.parseInt(sharedPreferences.getString(PREFERENCE_radius, "10000"));
        int rgb = Integer.parseInt(sharedPreferences.getString(PREFERENCE_rgbMusic, "99"));
        int colorsFromMusicInverted = Integer.parseInt(sharedPreferences.getString(PREFERENCE_howMuchColorsFromMusicInverted, "10"));
        int perspec = Integer.parseInt(sharedPreferences.getString(PREFERENCE_perspective, "10"));
        int direction = Integer.parseInt(sharedPreferences.getString(PREFERENCE_dir, "10"));
        int mlinv = Integer.parseInt(sharedPreferences.getString(PREFERENCE_mlInv, "10"));
        int musicTunnel = Integer.parseInt(sharedPreferences.getString(PREFERENCE_tunnel, "10"));
        int noMusicTunnel = Integer.parseInt(sharedPreferences.getString(PREFERENCE_tunnelNoMusic, "10"));

        setTunnel(musicTunnel);
        setTunnelNoMusic(noMusicTunnel);
        sethowMuchColorsFromMusicInverted(colorsFromMusicInverted);

        setradius(rad);
        setrgbMusic(rgb);
        setPerspective(perspec);
        setmlInv(mlinv);
        setDir(direction);

    }


    public static int channel = 18;

    /**
     * Every channel number falls into the default branch, so all channels get the same stream
     * link.
     */
    public static void chooseChannel(int channel) {
        switch (channel) {
            default: // demo station
                radioLink = "http://uk5.internet-radio.com:8306";
                break;
        }
    }

    public void setchannel(int channel) {
        SettingsHandlerAFX.channel = channel;
        chooseChannel(channel);

        // Without startMusic, the channel and the link are only stored. With it, the radio
        // handler, if present, is told to switch, and the choice is logged as a SELECT_CONTENT
        // event keyed by the channel number.
        if (startMusic) {
            if (MainMenuActivity.musicHandlerRadio != null)
                MainMenuActivity.musicHandlerRadio.changeChannel();
            // analytics
            final Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "" + SettingsHandlerAFX.channel);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Channel change");
            if (mFirebaseAnalytics != null)
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        }
    }

    public static boolean cast, startMusic;
    /**
     * Stream link used until chooseChannel replaces it.
     */
    public static String radioLink = "http://203.0.113.10:8193/stream";

    // Firebase analytics
    private final FirebaseAnalytics mFirebaseAnalytics;

    private final Context context;



}
