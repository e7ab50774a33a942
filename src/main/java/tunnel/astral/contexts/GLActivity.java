package tunnel.astral.contexts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.preference.PreferenceManager;

import tunnel.astral.R;
import tunnel.astral.animation.AstralRenderer;
import tunnel.astral.animation.AstralTunnelVisualizer;
import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.audio.ExoPlayerHandler;
import tunnel.astral.audio.MusicHandlerRadio;
import tunnel.astral.musicvisualization.VisualizerHandler;
import tunnel.astral.radio.RadioFragmentActivity;
import tunnel.astral.utilities.SensorHandlerGL2;

/**
 * The tunnel flight, coloured by the music or the microphone when they are on, with controls
 * for the speed, the music and the playlist.
 */
public class GLActivity extends AppCompatActivity implements IBaseActivity {

    // microphone samples read and transformed per frame
    public static final int blockSize = 1024;
    private static final int SAMPLE_RATE = 44100;
    private static final int PLAYLIST_REQUEST = 1;

    public static boolean visualizeFocus, enableGyroscope, pressedPause, newFile;

    private GLSurfaceView glSurfaceView;
    private AstralTunnelVisualizer astralTunnelVisualizer;
    private VisualizerHandler visualizerHandler;
    private SensorHandlerGL2 sensorHandlerGL2;
    private AudioRecord audioRecord;
    private boolean backChosen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainMenuActivity.g_BaseActivity = this;
        new SettingsHandlerAFX(this, true).valuesOnCreate();
        enableGyroscope = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SettingsHandlerAFX.PREFERENCE_GYROSCOPE, false);
        setContentView(R.layout.gl_activity);

        astralTunnelVisualizer = new AstralTunnelVisualizer(this);
        astralTunnelVisualizer.initialize();
        glSurfaceView = findViewById(R.id.glSurface);
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(new AstralRenderer(astralTunnelVisualizer));
        if (enableGyroscope) {
            sensorHandlerGL2 = new SensorHandlerGL2(this);
            astralTunnelVisualizer.setSensorHandlerGL2(sensorHandlerGL2);
        }
        if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null && hasPermission(Manifest.permission.RECORD_AUDIO)) {
            visualizerHandler = new VisualizerHandler(this);
        }

        findViewById(R.id.btnFaster).setOnClickListener(v -> astralTunnelVisualizer.increaseSpeed());
        findViewById(R.id.btnSlower).setOnClickListener(v -> astralTunnelVisualizer.decreaseSpeed());
        findViewById(R.id.btnPlayPause).setOnClickListener(v -> playPause());
        findViewById(R.id.btnPlaylist).setOnClickListener(v ->
                startActivityForResult(new Intent(this, PlayListActivity.class), PLAYLIST_REQUEST));
        if (MyService.instance != null) MyService.instance.SetTextViews(findViewById(R.id.tvArtist), findViewById(R.id.tvTitle));

        startLastSource();
    }

    /**
     * With nothing loaded, plays what was chosen last: the radio, or else the first song.
     */
    private void startLastSource() {
        if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() == null || MainMenuActivity.musicHandlerRadio == null
                || MusicHandlerRadio.state == 5 || MusicHandlerRadio.state == 6) return;
        if (RadioFragmentActivity.radioChosen) MainMenuActivity.musicHandlerRadio.changeChannel();
        else if (!MusicHandlerRadio.songsList.isEmpty()) MainMenuActivity.musicHandlerRadio.playSong(0);
    }

    private boolean hasPermission(String permission) {
        return ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void playPause() {
        if (MyService.instance == null) return;
        pressedPause = !pressedPause;
        if (pressedPause) MyService.instance.PauseExoplayer();
        else MyService.instance.ResumeExoplayer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 999 && data != null && MainMenuActivity.musicHandlerRadio != null) {
            MainMenuActivity.musicHandlerRadio.playSong(data.getIntExtra("songIndex", 0));
            newFile = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        glSurfaceView.onResume();
        if (SettingsHandlerAFX.micsensChange) {
            astralTunnelVisualizer.calibrate();
            SettingsHandlerAFX.micsensChange = false;
        }
        if (SettingsHandlerAFX.mic && (MainMenuActivity.paid || MainMenuActivity.adMic) && hasPermission(Manifest.permission.RECORD_AUDIO)) {
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), blockSize * 2);
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            audioRecord.startRecording();
            astralTunnelVisualizer.setAudioRecord(audioRecord);
        }
        // as on the other screens: resume what leaving the last screen paused
        if (!RadioFragmentActivity.radioBackground && MyService.instance != null && !pressedPause && MusicHandlerRadio.state == 6) {
            MyService.instance.ResumeExoplayer();
        } else MyService.activityChanging = false;
        backChosen = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        glSurfaceView.onPause();
        releaseAudioRecord();
        if (!RadioFragmentActivity.radioBackground && !backChosen && MyService.instance != null && !pressedPause
                && MusicHandlerRadio.state == 5) {
            MyService.instance.PauseExoplayer();
        }
    }

    private void releaseAudioRecord() {
        if (audioRecord != null) {
            astralTunnelVisualizer.setAudioRecord(null);
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
    }

    @Override
    public void onBackPressed() {
        MyService.activityChanging = true;
        super.onBackPressed();
        backChosen = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        visualizeFocus = hasFocus;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseAudioRecord();
        if (visualizerHandler != null) visualizerHandler.release();
        if (sensorHandlerGL2 != null) sensorHandlerGL2.unregister();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
