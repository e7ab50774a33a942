/*
 * Shows the microphone settings screen and keeps the radio player paused or resumed as the screen
 * comes and goes. A LinearLayout with a runtime-generated id hosts a PrefsFragment whose XML
 * depends on whether the app is paid and whether a mic reward has been earned. Nested preference
 * screens replace that container and go on the back stack. After each fragment builds its
 * preferences, postPreferenceCreation wires the purchase button, the rewarded-ad button and the
 * mic switch. The mic switch writes both the static SettingsHandlerAFX.mic and the default
 * SharedPreferences. onBackPressed sets backChosen and MyService.activityChanging, which onPause
 * and MyService use to skip one pause across the screen change.
 */
package tunnel.astral.contexts;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreference;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import tunnel.astral.R;
import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.audio.ExoPlayerHandler;
import tunnel.astral.audio.MusicHandlerRadio;
import tunnel.astral.billing.InappHandler;
import tunnel.astral.fragments.PrefsFragment;
import tunnel.astral.radio.RadioFragmentActivity;
import tunnel.astral.utilities.StatisticsHandler;

public class MicActivity extends InAppActivity implements SharedPreferences.OnSharedPreferenceChangeListener, PreferenceFragmentCompat.OnPreferenceStartScreenCallback, PrefsFragment.OnPreferenceCreated
{
    /**
     * Id of the runtime container; every fragment transaction in this class replaces into it, so
     * it must be set before the first commit.
     */
    private int m_fragmentID;
    private SwitchPreference switchPreference;
    private StatisticsHandler statisticsHandler;
    private SettingsHandlerAFX settingshandler;
    /**
     * True only after a back press that finished this activity; onPause reads it to skip pausing
     * the player, and onResume clears it, but only when radio background mode is off.
     */
    private boolean backChosen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        //--Search if there are saved settings & load them-----

        settingshandler = new SettingsHandlerAFX(this,false);
        settingshandler.valuesOnCreate();
        SettingsHandlerAFX.currentActivity = 11;
        statisticsHandler = new StatisticsHandler(this);

        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // generateViewId returns an id that cannot collide with ids generated from resources, so
        // the container cannot clash with views declared in the preference XML.
        m_fragmentID = View.generateViewId();
        linearLayout.setId(m_fragmentID);
        setContentView(linearLayout);

        // Picks the preference XML: unpaid with no earned reward gives micfreevideo in a free
        // country and micsettingsfree elsewhere; paid or reward earned gives micsettings. Example:
        // paid=false, adMic=false, freeCountry=true loads micfreevideo.
        if(!MainMenuActivity.paid && !MainMenuActivity.adMic)
        {
            if(MainMenuActivity.freeCountry)
                getSupportFragmentManager().beginTransaction().replace(m_fragmentID, PrefsFragment.newInstance(R.xml.micfreevideo)).commit();
            else
                getSupportFragmentManager().beginTransaction().replace(m_fragmentID, PrefsFragment.newInstance(R.xml.micsettingsfree)).commit();
        }
        else
            getSupportFragmentManager().beginTransaction().replace(m_fragmentID, PrefsFragment.newInstance(R.xml.micsettings)).commit();

