/*
 * Checks the tunnel screen, GLActivity, opened from the menu. The renderer is driven by hand on
 * the test thread, and counters, matrices and audio analysis buffers are read from the visualizer
 * objects the screen holds. The music tunnel is fed through a Robolectric Visualizer with fake FFT
 * data or an AudioRecord with a fake sine source. Other tests cover the speed and play buttons,
 * the playlist round trip, the gyroscope, and recalibration after a sensitivity change. The
 * microphone source is a static on ShadowAudioRecord, so it is cleared after every test so that no
 * later test reads the sine wave.
 */
package tunnel.astral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.media.AudioManager;
import android.media.audiofx.Visualizer;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.view.Surface;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowVisualizer;

import java.util.Arrays;

import tunnel.astral.animation.AstralTunnelVisualizer;
import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.audio.ExoPlayerHandler;
import tunnel.astral.audio.MusicHandlerRadio;
import tunnel.astral.contexts.GLActivity;
import tunnel.astral.contexts.MainMenuActivity;
import tunnel.astral.contexts.PlayListActivity;
import tunnel.astral.musicvisualization.VisualizerHandler;
import tunnel.astral.utilities.SensorHandlerGL2;

public class TunnelScreenTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void noMicrophone() {
        ShadowAudioRecord.clearSource();
    }

    private static ActivityController<GLActivity> openTunnel(MainMenuActivity menu) {
        menu.findViewById(R.id.btnTunnel).performClick();
        // Builds the tunnel from the very intent the menu button started, so any extras the menu
        // put on it reach the screen; window focus is then reported as on a shown screen.
        return Robolectric.buildActivity(GLActivity.class, shadowOf(menu).getNextStartedActivity()).setup().windowFocusChanged(true);
    }

    private static AstralTunnelVisualizer visualizer(GLActivity screen) throws Exception {
        return (AstralTunnelVisualizer) field(screen, "astralTunnelVisualizer");
    }

    /**
     * Calls the screen's renderer as the GL thread would.
     */
    private static void drawFrames(GLActivity screen, int frames) throws Exception {
        // The renderer is read from the GLSurfaceView's mRenderer field and called on the test
        // thread: one surface creation, one size change to 480 by 800, then the requested number
        // of frames. No GL context exists here.
        GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(screen.findViewById(R.id.glSurface), "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 480, 800);
        for (int i = 0; i < frames; i++) renderer.onDrawFrame(null);
    }

    private static Player player() {
        return ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
    }

    @Test
    public void fromTheMenuTheTunnelOpensPlaysTheLastSourceAndFlies() throws Exception {
        GLActivity screen = openTunnel(startApp().get()).get();
        // With no source chosen yet, the tunnel plays LOCAL_STREAM, the link a fresh start leaves
        // in place.
        assertEquals(LOCAL_STREAM, player().getCurrentMediaItem().playbackProperties.uri.toString());
        Object tunnel = visualizer(screen).tunnel_to_astral_plane_gl2;
        drawFrames(screen, 20);
        // The tunnel advances wayCounter by two per drawn frame, so 20 frames give 40.
        assertEquals(20 * 2, field(tunnel, "wayCounter"));
    }

    @Test
    @Config(shadows = DeviceVisualizer.class)
    public void playingMusicColoursTheMusicTunnel() throws Exception {
        grantMediaPermissions();
        MainMenuActivity menu = startApp().get();
        // Music is reported as active so that the tunnel sets up its music visualizer on the
        // Visualizer that DeviceVisualizer gives capture ranges for.
        shadowOf(context.getSystemService(AudioManager.class)).setIsMusicActive(true);
        GLActivity screen = openTunnel(menu).get();
        Visualizer visualizer = (Visualizer) field(field(screen, "visualizerHandler"), "mVisualizer");
        // The fake FFT writes 90 into bin 6; triggerDataCapture sends it to the handler's
        // listener, which must copy it into mFFTBytes.
        shadowOf(visualizer).setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getFft(byte[] fft) {
                fft[6] = 90;
                return Visualizer.SUCCESS;
            }
        });
        shadowOf(visualizer).triggerDataCapture();
        assertEquals(90, VisualizerHandler.mFFTBytes[6]);

        Object musicTunnel = visualizer(screen).astralplanemusic;
        drawFrames(screen, 3);
        float[] rms = (float[]) field(field(musicTunnel, "colorVisualizer"), "rms");
        assertEquals(3, field(musicTunnel, "drawCounter"));
        // Three frames advance drawCounter to 3. The energy from bin 6 must show only in the first
        // rms band, with the second and third bands left at zero.
        assertTrue(rms[0] > 0 && rms[1] == 0 && rms[2] == 0);
    }

    @Test
    public void theUnlockedMicrophoneColoursTheTunnelWhileTheScreenShows() throws Exception {
        grantMediaPermissions();
        MainMenuActivity menu = startApp().get();
        // Both the ad unlock and the mic setting are switched on, so the tunnel reads from the
        // microphone rather than from the player.
        MainMenuActivity.adMic = SettingsHandlerAFX.mic = true;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] samples, int offset, int size, boolean blocking) {
                // Each read fills the requested slice with a sine of amplitude 8000 and reports it
                // as full, so bufferReadResult must equal GLActivity.blockSize.
                for (int i = 0; i < size; i++) samples[offset + i] = (short) (8000 * Math.sin(i * 0.5));
                return size;
            }
        });
        ActivityController<GLActivity> screen = openTunnel(menu);
        Object musicTunnel = visualizer(screen.get()).astralplanemusic;
        drawFrames(screen.get(), 2);
        assertEquals(GLActivity.blockSize, field(musicTunnel, "bufferReadResult"));
        // Microphone input must show in the third rms band. After a pause the music tunnel must
        // have released its recorder, leaving audioRecord null.
        assertTrue(((float[]) field(field(musicTunnel, "colorVisualizer"), "rms"))[2] > 0);

        screen.pause();
        assertNull(field(musicTunnel, "audioRecord"));
    }

    @Test
    public void speedAndMusicControls() throws Exception {
        ActivityController<GLActivity> controller = openTunnel(startApp().get());
        GLActivity screen = controller.get();
        Object tunnel = visualizer(screen).tunnel_to_astral_plane_gl2;
        screen.findViewById(R.id.btnFaster).performClick();
        // One tap on faster gives speed 3. Three taps on slower then give 1, not 0, so slower
        // stops at 1.
        assertEquals(3, field(tunnel, "absoluteSpeed"));
        screen.findViewById(R.id.btnSlower).performClick();
        screen.findViewById(R.id.btnSlower).performClick();
        screen.findViewById(R.id.btnSlower).performClick();
        assertEquals(1, field(tunnel, "absoluteSpeed"));

        screen.findViewById(R.id.btnPlayPause).performClick();
        // Pause from the tunnel sets pressedPause. A pause and resume of the screen must not
        // restart the music; only a second tap does, bringing state back to 5.
        assertTrue(GLActivity.pressedPause);
        assertFalse(player().getPlayWhenReady());
        controller.pause().resume();
        assertFalse(player().getPlayWhenReady());
        screen.findViewById(R.id.btnPlayPause).performClick();
        assertTrue(player().getPlayWhenReady());
        assertEquals(5, MusicHandlerRadio.state);
    }

    @Test
    public void afterThePlaylistTheFirstPlayTapResumes() {
        ActivityController<GLActivity> controller = openTunnel(startApp().get());
        controller.get().findViewById(R.id.btnPlayPause).performClick();
        controller.pause();
        ActivityController<PlayListActivity> playlist = Robolectric.buildActivity(PlayListActivity.class).setup();
        // Leaving the playlist with back and then resuming the paused tunnel must still let the
        // first play tap resume playback.
        playlist.get().onBackPressed();
        playlist.pause();
        controller.resume();
        controller.get().findViewById(R.id.btnPlayPause).performClick();
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void homeOnTheMenuPausesTheMusicUntilTheMenuReturns() {
        // The menu is paused before the tunnel opens, as when Home is pressed. After back from the
        // tunnel, a menu resume followed by a pause must keep the music paused, and only the
        // menu's next resume restarts it.
        ActivityController<MainMenuActivity> menu = startApp().pause();
        ActivityController<GLActivity> tunnel = openTunnel(menu.get());
        tunnel.get().onBackPressed();
        tunnel.pause();
        menu.resume().pause();
        assertFalse(player().getPlayWhenReady());
        menu.resume();
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void aNewStartAfterLeavingWithBackPlaysAgain() {
        ActivityController<MainMenuActivity> menu = startApp();
        openTunnel(menu.get());
        // The menu is finished and destroyed before a second startApp. The tunnel opened after
        // that start must play LOCAL_STREAM again.
        menu.get().finish();
        menu.pause().stop().destroy();
        openTunnel(startApp().get());
        assertEquals(LOCAL_STREAM, player().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void aSongPickedInThePlaylistPlaysWithItsTitleAndArtist() throws Exception {
        grantMediaPermissions();
        // Two device songs; the item at position 1 is the second one, path /music/second.mp3, by
        // Duo.
        songsOnDevice(new String[]{"First", "Band", "/music/first.mp3"}, new String[]{"Second", "Duo", "/music/second.mp3"});
        GLActivity screen = openTunnel(startApp().get()).get();
        screen.findViewById(R.id.btnPlaylist).performClick();
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        PlayListActivity playlist = Robolectric.buildActivity(PlayListActivity.class, asked).setup().get();
        ListView list = playlist.getListView();
        // Picking a song sets newFile until the tunnel receives the playlist's result. Receiving
        // it clears the flag, plays that path, and shows the artist with a trailing colon.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(GLActivity.newFile);

        shadowOf(screen).receiveResult(asked, shadowOf(playlist).getResultCode(), shadowOf(playlist).getResultIntent());

        assertFalse(GLActivity.newFile);
        assertEquals("/music/second.mp3", player().getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("Duo:", ((TextView) screen.findViewById(R.id.tvArtist)).getText().toString());
        assertEquals("Second", ((TextView) screen.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void theGyroscopeTurnsTheTunnelAsTheScreenIsTurned() throws Exception {
        // The gyroscope preference is switched on before the tunnel opens, so the screen creates
        // its sensor handler.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(SettingsHandlerAFX.PREFERENCE_GYROSCOPE, true).commit();
        GLActivity screen = openTunnel(startApp().get()).get();
        SensorHandlerGL2 gyro = (SensorHandlerGL2) field(screen, "sensorHandlerGL2");
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // A rotation rate only about the x axis, drawn over two frames, must leave model[0] at 1
        // and bring model[5], the cosine term of the y row, below 0.99. That is the shape of a
        // turn about x.
        gyro.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{1, 0, 0}).build());
        drawFrames(screen, 2);
        float[] model = (float[]) field(visualizer(screen), "mModelMatrix");
        assertTrue(model[5] < 0.99f && model[0] > 0.9999f); // turned about the screen's x axis

        float[] turned = new float[16];
        Matrix.setIdentityM(turned, 0);
        // With the screen at ROTATION_90, a rate on the second axis must change element 0 of the
        // matrix, so the turn is about a different screen axis than in portrait and the two
        // matrices differ.
        gyro.handleGyroscopeRotation(Surface.ROTATION_90, 0, 1f, null, turned);
        assertTrue(turned[0] < 0.99f); // the device's x axis is the screen's y axis now
        assertFalse(Arrays.equals(model, turned));
    }

    @Test
    public void aNewMicrophoneSensitivityRecalibratesOnReturn() throws Exception {
        ActivityController<GLActivity> screen = openTunnel(startApp().get());
        Object analysis = field(visualizer(screen.get()).astralplanemusic, "colorVisualizer");
        ((float[]) field(analysis, "peaks"))[0] = 50f;
        SettingsHandlerAFX.micsensChange = true;
        screen.pause().resume();
        assertFalse(SettingsHandlerAFX.micsensChange);
        assertEquals(0f, ((float[]) field(analysis, "peaks"))[0], 0f);
    }
}
