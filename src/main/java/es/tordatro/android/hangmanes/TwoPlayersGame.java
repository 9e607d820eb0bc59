package es.tordatro.android.hangmanes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import es.tordatro.android.hangmanes.game.Hangman;
import es.tordatro.android.hangmanes.game.HangmanScreen;
import es.tordatro.android.hangmanes.utils.AdsUtil;
import es.tordatro.android.hangmanes.utils.StringUtils;
import es.tordatro.android.hangmanes.words.WordPoints;
import es.tordatro.android.oldhangmanes.R;

/**
 * Two players game activity. Each player writes a word that the other
 * player has to guess.
 *
 */
public class TwoPlayersGame extends Activity {

    private static final int REQUEST_CODE_PREFERENCES = 1;

    private Hangman _hangman;
    
    private LinearLayout layKeys1;
    private LinearLayout layKeys2;
    private LinearLayout layKeys3;
    private ImageView imgHangman;
    private TextView txtAnswer;

    private Turn _turn;
	/**
	 * _word1 is written by player one and guessed by player two, so _win1 and _points1 record how
	 * player two did on it. The same holds crosswise for _word2 and _win2.
	 */
	private String _word1;
	private String _word2;
	private boolean _win1;
	private boolean _win2;
    private int _points1;

    private static final String TAG = "TwoPlayersGame";

    /**
     * Tells whose written word is in play: PLAYER1 means the word player one wrote.
     */
    private enum Turn {
        PLAYER1,
        PLAYER2
    }

