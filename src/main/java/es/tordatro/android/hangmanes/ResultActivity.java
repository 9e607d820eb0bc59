/*
 * Shows the end-of-round screen of a hangman game. It reads the word, its English form, the
 * category and the win flag from the starting Intent. It then plays applause or booing if sound is
 * enabled and shows a matching face. The translation area starts as a progress bar:
 * showTranslation fills it at once, except for French, where the GetTranslation task fills it
 * later in onPostExecute. Buttons and the menu lead to a new game in the same category, the home
 * screen, win/loss stats kept in "HangdroidPrefs", or settings. Ads are shown as a banner and, on
 * a cadence from remote config, as an interstitial.
 */
package es.tordatro.android.hangmanes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chartboost.sdk.Chartboost;
import com.google.api.translate.Language;
import com.google.api.translate.Translate;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import es.tordatro.android.hangmanes.utils.AdsUtil;
import es.tordatro.android.oldhangmanes.R;

public class ResultActivity extends Activity {

    private static final int REQUEST_CODE_PREFERENCES = 1;
    /**
     * Filled from the starting Intent's extras in onCreate and read later by the button listeners
     * and the translation code.
     */
    private String word = "";
    private String wordEN = "";
    private String category = "";
    private TextView textTranslation;
    private ProgressBar pbTranslation;
    /**
     * MediaPlayer.create returns null on failure, so every use of these players checks for null;
     * both are released in onDestroy.
     */
    private MediaPlayer mpWin;
    private MediaPlayer mpLost;
    private static final String TAG = "hangman_Result";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result);

        mpWin = MediaPlayer.create(getApplicationContext(), R.raw.aplausos);
        mpLost = MediaPlayer.create(getApplicationContext(), R.raw.abucheos);

        HangmanApp.getInstance().trackScreenView(TAG);

        final ImageView imgResult = findViewById(R.id.imgResult);
        ImageView imgTranslate = findViewById(R.id.imgTranslate);
        TextView textWord = findViewById(R.id.textWord);
        textTranslation = findViewById(R.id.textTranslation);

        //Buttons.
        Button btnNew = findViewById(R.id.btnNew);
        ImageButton btnHome = findViewById(R.id.btnHome);
        Button btnStats = findViewById(R.id.btnStats);

        pbTranslation = findViewById(R.id.pbTranslation);

        // Opens the browser lookup for the word as it is displayed, not for wordEN.
        imgTranslate.setOnClickListener((View v) -> goToTranslation(word));
        // Any playing sound is stopped first so it does not carry over into the next screen; the
        // category extra lets the new game keep the same category.
        btnNew.setOnClickListener((View v) -> {
            // Stop sounds
            if (mpWin != null && mpWin.isPlaying()) {
                mpWin.stop();
            }
            if (mpLost != null && mpLost.isPlaying()) {
                mpLost.stop();
            }
            // Open new game
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);

            intent.putExtra("category", category);
            startActivity(intent);
        });
        btnHome.setOnClickListener((View v) -> {
            // Stop sounds
            if (mpWin != null && mpWin.isPlaying()) {
                mpWin.stop();
            }
            if (mpLost != null && mpLost.isPlaying()) {
                mpLost.stop();
            }
            // Open Home
            Intent intent = new Intent(getApplicationContext(), HomeV2Activity.class);
            startActivity(intent);
        });
        btnStats.setOnClickListener((View v) -> showStats());

        // The activity must be started with extras, because word, wordEN and category are read
        // from them without a null check.
        final Bundle extras = getIntent().getExtras();
        word = extras.getString("word");
        wordEN = extras.getString("wordEN");
        category = extras.getString("category");

        textWord.setText(word);
        // The text is hidden behind the progress bar until showTranslation, or later the
        // background task, produces a non-empty result and swaps them back.
        textTranslation.setVisibility(View.GONE);
        pbTranslation.setVisibility(View.VISIBLE);
        textTranslation.setText(getResources().getString(R.string.translating));
        showTranslation();

        // A missing "win" extra counts as a loss, so the booing sound and crying face are used.
        if (getIntent().getExtras().getBoolean("win", false)) {
            if (mpWin != null && isSoundActive()) {
                mpWin.start();
            }
            imgResult.setImageResource(R.drawable.facevictory);
        } else {
            if (mpLost != null && isSoundActive()) {
                mpLost.start();
            }
            imgResult.setImageResource(R.drawable.facecry);
        }

        // The number of games between interstitials comes from Firebase Remote Config under
        // "rounds_between_ads".
        long roundsBeforeAd = FirebaseRemoteConfig.getInstance().getLong("rounds_between_ads");
        AdsUtil adsUtil = new AdsUtil();
        adsUtil.showYodo1AdBanner(this);

        initChartboost();

        // The game count is read from the default preferences. For example, with a value of 3,
        // games 3, 6 and 9 trigger a request, and so does a stored count of 0.
        if (getGamesPlayed() % roundsBeforeAd == 0) {
            HangmanApp.getInstance().trackEvent("Interstitial", "Request", "AdMob");
            // A cached Chartboost interstitial for the "Default" location is preferred; otherwise
            // the Yodo1 interstitial from AdsUtil is shown.
            if (Chartboost.hasInterstitial("Default")) {
                Log.d(TAG, "Chartboost display interstitial");
                Chartboost.showInterstitial("Default");

            } else {
                adsUtil.showYodo1InterstitialAd(this);
            }
        }
    }

    /**
     * Only caches a rewarded video for the "Default" location; any exception is logged and
     * swallowed so the result screen still opens.
     */
    private void initChartboost() {
        try {
            Log.d(TAG, "Chartboost initialized");

            Chartboost.cacheRewardedVideo("Default");
        } catch (Exception e) {
            Log.d(TAG, "Error inititalizing Chartboost: " + e);
        }
    }

    /**
     * Show stats about victories and defeats.
     */
    private void showStats() {
        // The stats layout is inflated with no parent because it only lives inside the dialog.
        final View layout = getLayoutInflater().inflate(R.layout.stats, null);

        // Show result.
        readResult(layout);

        AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(getResources().getString(R.string.result_title))
                .setView(layout)
                .setPositiveButton(getResources().getString(R.string.btnOk),
                        (DialogInterface dialog, int which) -> dialog.cancel());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Read the result stored in shared preferences and show it.
     */
    private void readResult(View layout) {
        // Read saved things.
        SharedPreferences settings = getSharedPreferences("HangdroidPrefs", MODE_PRIVATE);
        // Both counters default to 0, so a fresh install shows 0 wins, 0 losses and 0 games.
        int wins = settings.getInt("wins", 0);
        int losts = settings.getInt("losts", 0);
        int games = wins + losts;
        float perc = 0;
        // The check avoids dividing by zero; with no games the percentage stays 0 and is displayed
        // as "0.0 %".
        if (games > 0) {
            // Percentage of wins rounded to two decimals.
            perc = Math.round(wins * 100.0f / games * 100) / 100f;
        }

        // Get values
        TextView textWins = layout.findViewById(R.id.textWins);
        TextView textLosts = layout.findViewById(R.id.textLosts);
        TextView textTotal = layout.findViewById(R.id.textTotal);
        TextView textPercent = layout.findViewById(R.id.textPercent);

        // Set result.
        textWins.setText(String.valueOf(wins));
        textLosts.setText(String.valueOf(losts));
        textTotal.setText(String.valueOf(games));
        // "%%" prints a literal percent sign after the value, as in "66.67 %".
        textPercent.setText(String.format("%s %%", perc));
    }

    /**
     * Reset results.
     */
    private void resetResult() {
        // Only the win and loss counters are cleared; the "games" count in the default preferences
        // is left alone, so the ad cadence does not change.
        SharedPreferences statistics = getSharedPreferences("HangdroidPrefs", MODE_PRIVATE);
        SharedPreferences.Editor statsEditor = statistics.edit();
        statsEditor.putInt("wins", 0);
        statsEditor.putInt("losts", 0);
        statsEditor.apply();
    }

    /**
     * Checks if sounds are active in preferences.
     *
     * @return True if sounds should be played, False otherwise.
     */
    private boolean isSoundActive() {
        // Sound is off unless the "prefSound" setting has been stored as true.
        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("prefSound", false);
    }

    /**
     * Reads the number of games played from preferences.
     *
     * @return The number of games.
     */
    private int getGamesPlayed() {
        // A missing count reads as 0, which makes the modulo check in onCreate request an
        // interstitial.
        return PreferenceManager.getDefaultSharedPreferences(this).getInt("games", 0);
    }

    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // The back key opens the home screen and returns without calling super, so the default
        // back handling in onKeyDown is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(getApplicationContext(), HomeV2Activity.class);
            startActivity(intent);
            return false;
        }
        return super.onKeyDown(keyCode, msg);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.resultmenu, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        // Returns true for every item handled here; unknown ids are passed to super, which decides
        // the result.
        switch (item.getItemId()) {
            case R.id.menStats:
                this.showStats();
                break;
            case R.id.menReset:
                this.resetResult();
                break;
            case R.id.menSettings:
                // Launch Preference activity
                Intent i = new Intent(this, SettingsActivity.class);
                // Make it a subactivity so we know when it returns
                startActivityForResult(i, REQUEST_CODE_PREFERENCES);
                break;
            case R.id.menExit:
                // Sends the whole task to the background instead of finishing this activity.
                moveTaskToBack(true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Go to wordreference.com to translate the word in a web browser.
     *
     * @param word is the word to be translated.
     */
    private void goToTranslation(String word) {
        // The word is appended directly to the base URL taken from resources.
        final String link = getResources().getString(R.string.translating_wordreference_url) + word;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Show the translation in the right language from the word. In Spanish and English
     * versions it is the word stored in wordEN. In French it is retrieved from
     * Google Translate in the background.
     */
    private void showTranslation() {
        String translation;

        try {
            // The language comes from the app_lang string resource: Spanish and English builds use
            // wordEN directly, and other unknown languages fall back to it.
            if ("ES".equals(getResources().getString(R.string.app_lang))
                    || "EN".equals(getResources().getString(R.string.app_lang))) {
                // The translation is already known (they are the same).
                translation = wordEN;

            } else if ("FR".equals(getResources().getString(R.string.app_lang))) {
                // Translate from Spanish to French.
                new GetTranslation().execute();
                // An empty result means the translation is still pending, so the check below
                // leaves the progress bar showing until onPostExecute.
                translation = "";

            } else {
                // Translation not defined for other languages, fallback to EN
                translation = wordEN;
            }
            Log.v(TAG, "Translation: " + translation);

        } catch (Exception e) {
            // Any exception here puts the error text in place of a translation, which is then
            // shown.
            translation = getResources().getString(R.string.translating_error);
            Log.e(TAG, "Error translating: " + e);
        }

        // Show result.
        if (!"".equals(translation)) {
            pbTranslation.setVisibility(View.GONE);
            textTranslation.setVisibility(View.VISIBLE);
            textTranslation.setText(translation);
        }
    }

    /**
     * Asynchronous task to get the translation.
     */
    private class GetTranslation extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String translation;

            try {
                if ("ES".equals(getResources().getString(R.string.app_lang))
                        || "EN".equals(getResources().getString(R.string.app_lang))) {
                    // The translation is already known (they are the same).
                    translation = wordEN;

                } else if ("FR".equals(getResources().getString(R.string.app_lang))) {
                    // Translate from Spanish to French.
                    Translate.setHttpReferrer("http://hangman.example");
                    translation = Translate.execute(word, Language.SPANISH, Language.FRENCH);

                } else {
                    // Translation not defined for other languages, fallback to EN
                    translation = wordEN;
                }
                Log.v(TAG, "Translation: " + translation);

            } catch (Exception e) {
                translation = getResources().getString(R.string.translating_error);
                Log.e(TAG, "Error translating: " + e);
            }

            // Either a translation or the error text; it is handed to onPostExecute on the UI
            // thread.
            return translation;
        }

        @Override
        protected void onPostExecute(String result) {
            // Show result.
            if (!"".equals(result)) {
                pbTranslation.setVisibility(View.GONE);
                textTranslation.setVisibility(View.VISIBLE);
                textTranslation.setText(result);
            }
            super.onPostExecute(result);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Releases both players; they must not be started or stopped after this.
        super.onDestroy();
        if (mpWin != null) {
            mpWin.release();
        }
        if (mpLost != null) {
            mpLost.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // If an interstitial is on screen, close it.
        if (!Chartboost.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
