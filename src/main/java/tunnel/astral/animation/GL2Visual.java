package tunnel.astral.animation;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import tunnel.astral.graphics.AstralShape;
import tunnel.astral.utilities.SensorHandlerGL2;

// doesn't have much code, just a superclass for OpenGL ES 2.0 visuals
public abstract class GL2Visual extends ThreeDVisual {

    int screenOrientation;

    // sensorHandlerGL2 handles sensor rotations
    private static SensorHandlerGL2 sensorHandlerGL2 = null;

    // texture handles, set by subclasses
    int[] textureHandler;

    // model, view, projection and combined MVP matrices, and view * model, kept apart from the
    // MVP because Matrix.multiplyMM's result must not overlap an operand
    final float[] mMVPMatrix = new float[16];
    final float[] mModelViewMatrix = new float[16];
    final float[] mProjectionMatrix = new float[16];
    final float[] mViewMatrix = new float[16];
    final float[] mModelMatrix = new float[16];

    /**
     * Direct buffer in native byte order, 4 bytes per float, rewound to position 0 so reads start
     * at the first vertex.
     */
    FloatBuffer createVertexBuffer(AstralShape shape) {
        float[] vertices = shape.getVertices();
        ByteBuffer byteBuffer
                = ByteBuffer.allocateDirect(vertices.length * 4);
        byteBuffer.order(ByteOrder.nativeOrder());

        FloatBuffer buffer = byteBuffer.asFloatBuffer();
        buffer.put(vertices);
        ((Buffer) buffer).position(0);
        return buffer;
    }


    private synchronized SensorHandlerGL2 getSensorHandlerGL2() {
        return sensorHandlerGL2;
    }

    /**
     * Writes a static field, so one handler is shared by every GL2Visual instance.
     */
    public synchronized void setSensorHandlerGL2(SensorHandlerGL2 sensorHandlerGL2) {
        GL2Visual.sensorHandlerGL2 = sensorHandlerGL2;
    }

    /**
     * Gyroscope support for openGL ES 2.0
     */
    void handleGyroscopeRotation(float seconds_passed) {
        // Without a handler the model matrix is left unchanged.
        if (getSensorHandlerGL2() != null)
            getSensorHandlerGL2().handleGyroscopeRotation(this.screenOrientation,
                    0, seconds_passed, null, mModelMatrix);
    }

}
