/*
 * Runs one round of a hangman game. onCreate wires the views and counts the day's games, then
 * passes the category from the launching intent to initGame, which resets the shared Hangman
 * instance and redraws the board. Letters arrive three ways: on-screen buttons through
 * buttonListener, typed text through inputWatcher when the soft-keyboard preference is on, and
 * hardware keys through inputListener. Each path calls hangman.checkLetter, repaints the gallows
 * on a miss, rewrites the masked word and calls checkResult. checkResult records a win or loss in
 * the HangdroidPrefs file and opens ResultActivity, and the options menu shows, clears or edits
 * those stored values.
 */
package es.tordatro.android.hangmanes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.analytics.FirebaseAnalytics;

import es.tordatro.android.hangmanes.game.Hangman;
import es.tordatro.android.hangmanes.game.HangmanScreen;
import es.tordatro.android.hangmanes.utils.AdsUtil;
import es.tordatro.android.oldhangmanes.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {

    /**
     * Used both as the log tag and as the screen name passed to trackScreenView.
     */
    private static final String TAG = "hangman_Main";

    private static final int REQUEST_CODE_PREFERENCES = 1;

    /**
     * Game state from Hangman.getInstance; letter checks, the masked word, the tried letters and
     * the error and remaining counts are all read from it.
     */
    private Hangman hangman;
    /**
     * Click sound, created once in onCreate and released in onDestroy; MediaPlayer.create returns
     * null when the resource can't be prepared, hence the null checks before each use.
     */
    private MediaPlayer mp;
    private EditText inputText;
    private TextView txtAnswer;
    /**
     * Lists the letters already tried in keyboard mode; checkKey reads this text to reject a
     * repeated letter, so it must be rewritten after every check.
     */
    private TextView txtLetters;
    private ImageView imgCategory;
    private ImageView imgHangman;
    private LinearLayout layKeys1;
    private LinearLayout layKeys2;
    private LinearLayout layKeys3;
    private LinearLayout layKeyboard1;
    private LinearLayout layKeyboard2;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Category key from the launching intent, kept so checkResult can pass it on to
     * ResultActivity.
     */
    private String category;

    /**
     * {@inheritDoc}
     */
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);
        // With false, the defaults from preferences.xml are applied only the first time, so later
        // user choices such as prefSoftKeyboard and prefSound are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        HangmanApp.getInstance().trackScreenView(TAG);

        //Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        increaseGamesPlayed();

        hangman = Hangman.getInstance(this);

        mp = MediaPlayer.create(getApplicationContext(), R.raw.click);

        layKeys1 = this.findViewById(R.id.layKeys1);
        layKeys2 = this.findViewById(R.id.layKeys2);
        layKeys3 = this.findViewById(R.id.layKeys3);
        layKeyboard1 = this.findViewById(R.id.layKeyboard1);
        layKeyboard2 = this.findViewById(R.id.layKeyboard2);

        imgCategory = this.findViewById(R.id.imgCategory);
        imgHangman = this.findViewById(R.id.imgHangman);
        txtAnswer = this.findViewById(R.id.txtAnswer);
        txtLetters = this.findViewById(R.id.txtLetters);
        inputText = this.findViewById(R.id.inputText);
        inputText.setOnKeyListener(inputListener);

        final ImageButton imgClue = this.findViewById(R.id.imgClue);
        // Marks the round as helped before redrawing, so the answer shown is whatever getHideWord
        // returns after setUsedHelp; the event is logged with an empty bundle.
        imgClue.setOnClickListener(viewClue -> {
            final Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("use_clue", bundle);

            hangman.setUsedHelp(true);
            writeWord();
        });

        final AdsUtil util = new AdsUtil();
        util.showYodo1AdBanner(this);

        // The launching intent must carry a non-null "category" extra, because initGame switches
        // on this string.
        category = getIntent().getExtras().getString("category");
        initGame(category);
    }

    /**
     * Read from the default preferences, giving 0 when no count has been stored yet.
     */
    private int getGamesPlayed() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);

        return settings.getInt("games", 0);
    }

    /**
     * Keeps a per-day game counter by comparing the stored date string with today's date formatted
     * as dd/MM/yyyy. For example, a stored count of 3 with yesterday's date becomes 1 with today's
     * date, while the same date gives 4. When no date is stored yet, the count simply goes up from
     * its stored value.
     */
    private void increaseGamesPlayed() {
        final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        final Date date = new Date();
        String dateS = sdf.format(date);

        int games = getGamesPlayed();
        games++;

        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        final String prevDate = settings.getString("last-play-date", "");
        if ("".equals(prevDate)) {
            // First game ever: keep counting
        } else if (prevDate.equals(dateS)) {
            dateS = prevDate;
        } else {
            // New day: restart the count
            games = 1;
        }

        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt("games", games);
        editor.putString("last-play-date", dateS);
        editor.apply();
    }

    /**
     * Clears only the win and loss totals in HangdroidPrefs; the daily games count in the default
     * preferences is left as it is.
     */
    private void resetResult() {
        final SharedPreferences settings = getSharedPreferences("HangdroidPrefs", MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt("wins", 0);
        editor.putInt("losts", 0);
        editor.apply();
    }

    /**
     * Read results
     */
    private void readResult(final View statsLayout) {
        // Uses the same HangdroidPrefs file that storeResult writes and resetResult clears.
        final SharedPreferences settings = getSharedPreferences("HangdroidPrefs", MODE_PRIVATE);
        final int wins = settings.getInt("wins", 0);
        final int losts = settings.getInt("losts", 0);
        final int total = wins + losts;
        float percent = 0;
        // Rounds the win rate to two decimals: 2 wins and 1 loss give 66.666…, times 100 is
        // 6666.67, Math.round gives 6667, and dividing by 100 gives 66.67. With no games, total is
        // 0, the division is skipped and 0.0 is shown.
        if (total > 0) {
            percent = wins * 100.0f / total;
            percent = Math.round(percent * 100);
            percent = percent / 100.0f;
        }

        final TextView txtWins = statsLayout.findViewById(R.id.textWins);
        final TextView txtLosts = statsLayout.findViewById(R.id.textLosts);
        final TextView txtTotal = statsLayout.findViewById(R.id.textTotal);
        final TextView txtPercent = statsLayout.findViewById(R.id.textPercent);

        txtWins.setText(String.valueOf(wins));
        txtLosts.setText(String.valueOf(losts));
        txtTotal.setText(String.valueOf(total));
        // %s prints the float in its Java string form, such as 66.67 or 50.0, followed by a
        // literal percent sign.
        txtPercent.setText(String.format("%s %%", percent));
    }

    private void showStats() {
        final LayoutInflater inflater = getLayoutInflater();
        // Inflated with a null parent because the dialog supplies the container; readResult fills
        // in the numbers before the dialog is built.
        final View statsLayout = inflater.inflate(R.layout.stats, null);

        readResult(statsLayout);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_info) //
                .setTitle(getResources().getString(R.string.result_title)) //
                .setView(statsLayout) //
                .setPositiveButton(getResources().getString(R.string.btnOk),
                        (dialog, which) -> dialog.cancel());
        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Manage KEYCODE_BACK event
     */
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back opens HomeV2Activity and returns false, so this override reports the event as not
        // handled; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(getApplicationContext(), HomeV2Activity.class));
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.resultmenu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean ok = false;
        switch (item.getItemId()) {
        case R.id.menReset:
            resetResult();
            ok = true;
            break;

        case R.id.menExit:
            // Sends the whole task to the background instead of finishing the activity.
            moveTaskToBack(true);
            ok = true;
            break;

        case R.id.menSettings:
            startActivityForResult(new Intent(this, SettingsActivity.class),
                    REQUEST_CODE_PREFERENCES);
            ok = true;
            break;

        case R.id.menStats:
            showStats();
            ok = true;
            break;

        default:
            ok = super.onOptionsItemSelected(item);
            break;
        }

        return ok;
    }

    /**
     * Initiate (or reset) the game
     */
    private void initGame(final String category) {
        Log.d(TAG, "Category: " + category);
        hangman.initGame(category);

        // A category key without a case here leaves imgCategory with the image it already has.
        switch (category) {
        case "cat_all":
            imgCategory.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_dictionary, null));
            break;

        case "cat_nature":
            imgCategory.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_nature, null));
            break;

        case "cat_home":
            imgCategory.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_home, null));
            break;

        case "cat_health":
            imgCategory.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_health, null));
            break;

        case "cat_food":
            imgCategory.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_food, null));
            break;

        case "cat_leisure":
            imgCategory.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_leisure, null));
            break;

        case "cat_verbs":
            imgCategory.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_verbs, null));
            break;

        case "cat_clothing":
            imgCategory.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_clothing, null));
            break;

        case "cat_education":
            imgCategory.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_education, null));
            break;

        case "cat_motor":
            imgCategory.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_motor, null));
            break;

        case "cat_people":
            imgCategory.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_people, null));
            break;
        }

        // Puts the starting gallows picture back, since paintErrors is handed this same view on
        // each miss during a round.
        imgHangman.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.hangman, null));

        // The button listeners are attached before the keyboard mode is chosen, so the on-screen
        // letters are wired whichever layout ends up visible.
        HangmanScreen.initButtons(hangman, findViewById(R.id.layRoot), buttonListener);

        showKeyboard(useSoftKeyboard());

        // Shows the masked word for the newly started round.
        writeWord();
    }

    /**
     * Show physic or soft keyboard
     * 
     * @param soft Soft keyboard or not
     */
    private void showKeyboard(final boolean soft) {
        // Soft mode hides the three layKeys rows, shows the layKeyboard layouts and starts
        // watching inputText. txtLetters is cleared so that no letter counts as tried at the start
        // of the round.
        if (soft) {
            layKeys1.setVisibility(View.GONE);
            layKeys2.setVisibility(View.GONE);
            layKeys3.setVisibility(View.GONE);

            layKeyboard1.setVisibility(View.VISIBLE);
            layKeyboard2.setVisibility(View.VISIBLE);

            inputText.addTextChangedListener(inputWatcher);
            txtLetters.setText("");
        } else {
            layKeys1.setVisibility(View.VISIBLE);
            layKeys2.setVisibility(View.VISIBLE);
            layKeys3.setVisibility(View.VISIBLE);

            layKeyboard1.setVisibility(View.GONE);
            layKeyboard2.setVisibility(View.GONE);
        }
    }

    /**
     * Write the current word (hide letter not used)
     */
    private void writeWord() {
        txtAnswer.setText(hangman.getHideWord());
    }

    /**
     * Check if the game is finished
     */
    private void checkResult() {
        boolean finished = false;
        boolean winner = false;
        // The loss test comes first: only when errors are below 6 does a remaining count of 0 mean
        // a win.
        if (hangman.getNumErrors() >= 6) {
            finished = true;
            storeResult(false);
        } else if (hangman.getNumLeft() == 0) {
            finished = true;
            winner = true;
            storeResult(true);
        }

        // The result screen gets the word, its wordEN value, the outcome and the category; this
        // activity is not finished here.
        if (finished) {
            final Intent intent = new Intent(getApplicationContext(), ResultActivity.class);

            intent.putExtra("word", hangman.getWord());
            intent.putExtra("wordEN", hangman.getWordEN());
            intent.putExtra("win", winner);
            intent.putExtra("category", this.category);

            startActivity(intent);
        }

    }

    /**
     * Use soft or physical keyboard
     *
     * @return Return true if the user wants to use the soft keyboard
     */
    private boolean useSoftKeyboard() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // False when unset, so the on-screen letter buttons are the default input.
        return prefs.getBoolean("prefSoftKeyboard", false);
    }

    /**
     * Play sound
     *
     * @return Return true if the user wants to use sound
     */
    private boolean isSoundActive() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getBoolean("prefSound", false);
    }

    /**
     * Store the result
     * 
     * @param win Win or lost
     */
    private void storeResult(final boolean win) {
        // Reads both totals and writes both back, raising only the one that matches the outcome.
        // For example, 4 wins and 2 losses become 4 and 3 after a loss.
        final SharedPreferences settings = getSharedPreferences("HangdroidPrefs", MODE_PRIVATE);
        int wins = settings.getInt("wins", 0);
        int losts = settings.getInt("losts", 0);

        final SharedPreferences.Editor editor = settings.edit();
        if (win) {
            editor.putInt("wins", ++wins);
            editor.putInt("losts", losts);
        } else {
            editor.putInt("wins", wins);
            editor.putInt("losts", ++losts);
        }

        editor.apply();
    }

    /**
     * {@inheritDoc}
     */
    protected void onPause() {
        super.onPause();
    }

    /**
     * {@inheritDoc}
     */
    protected void onResume() {
        super.onResume();
    }

    /**
     * {@inheritDoc}
     */
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's native resources; mp stays null when the sound couldn't be created.
        if (mp != null) {
            mp.release();
        }
    }

    /**
     * Disabling the pressed button first means each on-screen letter can be checked only once per
     * round. The sound plays only when mp exists and prefSound is on, and a miss repaints the
     * gallows before the word and the result check are refreshed.
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {
        public void onClick(final View v) {
            final Button button = (Button)v;
            button.setEnabled(false);
            Log.d(TAG, "Clicked " + button.getText());

            if (mp != null) {
                if (isSoundActive()) {
                    mp.start();
                }
            }

            final String letter = button.getText().toString();
            if (!hangman.checkLetter(letter)) {
                // Letter not found
                HangmanScreen.paintErrors(hangman, imgHangman, getApplicationContext());
            }

            writeWord();
            checkResult();
        }
    };

    /**
     * Shared path for both keyboards. The value must appear in HangmanScreen.ALPHABET and must not
     * already be in txtLetters, so a repeated key is ignored. After the check, txtLetters is
     * rewritten from hangman.getLettersAsString, which keeps that duplicate test current for the
     * next key.
     */
    private void checkKey(final String val) {
        if (HangmanScreen.ALPHABET.contains(val)) {
            if (!txtLetters.getText().toString().contains(val)) {
                if (!hangman.checkLetter(val)) {
                    // Letter not found
                    HangmanScreen.paintErrors(hangman, imgHangman, getApplicationContext());
                }
                txtLetters.setText(hangman.getLettersAsString());
                writeWord();
                checkResult();
            }
        }
    }

    /*
     * Listener for soft keyboard
     */
    TextWatcher inputWatcher = new TextWatcher() {
        public void onTextChanged(final CharSequence s, final int start, final int before,
                final int count) {
            // Clearing inputText inside this callback fires onTextChanged again with empty text,
            // and the length test keeps that second call from checking anything. The typed text is
            // upper-cased to match the alphabet before checkKey.
            if (s.length() > 0) {
                final String keyPressed = s.toString().toUpperCase();
                Log.d(TAG, "Pressed " + keyPressed);
                inputText.setText("");
                checkKey(keyPressed);

                final InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard after each accepted keystroke, so the user reopens it
                // for the next letter.
                mgr.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
            }
        }
        public void afterTextChanged(final Editable s) {}
        public void beforeTextChanged(final CharSequence s, final int start, final int count,
                final int after) {}
    };

    /*
     * Listener for physical keyboard
     */
    View.OnKeyListener inputListener = new View.OnKeyListener() {
       public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
          // Only handle key-down events
          if (event.getAction() == KeyEvent.ACTION_DOWN) {
             Log.d(TAG, "Pressed " + keyCode);
             // The key code is turned into its printed label through the ALPHA character map and
             // then upper-cased, so it can be compared against the alphabet.
             final KeyCharacterMap keyCharacterMap = KeyCharacterMap
                   .load(KeyCharacterMap.ALPHA);
             final String keyPressed = String.valueOf(keyCharacterMap.getDisplayLabel(keyCode))
                   .toUpperCase();
             Log.d(TAG, "Pressed " + keyPressed);

             inputText.setText("");
             checkKey(keyPressed);
          }
          // Returning false leaves the event unconsumed, so the view still applies its normal key
          // handling afterwards.
          return false;
       }
    };

}
