/*
 * Started service that drives the shared ExoPlayerHandler and exposes itself through the static
 * instance, so activities can pause and resume playback. The static activityChanging flag makes
 * the next pause or resume call skip its action once. When RadioFragmentActivity.radioBackground
 * is set, the service runs in the foreground with a notification that shows the current artist and
 * title. UpdateSongInfo stores the artist and title and pushes them, through SetTextToViews, to
 * two optional TextViews and to the notification. Removing the task releases the player and stops
 * the service.
 */
package tunnel.astral.contexts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.res.ResourcesCompat;

import tunnel.astral.R;
import tunnel.astral.audio.ExoPlayerHandler;
import tunnel.astral.audio.MusicHandlerRadio;
import tunnel.astral.radio.RadioFragmentActivity;

public class MyService extends Service
{
    private static final String TAG = "MyService";
    /**
     * Set in onCreate, so it is null until the system has created the service.
     */
    public static MyService instance = null;
    private TextView artist_View = null;
    private TextView title_View = null;
    private String currentTitleNotif;
    private String currentArtistNotif;
    /**
     * These start as empty strings, so SetTextToViews can write them before any song info arrives;
     * the notification strings start null and are filled by setInfoForNotification.
     */
    private String currentTitleGLAct = "";
    private String currentArtistGLAct = "";
    private final String CHANNEL_ID = "astraltunnel_channel_01";
    /**
     * The foreground notification and later updates share this id, so each notify replaces the
     * visible notification instead of adding one.
     */
    private final int notificationID  = 4444432;

    public MyService()
    {

    }

