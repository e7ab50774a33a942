/*
 * Base of the Robolectric tests. Before each test resetApp writes fixed values into the app's
 * statics and points the radio at a local address, and after each test it releases the shared
 * player. The helpers grant media permissions, start the main menu together with the service it
 * queues, read private fields by name, run the main looper, and serve fake songs through a
 * provider registered under the media authority.
 */
package tunnel.astral;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.lang.reflect.Field;

import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.audio.ExoPlayerHandler;
import tunnel.astral.audio.MusicHandlerRadio;
import tunnel.astral.contexts.GLActivity;
import tunnel.astral.contexts.MainMenuActivity;
import tunnel.astral.contexts.MicActivity;
import tunnel.astral.contexts.MyService;
import tunnel.astral.musicvisualization.VisualizerHandler;
import tunnel.astral.radio.RadioFragmentActivity;

/**
 * Puts the app's shared state back before each test (Robolectric keeps statics between tests) and
 * starts it as Android would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    // nothing listens here: what plays fails without leaving this machine
    protected static final String LOCAL_STREAM = "http://127.0.0.1:9/stream";

    @Before
    public void resetApp() throws Exception {
        // Chained assignments set every flag named here to false.
        MainMenuActivity.paid = MainMenuActivity.adMic = MainMenuActivity.freeCountry = false;
        MainMenuActivity.realMusicVisualizer = MainMenuActivity.enableMusic = false;
        MainMenuActivity.musicHandlerRadio = null;
        MainMenuActivity.currentFtueState = null;
        MusicHandlerRadio.state = 0;
        MusicHandlerRadio.songsList.clear();
        MusicHandlerRadio.audiofocus_loss = false;
        GLActivity.visualizeFocus = GLActivity.enableGyroscope = GLActivity.pressedPause = GLActivity.newFile = false;
        // -1 matches no fragment index, so no channel tile shows a state.
        RadioFragmentActivity.currentPlayingFragment = -1;
        RadioFragmentActivity.exoplayerState = 0;
        RadioFragmentActivity.radioBackground = false;
        // selectedFragment is private, so it is written by reflection; the null owner works
        // because the field is static.
        Field selected = RadioFragmentActivity.class.getDeclaredField("selectedFragment");
        selected.setAccessible(true);
        selected.setInt(null, 0);
        SettingsHandlerAFX.mic = SettingsHandlerAFX.micsensChange = false;
        // 400 is ColorVisualizerMorphs' NORMAL_MIC_SENSITIVITY, so microphone levels are taken
        // unscaled.
        SettingsHandlerAFX.micsens = 400;
        SettingsHandlerAFX.radioLink = LOCAL_STREAM;
        MicActivity.adMicChanged = false;
        MyService.instance = null;
        MyService.activityChanging = false;
        VisualizerHandler.mFFTBytes = null;
        BillingClient.setBuysForTesting(false);
    }

    @After
    public void releasePlayer() {
        // The handler is a shared instance, so releasing its player here keeps one test's playback
        // out of the next.
        ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
    }

    protected static void grantMediaPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    /**
     * The main menu, with the service that it starts running as Android would run it.
     */
    protected static ActivityController<MainMenuActivity> startApp() {
        // setup runs create, start and resume; the service the menu queues is then taken and
        // started by hand, as Robolectric does not run started services on its own.
        ActivityController<MainMenuActivity> menu = Robolectric.buildActivity(MainMenuActivity.class).setup();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(MyService.class, service).create().startCommand(0, 1);
        return menu;
    }

    protected static Object field(Object owner, String name) throws Exception {
        // Walks up from the runtime class, so a private field declared in a superclass is found
        // too; the first class that declares the name wins, and the lookup failure is rethrown
        // once a class with no superclass is reached.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException inherited) {
                if (type.getSuperclass() == null) throw inherited;
            }
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The device's songs as the media store serves them: title, artist and file of each.
     */
    protected static void songsOnDevice(String[]... songs) {
        // Every query ignores the URI, selection and order and returns all the songs under the
        // caller's projection, so each array must hold values in the projection's column order and
        // count, or MatrixCursor.addRow throws.
        ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                MatrixCursor cursor = new MatrixCursor(projection);
                for (String[] song : songs) cursor.addRow(song);
                return cursor;
            }

            @Override
            public boolean onCreate() {
                // true reports the provider as loaded; the write methods below change nothing.
                return true;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}
