package es.tordatro.android.hangmanes.game;

import android.content.Context;

import es.tordatro.android.hangmanes.model.Word;
import es.tordatro.android.hangmanes.words.WordsHandler;

import java.util.Locale;
import java.util.Random;

/**
 * State of one round of hangman: the word, the letters played, the errors and the clue.
 */
public class Hangman {

    private static Hangman instance;

    private final WordsHandler wordsHandler;
    private final Random random = new Random();

    private Word word;
    private StringBuilder letters;
    private int numErrors;
    private boolean usedHelp;

    private Hangman(Context context) {
        wordsHandler = new WordsHandler(context);
    }

    /**
     * The one game of the app, with its words loaded once.
     */
    public static Hangman getInstance(Context context) {
        if (instance == null) {
            instance = new Hangman(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts a round on a random word of the category, or of all categories when it has none.
     */
    public void initGame(String category) {
        Word[] words = wordsHandler.getWords(category);
        if (words == null) {
            words = wordsHandler.getWords(WordsHandler.CATEGORY_ALL);
        }
        start(words[random.nextInt(words.length)]);
    }

    /**
     * Starts a round on the word that the other player typed.
     */
    public void init2PlayersGame(String text) {
        Word typed = new Word();
        typed.setPlain(text.toUpperCase(Locale.ROOT));
        typed.setText(typed.getPlain());
        start(typed);
    }

    private void start(Word word) {
        this.word = word;
        letters = new StringBuilder();
        numErrors = 0;
        usedHelp = false;
    }

    /**
     * Plays a letter.
     *
     * @return true if the word holds it; if not, one error is counted
     */
    public boolean checkLetter(String letter) {
        letters.append(letter);
        if (word.getPlain().contains(letter)) {
            return true;
        }
        numErrors++;
        return false;
    }

    private boolean isShown(char c) {
        return !Character.isLetter(c) || letters.indexOf(String.valueOf(c)) >= 0
                || (usedHelp && c == word.getPlain().charAt(0));
    }

    /**
     * The word with each letter not yet found shown as "_", letters apart by spaces.
     */
    public String getHideWord() {
        StringBuilder hidden = new StringBuilder();
        for (char c : word.getPlain().toCharArray()) {
            if (hidden.length() > 0) {
                hidden.append(' ');
            }
            hidden.append(isShown(c) ? c : '_');
        }
        return hidden.toString();
    }

    public int getNumLeft() {
        int left = 0;
        for (char c : word.getPlain().toCharArray()) {
            if (!isShown(c)) {
                left++;
            }
        }
        return left;
    }

    public int getNumErrors() {
        return numErrors;
    }

    public String getWord() {
        return word.getText();
    }

    public String getWordEN() {
        return word.getTextEN();
    }

    public String getLettersAsString() {
        return letters.toString();
    }

    public void setUsedHelp(boolean usedHelp) {
        this.usedHelp = usedHelp;
    }
}
