/*
 * Static helpers shared by the screen tests. start runs an activity through its whole setup, and
 * nextStarted takes the intent that activity launched and checks its target class. The two
 * preference stores hold results and settings; the remaining helpers read a dialog text, the
 * resource an image was built from, or a letter button. assertStatsAndReset and
 * assertSettingsAndExit run the same options-menu checks on any screen that has the menu.
 */
package es.tordatro.android.hangmanes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import es.tordatro.android.oldhangmanes.R;

/** What the screens' tests share. */
final class Screens {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Wins and losts. */
    static SharedPreferences results() {
        // Wins, losses and the stored ranking live in this private file, apart from the default
        // preferences.
        return app().getSharedPreferences("HangdroidPrefs", Context.MODE_PRIVATE);
    }

    /** Settings and the games of the day. */
    static SharedPreferences settings() {
        // The default preferences hold the settings screen's values and the daily game count with
        // its date.
        return PreferenceManager.getDefaultSharedPreferences(app());
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so its
        // views and menu are ready.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> activity) {
        return start(activity, new Intent(app(), activity));
    }

    static Intent nextStarted(Activity activity, Class<?> expected) {
        final Intent intent = shadowOf(activity).getNextStartedActivity();
        // Fails if the activity started something else; if it started nothing, the intent is null
        // and the check throws.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The drawable resource that the image view shows. */
    static int picture(Activity activity, int imageView) {
        // The shadow records which resource the drawable was created from, so pictures are
        // compared by resource id.
        return shadowOf(((ImageView) activity.findViewById(imageView)).getDrawable())
                .getCreatedFromResId();
    }

    /** The letter's button in the rows of letter buttons. */
    static Button letter(Activity activity, char letter) {
        // Looks through the three key rows in turn; the first button whose label equals the letter
        // is returned.
        for (int row : new int[] { R.id.layKeys1, R.id.layKeys2, R.id.layKeys3 }) {
            final LinearLayout keys = activity.findViewById(row);
            for (int i = 0; i < keys.getChildCount(); i++) {
                final Button button = (Button) keys.getChildAt(i);
                if (button.getText().toString().equals(String.valueOf(letter))) {
                    return button;
                }
            }
        }
        // A letter with no button fails the test at once.
        throw new AssertionError("no button " + letter);
    }

    /** Menu Stats shows wins, losts, total and percentage; Reset sets wins and losts to 0. */
    static void assertStatsAndReset(Activity activity) {
        // 2 wins and 1 loss give a total of 3, and 2 / 3 shows as "66.67 %", with two decimals.
        results().edit().putInt("wins", 2).putInt("losts", 1).commit();
        shadowOf(activity).clickMenuItem(R.id.menStats);
        Dialog stats = ShadowDialog.getLatestDialog();
        assertEquals("2", text(stats, R.id.textWins));
        assertEquals("1", text(stats, R.id.textLosts));
        assertEquals("3", text(stats, R.id.textTotal));
        assertEquals("66.67 %", text(stats, R.id.textPercent));

        shadowOf(activity).clickMenuItem(R.id.menReset);
        // The default of -1 makes a removed key fail, so the reset must write zeros.
        assertEquals(0, results().getInt("wins", -1));
        assertEquals(0, results().getInt("losts", -1));
    }

    /** Menu Settings opens SettingsActivity; Exit sends the app to the back. */
    static void assertSettingsAndExit(Activity activity) {
        shadowOf(activity).clickMenuItem(R.id.menSettings);
        nextStarted(activity, SettingsActivity.class);
        shadowOf(activity).clickMenuItem(R.id.menExit);
        // Exit must move the task to the back rather than start another screen.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
    }
}
