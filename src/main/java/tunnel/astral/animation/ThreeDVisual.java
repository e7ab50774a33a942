package tunnel.astral.animation;

/**
 * Base of every visual that AstralRenderer draws. The renderer forwards the GL surface callbacks,
 * the screen forwards the speed controls.
 */
public abstract class ThreeDVisual {

    // target frame time in milliseconds, and the start, end and length of the last frame
    protected int loopDelay;
    protected long loopStartTime, loopEndTime;
    protected int loopTime;

    // set once initialize has run
    protected boolean inited;

    public abstract void initialize();

    public abstract void surfaceCreated();

    public abstract void surfaceChanged(int surfaceWidth, int surfaceHeight);

    public abstract void drawVisual();

    public abstract void increaseSpeed();

    public abstract void decreaseSpeed();
}
