/*
 * Renders a fly-through of a swinging tunnel with OpenGL ES 2.0. Each frame it places the camera
 * on a precomputed path and draws one fogged mesh. drawGL reads the path, buffers and color arrays
 * that initialize creates and the program that surfaceCreated links, so both must run first;
 * surfaceChanged sets the projection. Two mesh-and-path pairs alternate, and the flag tunnel1
 * picks which pair is read; the hidden pair is rebuilt once the camera passes three quarters of
 * its path. Vertex colors are blended each frame between two of six color sets, which the fifteen
 * palette methods refill. Fog thickens near the end of each lap and thins after the wrap, and
 * static fields of SettingsHandlerAFX choose the speed, the shape and whether palettes cycle or
 * stay fixed.
 */
package tunnel.astral.animation;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.WindowManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Objects;
import java.util.Random;

import tunnel.astral.contexts.GLActivity;
import tunnel.astral.graphics.SwingedShapeOpt;
import tunnel.astral.utilities.RandomLibrary;
import tunnel.astral.utilities.TheLibrary;

/**
 * Package-private; the counter that picks the next palette is static, so its position carries over
 * between instances.
 */
class Tunnel_To_Astral_Plane_GL2 {

    /**
     * Owner of the view, model, projection and MVP matrices that this class writes and multiplies,
     * and the factory for the vertex buffers of both tunnels.
     */
    private final GL2Visual visualizer;
    private final Context context;
    private final Random rand;
    final int maxSpeed = 18;
    /**
     * Mesh of tunnel 1 only. Every palette method calls this object's color generators, so
     * palettes are always built from the shape most recently made by makeRandomTunnel1.
     */
    private SwingedShapeOpt shape;
    /**
     * Index buffer shared by both tunnels, since both meshes are created with the same vertex
     * count and ring size.
     */
    private ShortBuffer indiceBuffer;
    /**
     * vertexBufferLT1 and vertexBufferLT2 hold the two alternating meshes; draw binds one of them
     * depending on tunnel1.
     */
    private FloatBuffer colorBuffer, vertexBufferLT1, vertexBufferLT2, fogColorsBuffer;
    /**
     * Index 0–5 of the color set now held in colorsM1; each new pick avoids the value held by the
     * other side.
     */
    private int chooserc1;
    private int chooserc2;
    /**
     * down is the direction morphcount is moving, tunnel1 selects the active mesh and path, and
     * tunnelChange2 marks that the hidden mesh still has to be rebuilt this lap.
     */
    private boolean down = true, tunnel1 = true, tunnelChange2 = true;
    /**
     * morphedColors is the per-frame blend copied into colorBuffer; colorsM1 and colorsM2 refer to
     * two of the colorsV arrays, not to copies of them.
     */
    private float[] morphedColors, colorsM1, colorsM2;
    private float[] colorsV1;
    private float[] colorsV2;
    private float[] colorsV3;
    private float[] colorsV4;
    private float[] colorsV5;
    private float[] colorsV6;
    /**
     * RGBA fog color sent to the shader. It starts red, and handleFog overwrites only the RGB part
     * with yellow, so alpha stays 1.
     */
    private final float[] fogColor = new float[]{1.0f, 0.0f, 0.0f, 1.0f};
    /**
     * fogProgram is 0 when linking fails; the handles are looked up again by name on every frame.
     */
    private int fogProgram, mDensityUniformHandler;
    private int mMVPMatrixHandle, mFogColorHandler;
    private int mPositionHandler, mColorHandler;
    /**
     * Steps per frame and factor of the path length: wayLength = speed * 2000 = 4000.
     */
    private static final int speed = 2;
    /**
     * Static, so the palette rotation is shared by all instances and is not reset when a new
     * renderer is built.
     */
    private static int changeCounter;
    /**
     * wayCounter indexes the eye position in the active path and wayCounterC the look-at point,
     * which starts 15 steps ahead. drawCounter counts frames for the 500-frame guards in drawGL.
     */
    private int wayCounter = 0, wayCounterC = 15, oldSmoothColor = 9, morphcount, drawCounter = 0;
    /**
     * Interpolated camera paths of tunnel 1 and tunnel 2, wayLength rows of x, y, z each; theWay2
     * stays null until a second tunnel is built.
     */
    private float[][] theWay, theWay2;
    private final float redf = 1.0f, greenf = 1.0f;
    /**
     * Vertex count of each tunnel mesh, passed both to SwingedShapeOpt and to the index generator
     * so the two agree.
     */
    private final int total = 6000;
    private final int jMax;
    /**
     * Set in initialize; it is 0 before that, so drawGL must not run first.
     */
    private int wayLength;

    /**
     * Setting tunnelChangeNoMusic here makes the first drawGL in fixed-palette mode call
     * fixedTunnels once. The generator is seeded with the clock, so the random shapes and palettes
     * differ on each run.
     */
    public Tunnel_To_Astral_Plane_GL2(Context context, GL2Visual visualizer) {
        this.context = context;
        SettingsHandlerAFX.tunnelChangeNoMusic = true;
        jMax = 300;
        this.visualizer = visualizer;
        rand = new Random(System.currentTimeMillis());

        // When cast is set the camera moves 1 path step per frame instead of 2, so a 4000-step lap
        // takes 4000 frames instead of 2000.
        if (!SettingsHandlerAFX.cast) {
            absoluteSpeed = speed;
        } else {
            absoluteSpeed = 1;
        }
    }

    /**
     * Path steps added per frame. It has no initializer, so the value assigned in the constructor
     * stands.
     */
    int absoluteSpeed;

    /**
     * The order of steps matters. makeRandomTunnel1 sets the field shape that transcendenttunnel
     * uses to build colorsV1–V6. colorsV1 must exist before its length sizes morphedColors.
     * choosecolors1 runs before choosecolors2 so the second pick avoids the first.
     */
    public void initialize() {
        wayLength = speed * 2000;

        short[] itab = TheLibrary.createIndicesTunnel(total, 20);
        // Two bytes per short index, in native byte order so that GL reads the values as written.
        ByteBuffer ibb = ByteBuffer.allocateDirect(itab.length * 2);
        ibb.order(ByteOrder.nativeOrder());
        indiceBuffer = ibb.asShortBuffer();
        indiceBuffer.put(itab);
        indiceBuffer.position(0);
        vertexBufferLT1 = makeRandomTunnel1();
        transcendenttunnel();
        int colorBufferSize = colorsV1.length;
        morphedColors = new float[colorBufferSize];
        colorsM1 = choosecolors1();
        colorsM2 = choosecolors2();
        // Four bytes per float. Only the capacity is set here; morphPositions and draw fill it on
        // each frame.
        ByteBuffer cbb = ByteBuffer.allocateDirect(4 * morphedColors.length);
        cbb.order(ByteOrder.nativeOrder());
        colorBuffer = cbb.asFloatBuffer();
        fogColorsBuffer = makeFloatBuffer(fogColor);
    }

