/*
 * Draws one of two tunnel visuals each frame, choosing between the plain tunnel and the
 * music-driven tunnel. The choice comes from global music, microphone and unlock flags, which are
 * read again at the start of every frame. Both tunnels are built with this wrapper as their parent
 * and both receive surface creation, but resize and speed changes reach only the tunnel that is
 * active at that moment. After drawing, each frame sleeps out what is left of a loopDelay budget
 * in milliseconds, and the speed controls change both the tunnel speed and that budget.
 */
package tunnel.astral.animation;

import android.content.Context;
import android.media.AudioRecord;
import android.opengl.GLES20;

import tunnel.astral.contexts.MainMenuActivity;

/**
 * Tunnel visualizer.
 * Wrapper class that switches between the plain tunnel and the music tunnel.
 */

public class AstralTunnelVisualizer extends GL2Visual {

    public final Tunnel_To_Astral_Plane_GL2 tunnel_to_astral_plane_gl2;

    public final Astralplanemusic astralplanemusic;


    // set when playing music is visualized and mic mode is off
    boolean visualizeMusic = false;

    // set when the microphone input is visualized
    boolean visualizeMusicMic;


    public AstralTunnelVisualizer(Context context) {
        this.tunnel_to_astral_plane_gl2 = new Tunnel_To_Astral_Plane_GL2(context, this);
        this.astralplanemusic = new Astralplanemusic(context, this);
    }


    public void setAudioRecord(AudioRecord audioRecord) {
        if (astralplanemusic != null) {
            astralplanemusic.setAudioRecord(audioRecord);
        }
    }

    public void calibrate() {
        if (astralplanemusic != null) {
            astralplanemusic.calibrate();
        }
    }

    // make sure all resources used by the visualizer are initialized here
    @Override
    public void initialize() {
        tunnel_to_astral_plane_gl2.initialize();
        astralplanemusic.initialize();
        loopDelay = 30;
        inited = true;
    }

    @Override
    public void surfaceChanged(int surfaceWidth, int surfaceHeight) {
        // Uses the mode flags set by the last drawn frame, so only the tunnel active then learns
        // the new size.
        if (visualizeMusic || visualizeMusicMic) {
            astralplanemusic.surfaceChanged(surfaceWidth, surfaceHeight);
        } else {
            tunnel_to_astral_plane_gl2.surfaceChanged(surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void surfaceCreated() {
        // Both tunnels receive surface creation so that either one can be drawn as soon as the
        // mode switches.
        astralplanemusic.surfaceCreated();
        tunnel_to_astral_plane_gl2.surfaceCreated();
    }


    // what your renderer should draw
    @Override
    public void drawVisual() {

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // get run starting time
        loopStartTime = System.currentTimeMillis();


        // Music mode needs the audio manager to report active playback and needs mic off. Mic mode
        // needs mic on plus paid or adMic, so the two flags are never true at once.
        if (MainMenuActivity.audiomanager != null)
            visualizeMusic = MainMenuActivity.audiomanager.isMusicActive()
                    && MainMenuActivity.enableMusic && MainMenuActivity.realMusicVisualizer & !SettingsHandlerAFX.mic;
        else
            visualizeMusic = false;
        visualizeMusicMic = MainMenuActivity.enableMusic &&
                MainMenuActivity.realMusicVisualizer && (MainMenuActivity.paid || MainMenuActivity.adMic) && SettingsHandlerAFX.mic;

        if (visualizeMusic || visualizeMusicMic) {
            if (astralplanemusic != null) astralplanemusic.drawGL();
        } else {
            if (tunnel_to_astral_plane_gl2 != null) tunnel_to_astral_plane_gl2.drawGL();
        }

        // give the gpu & cpu a rest :D
        this.loopEndTime = System.currentTimeMillis();
        loopTime = (int) (loopEndTime - loopStartTime);
        // Pads each frame to loopDelay ms. With the default 30, a 12 ms draw sleeps 18 ms, and a
        // 40 ms draw does not sleep.
        if (loopTime < loopDelay) {
            try {
                Thread.sleep(loopDelay - loopTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void decreaseSpeed() {
        if (visualizeMusic || visualizeMusicMic) {
            if (astralplanemusic.absoluteSpeed > 1)
                astralplanemusic.absoluteSpeed--;
        } else {
            if (tunnel_to_astral_plane_gl2.absoluteSpeed > 1)
                tunnel_to_astral_plane_gl2.absoluteSpeed--;
        }
        // Each slowdown also lengthens the frame budget by 5 ms, which lowers the frame rate.
        loopDelay = loopDelay + 5;
    }

    @Override
    public void increaseSpeed() {
        if (visualizeMusic || visualizeMusicMic) {
            if (astralplanemusic.absoluteSpeed < astralplanemusic.maxSpeed)
                astralplanemusic.absoluteSpeed++;
        } else {
            if (tunnel_to_astral_plane_gl2.absoluteSpeed < tunnel_to_astral_plane_gl2.maxSpeed)
                tunnel_to_astral_plane_gl2.absoluteSpeed++;
        }

        // The budget stops shrinking at 5 ms. From the initial 30, five calls reach 5, and later
        // calls leave it there.
        if (loopDelay > 5) loopDelay = loopDelay - 5;
    }


}
