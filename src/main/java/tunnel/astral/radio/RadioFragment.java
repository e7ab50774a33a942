/*
 * Base for the genre fragments: it prepares a preferences editor and the settings and statistics
 * handlers, and turns a chosen channel into stored settings plus a statistics entry.
 */
package tunnel.astral.radio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.radio.adapter.CommonAdapter;
import tunnel.astral.utilities.StatisticsHandler;

//Setting up some radio fragments to be used for recyclerviews etc, etc.
public class RadioFragment extends Fragment {

    protected SettingsHandlerAFX settingshandler;
    protected SharedPreferences.Editor editor;
    protected StatisticsHandler statisticsHandler;

    public CommonAdapter commonAdapter;

    protected View rootView;

    public ImageView imageView;

    @Override
    public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        Context context = getActivity();
        // Editor on the app's private preferences file, shared by each later startRadio call.
        editor = context.getSharedPreferences( SettingsHandlerAFX.PREFERENCES, Context.MODE_PRIVATE ).edit();
        settingshandler = new SettingsHandlerAFX(context, true);
        statisticsHandler = new StatisticsHandler(context);
        // Returns rootView unchanged; subclasses inflate their own layout after this call.
        return rootView;
    }

    protected void startRadioWithStats( SharedPreferences.Editor editor, int channelInt, StatisticsHandler statisticsHandler, String title) {
        startRadio(editor, channelInt);
        // Statistics are recorded only after the channel has been set and saved.
        statisticsHandler.statistics(title);
    }

    protected void startRadio( SharedPreferences.Editor editor, int channelInt ) {
        RadioFragmentActivity.radioChosen = true;
        editor.putBoolean( SettingsHandlerAFX.PREFERENCE_RADIO_CHOSEN, true );
        editor.apply();
        // The saved int is read back from SettingsHandlerAFX.channel after setchannel, so it holds
        // whatever setchannel stored rather than channelInt itself.
        settingshandler.setchannel(channelInt);
        editor.putInt( SettingsHandlerAFX.PREFERENCE_channelint, SettingsHandlerAFX.channel );
        editor.apply();
    }

}
