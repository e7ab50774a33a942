/*
 * Runs the radio screen: a one-tab horizontal header list in rvHeadrs and a genre fragment shown
 * in frame_radio. onCreate sets up immersive fullscreen, builds the list and fragment, publishes
 * this instance to MainMenuActivity and SettingsHandlerAFX, and fits a custom toolbar. onResume
 * and onPause register and unregister this activity as the shared ExoPlayer's listener. When
 * radioBackground is false they also resume or pause playback through MyService, guided by
 * MusicHandlerRadio.state, GLActivity.pressedPause and backChosen. Player callbacks copy the
 * playback state into static fields and the current fragment's adapter. Most flags are static, so
 * they outlive a single instance and are shared with the rest of the app.
 */
package tunnel.astral.radio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;

import tunnel.astral.R;
import tunnel.astral.animation.SettingsHandlerAFX;
import tunnel.astral.audio.ExoPlayerHandler;
import tunnel.astral.audio.MusicHandlerRadio;
import tunnel.astral.contexts.GLActivity;
import tunnel.astral.contexts.IBaseActivity;
import tunnel.astral.contexts.MainMenuActivity;
import tunnel.astral.contexts.MyService;
import tunnel.astral.radio.adapter.HorizontalTabAdapter;
import tunnel.astral.utilities.StatisticsHandler;

public class RadioFragmentActivity extends AppCompatActivity implements IBaseActivity, Player.EventListener, HorizontalTabAdapter.ClickInterface {

    RecyclerView rvHeadrs;
    TextView tvSetText;
    ImageView ivSettingBack;
    /**
     * The fragment last placed in frame_radio; onResume and onPlayerStateChanged reach its
     * commonAdapter through this reference.
     */
    private RadioFragment currentRadioFragment;
    private ArrayList<String> headersArray;
    /**
     * Set true on every onResume and never cleared in this class.
     */
    public static boolean resumed;
    /**
     * -1 means no playing fragment; any value of 0 or more makes showRecyclerviewList open that
     * genre instead of selectedFragment.
     */
    public static int currentPlayingFragment=-1;
    /**
     * Static, so the last tapped tab survives recreation of the activity; its default of 0 opens
     * HouseFragment.
     */
    private static int selectedFragment;

    public static boolean radioChosen;
    public static boolean newAdapter;
    public static boolean radioBackground;

    //last playback state reported by the player
    public static int exoplayerState;
    /**
     * Set on every player callback, whether or not a fragment is shown; this class never clears
     * it.
     */
    public static boolean stateChanged;
    public static int currentlyPlayingChannel;
    private StatisticsHandler statisticsHandler;
    private SettingsHandlerAFX settingshandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hides the navigation bar with sticky immersive mode; onResume applies the same flags
        // again when the activity comes back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // Must follow setContentView, since it looks up rvHeadrs and puts a fragment into
        // frame_radio.
        showRecyclerviewList();


        statisticsHandler=new StatisticsHandler(this);

        // Publishes this instance through a static field, as the IBaseActivity whose getContext
        // returns this activity.
        MainMenuActivity.g_BaseActivity=this;
        settingshandler=new SettingsHandlerAFX(this,true);
        settingshandler.valuesOnCreate();
        //mark this activity as the current one for the settings handler
        SettingsHandlerAFX.currentActivity=3;

        // The theme must supply an action bar, since actionBar is used without a null check.
        ActionBar actionBar = getSupportActionBar();
        // With only DISPLAY_SHOW_CUSTOM set, the title and home parts are hidden and only
        // settings_toolbar is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.settings_toolbar);

        // The custom view sits inside the Toolbar; zeroing its content insets and padding lets the
        // layout fill the full width.
        Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
        parent.setContentInsetsAbsolute(0, 0);
        parent.setPadding(0, 0, 0, 0);

        getWindow().getDecorView().setBackgroundColor(getColor(R.color.dark_blue));

