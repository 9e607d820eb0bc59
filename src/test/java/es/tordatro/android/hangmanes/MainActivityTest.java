/*
 * Robolectric tests of the game screen, each started with a category extra. Tests that must click
 * the right letters read the shared Hangman singleton's word and rebuild the plain form that the
 * letter buttons use. Through Screens they then check the hidden answer, the hangman picture, the
 * counters in the two preference stores and the extras of the result intent. Because
 * Hangman.getInstance keeps one game, the activity and these helpers see the same round.
 */
package es.tordatro.android.hangmanes;

import static es.tordatro.android.hangmanes.Screens.letter;
import static es.tordatro.android.hangmanes.Screens.nextStarted;
import static es.tordatro.android.hangmanes.Screens.picture;
import static es.tordatro.android.hangmanes.Screens.results;
import static es.tordatro.android.hangmanes.Screens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import es.tordatro.android.hangmanes.game.Hangman;
import es.tordatro.android.hangmanes.model.Word;
import es.tordatro.android.hangmanes.utils.StringUtils;
import es.tordatro.android.hangmanes.words.WordsHandler;
import es.tordatro.android.oldhangmanes.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The category travels as the "category" extra, just as the home screen sends it.
     */
    private static MainActivity play(String category) {
        return Screens.start(MainActivity.class,
                new Intent(Screens.app(), MainActivity.class).putExtra("category", category));
    }

    private static String plain(MainActivity activity) {
        // Rebuilds the plain word from the accented text the same way the word list is expected
        // to, so its letters match the button labels; for example, "Árbol" gives "ARBOL".
        return StringUtils.stripAccents(Hangman.getInstance(activity).getWord())
                .toUpperCase(Locale.ROOT);
    }

    private static String answer(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.txtAnswer)).getText().toString();
    }

    @Test
    public void roundWonOnTheLetterButtons() {
        final MainActivity activity = play("cat_food");
        final Hangman hangman = Hangman.getInstance(activity);
        // A fresh WordsHandler gives the category's list, and the chosen word must equal the text
        // of one of its entries.
        boolean ofCategory = false;
        for (Word word : new WordsHandler(activity).getWords("cat_food")) {
            ofCategory |= word.getText().equals(hangman.getWord());
        }
        assertTrue(ofCategory);
        final String plain = plain(activity);
        // Before any letter is played, only underscores and spaces may show, so the category's
        // words are expected to hold letters only; Hangman.getHideWord shows any non-letter at
        // once.
        assertTrue(answer(activity).matches("[_ ]+"));

        // After the first letter is played, the first position of the answer shows it; for "CASA",
        // clicking C turns "_ _ _ _" into "C _ _ _".
        letter(activity, plain.charAt(0)).performClick();
        assertEquals(plain.charAt(0), answer(activity).charAt(0));
        // The isEnabled check skips letters already played, so a repeated letter is not clicked
        // twice; for "CASA", A is clicked once and the second A is skipped.
        for (char c : plain.toCharArray()) {
            if (letter(activity, c).isEnabled()) {
                letter(activity, c).performClick();
            }
        }

        // Finding every letter counts one win in the results store and opens the result screen.
        assertEquals(1, results().getInt("wins", 0));
        // The result intent must carry both texts of the word, the win flag and the category that
        // the round was played with.
        final Intent result = nextStarted(activity, ResultActivity.class);
        assertEquals(hangman.getWord(), result.getStringExtra("word"));
        assertEquals(hangman.getWordEN(), result.getStringExtra("wordEN"));
        assertTrue(result.getBooleanExtra("win", false));
        assertEquals("cat_food", result.getStringExtra("category"));
    }

    @Test
    public void roundLostAtSixErrors() {
        final MainActivity activity = play("cat_home");
        final String plain = plain(activity);
        // After n errors, the hangman picture is pictures[n - 1]; the picture with no errors is
        // checked on its own.
        final int[] pictures = { R.drawable.hangman1, R.drawable.hangman2, R.drawable.hangman3,
                R.drawable.hangman4, R.drawable.hangman5, R.drawable.hangman6 };
        assertEquals(R.drawable.hangman, picture(activity, R.id.imgHangman));
        int errors = 0;
        // Walks the alphabet up from A and clicks only letters that are not in the word, until
        // there are six misses; errors++ indexes the picture before it is incremented, so the
        // first miss must show hangman1.
        for (char c = 'A'; errors < 6; c++) {
            if (plain.indexOf(c) < 0) {
                final Button button = letter(activity, c);
                button.performClick();
                assertFalse(button.isEnabled());
                assertEquals(pictures[errors++], picture(activity, R.id.imgHangman));
            }
        }

        // The sixth error ends the round as lost, which counts one loss and sends win=false to the
        // result screen.
        assertEquals(1, results().getInt("losts", 0));
        assertFalse(nextStarted(activity, ResultActivity.class).getBooleanExtra("win", true));
    }

    @Test
    public void categoryPictureMatchesTheCategory() {
        // cat_all shows the dictionary icon, which is not among MENU_OPTIONS; a listed category
        // shows its own menu icon.
        assertEquals(R.drawable.ic_dictionary, picture(play("cat_all"), R.id.imgCategory));
        assertEquals(R.drawable.ic_verbs, picture(play("cat_verbs"), R.id.imgCategory));
    }

    @Test
    public void clueShowsTheFirstLetter() {
        final MainActivity activity = play("cat_health");
        final String plain = plain(activity);
        // The clue sets usedHelp, and Hangman.isShown then shows every occurrence of the word's
        // first letter without adding an error.
        activity.findViewById(R.id.imgClue).performClick();
        assertEquals(plain.charAt(0), answer(activity).charAt(0));
        assertEquals(0, Hangman.getInstance(activity).getNumErrors());
    }

    @Test
    public void softKeyboardPlaysTypedLetters() {
        // The preference is written before the screen starts, so the screen comes up in
        // soft-keyboard mode.
        settings().edit().putBoolean("prefSoftKeyboard", true).commit();
        final MainActivity activity = play("cat_nature");
        final Hangman hangman = Hangman.getInstance(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.layKeys1).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layKeyboard1).getVisibility());
        final EditText input = activity.findViewById(R.id.inputText);
        final TextView letters = activity.findViewById(R.id.txtLetters);
        // Picks a letter expected to miss: X unless the word holds X, else K, so the word is
        // assumed not to hold both.
        final String missing = plain(activity).indexOf('X') < 0 ? "X" : "K";

        // A lowercase letter typed in the field is played in capitals, and the field is emptied
        // for the next letter.
        input.setText(missing.toLowerCase(Locale.ROOT));
        assertEquals("", input.getText().toString());
        assertTrue(letters.getText().toString().contains(missing));
        assertEquals(1, hangman.getNumErrors());
        // Typing the same letter again, or a digit, must add neither an error nor a played letter.
        input.setText(missing);
        input.setText("1");
        assertEquals(1, hangman.getNumErrors());
        assertEquals(missing, letters.getText().toString());

        // A physical key goes through the key listener.
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_W));
        // A key event reaches the game through the field's key listener rather than its text, and
        // W must still be played.
        assertTrue(letters.getText().toString().contains("W"));
    }

    @Test
    public void menuAndBack() {
        // The stats, reset, settings and exit checks are the same on every screen with the options
        // menu.
        final MainActivity activity = play("cat_leisure");
        Screens.assertStatsAndReset(activity);
        Screens.assertSettingsAndExit(activity);
        // Back during a round must return to the home screen.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
                KeyEvent.KEYCODE_BACK));
        nextStarted(activity, HomeV2Activity.class);
    }

    @Test
    public void gamesCounterCountsTheGamesOfTheDay() {
        // A stored date before today with 7 games must make the next start count from 1 again.
        settings().edit().putInt("games", 7).putString("last-play-date", "01/01/2000").commit();
        play("cat_all");
        assertEquals(1, settings().getInt("games", 0));
        // The date is kept as dd/MM/yyyy text, so the check formats today the same way.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                settings().getString("last-play-date", ""));
        play("cat_all");
        // A second start on the same day raises the count from 1 to 2.
        assertEquals(2, settings().getInt("games", 0));
    }
}