    /**
     * Returns the shape modulation for a new tunnel. The random draw is shifted up by 25 and
     * anything above 150 is folded down by 134, so a draw of 140 gives 165 and then 31.
     */
    private int waveLength() {
        int i = RandomLibrary.Intervall(rand, 0, 155) + 25;
        if (i > 150) {
            i -= 134;
        }
        return i;

    }

    /**
     * Builds the second tunnel with a local SwingedShapeOpt that shadows the field, so the field
     * shape, which the palette methods use, stays on tunnel 1. It passes 0 as the default swing,
     * and its path goes to theWay2.
     */
    private FloatBuffer makeRandomTunnel2() {
        SwingedShapeOpt shape = makeTunnel(waveLength(), 0);
        theWay2 = constructPath(shape);
        FloatBuffer vb = visualizer.createVertexBuffer(shape);
        vb.put(shape.getVertices());
        vb.position(0);
        return vb;
    }

    /**
     * Builds tunnel 1, replaces the field shape, passes 1 as the default swing and fills theWay;
     * the returned buffer holds all vertices with its position reset to 0.
     */
    private FloatBuffer makeRandomTunnel1() {
        shape = makeTunnel(waveLength(), 1);
        theWay = constructPath(shape);
        FloatBuffer vb = visualizer.createVertexBuffer(shape);
        vb.put(shape.getVertices());
        vb.position(0);
        return vb;
    }


    /**
     * A dir setting of 99 means the caller's swing value is used, and a radius setting of 1000
     * means the random modulation mod is used; otherwise the user settings win. All setters run
     * before create(), which builds the geometry from them.
     */
    private SwingedShapeOpt makeTunnel(int mod, int xswingload) {
        SwingedShapeOpt shape = new SwingedShapeOpt(total, jMax, 3.0f, 2.5, 0.5f, 1);
        shape.setwayLength(wayLength);
        if (SettingsHandlerAFX.dir == 99) {
            shape.setxswing(xswingload);
        } else {
            shape.setxswing(SettingsHandlerAFX.dir);
        }
        shape.setZAdjust(4);
        shape.setrideRadie(12);
        shape.setslowconstant(4);
        if (SettingsHandlerAFX.radius == 1000) {
            shape.setMod(mod);
        } else {
            shape.setMod(SettingsHandlerAFX.radius);
        }
        shape.create();
        return shape;
    }

    /**
     * Turns the shape's raw path into a camera path with one entry per frame step. It keeps every
     * 20th raw point and fills the 19 entries between two kept points by linear blending, so the
     * camera moves evenly between them.
     */
    private float[][] constructPath(SwingedShapeOpt shape) {
        // wayLength is 4000 (speed * 2000). The loop walks the raw path backward from index 5818
        // down to 1819, so raw must hold at least 5819 points. The lowest index read is raw[1818],
        // at ix = 3980.
        float[][] theWay = new float[wayLength][3];
        int j = 0;
        int ix = 0;
        float fx1 = 0, fy1 = 0, fz1 = 0;
        float fx0 = 0, fy0 = 0, fz0 = 0;
        float[][] raw = shape.getCoordsPath();
        // every 20th point is taken from the path, the points in between are interpolated linearly
        for (int i = 5818; i > 1818; i--) {
            float x = raw[i][0];
            float y = raw[i][1];
            float z = raw[i][2];
            // j is the position inside the current 20-entry segment; j == 0 marks a kept point.
            j = ix % 20;

            // At a kept point the raw point 20 steps further, raw[i - 20], is loaded as the
            // segment's end. It is the same point the next kept step stores 20 iterations later,
            // so neighbouring segments join without a gap.
            if (j == 0) {
                fx1 = raw[i - 20][0];
                fy1 = raw[i - 20][1];
                fz1 = raw[i - 20][2];
                theWay[ix][0] = x;
                theWay[ix][1] = y;
                theWay[ix][2] = z;
                fx0 = x;
                fy0 = y;
                fz0 = z;
            } else {
                // 0.05 is 1/20, so the weights j and 20 - j sum to one. For j = 5 the entry is
                // 0.25 of the segment end plus 0.75 of its start.
                theWay[ix][0] = (((j * fx1) + ((20 - j) * fx0)) * 0.05f);
                theWay[ix][1] = (((j * fy1) + ((20 - j) * fy0)) * 0.05f);
                theWay[ix][2] = (((j * fz1) + ((20 - j) * fz0)) * 0.05f);
            }

            ix++;
        }
        return theWay;
    }

    /**
     * Copies an array into a direct, native-order float buffer and rewinds it so that GL reads
     * from the first element.
     */
    private static FloatBuffer makeFloatBuffer(float[] arr) {
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        fb.position(0);
        return fb;
    }

    /**
     * Picks a new set for colorsM1 that differs from the set now in colorsM2 and records its index
     * in chooserc1.
     */
    private float[] choosecolors1() {
        chooserc1 = getChooser(chooserc2);
        switch (chooserc1) {
            case 0:
                return colorsV1;
            case 1:
                return colorsV2;
            case 2:
                return colorsV3;
            case 3:
                return colorsV4;
            case 4:
                return colorsV5;
            case 5:
                return colorsV6;
            default:
                return null;
        }
    }

    /**
     * Mirror of choosecolors1: picks a set for colorsM2 that differs from chooserc1.
     */
    private float[] choosecolors2() {
        chooserc2 = getChooser(chooserc1);
        switch (chooserc2) {
            case 0:
                return colorsV1;
            case 1:
                return colorsV2;
            case 2:
                return colorsV3;
            case 3:
                return colorsV4;
            case 4:
                return colorsV5;
            case 5:
                return colorsV6;
            default:
                return null;
        }
    }

    /**
     * Integer division by 10 groups the random draw in tens, so a draw of 37 gives 3. A draw equal
     * to nochange is redrawn by recursion. On the first call chooserc2 is still 0, so the first
     * pick for colorsM1 is never colorsV1.
     */
    private int getChooser(int nochange) {

        int i = RandomLibrary.Intervall(rand, 0, 60) / 10;
        if (i == nochange) {
            i = getChooser(nochange);
        }
        return i;
    }