    /**
     * Builds a back stack of MainMenuActivity's declared parents, then MainMenuActivity, with
     * RadioFragmentActivity on top, so tapping the notification opens the radio with the main menu
     * beneath it. Request code 0 gives every call the same PendingIntent identity.
     */
    private PendingIntent createIntent()
    {
        Intent notificationIntent = new Intent(this, MainMenuActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(MainMenuActivity.class);

        stackBuilder.addNextIntent(notificationIntent);
        stackBuilder.addNextIntent(new Intent(this, RadioFragmentActivity.class));

        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE);

    }
    /**
     * The service goes to the foreground only in background radio mode, and instance is assigned
     * only after that.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        if(RadioFragmentActivity.radioBackground)
            doForegroundThings();

        //--Update current instance static variable to "this", the current service-----
        instance = this;
    }
    private void doForegroundThings()
    {
        setInfoForNotification();
        PendingIntent pendingIntent = createIntent();
        // PRIORITY_DEFAULT - 1 evaluates to -1, the same value as PRIORITY_LOW, while the update
        // in SetTextToViews uses PRIORITY_DEFAULT. On channel-based Android versions, the
        // channel's IMPORTANCE_LOW governs instead.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(currentArtistNotif)
                .setContentText(currentTitleNotif)
                .setStyle(new NotificationCompat.BigTextStyle()
                        .bigText(currentTitleNotif))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT - 1)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        CharSequence name = getString(R.string.channel_name);
        String description = getString(R.string.channel_description);
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, name, importance);
        notificationChannel.setDescription(description);
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Creating a channel that already exists does not change its importance, so repeated calls
        // here are harmless.
        notificationManager.createNotificationChannel(notificationChannel);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
        startForeground(notificationID, notificationBuilder.build());
    }
    /**
     * Every start re-initializes the player and clears the skip flag. In background mode the first
     * start runs doForegroundThings after onCreate already did, and the same notification id makes
     * this a replacement. START_STICKY asks the system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        InitializeExoplayer();
        activityChanging = false;
        if(RadioFragmentActivity.radioBackground)
            doForegroundThings();
        return START_STICKY;
    }
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
    //-------------------------------------------------------------------------------------
    // Initialize the player through the shared ExoPlayerHandler.
    //-------------------------------------------------------------------------------------
    private void InitializeExoplayer()
    {
         ExoPlayerHandler.GetExoplayerhandler().initializeExoPlayer();
    }
    /**
     * A set activityChanging flag is consumed here without pausing. Example: PlayListActivity's
     * back press sets it, its onPause then calls this in state 5, and the player keeps playing
     * while the flag returns to false.
     */
    public void PauseExoplayer()
    {
        if(activityChanging)
        {
            activityChanging = false;
            return;
        }
        ExoPlayerHandler.GetExoplayerhandler().PauseExoplayer();
    }
    public void ResumeExoplayer()
    {
        if(activityChanging)
        {
            activityChanging = false;
            return;
        }
        ExoPlayerHandler.GetExoplayerhandler().ResumeExoplayer();
    }
    public void StopExoplayer()
    {
         ExoPlayerHandler.GetExoplayerhandler().StopExoplayer();
    }
    public void ReleaseExoplayer()
    {
         ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
    }
    /**
     * One-shot skip flag, set by activities on back press. It is cleared by the next pause or
     * resume call, by onStartCommand, or by an activity's onResume when the state is not 6.
     */
    public static boolean activityChanging;
    /**
     * stopForeground is called only in background radio mode, the only mode in which the service
     * entered the foreground.
     */
    public void StopMyService()
    {
        if(RadioFragmentActivity.radioBackground)
            stopForeground(true);
        stopSelf();
    }
    /**
     * Both views must be non-null because setTypeface is called on them directly. The font is
     * loaded through the context of MainMenuActivity.g_BaseActivity, and any stored song info is
     * then shown at once.
     */
    public void SetTextViews(TextView artistView, TextView titleView)
    {
        artist_View = artistView;
        title_View = titleView;
        artist_View.setTypeface(ResourcesCompat.getFont(MainMenuActivity.g_BaseActivity.getContext(), R.font.carter_one));
        title_View.setTypeface(ResourcesCompat.getFont(MainMenuActivity.g_BaseActivity.getContext(), R.font.carter_one));
        SetTextToViews();
    }
    /**
     * Example: a 50-character title shows its first 40 characters in the view, while the
     * notification keeps the full title. Artist "Band" becomes "Band:" for both. A 45-character
     * artist gains a colon to 46 characters, and the view then shows its first 39 characters plus
     * ":" for 40. An empty artist stays empty, so the view shows nothing while the notification
     * gets a placeholder.
     */
    public void UpdateSongInfo(String title, String artist)
    {
        currentTitleGLAct = title.length() < 40 ? title:title.substring(0,40);
        artist= artist.isEmpty() ? artist : artist + ":";
        currentArtistNotif = artist;
        currentArtistGLAct = currentArtistNotif.length() < 40 ? currentArtistNotif: currentArtistNotif.substring(0,39) + ":";
        currentTitleNotif = title;
        SetTextToViews();
    }
    /**
     * The views are updated only when attached. In background mode the notification is rebuilt and
     * posted under the foreground id, replacing the visible one.
     */
    private void SetTextToViews()
    {
        if(artist_View != null)
            if(currentArtistGLAct != null)
                artist_View.setText(currentArtistGLAct);

        if(title_View!=null)
            if(currentTitleGLAct != null)
                title_View.setText(currentTitleGLAct);
        setInfoForNotification();

        if(RadioFragmentActivity.radioBackground)
        {
            PendingIntent pendingIntent = createIntent();
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(currentArtistNotif)
                    .setContentText(currentTitleNotif)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(currentTitleNotif))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            if(notification!= null)
                manager.notify(notificationID, notification);
        }
    }
    /**
     * Only empty values are replaced, and audio focus loss selects yy3/yy4 instead of yy1/yy2. A
     * placeholder, once written, stays until UpdateSongInfo supplies new text, even if focus
     * changes later.
     */
    private void setInfoForNotification()
    {
        if(currentTitleNotif == null)
            currentTitleNotif = "";
        if(currentArtistNotif == null)
            currentArtistNotif = "";
        if(!MusicHandlerRadio.audiofocus_loss)
        {
            if (currentTitleNotif.length() < 1)
                currentTitleNotif = getResources().getString(R.string.yy1);
            if (currentArtistNotif.length() < 1)
                currentArtistNotif = getResources().getString(R.string.yy2);
        }
        else
        {
            if (currentTitleNotif.length() < 1)
                currentTitleNotif = getResources().getString(R.string.yy3);
            if (currentArtistNotif.length() < 1)
                currentArtistNotif = getResources().getString(R.string.yy4);
        }
    }
    @Override
    public void onDestroy()
    {
        Log.i(TAG, "Service onDestroy");
        super.onDestroy();
    }

    /**
     * Called when the user removes the app's task. The player is released first; in background
     * mode audio focus is closed and the foreground notification removed before the service stops
     * itself.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
        Log.i(TAG, "Service onTaskRemoved/ Exoplayer release");
        ExoPlayerHandler.GetExoplayerhandler().ReleaseExoplayer();
        if(RadioFragmentActivity.radioBackground)
        {
            if(MainMenuActivity.musicHandlerRadio!= null)
                MainMenuActivity.musicHandlerRadio.closeFocus();
            stopForeground(true);
        }
        stopSelf();
    }
}