        // The single & still yields the plain boolean AND here. An ad is requested whenever the
        // country is free and the app is unpaid, even if the reward was already earned.
        if(MainMenuActivity.freeCountry &!MainMenuActivity.paid)
            loadVideoAds();
    }

    private RewardedAd mRewardedAd;
    /**
     * Loads asynchronously; mRewardedAd stays null until onAdLoaded runs, so an early tap on
     * watchAd only shows the toast.
     */
    private void loadVideoAds()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this,"ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new RewardedAdLoadCallback() {

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, so later watchAd taps fall through
                        // to the toast rather than showing a stale ad.
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                    }
                });
    }

    /**
     * Called when a nested PreferenceScreen is tapped. It opens a new PrefsFragment rooted at that
     * screen's key, and the back stack entry lets back return to the parent screen instead of
     * finishing. Returning true tells the preference library that navigation is handled.
     */
    @Override
    public boolean onPreferenceStartScreen( PreferenceFragmentCompat caller, PreferenceScreen preferenceScreen )
    {
        //-----Create fragment when button is pressed
        PrefsFragment fragment = new PrefsFragment();
        Bundle args = new Bundle();
        args.putString( PreferenceFragmentCompat.ARG_PREFERENCE_ROOT, preferenceScreen.getKey() );
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace( m_fragmentID, fragment, preferenceScreen.getKey() ).addToBackStack(null).commit();
        return true;
    }

    //---------------------------------------------------------------
    public static boolean adMicChanged;
    /**
     * Runs each time a PrefsFragment finishes creating preferences, so listeners are attached
     * again for every screen shown. It works on the static PrefsFragment.m_currentInstance and
     * stops early if that or its PreferenceManager is null. findPreference returns null for keys
     * that are not on the current screen, and the null checks absorb that.
     */
    @Override   // From OnPreferenceCreated in PrefsFragment
    public void postPreferenceCreation()
    {
        PrefsFragment fragment = PrefsFragment.m_currentInstance;

        if(fragment == null)
            return;
        PreferenceManager pm = fragment.getPreferenceManager();
        if( pm == null )
            return;

        if(!MainMenuActivity.paid)
        {
            // A new handler is made on every call when unpaid; only the last one stays in
            // inappHandler, and onDestroy detaches its listener.
            inappHandler = new InappHandler(this);
            inappHandler.SetPurchaseListener(this);

            Preference buttonPref = pm.findPreference("purchaseApp");
            if( buttonPref != null )
            {
                buttonPref.setOnPreferenceClickListener(preference ->
                {
                    if(inappHandler != null)
                    {
                        inappHandler.purchaseRequest(this);
                        if(statisticsHandler!= null)
                            statisticsHandler.statistics("$$$ from Mic");
                    }
                    return true;
                });
            }

            // The ad button is wired only while the reward has not been earned; after a reward,
            // recreate loads micsettings, which this branch does not touch.
            if(MainMenuActivity.freeCountry &!MainMenuActivity.paid && !MainMenuActivity.adMic)
            {
                Preference watchAd = pm.findPreference("watchAd");
                if(watchAd!=null)
                    watchAd.setOnPreferenceClickListener(preference ->
                    {
                        // adMicChanged is set when the ad is shown, before any reward is granted,
                        // and nothing in this class clears it.
                        if(mRewardedAd != null) {
                            adMicChanged = true;
                            if(statisticsHandler!= null)
                                statisticsHandler.statistics("Free mic from video ads -loaded");
                            mRewardedAd.show(this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    // The reward sets the static adMic flag, and recreate() then
                                    // reruns onCreate, which now chooses micsettings.
                                    MainMenuActivity.adMic = true;
                                    if(statisticsHandler!= null)
                                        statisticsHandler.statistics("Free mic from video ads onrewarded");
                                    recreate();
                                }
                            });
                        } else
                            Toast.makeText(getApplicationContext(), R.string.claggc,Toast.LENGTH_SHORT).show();
                        return true;
                    });
            }
        }
        // m_currentInstance was checked non-null above; switchPreference stays null on screens
        // without this key, and correctState then does nothing.
        switchPreference = PrefsFragment.m_currentInstance.findPreference("switch_preference_m1");
        SharedPreferences settingsreal = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor is captured by the listener and reused for every toggle; apply() writes
        // asynchronously.
        final SharedPreferences.Editor editor = settingsreal.edit();
        //----------------------------------------------------------------------------------
        // Toggle the mic and store the choice when the switch changes
        //----------------------------------------------------------------------------------
        if(switchPreference != null)
            switchPreference.setOnPreferenceChangeListener((preference, newValue) ->
            {
                // The switch is flipped by hand from its current isChecked, not from newValue, and
                // returning false stops the library from applying newValue a second time. Example:
                // the switch is off and the user taps it, so mic becomes true, PREFERENCE_MIC is
                // stored as true, mic3/mic4 are shown, and setChecked(true) runs.
                if(preference != null)
                {
                    SwitchPreference switchPreference = (SwitchPreference) preference;
                    if(!switchPreference.isChecked())
                    {
                        SettingsHandlerAFX.mic = true;
                        editor.putBoolean(SettingsHandlerAFX.PREFERENCE_MIC, true);
                        editor.apply();
                        preference.setTitle(R.string.mic3);
                        preference.setSummary(R.string.mic4);
                        switchPreference.setChecked(true);
                        if(statisticsHandler!= null)
                            statisticsHandler.statistics("Turning on mic");
                    }
                    else
                    {
                        SettingsHandlerAFX.mic = false;
                        editor.putBoolean(SettingsHandlerAFX.PREFERENCE_MIC, false);
                        editor.apply();
                        preference.setTitle(R.string.mic1);
                        preference.setSummary(R.string.mic2);
                        switchPreference.setChecked(false);
                        if(statisticsHandler!= null)
                            statisticsHandler.statistics("Turning off mic");
                    }
                }
                return false;
            });
    }

    /**
     * Brings the switch in line with the static SettingsHandlerAFX.mic on every resume. In the off
     * state the summary is reset to mic2 only when paid; otherwise the summary from the XML stays.
     */
    private void correctState()
    {
        if(SettingsHandlerAFX.mic)
        {
            if(switchPreference != null)
            {
                switchPreference.setTitle(R.string.mic3);
                switchPreference.setSummary(R.string.mic4);
                switchPreference.setChecked(true);
            }
        }
        else
        {
            if(switchPreference != null)
            {
                switchPreference.setTitle(R.string.mic1);
                if(MainMenuActivity.paid)
                    switchPreference.setSummary(R.string.mic2);
                switchPreference.setChecked(false);
            }
        }
    }

    private void showToast()
    {
        Toast.makeText(MicActivity.this, "Couldn't load ads, check your internet connection.", Toast.LENGTH_LONG).show();
    }
    /**
     * Fires for any key in the default preferences while registered, including the PREFERENCE_MIC
     * writes from the switch, so every change reloads values and logs "Mic sensitivity" whatever
     * the key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
    {
        settingshandler.valuesOnChange(sharedPreferences);
        if(statisticsHandler!= null)
            statisticsHandler.statistics("Mic sensitivity");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SharedPreferences settingsreal = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and unregistered in onPause, so changes are handled only while the
        // screen is in the foreground.
        settingsreal.registerOnSharedPreferenceChangeListener(MicActivity.this);
        correctState();

        // With background radio mode off, the player is resumed only if the radio handler exists
        // and the user did not pause. In state 6 it resumes; in any other state the skip flag is
        // just cleared.
        if(!RadioFragmentActivity.radioBackground)
        {
            if (MainMenuActivity.musicHandlerRadio != null && !GLActivity.pressedPause)
            {
                if(MusicHandlerRadio.state == 6)
                {
                    if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null)
                    {
                        try
                        {
                            // ResumeExoplayer does nothing if activityChanging is set, apart from
                            // clearing it; an IllegalStateException moves the radio state to 8.
                            MyService.instance.ResumeExoplayer();
                        } catch (IllegalStateException e)
                        {
                            MusicHandlerRadio.state = 8;
                        }
                    }
                }
                else
                    MyService.activityChanging = false;
            }
            backChosen = false;
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        SharedPreferences settingsreal = PreferenceManager.getDefaultSharedPreferences(this);
        settingsreal.unregisterOnSharedPreferenceChangeListener(MicActivity.this);
        if(!RadioFragmentActivity.radioBackground)
        {
            // A back press that finished this screen skips the pause; otherwise the player is
            // paused only in state 5 and when an ExoPlayer instance exists.
            if (!backChosen && MainMenuActivity.musicHandlerRadio != null && !GLActivity.pressedPause)
            {
                if((MusicHandlerRadio.state==5)
                        && ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null)
                {
                    try
                    {
                        MyService.instance.PauseExoplayer();
                    } catch (IllegalStateException e)
                    {
                        MusicHandlerRadio.state = 8;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Set after super.onBackPressed(), and only when it closed this screen: a back press that
        // pops a nested preference screen stays here. onPause runs later, after this method
        // returns, and still sees both.
        backChosen = isFinishing();
        // If this screen finished, the flag is left set for the next PauseExoplayer or
        // ResumeExoplayer call, which then skips its action once and clears it.
        MyService.activityChanging = backChosen;
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // inappHandler is assigned in this class only when unpaid, so its listener is detached
        // under the same condition.
        if (inappHandler != null & !MainMenuActivity.paid)
            inappHandler.SetPurchaseListener(null);
    }
}
