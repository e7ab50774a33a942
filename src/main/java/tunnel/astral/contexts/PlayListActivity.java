/*
 * Lists the songs copied from MusicHandlerRadio.songsList and returns the tapped position to the
 * calling activity as a result. Choosing a song sets GLActivity's flags and stores that the
 * playlist, not the radio, is used at next startup. onResume and onPause resume or pause the
 * shared player by radio state, as the settings screens do. A back press sets
 * MyService.activityChanging first, so the pause in the following onPause is skipped.
 */
package tunnel.astral.contexts;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import tunnel.astral.R;
import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.audio.ExoPlayerHandler;
import tunnel.astral.audio.MusicHandlerRadio;
import tunnel.astral.radio.RadioFragmentActivity;

public class PlayListActivity extends ListActivity implements IBaseActivity
{
    ImageView ivBack;
    TextView tvPlayist;
    /**
     * Uses the SettingsHandlerAFX.PREFERENCES file, not the default preferences.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // MyService.SetTextViews loads its font through g_BaseActivity, so this activity's context
        // serves while it is the latest registered.
        MainMenuActivity.g_BaseActivity = this;
        settings = getSharedPreferences(SettingsHandlerAFX.PREFERENCES, Context.MODE_PRIVATE);
        editor = settings.edit();
        SettingsHandlerAFX.currentActivity = 7;
        setContentView(R.layout.playlist);
        // updating listview
        ArrayList<HashMap<String, String>> songsListData = new ArrayList<>();

        // The list is copied once here; songs added to songsList later do not appear, and a
        // missing handler or list gives an empty screen.
        if(MainMenuActivity.musicHandlerRadio != null)
        {
            if(MusicHandlerRadio.songsList != null)
                songsListData.addAll(MusicHandlerRadio.songsList);
        }
        // Each map's "songTitle" and "songArtist" values go to songTitle and songArtist by their
        // positions in the two arrays.
        ListAdapter adapter = new SimpleAdapter(this, songsListData,
                R.layout.playlist_item, new String[] { "songTitle", "songArtist"}, new int[] {
                R.id.songTitle, R.id.songArtist });
        setListAdapter(adapter);
        // listening to single listitem click
        AdapterView.OnItemClickListener listener = (parent, view, position, id) ->
        {
            // Starting new intent
            Intent in = new Intent(PlayListActivity.this, GLActivity.class);
            //Set corrext flags, avoid creating/destroying
            in.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            // Sending songIndex to GLActivity
            in.putExtra("songIndex", position);
            // The intent is returned as result data with code 999 and is never started here.
            // songIndex is the 0-based row tapped, for example 2 for the third song.
            setResult(999, in);
            GLActivity.pressedPause = false;
            GLActivity.newFile = true;
            //Playlist chosen over radio for next startup
            editor.putBoolean(SettingsHandlerAFX.PREFERENCE_RADIO_CHOSEN, false);
            editor.apply();
            finish();//-close current one-
        };
        getListView().setOnItemClickListener(listener);

        ivBack = findViewById(R.id.ivBack);
        tvPlayist = findViewById(R.id.tvPlayist);
        tvPlayist.setText(R.string.q2);
        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The immersive flags are applied again on every resume.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // Unlike MicActivity, this checks for an ExoPlayer instance rather than the radio handler,
        // and it has no back-press guard on resume.
        if(!RadioFragmentActivity.radioBackground)
        {

            if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null && !GLActivity.pressedPause)
            {
                if (MusicHandlerRadio.state == 6)
                {
                    try
                    {
                        MyService.instance.ResumeExoplayer();
                    } catch (IllegalStateException e)
                    {
                        MusicHandlerRadio.state = 8;
                    }
                }
                else
                    MyService.activityChanging = false;
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(!RadioFragmentActivity.radioBackground)
        {
            if (ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance() != null && !GLActivity.pressedPause)
            {

                // After a back press the flag set in onBackPressed makes PauseExoplayer skip once;
                // in states other than 5 the flag stays set for the next call.
                if (MusicHandlerRadio.state == 5)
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
        // Set before super.onBackPressed(), because that call finishes the activity and leads to
        // onPause, where the flag must already be set.
        MyService.activityChanging = true;
        super.onBackPressed();
    }
    @Override
    public Context getContext()
    {
        return this;
    }
}
