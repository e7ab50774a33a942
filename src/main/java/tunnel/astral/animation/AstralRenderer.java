/*
 * Passes GLSurfaceView's render-thread callbacks to a ThreeDVisual that can be swapped: surface
 * creation, resize and each frame's draw call. When no visual is set, every callback does nothing.
 */
package tunnel.astral.animation;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Very basic renderer that forwards the surface callbacks to the current visual.
 */
public class AstralRenderer implements GLSurfaceView.Renderer {

    /**
     * Null until the constructor or the setter supplies it, so each callback checks it first.
     */
    private ThreeDVisual currentVisual;

    public AstralRenderer() {

    }

    public AstralRenderer(ThreeDVisual tunnel3d) {
        this.currentVisual = tunnel3d;
    }

    /**
     * Only swaps the reference. The new visual gets no replayed surfaceCreated or surfaceChanged
     * call, so it sees only the callbacks that come after the swap.
     */
    public void setCurrentVisual(ThreeDVisual currentVisual) {
        this.currentVisual = currentVisual;
    }


    @Override
    public void onDrawFrame(GL10 gl) {
        if (currentVisual != null) {
            currentVisual.drawVisual();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int surfaceWidth, int surfaceHeight) {
        if (currentVisual != null) {
            currentVisual.surfaceChanged(surfaceWidth, surfaceHeight);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (currentVisual != null) {
            currentVisual.surfaceCreated();
        }
    }
}