        // These views belong to settings_toolbar, so they can only be found after setCustomView
        // has inflated it.
        tvSetText=findViewById(R.id.tvSetText);
        ivSettingBack=findViewById(R.id.ivSettingBack);
        // The back arrow goes through onBackPressed, so the FTUE step and the backChosen flag
        // apply to it as well.
        ivSettingBack.setOnClickListener(view -> onBackPressed());

        tvSetText.setText("Moon Mission Radio");

        // Offline only triggers a short toast; the screen is still built.
        if(!isNetworkAvailable(this)){
            Toast.makeText(this, R.string.rnii, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives a null NetworkInfo and so false.
     */
    boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Set by onBackPressed so the onPause that follows leaves playback alone; onResume clears it
     * only when radioBackground is false.
     */
    private boolean backChosen=false;
    @Override
    protected void onResume() {
        super.onResume();

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // Added here and removed in onPause, so only the visible activity gets player callbacks.
        ExoPlayer player=ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if(player!=null)
            player.addListener(this);


        // Falls back to true when the preference has never been saved.
        radioChosen=getSharedPreferences(SettingsHandlerAFX.PREFERENCES, Context.MODE_PRIVATE).getBoolean(SettingsHandlerAFX.PREFERENCE_RADIO_CHOSEN,true);

        resumed=true;
        // Rebinds the list rows so they reflect player fields that may have changed while the
        // activity was away.
        if(currentRadioFragment!=null){
            if(currentRadioFragment.commonAdapter!=null){
                currentRadioFragment.commonAdapter.notifyDataSetChanged();
            }
        }

        // With radioBackground false, playback follows this screen: playback paused by onPause
        // resumes here, unless the user paused it in GLActivity.
        if(!radioBackground){
            if(MainMenuActivity.musicHandlerRadio!=null) {
                if (!GLActivity.pressedPause) {
                    // 6: paused
                    if (MusicHandlerRadio.state == 6) {
                        if(player!=null){
                            try {
                                // An IllegalStateException from the player is caught and recorded
                                // as state 8 instead of crashing the resume.
                                MyService.instance.ResumeExoplayer();
                            }catch (IllegalStateException ise){
                                //since exoplayer is not in a good situation
                                MusicHandlerRadio.state=8;
                            }
                        }

                    }else{
                        // Clears the flag that onBackPressed sets; this happens only when the
                        // radio is not in the paused state.
                        MyService.activityChanging = false;
                    }
                }
            }
            backChosen=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Mirrors onResume: the listener is removed first, then playback may be paused.
        ExoPlayer player=ExoPlayerHandler.GetExoplayerhandler().exoPlayerInstance();
        if(player!=null)
            player.removeListener(this);
        // this is a safety mechanism so that the player is not paused when we backChosen
        if(!radioBackground && !backChosen) {
            if(MainMenuActivity.musicHandlerRadio!=null) {
                if (!GLActivity.pressedPause) {
                    // 5: playing
                    if (MusicHandlerRadio.state == 5) {
                        if(player!=null){
                            try {
                                // Handled the same way as in onResume: a failing player sets state
                                // 8.
                                MyService.instance.PauseExoplayer();
                            }catch (IllegalStateException ise){
                                //since exoplayer is not in a good situation
                                MusicHandlerRadio.state=8;
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Raised before leaving; onResume clears it in its non-paused branch.
        MyService.activityChanging=true;
        // Both branches call super.onBackPressed; only users without the paid flag advance the
        // FTUE queue first.
        if (!MainMenuActivity.paid) {
            anotherStep();
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }
        // super.onBackPressed only starts finishing the activity, so onPause runs later and
        // already sees this flag.
        backChosen=true;
    }

    private void anotherStep() {
        // Acts only while the saved FTUE step is RADIO_ACTIVITY: it drops the queue head and
        // stores the new head. Example: queue [RADIO_ACTIVITY, X] stores and adopts X. If the
        // queue empties, nothing is stored, but the editor's pending edits are still applied.
        if (MainMenuActivity.currentFtueState != null && MainMenuActivity.currentFtueState.equals(MainMenuActivity.FTUEStates.RADIO_ACTIVITY.name())) {
            MainMenuActivity.FTUEStates currentState = MainMenuActivity.statesQueue.peek();
            MainMenuActivity.statesQueue.remove(currentState);
            MainMenuActivity.FTUEStates nextState = MainMenuActivity.statesQueue.peek();
            String nextStateName = "";

            if (nextState != null) {
                nextStateName = nextState.name();
                MainMenuActivity.editor.putString(MainMenuActivity.PREFERENCE_FTUE, nextStateName);
            }

            MainMenuActivity.editor.apply();
            if (nextState != null) {
                MainMenuActivity.currentFtueState = nextStateName;
            }
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only stateChanged is set when no fragment or adapter exists; exoplayerState and
        // playWhenReady are updated only together with the adapter refresh.
        stateChanged=true;
        if(currentRadioFragment!=null){
            if(currentRadioFragment.commonAdapter!=null) {
                currentRadioFragment.commonAdapter.notifyDataSetChanged();
                exoplayerState=playbackState;
                currentRadioFragment.commonAdapter.playWhenReady=playWhenReady;
            }
        }

    }

    /**
     * Builds the single header tab and shows a genre fragment. It picks the playing channel's
     * fragment if there is one, otherwise the last tapped one.
     */
    public void showRecyclerviewList(){

        // One icon for the one header title; the two lists line up by index.
        int [] tabIcons={R.drawable.album_techno};

        headersArray=new ArrayList<>();

        headersArray.add("House & Techno");

        rvHeadrs=findViewById(R.id.rvHeadrs);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        rvHeadrs.setLayoutManager(linearLayoutManager);

        //prefer the fragment of the currently playing channel over the last selected tab
        int selFrag;
        // Example: currentPlayingFragment 3 opens TranceFragment even if the last tapped tab was
        // 0.
        if(currentPlayingFragment>=0){
            selFrag=currentPlayingFragment;
        }else{
            selFrag=selectedFragment;
        }

        // Indices 0 to 4 map to House, Ambient, Rock, Trance and Eighties, the same mapping
        // recyclerviewOnClick uses.
        switch (selFrag){
            case 0: currentRadioFragment=new HouseFragment();
                break;
            case 1: currentRadioFragment=new AmbientFragment();
                break;
            case 2: currentRadioFragment=new RockFragment();
                break;
            case 3: currentRadioFragment=new TranceFragment();
                break;
            case 4: currentRadioFragment=new EightiesFragment();
                break;
        }

        // Replace, not add, so a genre fragment restored with saved state leaves frame_radio.
        replaceFragment(currentRadioFragment);

        // The adapter gets selFrag as its starting tab and this activity as its click handler.
        HorizontalTabAdapter horizontalTabAdapter=new HorizontalTabAdapter(this, this, headersArray, tabIcons, selFrag);
        rvHeadrs.setAdapter(horizontalTabAdapter);

    }

    @Override
    public void recyclerviewOnClick(int clickedPos) {
            // Remembered so a recreated activity reopens this genre when nothing is playing.
            selectedFragment=clickedPos;
            switch(clickedPos) {
                case 0: currentRadioFragment=new HouseFragment();
                    break;
                case 1: currentRadioFragment=new AmbientFragment();
                    break;
                case 2: currentRadioFragment=new RockFragment();
                    break;
                case 3: currentRadioFragment=new TranceFragment();
                    break;
                case 4: currentRadioFragment=new EightiesFragment();
                    break;
            }

            replaceFragment(currentRadioFragment);

    }

    /**
     * Adds the fragment on top of whatever frame_radio already holds, unlike replaceFragment.
     */
    public void addFragment(Fragment fragment) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.frame_radio, fragment);
        transaction.commit();
    }

    /**
     * Removes every fragment in frame_radio before adding the new one. commit is asynchronous, and
     * committing after the state is saved throws IllegalStateException.
     */
    public void replaceFragment(Fragment fragment) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.frame_radio, fragment);
        transaction.commit();
    }


    @Override
    public Context getContext() {
        return this;
    }

}
