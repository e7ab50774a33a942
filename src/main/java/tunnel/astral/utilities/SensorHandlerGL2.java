package tunnel.astral.utilities;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Surface;

/**
 * Turns a model matrix by how far the device has turned, as its gyroscope reports it.
 */
public class SensorHandlerGL2 implements SensorEventListener {

    private final SensorManager sensorManager;
    // latest rates around the device's x, y and z axes, in radians a second
    private final float[] rates = new float[3];
    // how far the scene has turned so far around the screen's x, y and z axes, in degrees
    private final float[] angles = new float[3];

    public SensorHandlerGL2(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroscope != null) sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregister() {
        sensorManager.unregisterListener(this);
    }

    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        System.arraycopy(event.values, 0, rates, 0, 3);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Adds secondsPassed of the latest rates to the angles and turns modelMatrix, and extraMatrix
     * when given, by them. The device's axes are mapped to the screen's for its rotation
     * (Surface.ROTATION_*); rollDegrees is added to the turn around the viewing axis.
     */
    public synchronized void handleGyroscopeRotation(int screenOrientation, int rollDegrees, float secondsPassed,
                                                     float[] extraMatrix, float[] modelMatrix) {
        float x = rates[0], y = rates[1];
        switch (screenOrientation) {
            case Surface.ROTATION_90: x = -rates[1]; y = rates[0]; break;
            case Surface.ROTATION_180: x = -rates[0]; y = -rates[1]; break;
            case Surface.ROTATION_270: x = rates[1]; y = -rates[0]; break;
        }
        float[] turn = {x, y, rates[2]};
        for (int axis = 0; axis < 3; axis++) {
            angles[axis] += (float) Math.toDegrees(turn[axis] * secondsPassed);
        }
        rotate(modelMatrix, rollDegrees);
        if (extraMatrix != null) rotate(extraMatrix, rollDegrees);
    }

    private void rotate(float[] matrix, int rollDegrees) {
        Matrix.rotateM(matrix, 0, angles[0], 1f, 0f, 0f);
        Matrix.rotateM(matrix, 0, angles[1], 0f, 1f, 0f);
        Matrix.rotateM(matrix, 0, angles[2] + rollDegrees, 0f, 0f, 1f);
    }
}
