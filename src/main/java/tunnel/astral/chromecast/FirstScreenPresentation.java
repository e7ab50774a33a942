package tunnel.astral.chromecast;

import android.util.Log;

import tunnel.astral.contexts.GLActivity;

/**
 * Stand-in for the cast screen: no cast device is driven here, and nothing in this app turns cast
 * mode on. It only logs the gyroscope setting that it would hand to the cast screen.
 */
public class FirstScreenPresentation {

    public static void gyroChange() {
        Log.i("FirstScreenPresentation", "gyroscope for the cast screen: " + GLActivity.enableGyroscope);
    }
}
