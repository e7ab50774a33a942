package tunnel.astral.audio;

import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.provider.MediaStore;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyInfo;

import java.util.ArrayList;
import java.util.HashMap;

import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.contexts.GLActivity;
import tunnel.astral.contexts.MyService;

/**
 * Plays the radio and the device's songs on the shared player, holds audio focus for them and
 * hands the song info to MyService.
 */
public class MusicHandlerRadio implements AudioManager.OnAudioFocusChangeListener, Player.Listener {

    // 0: nothing loaded, 5: playing, 6: paused, 8: the player failed
    public static int state;

    // the device's songs: "songTitle", "songArtist" and "songPath", the file
    public static ArrayList<HashMap<String, String>> songsList = new ArrayList<>();

    // set while another app holds the audio focus
    public static boolean audiofocus_loss;

    private final Context context;
    private final AudioManager audioManager;
    private ExoPlayer listenedPlayer;

    public MusicHandlerRadio(Context context) {
        this.context = context.getApplicationContext();
        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Reads the device's songs from the media store; needs the media read permission.
     */
    public void loadSongs() {
        songsList.clear();
        String[] projection = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                HashMap<String, String> song = new HashMap<>();
                song.put("songTitle", cursor.getString(0));
                song.put("songArtist", cursor.getString(1));
                song.put("songPath", cursor.getString(2));
                songsList.add(song);
            }
        }
    }

    // plays SettingsHandlerAFX.radioLink; as with a chosen song, nothing stays paused
    public void changeChannel() {
        GLActivity.pressedPause = false;
        play(SettingsHandlerAFX.radioLink);
    }

    public void playSong(int index) {
        HashMap<String, String> song = songsList.get(index);
        play(song.get("songPath"));
        showSongInfo(song.get("songTitle"), song.get("songArtist"));
    }

    private void play(String uri) {
        ExoPlayer player = ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if (player == null) return;
        if (player != listenedPlayer) {
            player.addListener(this);
            listenedPlayer = player;
        }
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        audiofocus_loss = false;
        player.setMediaItem(MediaItem.fromUri(uri));
        player.prepare();
        player.setPlayWhenReady(true);
        state = 5;
    }

    public void closeFocus() {
        audioManager.abandonAudioFocus(this);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            if (audiofocus_loss) {
                audiofocus_loss = false;
                ExoPlayerHandler.GetExoplayerhandler().ResumeExoplayer();
            }
        } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            audiofocus_loss = true;
            ExoPlayerHandler.GetExoplayerhandler().PauseExoplayer();
        }
    }

    /**
     * A radio stream names its song as "Artist - Title".
     */
    @Override
    public void onMetadata(Metadata metadata) {
        for (int i = 0; i < metadata.length(); i++) {
            if (metadata.get(i) instanceof IcyInfo && ((IcyInfo) metadata.get(i)).title != null) {
                String streamTitle = ((IcyInfo) metadata.get(i)).title;
                int dash = streamTitle.indexOf(" - ");
                if (dash < 0) showSongInfo(streamTitle, "");
                else showSongInfo(streamTitle.substring(dash + 3), streamTitle.substring(0, dash));
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        state = 8;
    }

    private static void showSongInfo(String title, String artist) {
        if (MyService.instance != null) {
            MyService.instance.UpdateSongInfo(title == null ? "" : title, artist == null ? "" : artist);
        }
    }
}