    /**
     * Blends colorsM1 and colorsM2 into morphedColors and then moves morphcount one step, so the
     * blend travels back and forth between the two sets across frames.
     */
    private void morphPositions() {
        int i;
        for (i = 0; i < morphedColors.length; i++) {
            // Both weights are scaled by morphLengthInverted. When morphcount equals morphLength
            // the colorsM2 weight is zero, and when morphcount is 0 the colorsM1 weight is zero;
            // halfway both sets get morphLength/2.
            morphedColors[i] = ((morphcount * colorsM1[i]) * SettingsHandlerAFX.morphLengthInverted) + (((SettingsHandlerAFX.morphLength - morphcount) * colorsM2[i]) * SettingsHandlerAFX.morphLengthInverted);
        }

        // morphcount starts at 0 with down true. It steps to -1, and on the next frame colorsM1 is
        // replaced while its weight is at or below zero. colorsM2 is likewise swapped only at
        // morphLength, where its weight is zero, so the color change never jumps.
        if (down) {
            if (morphcount >= 0) {
                morphcount--;
            } else {
                colorsM1 = choosecolors1();
                down = false;
            }
        } else if (morphcount < SettingsHandlerAFX.morphLength) {
            morphcount++;
        } else {
            colorsM2 = choosecolors2();
            down = true;
        }
        // Writes the blend into the direct buffer and rewinds it so the attribute pointer starts
        // at the first color.
        colorBuffer.put(morphedColors);
        colorBuffer.position(0);
    }

    /**
     * Used in automatic mode at the end of each lap. It flips to the other tunnel, flags the
     * now-hidden one for a rebuild later in the lap, refills the six color sets with the next
     * palette in rotation and picks new morph targets.
     */
    private void changeTunnel() {

        tunnel1 = !tunnel1;
        tunnelChange2 = true;
        // changeCounter is static and pre-incremented, so it is shared by all instances. Starting
        // from 0, the first call selects case 1; after case 14 the sets start again at 0.
        changeCounter = (changeCounter + 1) % 15;
        // Each case overwrites colorsV1–V6 with one palette, generated from the field shape.
        switch (changeCounter) {

            case 0:
                transcendenttunnel();
                break;
            case 1:
                hypnotunnel();
                break;
            case 2:
                energytunnel();
                break;
            case 3:
                amoubictunnel();
                break;
            case 4:
                magnetictunnel();
                break;
            case 5:
                thetunnelwithmanynames();
                break;
            case 6:
                hyperdimensionaltunnel();
                break;
            case 7:
                tunneltotheunderworld();
                break;
            case 8:
                infratunnel();
                break;
            case 9:
                OBEtunnel();
                break;
            case 10:
                intrusivetunnel();
                break;
            case 11:
                selfawaretunnel();
                break;
            case 12:
                alienprobetunnel();
                break;
            case 13:
                tunnelundertheGizapyramids();
                break;
            case 14:
                wormtunnel();
                break;

        }
        // New targets are picked because colorsM1 and colorsM2 still refer to the color arrays
        // that the palette call just replaced.
        colorsM1 = choosecolors1();
        colorsM2 = choosecolors2();
    }

    /**
     * Used when the user fixes one palette. It flips tunnel1, rebuilds both meshes and paths, then
     * applies the palette chosen in tunnelNoMusic.
     */
    private void fixedTunnels() {
        tunnel1 = !tunnel1;
        vertexBufferLT2 = makeRandomTunnel2();
        // Tunnel 1 is rebuilt last, so the field shape is already the new mesh when the palette
        // method below generates colors from it.
        vertexBufferLT1 = makeRandomTunnel1();
        // Values outside 0–14 match no case and leave the current color sets as they are.
        switch (SettingsHandlerAFX.tunnelNoMusic) {



            case 0:
                transcendenttunnel();
                break;
            case 1:
                hypnotunnel();
                break;
            case 2:
                energytunnel();
                break;
            case 3:
                amoubictunnel();
                break;
            case 4:
                magnetictunnel();
                break;
            case 5:
                thetunnelwithmanynames();
                break;
            case 6:
                hyperdimensionaltunnel();
                break;
            case 7:
                tunneltotheunderworld();
                break;
            case 8:
                infratunnel();
                break;
            case 9:
                OBEtunnel();
                break;
            case 10:
                intrusivetunnel();
                break;
            case 11:
                selfawaretunnel();
                break;
            case 12:
                alienprobetunnel();
                break;
            case 13:
                tunnelundertheGizapyramids();
                break;
            case 14:
                wormtunnel();
                break;

        }
        colorsM1 = choosecolors1();
        colorsM2 = choosecolors2();
        // Clearing the flag makes this rebuild run once per request; setting it again elsewhere
        // triggers the next one.
        SettingsHandlerAFX.tunnelChangeNoMusic = false;
    }

    /**
     * Per-frame entry point. It blends the colors, sets the camera from the path, applies fog near
     * the lap ends, advances and wraps the counters, swaps or rebuilds tunnels as needed, then
     * looks up the shader handles and draws.
     */
    void drawGL() {
        morphPositions();
        float eyeX, eyeY, eyeZ, centerX, centerY, centerZ;

        // Eye and look-at point both come from the path of the tunnel being drawn, so the camera
        // stays inside the mesh that draw binds.
        if (tunnel1) {
            eyeX = theWay[wayCounter][0];
            eyeY = theWay[wayCounter][1];
            eyeZ = theWay[wayCounter][2];
            centerX = theWay[wayCounterC][0];
            centerY = theWay[wayCounterC][1];
            centerZ = theWay[wayCounterC][2];
        } else {
            eyeX = theWay2[wayCounter][0];
            eyeY = theWay2[wayCounter][1];
            eyeZ = theWay2[wayCounter][2];
            centerX = theWay2[wayCounterC][0];
            centerY = theWay2[wayCounterC][1];
            centerZ = theWay2[wayCounterC][2];
        }

        drawCounter++;

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glFrontFace(GLES20.GL_CCW);

        // Camera looks from the current path point toward the point 15 steps ahead, with +y as up.
        Matrix.setLookAtM(visualizer.mViewMatrix, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, 0.0f, 1.0f, 0.0f);
        // With wayLength 4000 this covers wayCounter from 3751 to 3999, where fog density grows as
        // the lap's end nears.
        if (wayCounter > wayLength * 0.9375f && wayCounter <= wayLength) {
            setIncreasingFog();
        }
        // Covers the first 250 steps after the wrap, where fog thins out again. The 500-frame
        // guard keeps the very first lap of the run without this fog.
        if ((drawCounter > 500) && wayCounter >= 0 && wayCounter < 250) {
            setDecreasingFog();
        }

        // Eye and look-at point advance by the same amount, so the look-ahead stays 15 steps until
        // wayCounterC wraps.
        wayCounter += absoluteSpeed;
        wayCounterC += absoluteSpeed;

        // A tunnelNoMusic of 99 selects automatic mode, where the tunnel and palette change once
        // per lap.
        if (SettingsHandlerAFX.tunnelNoMusic == 99) {

            if (drawCounter > 500) {
                // near the end of the path the camera skips ahead and the next tunnel is shown
                if ((wayCounter > 3980) || (wayCounter < (wayLength * 0.0025f))) {
                    // The jump of wayLength * 0.0075 = 30 steps carries the counter past the low
                    // window after the wrap, so the change fires once per lap. At speed 2 the
                    // counter goes from 3982 to 4012, which wraps to 12, and 12 is no longer below
                    // 10.
                    wayCounter += (wayLength * 0.0075f);
                    wayCounterC += (wayLength * 0.0075f);
                    changeTunnel();
                }
            }
        }

        // Fixed mode: rebuild only when a change was requested, either by the constructor or
        // elsewhere through the setting.
        if (SettingsHandlerAFX.tunnelChangeNoMusic) {

            if (SettingsHandlerAFX.tunnelNoMusic != 99) {
                fixedTunnels();
            }
        }

        // Wrapping here keeps both indices in 0–3999 before the next frame reads the path.
        // wayCounterC wraps 15 steps before wayCounter; for example, 4005 becomes 5 while the eye
        // is still at 3990.
        wayCounter %= wayLength;
        wayCounterC %= wayLength;

        // Once per lap, after three quarters of the path (3000 steps), the hidden tunnel is
        // rebuilt so a fresh mesh is ready when the next flip shows it.
        if (tunnelChange2) {
            if (wayCounter > (wayLength * 0.75f)) {
                if (tunnel1) {
                    vertexBufferLT2 = makeRandomTunnel2();
                } else {
                    vertexBufferLT1 = makeRandomTunnel1();
                }
                tunnelChange2 = false;
            }
        }

        // Handles are read by name from the linked program on every frame; with fogProgram 0 the
        // lookups return -1.
        mMVPMatrixHandle = GLES20.glGetUniformLocation(fogProgram, "u_MVPMatrix");
        mPositionHandler = GLES20.glGetAttribLocation(fogProgram, "a_Position");
        mColorHandler = GLES20.glGetAttribLocation(fogProgram, "a_Color");
        mFogColorHandler = GLES20.glGetUniformLocation(fogProgram, "u_Fog_Color");
        mDensityUniformHandler = GLES20.glGetUniformLocation(fogProgram, "u_Density");
        draw();
    }

