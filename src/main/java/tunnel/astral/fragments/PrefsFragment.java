package tunnel.astral.fragments;

import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Objects;

//Fragment that hosts a preference screen loaded from an XML resource. The hosting activity is notified
//once the preferences have been created
public class PrefsFragment extends PreferenceFragmentCompat {
    private static final String PAGE_ID = "Settings";

    /**
     * Static, so every instance shares it: the most recent newInstance call decides which XML any
     * instance loads, also when the fragment is recreated.
     */
    private static int  m_xmlToSet;

    public static PrefsFragment m_currentInstance;

    /**
     * Factory method that creates a new PrefsFragment instance
     *
     * @param pageID_      Identification string, loaded from the newInstance() caller and attached to the
     *                     creation argument of the fragment
     * @param xmlResource  the XML resource id we want to load
     */
    public static PrefsFragment newInstance(String pageID_, int xmlResource) {
        m_xmlToSet = xmlResource;
        PrefsFragment res = new PrefsFragment();
        Bundle args = new Bundle();
        args.putString( PAGE_ID, pageID_ );
        res.setArguments(args);

        m_currentInstance = res;
        return res;
    }

    /**
     * Sets no arguments, so PAGE_ID is absent from this fragment's arguments.
     */
    public static PrefsFragment newInstance(int xmlResource) {
        m_xmlToSet = xmlResource;
        m_currentInstance = new PrefsFragment();
        return m_currentInstance;
    }

    @Override
    public void onCreatePreferences( Bundle savedInstanceState, String rootKey ) {
        // Load the Preferences from the XML resource
        try {
            // If this throws for any reason, the whole resource is added instead without rootKey;
            // a missing resource is then only logged.
            setPreferencesFromResource(m_xmlToSet, rootKey);
        } catch (Exception e) {
            try {
                addPreferencesFromResource(m_xmlToSet);
            } catch (Resources.NotFoundException notFound) {
                notFound.printStackTrace();
            }
        }

        ((OnPreferenceCreated) Objects.requireNonNull(getActivity() )) .postPreferenceCreation();
    }

    @Override
    public Fragment   getCallbackFragment() { return this; }

    public interface OnPreferenceCreated {
        void      postPreferenceCreation();
    }

}
