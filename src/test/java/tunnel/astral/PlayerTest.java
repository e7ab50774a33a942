/*
 * Checks the radio player's path from channel choice to playback. This covers the stream address
 * used for a channel, the playing and paused states in MusicHandlerRadio.state, audio focus loss
 * and gain, stream metadata reaching the screen and the notification, and a stream that cannot be
 * reached. The player is shared through ExoPlayerHandler, and MainMenuActivity.musicHandlerRadio
 * is the listener registered for audio focus. So focus changes are sent to whatever listener the
 * AudioManager shadow recorded last.
 */
package tunnel.astral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.audio.ExoPlayerHandler;
import tunnel.astral.audio.MusicHandlerRadio;
import tunnel.astral.contexts.MainMenuActivity;
import tunnel.astral.contexts.MyService;
import tunnel.astral.radio.RadioFragmentActivity;

public class PlayerTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ExoPlayer player() {
        return ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
    }

    /**
     * Reads the listener from the most recent focus request, so it must be called after playback
     * has asked for focus.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener() {
        return shadowOf(context.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
    }

    @Test
    public void aChosenChannelPlaysItsStationWithAudioFocus() {
        startApp();
        // Channel 46 maps to the uk5 stream address, the same one a saved channel 46 gives at menu
        // start; state 5 goes with playWhenReady being true.
        new SettingsHandlerAFX(context, true).setchannel(46);
        assertEquals("http://uk5.internet-radio.com:8306", player().getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(player().getPlayWhenReady());
        assertEquals(5, MusicHandlerRadio.state);
        assertTrue(focusListener() == MainMenuActivity.musicHandlerRadio);
    }

    @Test
    public void pauseAndResumeFromTheScreensSkipOnceAfterBack() {
        startApp();
        MainMenuActivity.musicHandlerRadio.changeChannel();
        // A pause from the service stops playback and sets state 6.
        MyService.instance.PauseExoplayer();
        assertFalse(player().getPlayWhenReady());
        assertEquals(6, MusicHandlerRadio.state);
        // With activityChanging set, the next resume is skipped and state stays 6. The second
        // resume goes through to state 5, so the flag holds back exactly one resume.
        MyService.activityChanging = true;
        MyService.instance.ResumeExoplayer();
        assertEquals(6, MusicHandlerRadio.state);
        MyService.instance.ResumeExoplayer();
        assertTrue(player().getPlayWhenReady());
        assertEquals(5, MusicHandlerRadio.state);
    }

    @Test
    public void losingAudioFocusPausesAndShowsItInTheNotification() {
        startApp();
        // radioBackground is set so that the service shows playback in a notification.
        RadioFragmentActivity.radioBackground = true;
        MainMenuActivity.musicHandlerRadio.changeChannel();
        // A transient loss pauses the player and raises audiofocus_loss. A service created while
        // that flag is up must title its foreground notification with yy4.
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(player().getPlayWhenReady());
        assertTrue(MusicHandlerRadio.audiofocus_loss);

        MyService restarted = Robolectric.buildService(MyService.class).create().get();
        Notification shown = shadowOf(restarted).getLastForegroundNotification();
        assertEquals(context.getString(R.string.yy4), shown.extras.getString(Notification.EXTRA_TITLE));

        // Regaining focus resumes playback and clears the loss flag.
        focusListener().onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(player().getPlayWhenReady());
        assertFalse(MusicHandlerRadio.audiofocus_loss);
    }

    @Test
    public void theStreamsSongTitleReachesTheScreenAndTheNotification() {
        // The notification permission is granted so the service can post the song notification
        // that is checked at the end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        startApp();
        RadioFragmentActivity.radioBackground = true;
        TextView artist = new TextView(context), title = new TextView(context);
        // The service takes its context from g_BaseActivity when it updates the views, so a lambda
        // returning the application context is enough here.
        MainMenuActivity.g_BaseActivity = () -> context;
        MyService.instance.SetTextViews(artist, title);

        // The ICY title "Moon Crew - Liftoff" is split at " - "; the artist part gets a trailing
        // colon ("Moon Crew:") and "Liftoff" becomes the title, on both the TextViews and the
        // notification under id 4444432.
        MainMenuActivity.musicHandlerRadio.onMetadata(new Metadata(new IcyInfo(new byte[0], "Moon Crew - Liftoff", null)));

        assertEquals("Moon Crew:", artist.getText().toString());
        assertEquals("Liftoff", title.getText().toString());
        Notification shown = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(4444432);
        assertEquals("Moon Crew:", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Liftoff", shown.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void aStreamThatCannotBeReachedFailsThePlayer() throws Exception {
        startApp();
        MainMenuActivity.musicHandlerRadio.changeChannel();
        // Waits at most 120 rounds, each sleeping 50 ms of real time for the player's own threads
        // and then idling the main looper by 500 ms. That is about 6 s of wall time and 60 s of
        // looper time, and it stops early once state 8 is reached.
        for (int step = 0; step < 120 && MusicHandlerRadio.state != 8; step++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(8, MusicHandlerRadio.state);
    }
}