	/**
	 * Called when the activity is first created.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twoplayer);

		_hangman = Hangman.getInstance(this);
		
		layKeys1 = findViewById(R.id.layKeys1);
		layKeys2 = findViewById(R.id.layKeys2);
		layKeys3 = findViewById(R.id.layKeys3);
		imgHangman = findViewById(R.id.imgHangman);
		txtAnswer = findViewById(R.id.txtAnswer);

        // Send screen tracking.
        HangmanApp.getInstance().trackScreenView(TAG);

		// Ads
        AdsUtil adsUtil = new AdsUtil();
        adsUtil.showYodo1AdBanner(this);

        // Init variables.
        _turn = Turn.PLAYER1;
		_win1 = false;
		_win2 = false;
		_word1 = "";
		_word2 = "";

		// Ask for first word.
		askForWord();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_with_points, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		
		// Exit
		case R.id.menExit:
			moveTaskToBack(true);
			break;

        // Show score.
        case R.id.menPoints:
            showScore();
            break;

		case R.id.menSettings:
			// Launch Preference activity
			Intent i = new Intent(this, SettingsActivity.class);
			// Make it a subactivity so we know when it returns
			startActivityForResult(i, REQUEST_CODE_PREFERENCES);
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

    /**
     * Shows the score dialog.
     */
    private void showScore() {
        // Inflate view
        View layout = getLayoutInflater().inflate(R.layout.score, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(getResources().getString(R.string.score_title))
                .setView(layout)
                .setPositiveButton(getResources().getString(R.string.btnOk),
                        (DialogInterface dialog, int which) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Restores the same starting state as onCreate. _points1 is left alone because the end of
     * round one always overwrites it.
     */
    private void resetGame() {
        // Init variables.
        _turn = Turn.PLAYER1;
        _win1 = false;
        _win2 = false;
        _word1 = "";
        _word2 = "";
    }

    /**
     * Asks for the word that the other player will have to guess.
     */
    private void askForWord() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        if (_turn == Turn.PLAYER1) {
            alert.setTitle(getResources().getString(R.string.player_one));
        } else if (_turn == Turn.PLAYER2) {
            alert.setTitle(getResources().getString(R.string.player_two));
        }
        alert.setMessage(getResources().getString(R.string.write_your_word));

        // Filter to accept only letters in the word.
        InputFilter filter = (CharSequence source, int start, int end, Spanned dest, int dstart, int dend) -> {
            // Returning "" drops the whole inserted chunk if any character is not a letter, so
            // pasting "ab1" inserts nothing; returning null keeps the input as typed.
            for (int k = start; k < end; k++) {
                if (!Character.isLetter(source.charAt(k))) {
                    return "";
                }
            }
            return null;
        };

        // Set an EditText view to writing.
        final EditText input = new EditText(this);
        input.setFilters(new InputFilter[] { filter });
        alert.setView(input);

        alert.setPositiveButton(getResources().getString(R.string.btnOk),
                (DialogInterface dialog, int whichButton) -> {
                    String value = input.getText().toString();
                    // With no word there is nothing to guess, so ask again.
                    if (value.isEmpty()) {
                        askForWord();
                        return;
                    }

                    // Save word.
                    if (_turn == Turn.PLAYER1) {
                        _word1 = StringUtils.stripAccents(value);
                    } else if (_turn == Turn.PLAYER2) {
                        _word2 = StringUtils.stripAccents(value);
                    }

                    // Game started.
                    initGame();
                });

        // Cancelling leaves two-player mode for the Home screen.
        alert.setNegativeButton(getResources().getString(R.string.btnCancel),
                (DialogInterface dialog, int whichButton) -> {
                    // Canceled.
                    Intent intent = new Intent(getApplicationContext(), HomeV2Activity.class);
                    startActivity(intent);
                });

        alert.show();
    }

	/**
	 * Starts a round with the word of the current turn; the else branch only gives word a definite
	 * value.
	 */
	private void initGame() {
        String word;

		if (_turn == Turn.PLAYER1) {
			word = _word1;
		} else if (_turn == Turn.PLAYER2) {
			word = _word2;
		} else {
			word = "";
		}
		
		Log.d(TAG, "Word: " + word);
		// The game is set up before the buttons and the hidden word are built, since both take
		// their state from _hangman.
		_hangman.init2PlayersGame(word);
		
		// Initialize the hangman draw.
        Drawable image = ResourcesCompat.getDrawable(getResources(), R.drawable.hangman, null);
        imgHangman.setImageDrawable(image);
		
		// Initialize buttons.
		HangmanScreen.initButtons(_hangman, findViewById(R.id.layRoot), buttonListener);

		showKeyboard();
		
		// Write the hidden word.
		writeWord();
	}

    /**
     * Show the full keyboard.
     */
    private void showKeyboard() {
       layKeys1.setVisibility(View.VISIBLE);
       layKeys2.setVisibility(View.VISIBLE);
       layKeys3.setVisibility(View.VISIBLE);
	}

	/**
	 * Every letter button set up by initButtons reports here.
	 */
	OnClickListener buttonListener = new OnClickListener() {
		public void onClick(View v) {
			computeWin(v);
		}
	};

	/**
	 * Method is called when a key is hit. It checks if it finishes the game
	 * to show it.
	 * 
	 * @param v is the button hit
	 */
	private void computeWin(View v) {
		Button b = (Button) v;
		// Disabling the button keeps the same letter from being counted twice.
		v.setEnabled(false);
		Log.d(TAG, "Clicked " + b.getText());
		String letter = b.getText().toString();
		
		if (!_hangman.checkLetter(letter)) {
			// Check error
			HangmanScreen.paintErrors(_hangman, imgHangman, getApplicationContext());
		}
		
		// Write the word (and check if the game finished)
		writeWord();
		checkResult();
	}
	
	/**
	 * Writes the hidden word in the main TextView.
	 */
	private void writeWord() {
		// Get answer
		String word = _hangman.getHideWord();
		txtAnswer.setText(word);
	}

	/**
	 * Checks if the game finished to give win or lose feedback of the play.
	 */
	private void checkResult() {
        boolean finished = false;
        boolean win = false;

        int errors = _hangman.getNumErrors();
        // Six errors end the round as a loss. This is checked before the letters left, so a win is
        // only possible with fewer than six errors.
        if (errors >= 6) {
            finished = true;
        } else if (_hangman.getNumLeft() == 0) {
            finished = true;
            win = true;
        }

        // If game finished let show who won.
        if (finished) {
            // After round one the result is stored and player two is asked for the second word;
            // the result dialog appears only after round two.
            if (_turn == Turn.PLAYER1) {
                // First round finished, save results.
                _points1 = 0;
                if (win) {
                    _win1 = true;
                    _points1 = WordPoints.getScore(_hangman.getNumErrors());
                }

                // Change turn to player2.
                _turn = Turn.PLAYER2;
                askForWord();

            } else {
                // Second round finished, let show results.
                int points2 = 0;
                if (win) {
                    _win2 = true;
                    points2 = WordPoints.getScore(_hangman.getNumErrors());
                }

                String message;
                // The crossover is deliberate. _win1 means player two guessed word one, so it
                // credits player two, and _win2 credits player one. If both or neither guessed, it
                // is a draw.
                if (_win1 && !_win2) {
                    message = getResources().getString(R.string.player_two_wins);
                } else if (!_win1 && _win2) {
                    message = getResources().getString(R.string.player_one_wins);
                } else {
                    message = getResources().getString(R.string.player_draw);
                }

                // Likewise, points2 belong to player one, earned on word two, and _points1 belong
                // to player two.
                String message2 = getResources().getString(R.string.player_one_points) + " " + points2;
                String message3 = getResources().getString(R.string.player_two_points) + " " + _points1;

                // Show result in a Dialog.
                showResult(message, message2, message3);
            }
        }
	}

    /**
     * Shows the result of the game.
     *
     * @param message is the final result message.
     * @param message2 is the points of player 1.
     * @param message3 is the points of player 2.
     */
    private void showResult(String message, String message2, String message3) {
        // Show result in a Dialog.
        final Dialog dialog = new Dialog(TwoPlayersGame.this);
        dialog.setContentView(R.layout.result2p);
        dialog.setTitle(message);
        dialog.setCancelable(true);

        // View links.
        TextView txtP1Fails = dialog.findViewById(R.id.txtP1Fails);
        TextView txtP2Fails = dialog.findViewById(R.id.txtP2Fails);

        // Write information.
        txtP1Fails.setText(message2);
        txtP2Fails.setText(message3);

        // Add new game button listener.
        Button btnNewGame = dialog.findViewById(R.id.btnNewGame);
        // resetGame puts the turn back to PLAYER1 before asking, so player one writes first again.
        btnNewGame.setOnClickListener((View v) -> {
            dialog.dismiss();
            resetGame();
            askForWord();
        });

        // Add Home button listener.
        Button btnHome = dialog.findViewById(R.id.btnHome);
        btnHome.setOnClickListener((View v) -> {
            Intent intent = new Intent(getApplicationContext(), HomeV2Activity.class);
            startActivity(intent);
        });

        // Show result.
        dialog.show();
    }

	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
