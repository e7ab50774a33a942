/*
 * Flies the plain and music tunnels through AstralTunnelVisualizer and checks lap changes and
 * tunnel settings. visualizer() sets one up in the order the GL thread uses, and MusicColoursTest
 * uses it too. flyAtEverySpeed writes the tunnel's speed field, draws frame after frame, and
 * watches the view matrix, morphedColors, the tunnel1 flag and the colorsV1 array. The last two
 * tests set a tunnel number and its change flag in SettingsHandlerAFX and expect one draw to apply
 * and clear them; automaticTunnels puts both numbers back afterwards because these settings are
 * static.
 */
package tunnel.astral.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import tunnel.astral.AppTestSupport;
import tunnel.astral.contexts.GLActivity;
import tunnel.astral.contexts.MainMenuActivity;
import tunnel.astral.musicvisualization.VisualizerHandler;

public class TunnelFlightTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void automaticTunnels() {
        // Both are put back to 99 so that the fixed tunnels 3 and 14 set below don't stay in force
        // for later tests.
        SettingsHandlerAFX.tunnelNoMusic = 99;
        SettingsHandlerAFX.tunnel_2 = 99;
    }

    /**
     * A visualizer on a surface, as the GL thread sets it up, drawing without pauses.
     */
    static AstralTunnelVisualizer visualizer(Context context) {
        AstralTunnelVisualizer visualizer = new AstralTunnelVisualizer(context);
        // initialize runs before the surface calls, and loopDelay 0 is set before any drawing; 480
        // by 800 is a portrait surface.
        visualizer.initialize();
        visualizer.loopDelay = 0;
        visualizer.surfaceCreated();
        visualizer.surfaceChanged(480, 800);
        return visualizer;
    }

    /**
     * Flies the given tunnel at every speed and checks each frame: the camera moves, the colours
     * morph, and every lap end swaps the tunnels and brings a new palette set.
     */
    private void flyAtEverySpeed(AstralTunnelVisualizer visualizer, Object tunnel, int maxSpeed, int frames) throws Exception {
        // setInt is used without setAccessible, which works only while absoluteSpeed is reachable
        // from this package.
        Field speed = tunnel.getClass().getDeclaredField("absoluteSpeed");
        int swaps = 0;
        int morphs = 0;
        float[] colours = null;
        // Held by reference: each lap must install a different colorsV1 array, since assertNotSame
        // fails on an array that is only refilled.
        Object palettes = field(tunnel, "colorsV1");
        for (int s = 1; s <= maxSpeed; s++) {
            speed.setInt(tunnel, s);
            for (int frame = 0; frame < frames; frame++) {
                // Cloned before drawing and compared with the matrix afterwards: the camera must
                // move on every frame, even at speed 1.
                float[] view = visualizer.mViewMatrix.clone();
                // Read before the frame so that a flip during drawVisual counts as one lap swap.
                boolean tunnel1 = (boolean) field(tunnel, "tunnel1");
                visualizer.drawVisual();
                assertFalse(Arrays.equals(view, visualizer.mViewMatrix));
                float[] now = ((float[]) field(tunnel, "morphedColors")).clone();
                // colours starts null, so the first frame always counts as a morph.
                if (!Arrays.equals(colours, now)) morphs++;
                colours = now;
                if (tunnel1 != (boolean) field(tunnel, "tunnel1")) {
                    swaps++;
                    assertNotSame("lap " + swaps, palettes, field(tunnel, "colorsV1"));
                    palettes = field(tunnel, "colorsV1");
                }
            }
        }
        // More than 15 swaps are needed over all speeds, e.g. 18 speeds of 1500 frames each for
        // the plain tunnel.
        assertTrue("laps flown: " + swaps, swaps > 15);
        // two palettes of a set may be alike, which holds the colours for a sweep
        assertTrue(morphs > maxSpeed * frames / 2);
    }

    @Test
    public void plainTunnelFliesLapAfterLapAtEverySpeed() throws Exception {
        AstralTunnelVisualizer visualizer = visualizer(context);
        flyAtEverySpeed(visualizer, visualizer.tunnel_to_astral_plane_gl2, 18, 1500);
    }

    @Test
    public void musicTunnelFliesLapAfterLapAtEverySpeed() throws Exception {
        MainMenuActivity.audiomanager = context.getSystemService(AudioManager.class);
        shadowOf(MainMenuActivity.audiomanager).setIsMusicActive(true);
        MainMenuActivity.enableMusic = MainMenuActivity.realMusicVisualizer = GLActivity.visualizeFocus = true;
        // A 1024-byte capture with one nonzero byte at index 4, the real part of bin 2 in the
        // Visualizer layout; it stays set after this test.
        VisualizerHandler.mFFTBytes = new byte[1024];
        VisualizerHandler.mFFTBytes[4] = 100;
        AstralTunnelVisualizer visualizer = visualizer(context);
        flyAtEverySpeed(visualizer, visualizer.astralplanemusic, 30, 700);
    }

    @Test
    public void aFixedTunnelSettingRebuildsBothTunnelsInThatPaletteSet() throws Exception {
        AstralTunnelVisualizer visualizer = visualizer(context);
        Tunnel_To_Astral_Plane_GL2 tunnel = visualizer.tunnel_to_astral_plane_gl2;
        Object palettes = field(tunnel, "colorsV1");
        // The change flag asks the next draw to apply tunnel 3.
        SettingsHandlerAFX.tunnelNoMusic = 3;
        SettingsHandlerAFX.tunnelChangeNoMusic = true;

        visualizer.drawVisual();

        // The flag is consumed, the palette array is replaced and vertexBufferLT2 is filled after
        // a single draw.
        assertFalse(SettingsHandlerAFX.tunnelChangeNoMusic);
        assertNotSame(palettes, field(tunnel, "colorsV1"));
        assertTrue(field(tunnel, "vertexBufferLT2") != null);
        palettes = field(tunnel, "colorsV1");
        // Over 3000 further frames the fixed setting keeps the very same colorsV1 array.
        for (int frame = 0; frame < 3000; frame++) visualizer.drawVisual();
        assertSame(palettes, field(tunnel, "colorsV1"));
    }

    @Test
    public void aChangedMusicTunnelSettingRecoloursTheMusicTunnel() throws Exception {
        Astralplanemusic tunnel = visualizer(context).astralplanemusic;
        MainMenuActivity.audiomanager = context.getSystemService(AudioManager.class);
        float[] before = (float[]) field(tunnel, "colorsV1");
        SettingsHandlerAFX.tunnel_2 = 14;
        SettingsHandlerAFX.tunnelChange = true;

        tunnel.drawGL();

        assertFalse(SettingsHandlerAFX.tunnelChange);
        float[] after = (float[]) field(tunnel, "colorsV1");
        // The same length, and colorsV2, colorsV3 and colorsV7 must match colorsV1 value for value
        // after setting 14.
        assertEquals(before.length, after.length);
        for (String palette : new String[]{"colorsV2", "colorsV3", "colorsV7"}) {
            assertTrue(Arrays.equals(after, (float[]) field(tunnel, palette)));
        }
    }
}
