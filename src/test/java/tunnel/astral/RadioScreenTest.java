/*
 * Checks the radio screen: the tabs of genres, the channel tiles in each genre fragment, and how a
 * tapped tile starts its channel, stores it, logs it and shows the player's state. It also checks
 * how the screen behaves after back, recreation, a pause made earlier in the tunnel, a missing
 * network, and a paid user leaving. The tile views are read from the rvSongsList RecyclerView
 * after a forced layout. A tile's state text is read again after each player callback, because the
 * adapter may have rebound the views.
 */
package tunnel.astral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.audio.ExoPlayerHandler;
import tunnel.astral.audio.MusicHandlerRadio;
import tunnel.astral.contexts.GLActivity;
import tunnel.astral.contexts.MainMenuActivity;
import tunnel.astral.radio.AmbientFragment;
import tunnel.astral.radio.ClassicalFragment;
import tunnel.astral.radio.CountryFragment;
import tunnel.astral.radio.EightiesFragment;
import tunnel.astral.radio.FunkFragment;
import tunnel.astral.radio.HouseFragment;
import tunnel.astral.radio.RadioFragmentActivity;
import tunnel.astral.radio.ReggaeFragment;
import tunnel.astral.radio.RockFragment;
import tunnel.astral.radio.TranceFragment;

public class RadioScreenTest extends AppTestSupport {

    private static RadioFragmentActivity openRadio() {
        // setup runs the full create, start and resume, and idle lets posted work such as fragment
        // transactions finish before tiles are read.
        RadioFragmentActivity radio = Robolectric.buildActivity(RadioFragmentActivity.class).setup().get();
        idle();
        return radio;
    }

    private static RecyclerView tiles(RadioFragmentActivity radio) {
        RecyclerView tiles = radio.findViewById(R.id.rvSongsList);
        // A RecyclerView makes no child views until it is measured and laid out. The 1000 by 4000
        // box is tall enough for the largest genre tested, four tiles, so getChildAt(i) is never
        // null for a shown tile.
        tiles.measure(0, 0);
        tiles.layout(0, 0, 1000, 4000);
        return tiles;
    }

