package es.tordatro.android.hangmanes.words;

/**
 * Implements scoring criteria: starting from an amount of 200, points are
 * deducted for each blunder.
 *
 */
public class WordPoints {
    private static final int INITIAL_SCORE = 200;
    private static final int FAIL_SCORE = 25;

    /**
     * Obtains the score for a given word.
     *
     * @param failCount Number of fails (points will be deducted)
     * @return Final score for the word in the hangman
     */
    public static int getScore(int failCount) {
        return INITIAL_SCORE - (failCount * FAIL_SCORE);
    }
}
