package tunnel.astral.audio;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.SimpleExoPlayer;

import tunnel.astral.contexts.MyService;

/**
 * Holds the one player that MyService, the screens and the visualizer share.
 */
public class ExoPlayerHandler {

    private static final ExoPlayerHandler exoPlayerHandler = new ExoPlayerHandler();

    private ExoPlayer player;

    public static ExoPlayerHandler GetExoplayerhandler() {
        return exoPlayerHandler;
    }

    /**
     * Builds the player on MyService's context, once; later calls keep it.
     */
    public void initializeExoPlayer() {
        if (player == null && MyService.instance != null) {
            player = new SimpleExoPlayer.Builder(MyService.instance).build();
        }
    }

    // null before initializeExoPlayer and after ReleaseExoplayer
    public ExoPlayer exoPlayerInstance() {
        return player;
    }

    public void PauseExoplayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
            MusicHandlerRadio.state = 6;
        }
    }

    public void ResumeExoplayer() {
        if (player != null) {
            player.setPlayWhenReady(true);
            MusicHandlerRadio.state = 5;
        }
    }

    public void StopExoplayer() {
        if (player != null) player.stop();
    }

    public void ReleaseExoplayer() {
        if (player != null) {
            player.release();
            player = null;
            MusicHandlerRadio.state = 0;
        }
    }
}
