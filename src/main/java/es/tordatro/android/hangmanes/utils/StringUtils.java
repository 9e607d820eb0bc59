package es.tordatro.android.hangmanes.utils;

import java.text.Normalizer;

/**
 * Text helpers.
 */
public class StringUtils {

    /**
     * Removes the accents of a word (á → a, ü → u …), keeping ñ and Ñ, which are letters of the
     * game's alphabet.
     *
     * @param text the word
     * @return the word without accents
     */
    public static String stripAccents(String text) {
        StringBuilder result = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c == '\u00f1' || c == '\u00d1') {
                result.append(c);
            } else {
                // The decomposed form puts the accent after the letter, as a mark that is dropped.
                result.append(Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD)
                        .replaceAll("\\p{M}", ""));
            }
        }
        return result.toString();
    }
}