    /**
     * Binds the active mesh and the blended colors, uploads fog color and MVP, then issues one
     * indexed draw of the tunnel.
     */
    private void draw() {
        // Draws into the default framebuffer with blending off, so each fragment fully replaces
        // what is behind it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDisable(GLES20.GL_BLEND);
        if (tunnel1) {
            // Three floats per vertex, so the stride is 12 bytes.
            GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBufferLT1);
        } else {
            GLES20.glVertexAttribPointer(mPositionHandler, 3, GLES20.GL_FLOAT, false, 3 * 4, vertexBufferLT2);
        }

        GLES20.glEnableVertexAttribArray(mPositionHandler);
        GLES20.glUniform4fv(mFogColorHandler, 1, fogColor, 0);
        // The morphed colors are copied again here and the buffer is rewound so the attribute
        // pointer reads from the start.
        colorBuffer.put(morphedColors);
        colorBuffer.position(0);
        // RGBA per vertex, four floats, so the stride is 16 bytes.
        GLES20.glVertexAttribPointer(mColorHandler, 4, GLES20.GL_FLOAT, false, 4 * 4, colorBuffer);
        GLES20.glEnableVertexAttribArray(mColorHandler);
        GLES20.glUseProgram(fogProgram);
        // MVP = projection × view × model, in that order, because column-vector matrices apply
        // right to left.
        Matrix.multiplyMM(visualizer.mModelViewMatrix, 0, visualizer.mViewMatrix, 0, visualizer.mModelMatrix, 0);
        Matrix.multiplyMM(visualizer.mMVPMatrix, 0, visualizer.mProjectionMatrix, 0, visualizer.mModelViewMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, visualizer.mMVPMatrix, 0);

