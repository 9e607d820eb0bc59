/*
 * Robolectric tests of the Hangman engine and of the word lists it plays. Each test starts a round
 * with init2PlayersGame or initGame on the instance from getInstance, then checks the hidden word,
 * letters left, errors and letters tried.
 */
package es.tordatro.android.hangmanes.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import es.tordatro.android.hangmanes.model.Word;
import es.tordatro.android.hangmanes.utils.StringUtils;
import es.tordatro.android.hangmanes.words.WordsHandler;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HangmanTest {

    private final Hangman hangman = Hangman.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void lettersMatchThePlainFormWithÑApartFromN() {
        hangman.init2PlayersGame("piña");
        // N is not taken as Ñ: it is a miss, the one error counted below.
        assertFalse(hangman.checkLetter("N"));
        assertTrue(hangman.checkLetter("Ñ"));
        assertEquals(1, hangman.getNumErrors());
        assertEquals("_ _ Ñ _", hangman.getHideWord());
        assertEquals(3, hangman.getNumLeft());
        // Both letters are recorded in the order tried, the miss included.
        assertEquals("NÑ", hangman.getLettersAsString());
    }

    @Test
    public void clueShowsTheFirstLetterWhereverItStands() {
        hangman.init2PlayersGame("papa");
        hangman.setUsedHelp(true);
        // The clue reveals P in both places it stands, leaving two letters, and costs no error.
        assertEquals("P _ P _", hangman.getHideWord());
        assertEquals(2, hangman.getNumLeft());
        assertEquals(0, hangman.getNumErrors());

        hangman.init2PlayersGame("papa");
        // Starting again clears the clue, so all four letters are hidden.
        assertEquals(4, hangman.getNumLeft());
    }

    @Test
    public void everyWordListLoadsInItsPlainForm() {
        final WordsHandler words = new WordsHandler(RuntimeEnvironment.getApplication());
        for (String category : new String[] { "cat_clothing", "cat_education", "cat_food",
                "cat_health", "cat_home", "cat_nature", "cat_leisure", "cat_verbs", "cat_motor" }) {
            for (Word word : words.getWords(category)) {
                // For example, a word "Árbol" must have the plain form "ARBOL".
                assertEquals(StringUtils.stripAccents(word.getText()).toUpperCase(Locale.ROOT),
                        word.getPlain());
                assertNotNull(word.getTextEN());
            }
        }
        // A category with no words, such as people, plays one of all of them.
        hangman.initGame("cat_unknown");
        assertNotNull(hangman.getWord());
        hangman.initGame(WordsHandler.CATEGORY_PEOPLE);
        assertNotNull(hangman.getWord());
    }
}
