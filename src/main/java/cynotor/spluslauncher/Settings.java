package cynotor.spluslauncher;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The launcher's own settings screen. Its switches are stored in the default SharedPreferences,
 * where FragmentD reads "Animation".
 */
public class Settings extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
    }
}
