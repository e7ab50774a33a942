package tunnel.astral.contexts;

import android.content.Context;

/**
 * A screen that other parts of the app reach through MainMenuActivity.g_BaseActivity, for
 * example for its context.
 */
public interface IBaseActivity {
    Context getContext();
}
