package es.tordatro.android.hangmanes.game;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import es.tordatro.android.oldhangmanes.R;

/**
 * Draws the game's letter buttons and hangman picture.
 */
public class HangmanScreen {

    /** The game's alphabet, nine letters a row. */
    public static final String ALPHABET = "ABCDEFGHIJKLMN\u00d1OPQRSTUVWXYZ";
    private static final int LETTERS_PER_ROW = 9;

    /** The hangman picture for each number of errors. */
    private static final int[] PICTURES = { R.drawable.hangman, R.drawable.hangman1,
            R.drawable.hangman2, R.drawable.hangman3, R.drawable.hangman4, R.drawable.hangman5,
            R.drawable.hangman6 };

    /**
     * Fills the rows layKeys1, layKeys2 and layKeys3 under root afresh with one enabled button per
     * letter, its clicks going to listener.
     */
    public static void initButtons(Hangman hangman, View root, View.OnClickListener listener) {
        final int[] rows = { R.id.layKeys1, R.id.layKeys2, R.id.layKeys3 };
        for (int r = 0; r < rows.length; r++) {
            final LinearLayout row = root.findViewById(rows[r]);
            row.removeAllViews();
            for (int i = r * LETTERS_PER_ROW; i < (r + 1) * LETTERS_PER_ROW; i++) {
                final Button button = new Button(root.getContext());
                button.setText(String.valueOf(ALPHABET.charAt(i)));
                button.setOnClickListener(listener);
                row.addView(button, new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
    }

    /**
     * Shows the hangman picture for the errors made so far.
     */
    public static void paintErrors(Hangman hangman, ImageView imageView, Context context) {
        final int errors = Math.min(hangman.getNumErrors(), PICTURES.length - 1);
        imageView.setImageDrawable(
                ResourcesCompat.getDrawable(context.getResources(), PICTURES[errors], null));
    }
}
