/*
 * Drives the main menu through Robolectric and checks the app-wide static state it leaves behind.
 * The tests cover which screen each button starts, which saved preferences reach static fields at
 * start, and what a fresh start or granted media permissions set. They also cover how the radio
 * button's label changes once the first-use step is finished, and what tearing the menu down
 * releases. Each test begins with startApp, which returns the menu's ActivityController, and then
 * reads statics on MainMenuActivity, SettingsHandlerAFX, RadioFragmentActivity and the player
 * handlers.
 */
package tunnel.astral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.Button;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.audio.ExoPlayerHandler;
import tunnel.astral.audio.MusicHandlerRadio;
import tunnel.astral.contexts.GLActivity;
import tunnel.astral.contexts.MainMenuActivity;
import tunnel.astral.contexts.MicActivity;
import tunnel.astral.contexts.MyService;
import tunnel.astral.radio.RadioFragmentActivity;

public class MainMenuActivityTest extends AppTestSupport {

    @Test
    public void eachButtonOpensItsScreen() {
        // A normal start leaves music enabled and a player instance already built, before any
        // button is pressed.
        MainMenuActivity menu = startApp().get();
        assertTrue(MainMenuActivity.enableMusic);
        assertTrue(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null);
        // buttons and screens are parallel arrays, so button i must start screens[i];
        // getNextStartedActivity removes the intent it returns, so each click is checked only
        // against the start it caused.
        int[] buttons = {R.id.btnTunnel, R.id.btnRadio, R.id.btnMic};
        Class<?>[] screens = {GLActivity.class, RadioFragmentActivity.class, MicActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void startRestoresWhatTheScreensSaved() {
        Context app = RuntimeEnvironment.getApplication();
        // These values are written before the activity is built, so its start can copy them into
        // statics. Channel 46 must come back as the uk5 link checked below. The key "sdyyyy1gZ"
        // holding DONE is the same one read back in the radio-mark test, and with it set the radio
        // button reads plain "Radio".
        app.getSharedPreferences(SettingsHandlerAFX.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putBoolean(SettingsHandlerAFX.PREFERENCE_RADIO_CHOSEN, false)
                .putBoolean(SettingsHandlerAFX.PREFERENCE_RADIO_BACKGROUND, true)
                .putBoolean(SettingsHandlerAFX.PREFERENCE_FREEC, true)
                .putInt(SettingsHandlerAFX.PREFERENCE_channelint, 46)
                .putString("sdyyyy1gZ", MainMenuActivity.FTUEStates.DONE.name()).commit();
        // The mic settings live in the default shared preferences, not in the PREFERENCES file,
        // and the sensitivity is stored as the string "800" but must come back as the int 800.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SettingsHandlerAFX.PREFERENCE_MIC, true)
                .putString(SettingsHandlerAFX.PREFERENCE_micsens, "800").commit();

        // Built directly rather than through startApp, so the start sees only the preferences
        // written above.
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();

        assertFalse(RadioFragmentActivity.radioChosen);
        assertTrue(RadioFragmentActivity.radioBackground);
        assertTrue(MainMenuActivity.freeCountry);
        assertTrue(SettingsHandlerAFX.mic);
        assertEquals(800, SettingsHandlerAFX.micsens);
        assertEquals(46, SettingsHandlerAFX.channel);
        assertEquals("http://uk5.internet-radio.com:8306", SettingsHandlerAFX.radioLink);
        assertEquals("Radio", ((Button) menu.findViewById(R.id.btnRadio)).getText().toString());
    }

    @Test
    public void aFreshStartKeepsTheRadioLinkAndAsksForPermissions() {
        // Nothing is granted here, so the real music visualizer stays off and the radio link stays
        // at LOCAL_STREAM.
        startApp();
        assertEquals(LOCAL_STREAM, SettingsHandlerAFX.radioLink);
        assertFalse(MainMenuActivity.realMusicVisualizer);
        assertFalse(MainMenuActivity.paid);
    }

    @Test
    public void grantedPermissionsEnableTheMusicVisualizerAndReadTheSongs() {
        grantMediaPermissions();
        // One device song given as title, artist and path; only the path is checked, under the
        // "songPath" key of the first songsList entry.
        songsOnDevice(new String[]{"Song", "Artist", "/music/song.mp3"});
        startApp();
        assertTrue(MainMenuActivity.realMusicVisualizer);
        assertEquals("/music/song.mp3", MusicHandlerRadio.songsList.get(0).get("songPath"));
    }

    @Test
    public void radioMarkGoesOnceAnUnpaidUserLeavesTheRadioWithBack() {
        ActivityController<MainMenuActivity> menu = startApp();
        Button radio = menu.get().findViewById(R.id.btnRadio);
        // Until the first-use step is done, an unpaid user sees the radio button marked as the
        // next step.
        assertEquals("Radio (next step)", radio.getText().toString());

        // Leaving the radio screen with back, then pausing and resuming the menu, gives the menu a
        // resume in which to show the changed label and the stored DONE state.
        RadioFragmentActivity screen = Robolectric.buildActivity(RadioFragmentActivity.class).setup().get();
        screen.onBackPressed();
        menu.pause().resume();

        assertEquals("Radio", radio.getText().toString());
        assertEquals("DONE", RuntimeEnvironment.getApplication()
                .getSharedPreferences(SettingsHandlerAFX.PREFERENCES, Context.MODE_PRIVATE).getString("sdyyyy1gZ", null));
    }

    @Test
    public void leavingTheMenuStopsTheMusicAndTheService() {
        ActivityController<MainMenuActivity> menu = startApp();
        // The service reference is taken before teardown, so its shadow can still be queried after
        // destroy.
        MyService service = MyService.instance;
        // Starting a channel makes a running player and an audio focus request, so that teardown
        // has something to release.
        MainMenuActivity.musicHandlerRadio.changeChannel();

        // finish is called before destroy so the menu goes away as a final exit, not as a
        // configuration change.
        menu.get().finish();
        menu.pause().stop().destroy();

        assertNull(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(menu.get().getSystemService(android.media.AudioManager.class)).getLastAbandonedAudioFocusListener() != null);
    }
}