        // The model matrix is reset and rotated after the MVP was already uploaded, so the
        // gyroscope rotation takes effect in the next frame's MVP.
        if (GLActivity.enableGyroscope) {
            Matrix.setIdentityM(visualizer.mModelMatrix, 0);
            visualizer.handleGyroscopeRotation(0.145f);
        }
        // Draws 35880 short indices from the shared buffer as triangles; that count must not
        // exceed the number of indices createIndicesTunnel returned.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, 35880, GLES20.GL_UNSIGNED_SHORT, indiceBuffer);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnableVertexAttribArray(mPositionHandler);
        GLES20.glEnableVertexAttribArray(mColorHandler);
    }

    /**
     * Resets the model matrix and builds the fog program from two inline shaders; on link failure
     * fogProgram is left at 0.
     */
    private void setUpTunnel() {

        Matrix.setIdentityM(visualizer.mModelMatrix, 0);
        // Exponential-squared fog: LOG2 is log2(e), so exp2(-d²z²·LOG2) equals e^-(d·z)². mix
        // gives pure vertex color at factor 1 and pure fog color at 0. For example, d = 0.1 and z
        // = 10 give e^-1 ≈ 0.37, so 37% vertex color.
        String fragmentShader =
                "precision mediump float;" +
                        "uniform float u_Density;" +
                        "uniform vec4 u_Fog_Color;" +
                        "varying vec4 v_Color;" +
                        "void main() {" +
                        "vec4 frag_color;" +
                        "const float LOG2 = 1.442695;" +
                        "float z = gl_FragCoord.z / gl_FragCoord.w;" +
                        "float fogFactor = exp2(-u_Density * u_Density * z * z * LOG2);" +
                        "fogFactor = clamp(fogFactor, 0.0, 1.0);" +
                        "frag_color = v_Color;" +
                        "gl_FragColor = mix(u_Fog_Color, frag_color, fogFactor);" +
                        "}";
        // Passes the vertex color through and transforms the position by the combined MVP matrix.
        String vertexShader =
                "uniform mat4 u_MVPMatrix;" +
                        "attribute vec4 a_Position;" +
                        "attribute vec4 a_Color;" +
                        "varying vec4 v_Color;" +
                        "void main() {" +
                        "v_Color= a_Color;" +
                        "gl_Position= u_MVPMatrix* a_Position;" +
                        "}";
        int fragmentShaderHandle = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        int vertexShaderHandle = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);

        fogProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(fogProgram, vertexShaderHandle);
        GLES20.glAttachShader(fogProgram, fragmentShaderHandle);
        // Attribute locations are bound before linking, because GL applies the bindings only at
        // link time.
        GLES20.glBindAttribLocation(fogProgram, 0, "a_Position");
        GLES20.glBindAttribLocation(fogProgram, 1, "a_Color");
        GLES20.glLinkProgram(fogProgram);
        int[] linkStatus = new int[2];
        GLES20.glGetProgramiv(fogProgram, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // Only the first element of linkStatus is written by the query; a zero there means the
        // link failed.
        if (linkStatus[0] == 0) {
            GLES20.glDeleteProgram(fogProgram);
            fogProgram = 0;
        }

    }

    /**
     * Compiles one shader and returns its handle. On failure the info log is read but not kept,
     * and the shader is deleted.
     */
    private static int loadShader(int type, String shaderCode) {
        int shaderHandle = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shaderHandle, shaderCode);
        GLES20.glCompileShader(shaderHandle);
        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            GLES20.glGetShaderInfoLog(shaderHandle);
            GLES20.glDeleteShader(shaderHandle);
        }
        return shaderHandle;
    }

    /**
     * Must run on the GL thread with a current context, before drawGL. The clear color is yellow,
     * and LEQUAL lets fragments at equal depth pass.
     */
    void surfaceCreated() {
        GLES20.glClearColor(1, 1, 0, .5f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glDepthFunc(GLES20.GL_LEQUAL);
        setUpTunnel();
    }

    /**
     * Sets the viewport and a perspective projection from the surface size and the user's
     * field-of-view setting, then records the display rotation for the gyroscope handling.
     */
    void surfaceChanged(int width, int height) {
        // A height of 0 is raised to 1 so the aspect ratio below never divides by zero.
        if (height == 0) {
            height = 1;
        }
        GLES20.glViewport(0, 0, width, height);

        float ratio = (float) width / height;

        // Geometry nearer than 3 or farther than 10000 units from the camera is clipped.
        Matrix.perspectiveM(visualizer.mProjectionMatrix, 0, SettingsHandlerAFX.perspective, ratio, 3.0f, 10000.0f);
        // requireNonNull throws at once if the window service is unavailable, instead of failing
        // later.
        WindowManager display = (WindowManager) Objects.requireNonNull(context.getSystemService(Context.WINDOW_SERVICE));
        visualizer.screenOrientation = display.getDefaultDisplay().getRotation();
    }

    /**
     * Density is (wayCounter - 3750) * 0.0004 with wayLength 4000, so it rises from about 0 at
     * step 3751 to about 0.1 at step 3999, for example 0.06 at 3900.
     */
    private void setIncreasingFog() {
        handleFog((250 - (wayLength - wayCounter)) * (4 / 1000f) * 0.1f, redf, greenf, 0.0f);
    }

    /**
     * Density is (250 - wayCounter) * 0.0004, falling from 0.1 at step 0 to 0.0004 at step 249.
     */
    private void setDecreasingFog() {
        handleFog((250 - wayCounter) * (4 / 1000f) * 0.1f, redf, greenf, 0.0f);
    }


    /**
     * Sets the density uniform and writes the RGB fog color into both the array and the buffer;
     * the array is what draw uploads on each frame.
     */
    private void handleFog(float density, float red, float green, float blue) {
        GLES20.glUniform1f(mDensityUniformHandler, density);
        fogColor[0] = red;
        fogColor[1] = green;
        fogColor[2] = blue;

        // Absolute puts write by index and leave the buffer position unchanged at 0.
        fogColorsBuffer.put(0, red);
        fogColorsBuffer.put(1, fogColor[1]);
        fogColorsBuffer.put(2, fogColor[2]);
        GLES20.glUniform4fv(mFogColorHandler, 1, fogColor, 0);

    }

    /**
     * Same redraw-until-different pick as getChooser, but maps the results 0–5 to 93–98; any other
     * result returns 0.
     */
    private int getSmoothChooser(int nochange) {

        int i = (RandomLibrary.Intervall(rand, 0, 60)) / 10;
        if (i == nochange) {
            i = getSmoothChooser(nochange);
        }
        switch (i) {
            case 0:
                return 93;
            case 1:
                return 94;
            case 2:
                return 95;
            case 3:
                return 96;
            case 4:
                return 97;
            case 5:
                return 98;
        }
        return 0;
    }


    /**
     * Fills the six color sets from fixed color triples with createcolorsV_2jk, so this palette
     * looks the same on every call.
     */
    private void transcendenttunnel() {

        float[] r = new float[]{1, 0, 0};
        float[] r1 = new float[]{1, 1, 0};
        float[] r2 = new float[]{0, 0, 1};
        float[] r3 = new float[]{0.005813241f, 0.8326583f, 0.81541324f};
        float[] r4 = new float[]{0.07579517f, 0.27060217f, 0.9621709f};
        float[] r5 = new float[]{0.99418676f, 0.16734171f, 0.18458676f};
        float[] r6 = new float[]{0.44408154f, 0.92320395f, 0.10131204f};
        float[] r7 = new float[]{0.7664783f, 0.030382216f, 0.5561166f};
        float[] r8 = new float[]{0.55591846f, 0.076796055f, 0.89868796f};
        float[] r9 = new float[]{0.22030294f, 0.5063741f, 0.971474f};
        float[] r10 = new float[]{0.77969706f, 0.49362588f, 0.028526008f};
        float[] r11 = new float[]{0.76355064f, 0.9107308f, 0.12969333f};
        float[] r12 = new float[]{0.5409934f, 0.7511016f, 0.13024843f};
        float[] r13 = new float[]{0.4590066f, 0.24889839f, 0.8697516f};
        float[] r14 = new float[]{0.9885169f, 0.55561393f, 0.1157881f};
        float[] r15 = new float[]{0.95126647f, 0.7811306f, 0.00033527613f};
        float[] r16 = new float[]{0.3659156f, 0.07237303f, 0.45765352f};
        float[] r17 = new float[]{0.048733532f, 0.21886939f, 0.9996647f};

        colorsV1 = shape.createcolorsV_2jk(r, r1, r2, jMax, 20);
        colorsV2 = shape.createcolorsV_2jk(r3, r4, r5, jMax, 20);
        colorsV3 = shape.createcolorsV_2jk(r6, r7, r8, jMax, 20);
        colorsV4 = shape.createcolorsV_2jk(r9, r10, r11, jMax, 20);
        colorsV5 = shape.createcolorsV_2jk(r12, r13, r14, jMax, 20);
        colorsV6 = shape.createcolorsV_2jk(r15, r16, r17, jMax, 20);

    }

    /**
     * The first set uses fixed red, yellow and blue, and the other five use colors drawn from rand
     * with createcolorsV_3jk2, so each call gives new sets.
     */
    private void hypnotunnel() {

        float[] r = new float[]{1, 0, 0};
        float[] r1 = new float[]{1, 1, 0};
        float[] r2 = new float[]{0, 0, 1};
        float[] r3 = new float[]{0, 1, 1};
        float[] r4 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r5 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r6 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r7 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r8 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r9 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r10 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r11 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r12 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r13 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r14 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r15 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r16 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r17 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        colorsV1 = shape.createcolorsV_3jk2(r, r1, r2, jMax, 20);
        colorsV2 = shape.createcolorsV_3jk2(r3, r4, r5, jMax, 20);
        colorsV3 = shape.createcolorsV_3jk2(r6, r7, r8, jMax, 20);
        colorsV4 = shape.createcolorsV_3jk2(r9, r10, r11, jMax, 20);
        colorsV5 = shape.createcolorsV_3jk2(r12, r13, r14, jMax, 20);
        colorsV6 = shape.createcolorsV_3jk2(r15, r16, r17, jMax, 20);
    }

    /**
     * Mixes three- and four-color createColors sets with generateColors_4jk52 sets. Some sets
     * reuse the same colors, and only r5 and r6 are random.
     */
    private void energytunnel() {

        float[] r = new float[]{1, 0, 0};
        float[] r1 = new float[]{0, 1, 0};
        float[] r2 = new float[]{1, 1, 0};
        float[] r3 = new float[]{0, 0, 1};
        float[] r4 = new float[]{0, 1, 1};
        float[] r5 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r6 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        colorsV1 = shape.createColors(r, r1, r2, r3);
        colorsV2 = shape.createColors(r, r1, r2);
        colorsV3 = shape.createColors(r4, r, r6, r5);

        colorsV4 = shape.generateColors_4jk52(r, r1, r6, r3, jMax, 20);
        colorsV5 = shape.generateColors_4jk52(r4, r, r6, r5, jMax, 20);
        colorsV6 = shape.generateColors_4jk52(r2, r3, r2, r, jMax, 20);

    }

    /**
     * All 18 colors are random, three per set, built with createColors.
     */
    private void amoubictunnel() {
        float[] r = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r1 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r2 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r3 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r4 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r5 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r6 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r7 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r8 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r9 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r10 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r11 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r12 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r13 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r14 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r15 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r16 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r17 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};

        colorsV1 = shape.createColors(r, r1, r2);
        colorsV2 = shape.createColors(r3, r4, r5);
        colorsV3 = shape.createColors(r6, r7, r8);
        colorsV4 = shape.createColors(r9, r10, r11);
        colorsV5 = shape.createColors(r12, r13, r14);
        colorsV6 = shape.createColors(r15, r16, r17);
    }


    /**
     * Four-color sets whose fourth color reuses r3 to r8, so neighbouring sets share a color;
     * colorsV2, for example, uses r4 twice.
     */
    private void magnetictunnel() {
        float[] r = new float[]{1, 0, 0};
        float[] r1 = new float[]{1, 1, 0};
        float[] r2 = new float[]{0, 0, 1};
        float[] r3 = new float[]{0, 1, 1};
        float[] r4 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r5 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r6 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r7 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r8 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r9 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r10 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r11 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r12 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r13 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r14 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r15 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r16 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r17 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        colorsV1 = shape.generateColors_4jk52(r, r1, r2, r3, jMax, 20);
        colorsV2 = shape.generateColors_4jk52(r3, r4, r5, r4, jMax, 20);
        colorsV3 = shape.generateColors_4jk52(r6, r7, r8, r5, jMax, 20);
        colorsV4 = shape.generateColors_4jk52(r9, r10, r11, r6, jMax, 20);
        colorsV5 = shape.generateColors_4jk52(r12, r13, r14, r7, jMax, 20);
        colorsV6 = shape.generateColors_4jk52(r15, r16, r17, r8, jMax, 20);


    }

    /**
     * Fixed colors again, built with createcolorsV_2jkfix, so the result repeats on every call.
     */
    private void thetunnelwithmanynames() {

        float[] r = new float[]{1, 0, 0};
        float[] r1 = new float[]{1, 1, 0};
        float[] r2 = new float[]{0, 0, 1};
        float[] r3 = new float[]{0.78414106f, 0.72997314f, 0.0809477f};
        float[] r4 = new float[]{0.4f, 0.05f, 0.95f};
        float[] r5 = new float[]{1.0f, 0f, 0f};
        float[] r6 = new float[]{0.08850843f, 0.2953002f, 0.9293025f};
        float[] r7 = new float[]{0.5483115f, 0.040054083f, 0.16461146f};
        float[] r8 = new float[]{0.47152042f, 0.6201883f, 0.00569582f};
        float[] r9 = new float[]{0.31759644f, 0.6064059f, 0.95137066f};
        float[] r10 = new float[]{0.9758472f, 0.5670562f, 0.34539175f};
        float[] r11 = new float[]{0.9451385f, 0.9244576f, 0.31942505f};
        float[] r12 = new float[]{0.61211413f, 0.8789246f, 0.110272944f};
        float[] r13 = new float[]{0.312029f, 0.5281353f, 0.9922895f};
        float[] r14 = new float[]{0.8048269f, 0.830101f, 0.5855925f};
        float[] r15 = new float[]{0.27453184f, 0.10911375f, 0.98059404f};
        float[] r16 = new float[]{0.7437135f, 0.51839644f, 0.1267637f};
        float[] r17 = new float[]{0.72546816f, 0.89088625f, 0.019405961f};


        colorsV1 = shape.createcolorsV_2jkfix(r, r1, r2, jMax, 20);
        colorsV2 = shape.createcolorsV_2jkfix(r3, r4, r5, jMax, 20);
        colorsV3 = shape.createcolorsV_2jkfix(r6, r7, r8, jMax, 20);
        colorsV4 = shape.createcolorsV_2jkfix(r9, r10, r11, jMax, 20);
        colorsV5 = shape.createcolorsV_2jkfix(r12, r13, r14, jMax, 20);
        colorsV6 = shape.createcolorsV_2jkfix(r15, r16, r17, jMax, 20);

    }

    /**
     * Same shared-fourth-color pattern as magnetictunnel, but built with createcolorsV_3jkfix.
     */
    private void hyperdimensionaltunnel() {

        float[] r = new float[]{1, 0, 0};
        float[] r1 = new float[]{1, 1, 0};
        float[] r2 = new float[]{0, 0, 1};
        float[] r3 = new float[]{0, 1, 1};
        float[] r4 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r5 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r6 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r7 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r8 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r9 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r10 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r11 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r12 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r13 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r14 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r15 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r16 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r17 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};

        colorsV1 = shape.createcolorsV_3jkfix(r, r1, r2, r3, jMax, 20);
        colorsV2 = shape.createcolorsV_3jkfix(r3, r4, r5, r4, jMax, 20);
        colorsV3 = shape.createcolorsV_3jkfix(r6, r7, r8, r5, jMax, 20);
        colorsV4 = shape.createcolorsV_3jkfix(r9, r10, r11, r6, jMax, 20);
        colorsV5 = shape.createcolorsV_3jkfix(r12, r13, r14, r7, jMax, 20);
        colorsV6 = shape.createcolorsV_3jkfix(r15, r16, r17, r8, jMax, 20);

    }

    /**
     * Fixed triples with createcolorsV_3jk, so the palette is the same on each call.
     */
    private void tunneltotheunderworld() {

        float[] r = new float[]{0.57340246f, 0.70221555f, 0.14065886f};
        float[] r1 = new float[]{0.42659754f, 0.29778445f, 0.85934114f};
        float[] r2 = new float[]{0.751562f, 0.35991073f, 0.77009296f};
        float[] r3 = new float[]{0.50893795f, 0.089484334f, 0.9698074f};
        float[] r4 = new float[]{0.75212294f, 0.42911345f, 0.2728827f};
        float[] r5 = new float[]{0.49106205f, 0.91051567f, 0.030192614f};
        float[] r6 = new float[]{0.8241348f, 0.8767073f, 0.27941865f};
        float[] r7 = new float[]{0.17586517f, 0.123292685f, 0.72058135f};
        float[] r8 = new float[]{0.7569751f, 0.93965137f, 0.45845163f};
        float[] r9 = new float[]{0.99935913f, 0.29148006f, 0.046610653f};
        float[] r10 = new float[]{0.00064086914f, 0.70851994f, 0.95338935f};
        float[] r11 = new float[]{0.70615214f, 0.99120784f, 0.47845888f};
        float[] r12 = new float[]{0.4336102f, 0.75019944f, 0.23032546f};
        float[] r13 = new float[]{0.5663898f, 0.24980056f, 0.76967454f};
        float[] r14 = new float[]{0.19270217f, 0.6580327f, 0.8814943f};
        float[] r15 = new float[]{0.7961106f, 0.47522384f, 0.071261704f};
        float[] r16 = new float[]{0.20388943f, 0.52477616f, 0.9287383f};
        float[] r17 = new float[]{0.70345557f, 0.040011287f, 0.49423963f};


        colorsV1 = shape.createcolorsV_3jk(r, r1, r2, jMax, 20);
        colorsV2 = shape.createcolorsV_3jk(r3, r4, r5, jMax, 20);
        colorsV3 = shape.createcolorsV_3jk(r6, r7, r8, jMax, 20);
        colorsV4 = shape.createcolorsV_3jk(r9, r10, r11, jMax, 20);
        colorsV5 = shape.createcolorsV_3jk(r12, r13, r14, jMax, 20);
        colorsV6 = shape.createcolorsV_3jk(r15, r16, r17, jMax, 20);
    }

    /**
     * The first set uses the fixed red, yellow, blue and cyan; the other five each get four fresh
     * random colors with no sharing.
     */
    private void infratunnel() {

        float[] r = new float[]{1, 0, 0};
        float[] r1 = new float[]{1, 1, 0};
        float[] r2 = new float[]{0, 0, 1};
        float[] r3 = new float[]{0, 1, 1};

        float[] r4 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r5 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r6 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r7 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r8 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r9 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r10 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r11 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r12 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r13 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r14 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r15 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r16 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r17 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r18 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r19 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r20 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r21 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r22 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r23 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        colorsV1 = shape.createcolorsV_4(r, r1, r2, r3, jMax, 20);
        colorsV2 = shape.createcolorsV_4(r4, r5, r6, r7, jMax, 20);
        colorsV3 = shape.createcolorsV_4(r8, r9, r10, r11, jMax, 20);
        colorsV4 = shape.createcolorsV_4(r12, r13, r14, r15, jMax, 20);
        colorsV5 = shape.createcolorsV_4(r16, r17, r18, r19, jMax, 20);
        colorsV6 = shape.createcolorsV_4(r20, r21, r22, r23, jMax, 20);

    }

    /**
     * All colors are random, with the same fourth-color sharing as magnetictunnel, built with
     * createcolorsV_4jk.
     */
    private void OBEtunnel() {

        float[] r = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r1 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r2 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r3 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r4 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r5 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r6 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r7 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r8 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r9 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r10 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r11 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r12 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r13 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r14 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r15 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r16 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r17 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};

        colorsV1 = shape.createcolorsV_4jk(r, r1, r2, r3, jMax, 20);
        colorsV2 = shape.createcolorsV_4jk(r3, r4, r5, r4, jMax, 20);
        colorsV3 = shape.createcolorsV_4jk(r6, r7, r8, r5, jMax, 20);
        colorsV4 = shape.createcolorsV_4jk(r9, r10, r11, r6, jMax, 20);
        colorsV5 = shape.createcolorsV_4jk(r12, r13, r14, r7, jMax, 20);
        colorsV6 = shape.createcolorsV_4jk(r15, r16, r17, r8, jMax, 20);

    }


    /**
     * Fixed first set, then random sets with shared fourth colors, built with createcolorsV_4jk2.
     */
    private void intrusivetunnel() {

        float[] r = new float[]{1, 0, 0};
        float[] r1 = new float[]{1, 1, 0};
        float[] r2 = new float[]{0, 0, 1};
        float[] r3 = new float[]{0, 1, 1};

        float[] r4 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r5 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r6 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r7 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r8 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r9 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r10 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r11 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r12 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r13 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r14 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r15 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r16 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r17 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};

        colorsV1 = shape.createcolorsV_4jk2(r, r1, r2, r3, jMax, 20);
        colorsV2 = shape.createcolorsV_4jk2(r3, r4, r5, r4, jMax, 20);
        colorsV3 = shape.createcolorsV_4jk2(r6, r7, r8, r5, jMax, 20);
        colorsV4 = shape.createcolorsV_4jk2(r9, r10, r11, r6, jMax, 20);
        colorsV5 = shape.createcolorsV_4jk2(r12, r13, r14, r7, jMax, 20);
        colorsV6 = shape.createcolorsV_4jk2(r15, r16, r17, r8, jMax, 20);

    }

    /**
     * Same pattern as intrusivetunnel, but built with createcolorsV_4jk5.
     */
    private void selfawaretunnel() {

        float[] r = new float[]{1, 0, 0};
        float[] r1 = new float[]{1, 1, 0};
        float[] r2 = new float[]{0, 0, 1};
        float[] r3 = new float[]{0, 1, 1};

        float[] r4 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r5 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r6 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r7 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r8 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r9 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r10 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r11 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r12 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r13 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r14 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r15 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r16 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r17 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};

        colorsV1 = shape.createcolorsV_4jk5(r, r1, r2, r3, jMax, 20);
        colorsV2 = shape.createcolorsV_4jk5(r3, r4, r5, r4, jMax, 20);
        colorsV3 = shape.createcolorsV_4jk5(r6, r7, r8, r5, jMax, 20);
        colorsV4 = shape.createcolorsV_4jk5(r9, r10, r11, r6, jMax, 20);
        colorsV5 = shape.createcolorsV_4jk5(r12, r13, r14, r7, jMax, 20);
        colorsV6 = shape.createcolorsV_4jk5(r15, r16, r17, r8, jMax, 20);

    }

    /**
     * 24 fixed colors, four per set, with createcolorsV_4jk52; the last set uses plain yellow,
     * red, black and magenta.
     */
    private void alienprobetunnel() {

        float[] r = new float[]{0.8777092f, 0.8966485f, 0.20015877f};
        float[] r1 = new float[]{0.12229079f, 0.103351474f, 0.7998412f};
        float[] r2 = new float[]{0.507125f, 0.16231859f, 0.67777336f};
        float[] r3 = new float[]{0.49287498f, 0.8376814f, 0.32222664f};
        float[] r4 = new float[]{0.77655417f, 0.72375566f, 0.06681925f};
        float[] r5 = new float[]{0.22344583f, 0.27624434f, 0.93318075f};
        float[] r6 = new float[]{0.9099679f, 0.016415715f, 0.877817f};
        float[] r7 = new float[]{0.0900321f, 0.9835843f, 0.122183025f};
        float[] r8 = new float[]{0.71884596f, 0.94728106f, 0.13293219f};
        float[] r9 = new float[]{0.28115404f, 0.052718937f, 0.8670678f};
        float[] r10 = new float[]{0.7208237f, 0.13737524f, 0.36439157f};
        float[] r11 = new float[]{0.2791763f, 0.86262476f, 0.63560843f};
        float[] r12 = new float[]{0.7374535f, 0.9772138f, 0.2709638f};
        float[] r13 = new float[]{0.26254648f, 0.0227862f, 0.7290362f};
        float[] r14 = new float[]{0.032841623f, 0.22789663f, 0.9907414f};
        float[] r15 = new float[]{0.9671584f, 0.77210337f, 0.009258628f};
        float[] r16 = new float[]{0.27891797f, 0.8832278f, 0.3294602f};
        float[] r17 = new float[]{0.9480356f, 0.2978348f, 0.18544441f};
        float[] r18 = new float[]{0.051964402f, 0.7021652f, 0.8145556f};
        float[] r19 = new float[]{0.72108203f, 0.116772175f, 0.6705398f};
        float[] r20 = new float[]{1, 1, 0};
        float[] r21 = new float[]{1, 0, 0};
        float[] r22 = new float[]{0, 0, 0};
        float[] r23 = new float[]{1, 0, 1};
        colorsV1 = shape.createcolorsV_4jk52(r, r1, r2, r3, jMax, 20);
        colorsV2 = shape.createcolorsV_4jk52(r4, r5, r6, r7, jMax, 20);
        colorsV3 = shape.createcolorsV_4jk52(r8, r9, r10, r11, jMax, 20);
        colorsV4 = shape.createcolorsV_4jk52(r12, r13, r14, r15, jMax, 20);
        colorsV5 = shape.createcolorsV_4jk52(r16, r17, r18, r19, jMax, 20);
        colorsV6 = shape.createcolorsV_4jk52(r20, r21, r22, r23, jMax, 20);
    }

    /**
     * 24 fixed colors, four per set, built with createcolorsV_4jk4.
     */
    private void tunnelundertheGizapyramids() {

        float[] r = new float[]{0.81488454f, 0.64887315f, 0.3091942f};
        float[] r1 = new float[]{0.6084703f, 0.45876825f, 0.6519421f};
        float[] r2 = new float[]{0.47152203f, 0.32350588f, 0.897784f};
        float[] r3 = new float[]{0.48820508f, 0.5768116f, 0.7686666f};
        float[] r4 = new float[]{0.78390634f, 0.51457834f, 0.06438929f};
        float[] r5 = new float[]{0.36286908f, 0.43976164f, 0.7083326f};
        float[] r6 = new float[]{0.42047977f, 0.88542837f, 0.33610266f};
        float[] r7 = new float[]{0.15443987f, 0.3652442f, 0.4569345f};
        float[] r8 = new float[]{0.91595113f, 0.78536093f, 0.29627156f};
        float[] r9 = new float[]{0.19262064f, 0.20537782f, 0.69083506f};
        float[] r10 = new float[]{0.41954893f, 0.69516903f, 0.14613867f};
        float[] r11 = new float[]{0.43461758f, 0.004477918f, 0.6922364f};
        float[] r12 = new float[]{0.049269557f, 0.70528847f, 0.75878376f};
        float[] r13 = new float[]{0.8767491f, 0.98351055f, 0.024365902f};
        float[] r14 = new float[]{0.9392718f, 0.1479122f, 0.2398569f};
        float[] r15 = new float[]{0.07000911f, 0.14597058f, 0.07445824f};
        float[] r16 = new float[]{0.69114083f, 0.7644627f, 0.48969382f};
        float[] r17 = new float[]{0.018306732f, 0.5063784f, 0.9591184f};
        float[] r18 = new float[]{0.039246798f, 0.7553893f, 0.54776794f};
        float[] r19 = new float[]{0.4229514f, 0.14264649f, 0.6283255f};
        float[] r20 = new float[]{0.1465438f, 0.35151237f, 0.533218f};
        float[] r21 = new float[]{0.30296826f, 0.27335978f, 0.43880522f};
        float[] r22 = new float[]{0.19097066f, 0.6141231f, 0.107458234f};
        float[] r23 = new float[]{0.6214957f, 0.5720371f, 0.20121986f};
        colorsV1 = shape.createcolorsV_4jk4(r, r1, r2, r3, jMax, 20);
        colorsV2 = shape.createcolorsV_4jk4(r4, r5, r6, r7, jMax, 20);
        colorsV3 = shape.createcolorsV_4jk4(r8, r9, r10, r11, jMax, 20);
        colorsV4 = shape.createcolorsV_4jk4(r12, r13, r14, r15, jMax, 20);
        colorsV5 = shape.createcolorsV_4jk4(r16, r17, r18, r19, jMax, 20);
        colorsV6 = shape.createcolorsV_4jk4(r20, r21, r22, r23, jMax, 20);
    }

    /**
     * All colors are random, and the fourth color repeats r3 to r8 as in OBEtunnel, built with
     * createcolorsV_4jk42.
     */
    private void wormtunnel() {
        float[] r = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r1 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r2 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r3 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r4 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r5 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r6 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r7 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r8 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r9 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r10 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r11 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r12 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r13 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r14 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r15 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r16 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};
        float[] r17 = new float[]{rand.nextFloat(), rand.nextFloat(), rand.nextFloat()};

        colorsV1 = shape.createcolorsV_4jk42(r, r1, r2, r3, jMax, 20);
        colorsV2 = shape.createcolorsV_4jk42(r3, r4, r5, r4, jMax, 20);
        colorsV3 = shape.createcolorsV_4jk42(r6, r7, r8, r5, jMax, 20);
        colorsV4 = shape.createcolorsV_4jk42(r9, r10, r11, r6, jMax, 20);
        colorsV5 = shape.createcolorsV_4jk42(r12, r13, r14, r7, jMax, 20);
        colorsV6 = shape.createcolorsV_4jk42(r15, r16, r17, r8, jMax, 20);

    }


}