    private static String text(View tile, int id) {
        return ((TextView) tile.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedTileStartsItsChannelAndShowsThePlayersState() {
        startApp();
        RadioFragmentActivity radio = openRadio();
        assertEquals("Moon Mission Radio", ((TextView) radio.findViewById(R.id.tvSetText)).getText().toString());
        assertEquals("House & Techno", text(radio.findViewById(R.id.rvHeadrs), R.id.tvTabHeader));
        // The first tile of the House and Techno tab is Moon Mission Recordings, which stands for
        // channel 18.
        View tile = tiles(radio).getChildAt(0);
        assertEquals("Moon Mission Recordings", text(tile, R.id.tvChannel));

        tile.performClick();
        idle();

        // Tapping that tile stores channel 18 under "channelint" in the "gangstaz_from_tha_hood"
        // preferences and logs the channel name to analytics as item_id.
        assertEquals(18, RuntimeEnvironment.getApplication().getSharedPreferences("gangstaz_from_tha_hood", Context.MODE_PRIVATE).getInt("channelint", 0));
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.contains("item_id=Moon Mission Recordings")));
        assertTrue(RadioFragmentActivity.radioChosen);
        Player player = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        // The player's item must be the current radio link; for this tile that is the uk5 address,
        // and the tile shows Buffering while state is 5 and no ready callback has come.
        assertEquals(SettingsHandlerAFX.radioLink, player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertEquals("http://uk5.internet-radio.com:8306", SettingsHandlerAFX.radioLink);
        assertTrue(player.getPlayWhenReady());
        assertEquals(5, MusicHandlerRadio.state);
        assertEquals("Buffering", text(tiles(radio).getChildAt(0), R.id.tvState));

        // Ready with playWhenReady false shows Paused, and ready with true shows Playing; each
        // call is followed by idle so the tile is rebound before it is read.
        radio.onPlayerStateChanged(false, Player.STATE_READY);
        idle();
        assertEquals("Paused", text(tiles(radio).getChildAt(0), R.id.tvState));
        radio.onPlayerStateChanged(true, Player.STATE_READY);
        idle();
        assertEquals("Playing", text(tiles(radio).getChildAt(0), R.id.tvState));
    }

    @Test
    public void aReopenedRadioShowsThePlayingChannelAsPlaying() {
        startApp();
        RadioFragmentActivity radio = openRadio();
        tiles(radio).getChildAt(0).performClick();
        // After a ready callback, a radio screen opened anew after back must show the playing
        // channel as Playing without any further callback.
        radio.onPlayerStateChanged(true, Player.STATE_READY);
        radio.onBackPressed();
        assertEquals("Playing", text(tiles(openRadio()).getChildAt(0), R.id.tvState));
    }

    @Test
    public void aRecreatedRadioShowsOneGenreThatFollowsThePlayer() {
        startApp();
        ActivityController<RadioFragmentActivity> controller = Robolectric.buildActivity(RadioFragmentActivity.class).setup();
        idle();
        tiles(controller.get()).getChildAt(0).performClick();
        // After recreation exactly one genre fragment must be attached, not the old one plus a new
        // one, and its first tile must still follow the player's callbacks.
        RadioFragmentActivity radio = controller.recreate().get();
        idle();
        assertEquals(1, radio.getSupportFragmentManager().getFragments().size());
        radio.onPlayerStateChanged(true, Player.STATE_READY);
        idle();
        assertEquals("Playing", text(tiles(radio).getChildAt(0), R.id.tvState));
    }

    @Test
    public void aChannelChosenAfterAPauseInTheTunnelPausesOnLeaving() {
        startApp();
        // Pressing pause in the tunnel before choosing a channel means the player must stop again
        // when the radio screen pauses, even though a tile was just tapped.
        Robolectric.buildActivity(GLActivity.class).setup().get().findViewById(R.id.btnPlayPause).performClick();
        ActivityController<RadioFragmentActivity> radio = Robolectric.buildActivity(RadioFragmentActivity.class).setup();
        idle();
        tiles(radio.get()).getChildAt(0).performClick();
        radio.pause();
        assertFalse(ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance().getPlayWhenReady());
    }

    @Test
    public void eachTabShowsItsGenre() {
        RadioFragmentActivity radio = openRadio();
        String[] firstTiles = {"Moon Mission Recordings", "Chillout channel", "Classic rock", "Global trance", "Italo disco channel"};
        // Runs from tab 4 down to 0, so every click moves away from the tab on show, including the
        // last one back to the initially shown tab 0; each tab's first tile name is given in
        // firstTiles at the same index.
        for (int tab = 4; tab >= 0; tab--) {
            radio.recyclerviewOnClick(tab);
            idle();
            assertEquals(firstTiles[tab], text(tiles(radio).getChildAt(0), R.id.tvChannel));
        }
    }

    @Test
    public void everyGenreFragmentStartsItsOwnChannels() {
        startApp();
        Map<Fragment, int[]> channels = new LinkedHashMap<>();
        // Each genre maps to its tiles' channel numbers in tile order; for example, the second
        // Rock tile must set channel 23. LinkedHashMap keeps the genres in this order as they
        // replace one another.
        channels.put(new HouseFragment(), new int[]{18});
        channels.put(new AmbientFragment(), new int[]{5});
        channels.put(new RockFragment(), new int[]{34, 23, 10});
        channels.put(new TranceFragment(), new int[]{40, 14, 7, 31});
        channels.put(new EightiesFragment(), new int[]{1, 2});
        channels.put(new ReggaeFragment(), new int[]{32});
        channels.put(new FunkFragment(), new int[]{29, 20});
        channels.put(new CountryFragment(), new int[]{15});
        channels.put(new ClassicalFragment(), new int[]{13, 24, 12});
        RadioFragmentActivity radio = openRadio();
        for (Map.Entry<Fragment, int[]> genre : channels.entrySet()) {
            radio.replaceFragment(genre.getKey());
            idle();
            RecyclerView tiles = tiles(radio);
            // The adapter must hold exactly as many tiles as channels are listed, and tapping tile
            // i sets SettingsHandlerAFX.channel to the i-th number.
            assertEquals(genre.getValue().length, tiles.getAdapter().getItemCount());
            for (int i = 0; i < genre.getValue().length; i++) {
                tiles.getChildAt(i).performClick();
                assertEquals(genre.getValue()[i], SettingsHandlerAFX.channel);
            }
        }
    }

    @Test
    public void withoutANetworkTheRadioSaysItNeedsOne() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, opening the radio must show the rnii toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        openRadio();
        assertEquals(app.getString(R.string.rnii), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backKeepsTheFirstUseStepForAPaidUser() {
        startApp();
        MainMenuActivity.paid = true;
        // For a paid user, back from the radio leaves the first-use state at RADIO_ACTIVITY
        // instead of moving it on.
        openRadio().onBackPressed();
        assertEquals(MainMenuActivity.FTUEStates.RADIO_ACTIVITY.name(), MainMenuActivity.currentFtueState);
    }
}
