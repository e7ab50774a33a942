/*
 * Captures FFT frames of the device output mix with an Android Visualizer and keeps the latest
 * frame in a static byte array that other code can poll. The constructor links only when a player
 * exists and music is allowed, link checks permissions, and InitialiseVisualiser builds, sizes and
 * enables the visualizer, retrying later on some failures.
 */
package tunnel.astral.musicvisualization;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;

import java.io.Serializable;

import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.audio.ExoPlayerHandler;

//Simple audio visualizer, that works in conjunction with the exoplayer instance to send back fast Fourier results to
//the visualization class,
public class VisualizerHandler implements Serializable {

    private Visualizer mVisualizer;

    /**
     * Latest FFT frame, shared by all instances; null from construction until the first capture.
     */
    public static byte[] mFFTBytes;

    private final Context context;

    /**
     * Session 0 attaches the visualizer to the global output mix rather than to one player.
     */
    private static final int sessionId = 0;

    public VisualizerHandler(Context context) {
        // Constructor
        this.context = context;
        mFFTBytes = null;

        // Without a player, or with music disabled, no visualizer is made and mFFTBytes stays
        // null.
        if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null && SettingsHandlerAFX.musicAllowed) link();
    }

    private void link( ) {
        if (context != null) {

            final int androidSDKVersion = Build.VERSION.SDK_INT;
            boolean hasPermission = ActivityCompat.checkSelfPermission( context, Manifest.permission.RECORD_AUDIO ) == PackageManager.PERMISSION_GRANTED;

            // Below API level 33 the storage read permission is required, from 33 on the media
            // audio permission; either must pass together with RECORD_AUDIO.
            hasPermission = hasPermission && (androidSDKVersion < 33 ? ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_EXTERNAL_STORAGE ) == PackageManager.PERMISSION_GRANTED :
                                                                      ActivityCompat.checkSelfPermission( context, Manifest.permission.READ_MEDIA_AUDIO ) == PackageManager.PERMISSION_GRANTED);


            if (hasPermission) {

                // Disable any earlier instance before it is dropped and rebuilt.
                if (mVisualizer != null) {
                    mVisualizer.setEnabled( false );
                }
                mVisualizer = null;

                InitialiseVisualiser();

            }
        }
    }

    private void InitialiseVisualiser() {

        // Stays true until the capture size is set, so only failures after that point schedule a
        // retry.
        boolean error = true;
        try {
            ReleaseVisualiser();
            mVisualizer = null;

            mVisualizer = new Visualizer( sessionId );
            mVisualizer.setEnabled( false );

            // The range is [min, max]; the largest size is used, else 1024.
            if (Visualizer.getCaptureSizeRange().length > 1 &&
                    Visualizer.getCaptureSizeRange()[1] > 0)
                mVisualizer.setCaptureSize( Visualizer.getCaptureSizeRange()[1] );
            else
                mVisualizer.setCaptureSize( 1024 );

            error = false;

            Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
                @Override
                public void onWaveFormDataCapture( Visualizer visualizer, byte[] bytes,
                                                   int samplingRate ) {

                }

                @Override
                public void onFftDataCapture( Visualizer visualizer, byte[] bytes,
                                              int samplingRate ) {
                    updateVisualizerFFT( bytes );
                }
            };

            //Take samples of the ffts etc from the output mix and give it to the dataCapturer listener
            int captureRate = Visualizer.getMaxCaptureRate() / 2;
            // Rates are in millihertz; half the maximum is used, and 10000 (10 Hz) if the device
            // reports none.
            if (captureRate <= 0) captureRate = 10000;

            // Waveform capture off and FFT capture on, so only onFftDataCapture delivers data.
            mVisualizer.setDataCaptureListener( captureListener,
                    captureRate,
                    false, true );


            mVisualizer.setEnabled( true );

        } catch (UnsupportedOperationException ex) {
            // An unsupported device gets no visualizer and no retry.
            if (mVisualizer != null) {
                try {
                    ReleaseVisualiser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mVisualizer = null;
            }
        } catch (Exception ex) {

            // Retry only when the failure happened after the capture size was set
            if (!error) {
                // Retries the whole setup two seconds later on the main thread.
                new Handler( Looper.getMainLooper() ).postDelayed( this::InitialiseVisualiser, 2000 );
            }
        }
    }

    private void updateVisualizerFFT( byte[] bytes ) {
        mFFTBytes = bytes;
    }

    private void ReleaseVisualiser() {
        if (mVisualizer != null) {
            mVisualizer.setEnabled( false );
            // Kept in a local because callers null mVisualizer right after; the delayed release
            // still frees this instance.
            final Visualizer temporary = mVisualizer;

            // Release runs a second later on this thread's looper, after the disable.
            new Handler().postDelayed( temporary::release, 1000 );

        }
    }

    public void release() {
        ReleaseVisualiser();
    }
}
