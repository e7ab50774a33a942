/*
 * Logs each user action as a Firebase Analytics select_content event: the item id is the string
 * passed in and the content type is always "Statistics", so actions are told apart only by that
 * string.
 */
package tunnel.astral.utilities;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Counts what the user does, as analytics events.
 */
public class StatisticsHandler {

    private final FirebaseAnalytics firebaseAnalytics;

    public StatisticsHandler(Context context) {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void statistics(String what) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, what);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Statistics");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
