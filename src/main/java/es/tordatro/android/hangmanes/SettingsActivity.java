/*
 * Builds the settings screen from the preferences XML resource and reports a screen view. It also
 * attaches an About dialog to the "prefAbout" entry. The public KEY_* constants name the
 * preference keys; "prefSound", for example, is the key ResultActivity reads to decide whether to
 * play sounds.
 */
package es.tordatro.android.hangmanes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import es.tordatro.android.oldhangmanes.R;

/**
 * Preferences activity for Hangdroid
 *
 */

public class SettingsActivity extends PreferenceActivity {
    /**
     * Preference keys that must match the keys declared in the preferences XML for lookups to find
     * the stored values.
     */
    public static final String KEY_PINGJAM = "prefPingjam";
    public static final String KEY_WORD_QUEU = "prefQueu";
    public static final String KEY_LANG = "prefLanguage";
    public static final String KEY_SOUND = "prefSound";
    public static final String KEY_SOFTKEYBOARD = "prefSoftKeyboard";

    /**
     * Preferences must be added from the resource before findPreference is called, or the
     * "prefAbout" lookup would find nothing.
     */
    protected void onCreate(Bundle savedInstanceState) { 
        super.onCreate(savedInstanceState); 
        addPreferencesFromResource(R.xml.preferences); 
        
        // Send screen tracking.
        HangmanApp.getInstance().trackScreenView("settings");

        Preference aboutLink = findPreference("prefAbout");
        aboutLink.setOnPreferenceClickListener((Preference preference) -> {
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .create();
            alertDialog.setTitle(getResources().getText(R.string.menu_about));
            alertDialog.setMessage(getResources().getText(R.string.aboutMsg));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getText(R.string.btnOk),
                    new DialogInterface.OnClickListener() {
                        // The listener does nothing; the dialog closes on its own when its button
                        // is pressed.
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            alertDialog.show(); 
            return false; // Do not explore further.
        });
    }  
}
