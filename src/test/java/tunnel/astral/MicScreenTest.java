/*
 * Checks the microphone settings screen for paid, unpaid and rewarded-ad users by clicking its
 * preferences directly and reading the statics and stored preferences they change. Each helper
 * works on the preference fragment that MicActivity last created, reached through
 * PrefsFragment.m_currentInstance. So openMic must run before any preference lookup, and a second
 * openMic switches the helpers to the newer screen.
 */
package tunnel.astral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.contexts.MainMenuActivity;
import tunnel.astral.contexts.MicActivity;
import tunnel.astral.fragments.PrefsFragment;

public class MicScreenTest extends AppTestSupport {

    private final Context context = RuntimeEnvironment.getApplication();

    private static void openMic() {
        Robolectric.buildActivity(MicActivity.class).setup();
        idle();
    }

    /**
     * Returns null for a key the current screen does not show; the free screen relies on this, as
     * it leaves out micsens and watchAd.
     */
    private static Preference preference(String key) {
        return PrefsFragment.m_currentInstance.findPreference(key);
    }

    private static void click(String key) {
        // The click listener is called by hand, since the preferences have no laid-out views to
        // tap; idle then runs whatever the listener posted.
        preference(key).getOnPreferenceClickListener().onPreferenceClick(preference(key));
        idle();
    }

    @Test
    public void aPaidUserTurnsTheMicrophoneOnAndOffAndSetsItsSensitivity() throws Exception {
        MainMenuActivity.paid = true;
        openMic();
        SwitchPreference micSwitch = (SwitchPreference) preference("switch_preference_m1");

        // callChangeListener runs the switch's listener, which must set the static, the checked
        // state, the title and the stored preference together; turning it off must clear both the
        // static and the checked state.
        micSwitch.callChangeListener(true);
        assertTrue(SettingsHandlerAFX.mic && micSwitch.isChecked());
        assertEquals(context.getString(R.string.mic3), micSwitch.getTitle().toString());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SettingsHandlerAFX.PREFERENCE_MIC, false));
        micSwitch.callChangeListener(false);
        assertFalse(SettingsHandlerAFX.mic || micSwitch.isChecked());
        assertEquals(context.getString(R.string.mic2), micSwitch.getSummary().toString());

        // changes closer than 100 ms to the last are dropped
        Thread.sleep(150);
        ((ListPreference) preference("micsens")).setValue("800");
        idle();
        assertEquals(800, SettingsHandlerAFX.micsens);
        assertTrue(SettingsHandlerAFX.micsensChange);
    }

    @Test
    public void anUnpaidUserGetsTheFreeScreenUntilAPurchaseCompletes() {
        openMic();
        assertNull(preference("micsens"));
        assertNull(preference("watchAd"));
        // Without a test purchase switched on, the purchase click leaves the user unpaid and the
        // sensitivity setting stays hidden.
        click("purchaseApp");
        assertFalse(MainMenuActivity.paid);
        assertNull(preference("micsens"));

        // Once buys succeed for testing, the same click marks the user paid and the screen now
        // shows micsens.
        BillingClient.setBuysForTesting(true);
        click("purchaseApp");
        assertTrue(MainMenuActivity.paid);
        assertNotNull(preference("micsens"));

        // paid is cleared by hand, so only the menu's own purchase lookup at start can set it back
        // to true.
        MainMenuActivity.paid = false;
        startApp();
        assertTrue(MainMenuActivity.paid); // the menu finds the purchase at the next start
    }

    @Test
    public void aRewardedVideoUnlocksTheMicrophoneInAFreeCountry() {
        MainMenuActivity.freeCountry = true;
        openMic();
        // With no ad loaded, the tap only shows the claggc toast and grants nothing.
        click("watchAd");
        assertEquals(context.getString(R.string.claggc), ShadowToast.getTextOfLatestToast());
        assertFalse(MainMenuActivity.adMic);

        // With the next ad load filled, a freshly opened screen can show the ad, and watching it
        // both unlocks the microphone and flags the change for MicActivity.
        RewardedAd.fillNextLoadForTesting();
        openMic();
        click("watchAd");
        assertTrue(MainMenuActivity.adMic && MicActivity.adMicChanged);
        assertNotNull(preference("micsens"));
    }
}
