/*
 * Robolectric tests of the result screen, started with the extras of a finished round: the word
 * "árbol", its translation, the win flag and the category. They check the texts, the face picture
 * and the sounds, through ShadowMediaPlayer shadows collected in the order they are created. They
 * also check the screens the buttons open and whether an interstitial was requested. That last
 * check counts log lines of the Yodo1Mas tag.
 */
package es.tordatro.android.hangmanes;

import static es.tordatro.android.hangmanes.Screens.nextStarted;
import static es.tordatro.android.hangmanes.Screens.picture;
import static es.tordatro.android.hangmanes.Screens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import es.tordatro.android.oldhangmanes.R;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultActivityTest {

    /**
     * Builds the intent of a round in cat_nature that ended with the given result.
     */
    private static Intent played(boolean win) {
        return new Intent(Screens.app(), ResultActivity.class)
                .putExtra("word", "árbol").putExtra("wordEN", "tree").putExtra("win", win)
                .putExtra("category", "cat_nature");
    }

    private static ResultActivity result(boolean win) {
        return Screens.start(ResultActivity.class, played(win));
    }

    @Test
    public void showsTheWordItsTranslationTheFaceAndPlaysTheSound() {
        settings().edit().putBoolean("prefSound", true).commit();
        // Gives every media source a 500 ms duration and no preparation delay, so the shadow
        // players can load and start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player's shadow in creation order, which the index checks below rely on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        final ResultActivity won = result(true);
        assertEquals("árbol", ((TextView) won.findViewById(R.id.textWord)).getText());
        final TextView translation = won.findViewById(R.id.textTranslation);
        assertEquals("tree", translation.getText());
        assertEquals(View.VISIBLE, translation.getVisibility());
        // The translation came with the intent, so the progress bar is hidden and the text is
        // shown.
        assertEquals(View.GONE, won.findViewById(R.id.pbTranslation).getVisibility());
        assertEquals(R.drawable.facevictory, picture(won, R.id.imgResult));
        // mpWin is created first, then mpLost.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // On a win, only the win sound may start.
        assertFalse(players.get(1).getState() == ShadowMediaPlayer.State.STARTED);

        players.clear();
        // Built through its controller so that the test can later destroy the screen and check the
        // players.
        final ActivityController<ResultActivity> lost =
                Robolectric.buildActivity(ResultActivity.class, played(false)).setup();
        assertEquals(R.drawable.facecry, picture(lost.get(), R.id.imgResult));
        // After a loss, the second player, the loss sound, is the one started.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        // Both players are released with the screen.
        lost.destroy();
        // END is the state of a released player.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void buttonsAndBack() {
        final ResultActivity activity = result(true);
        activity.findViewById(R.id.btnNew).performClick();
        // A new game keeps the finished round's category.
        assertEquals("cat_nature",
                nextStarted(activity, MainActivity.class).getStringExtra("category"));
        activity.findViewById(R.id.btnHome).performClick();
        nextStarted(activity, HomeV2Activity.class);
        // Back must lead home, the same as the home button.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK));
        nextStarted(activity, HomeV2Activity.class);
        activity.findViewById(R.id.btnStats).performClick();
        // The stats button opens the stats dialog without going through the menu.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.textWins));

        activity.findViewById(R.id.imgTranslate).performClick();
        final Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The translation link is the URL from the resources followed by the word as written,
        // accent kept.
        assertEquals(activity.getString(R.string.translating_wordreference_url) + "árbol",
                browse.getDataString());
    }

    @Test
    public void interstitialEveryThreeGames() {
        // With 3 games played and the default of 3 rounds between ads set in HangmanApp, one
        // interstitial is requested.
        settings().edit().putInt("games", 3).commit();
        result(true);
        assertEquals(1, interstitials());

        // Clearing the log leaves only the second screen's lines to count.
        ShadowLog.clear();
        settings().edit().putInt("games", 4).commit();
        // At 4 games, which is not a multiple of 3, no interstitial is requested.
        result(true);
        assertEquals(0, interstitials());
    }

    private static int interstitials() {
        int asked = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Yodo1Mas")) {
            // Every log line of the tag that starts with "interstitial" counts as one request.
            asked += item.msg.startsWith("interstitial") ? 1 : 0;
        }
        return asked;
    }

    @Test
    public void menu() {
        // The menu checks run here on a lost round.
        final ResultActivity activity = result(false);
        Screens.assertStatsAndReset(activity);
        Screens.assertSettingsAndExit(activity);
    }
}
