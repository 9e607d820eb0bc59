/*
 * Robolectric tests that play TwoPlayersGame through its word dialogs and letter buttons. The
 * helpers build on each other: wordDialog picks the latest alert dialog and checks its title names
 * the expected player, write uses it to type a word, press OK and run the main looper, and click
 * presses letter buttons in order. The tests then read the answer view, the result dialog and the
 * activity started next.
 */
package es.tordatro.android.hangmanes;

import static es.tordatro.android.hangmanes.Screens.letter;
import static es.tordatro.android.hangmanes.Screens.nextStarted;
import static es.tordatro.android.hangmanes.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import es.tordatro.android.oldhangmanes.R;

@RunWith(RobolectricTestRunner.class)
public class TwoPlayersGameTest {

    /** The word dialog that is showing, after checking whose it is. */
    private static AlertDialog wordDialog(int player) {
        // Only the newest alert dialog is looked at, so this must run after the game has shown the
        // dialog for this player.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Screens.app().getString(player), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    private static void write(int player, String word) {
        final AlertDialog dialog = wordDialog(player);
        ((EditText) shadowOf(dialog).getView()).setText(word);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the OK click posted to the main looper, so the next dialog or answer is
        // on screen before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(TwoPlayersGame game, String letters) {
        for (char c : letters.toCharArray()) {
            letter(game, c).performClick();
        }
    }

    @Test
    public void eachPlayerGuessesTheOthersWord() {
        final TwoPlayersGame game = Screens.start(TwoPlayersGame.class);
        final AlertDialog first = wordDialog(R.string.player_one);
        final EditText input = (EditText) shadowOf(first).getView();
        input.setText("ab1");
        // The field keeps nothing of "ab1", so typed text is filtered before it is stored.
        assertEquals("", input.getText().toString());
        // OK with no word asks for it again.
        write(R.string.player_one, "");
        // A fresh dialog, not the old one reshown, shows that an empty word was refused.
        assertNotSame(first, wordDialog(R.string.player_one));

        write(R.string.player_one, "Árbol");
        final TextView answer = game.findViewById(R.id.txtAnswer);
        // Five underscores for "Árbol" show the accented letter counts as one hidden letter.
        assertEquals("_ _ _ _ _", answer.getText().toString());
        click(game, "ARBOL");
        // Pressing the plain A reveals the Á, shown in its plain form.
        assertEquals("A R B O L", answer.getText().toString());

        write(R.string.player_two, "sol");
        // None of A to F is in SOL, so these six misses are what bring up the result dialog
        // checked next.
        click(game, "ABCDEF");

        final Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(Screens.app().getString(R.string.player_two_wins),
                shadowOf(result).getTitle().toString());
        assertEquals(Screens.app().getString(R.string.player_one_points) + " 0",
                text(result, R.id.txtP1Fails));
        assertEquals(Screens.app().getString(R.string.player_two_points) + " 200",
                text(result, R.id.txtP2Fails));

        result.findViewById(R.id.btnHome).performClick();
        nextStarted(game, HomeV2Activity.class);
        result.findViewById(R.id.btnNewGame).performClick();
        // Cancelling the first word dialog of a new game also leads back home.
        wordDialog(R.string.player_one).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted(game, HomeV2Activity.class);
    }

    @Test
    public void menu() {
        final TwoPlayersGame game = Screens.start(TwoPlayersGame.class);
        // The points menu item opens the score dialog before the shared settings and exit checks
        // run.
        shadowOf(game).clickMenuItem(R.id.menPoints);
        assertEquals(Screens.app().getString(R.string.score_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        Screens.assertSettingsAndExit(game);
    }
}
