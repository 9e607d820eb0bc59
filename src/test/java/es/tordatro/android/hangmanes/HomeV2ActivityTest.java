/*
 * Robolectric tests of the home screen that drive it through button clicks and menu items. Each
 * test then checks the intent it started through Screens.nextStarted, the latest dialog through
 * ShadowDialog, or the stored preferences through Screens.results and Screens.settings. The
 * ranking test serves a fixed body from a local HTTP server and points the hangman.ranking.url
 * system property at it. It then removes the server and the stored copy in turn to reach the
 * fallback and the error row.
 */
package es.tordatro.android.hangmanes;

import static es.tordatro.android.hangmanes.Screens.nextStarted;
import static es.tordatro.android.hangmanes.Screens.results;
import static es.tordatro.android.hangmanes.Screens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import es.tordatro.android.oldhangmanes.R;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HomeV2ActivityTest {

    @Test
    public void opensWithItsButtonsAndLinks() {
        final HomeV2Activity home = Screens.start(HomeV2Activity.class);
        for (int id : new int[] { R.id.btn_1player, R.id.btn_1playerAll, R.id.btn_2player }) {
            final Button button = home.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            // The family name the shadow reports is the asset path of the font, so all three
            // buttons must use that same file.
            assertEquals("fonts/erasdust.ttf",
                    shadowOf(button.getTypeface()).getFontDescription().getFamilyName());
        }
        for (int id : new int[] { R.id.imFacebook, R.id.imTwitter, R.id.imInternet }) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }

    @Test
    public void onePlayerAllCategories() {
        final HomeV2Activity home = Screens.start(HomeV2Activity.class);
        home.findViewById(R.id.btn_1playerAll).performClick();
        // The all-categories button skips the category dialog and passes the literal key cat_all
        // as the category extra.
        assertEquals("cat_all",
                nextStarted(home, MainActivity.class).getStringExtra("category"));
    }

    @Test
    public void onePlayerChoosesACategory() {
        final HomeV2Activity home = Screens.start(HomeV2Activity.class);
        home.findViewById(R.id.btn_1player).performClick();
        final Dialog dialog = ShadowDialog.getLatestDialog();
        final LinearLayout rows = dialog.findViewById(R.id.scroll_container);
        // The dialog lays the categories out in three rows; the left text of the first row must be
        // the first entry of Constants.MENU_OPTIONS.
        assertEquals(3, rows.getChildCount());
        assertEquals(getString(R.string.cat_clothing),
                ((TextView) rows.getChildAt(0).findViewById(R.id.textLeft)).getText());

        // btnMotor is the last entry of MENU_OPTIONS, and its click must start the game with that
        // category's key, cat_motor.
        dialog.findViewById(R.id.btnMotor).performClick();
        assertEquals("cat_motor", nextStarted(home, MainActivity.class).getStringExtra("category"));
    }

    @Test
    public void twoPlayers() {
        final HomeV2Activity home = Screens.start(HomeV2Activity.class);
        home.findViewById(R.id.btn_2player).performClick();
        nextStarted(home, TwoPlayersGame.class);
    }

    @Test
    public void linksOpenTheirUrls() {
        final HomeV2Activity home = Screens.start(HomeV2Activity.class);
        final int[][] links = { { R.id.imFacebook, R.string.facebook },
                { R.id.imTwitter, R.string.twitter }, { R.id.imInternet, R.string.irgsoft } };
        for (int[] link : links) {
            home.findViewById(link[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent from its own click.
            final Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(getString(link[1]), intent.getDataString());
        }
    }

    @Test
    public void helpShowsThePageFromTheAssets() {
        final HomeV2Activity home = Screens.start(HomeV2Activity.class);
        shadowOf(home).clickMenuItem(R.id.menHelp);
        final WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webView1);
        // The help dialog's WebView gets its page through loadData, so the check reads the last
        // data loaded rather than a URL.
        assertTrue(shadowOf(web).getLastLoadData().data.contains("<h3>Ahorcado</h3>"));
    }

    @Test
    public void statsAndReset() {
        Screens.assertStatsAndReset(Screens.start(HomeV2Activity.class));
    }

    @Test
    public void rankingFromTheServerElseStoredElseError() throws Exception {
        final HomeV2Activity home = Screens.start(HomeV2Activity.class);
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        final HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ranking", exchange -> {
            // Two entries in the one "name,points" per line form that NetworkClient.getRanking
            // returns as is.
            final byte[] body = "Pablo,2300\nLucia,1850\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // NetworkClient reads this property on each call, so setting it after the activity has
        // started still redirects the next ranking request.
        System.setProperty("hangman.ranking.url",
                "http://localhost:" + server.getAddress().getPort() + "/ranking");
        try {
            // Each call opens the ranking menu afresh and fetches again; the trailing space comes
            // from the points text, which rankingRow does not trim.
            assertEquals("Pablo|2300 ", rankingRow(home, 0));
            assertEquals("Lucia|1850 ", rankingRow(home, 1));
            // A successful fetch must store the raw body in the results preferences under
            // "ranking".
            assertEquals("Pablo,2300\nLucia,1850\n", results().getString("ranking", ""));

            // With the server gone, the fetch returns an "ERROR" text, and the rows must still
            // come from the stored ranking.
            server.stop(0);
            assertEquals("Lucia|1850 ", rankingRow(home, 1));

            // With neither the server nor a stored copy, the container holds a single TextView
            // with the network error text.
            results().edit().remove("ranking").commit();
            assertEquals(getString(R.string.error_network), rankingRow(home, 0));
        } finally {
            // Clearing the property in finally sends later tests back to the default URL even when
            // an assertion fails.
            System.clearProperty("hangman.ranking.url");
        }
    }

    /** Shows the ranking; the row's name and points as "name|points", or its text. */
    private static String rankingRow(HomeV2Activity home, int row) {
        // The latest dialog is the ranking dialog just opened, since the menu click shows it
        // before the lookup.
        shadowOf(home).clickMenuItem(R.id.menRanking);
        final View entry = ((LinearLayout) ShadowDialog.getLatestDialog()
                .findViewById(R.id.layoutContainer)).getChildAt(row);
        // An error is shown as a lone TextView; an entry is a row whose first child is the name
        // and whose second is the points.
        if (entry instanceof TextView) {
            return ((TextView) entry).getText().toString();
        }
        final LinearLayout line = (LinearLayout) entry;
        // Only the name is trimmed, so the expected rows keep the trailing space of the points
        // text, as in "Pablo|2300 ".
        return ((TextView) line.getChildAt(0)).getText().toString().trim() + "|"
                + ((TextView) line.getChildAt(1)).getText();
    }

    @Test
    public void settingsChangeThePreferencesAndShowAbout() {
        // Runs the menu check shared with the other screens before the settings screen is tested
        // directly.
        Screens.assertSettingsAndExit(Screens.start(HomeV2Activity.class));

        final SettingsActivity settingsScreen = Screens.start(SettingsActivity.class);
        final ListView list = settingsScreen.getListView();
        // Relies on each Robolectric test starting with empty preferences, so the sound setting
        // begins off.
        assertFalse(settings().getBoolean("prefSound", false));
        // Positions 0, 1 and 2 of the list are taken as sound, soft keyboard and about, in that
        // order.
        clickItem(list, 0);
        assertTrue(settings().getBoolean("prefSound", false));
        clickItem(list, 1);
        assertTrue(settings().getBoolean("prefSoftKeyboard", false));
        clickItem(list, 2);
        final AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(getString(R.string.aboutMsg), shadowOf(about).getMessage().toString());
    }

    private static void clickItem(ListView list, int position) {
        // performItemClick needs the row's view, so the adapter builds one with no view to
        // recycle.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    @Test
    public void backSendsTheAppToTheBack() {
        final HomeV2Activity home = Screens.start(HomeV2Activity.class);
        // Back on the home screen must move the task to the back rather than start another screen.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(home).isTaskMovedToBack());
    }

    private static String getString(int id) {
        // Strings are resolved against the application context, so they match what the activities
        // show.
        return Screens.app().getString(id);
    }
}
