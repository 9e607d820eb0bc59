/*
 * Home screen of the hangman game. Its buttons start a game over all categories, open a category
 * picker, start the two-player game, or open social and web links through ACTION_VIEW. The picker
 * lays out three image buttons per row from Constants.MENU_OPTIONS and sends each click through
 * categoryButtonListener, which turns the button id into a category key passed as the "category"
 * extra to MainActivity. The options menu shows help from an HTML asset, stats from the wins and
 * losts counts in "HangdroidPrefs", and a ranking from NetworkClient that is cached in the same
 * preferences file. The menu also opens settings and resets the counts. One click MediaPlayer is
 * created in onCreate, played by the category listener and released in onDestroy.
 */
package es.tordatro.android.hangmanes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;

import es.tordatro.android.hangmanes.network.NetworkClient;
import es.tordatro.android.hangmanes.utils.AdsUtil;
import es.tordatro.android.oldhangmanes.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class HomeV2Activity extends Activity {
    private static final String TAG = "hangman_HomeV2";
    /**
     * Request code passed with the SettingsActivity launch from the options menu.
     */
    private static final int REQUEST_CODE_PREFERENCES = 2;

    /**
     * The switch in drawScreen fills only columns 0 to 2, the left, center and right slots of the
     * home_line layout, so this must stay at 3.
     */
    private static final int NUM_COLUMNS = 3;

    /**
     * Click sound shared by onCreate, categoryButtonListener and onDestroy; stays null if
     * MediaPlayer.create fails.
     */
    private MediaPlayer mp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.home_v2);

        // Initialize Sound
        mp = MediaPlayer.create(getApplicationContext(), R.raw.click);

        HangmanApp.getInstance().trackScreenView(TAG);

        Button btn1player = findViewById(R.id.btn_1player);
        Button btn1playerAll = findViewById(R.id.btn_1playerAll);
        final Button btn2player = findViewById(R.id.btn_2player);
        final ImageView facebook = findViewById(R.id.imFacebook);
        final ImageView twitter = findViewById(R.id.imTwitter);
        final ImageView internet = findViewById(R.id.imInternet);

        // All six views share one listener, which chooses the action by switching on the clicked
        // view's id.
        btn1playerAll.setOnClickListener(buttonListener);
        btn1player.setOnClickListener(buttonListener);
        btn2player.setOnClickListener(buttonListener);
        facebook.setOnClickListener(buttonListener);
        twitter.setOnClickListener(buttonListener);
        internet.setOnClickListener(buttonListener);

        Typeface topTypeFace = Typeface.createFromAsset(getAssets(),
                "fonts/erasdust.ttf");

        btn1playerAll.setTypeface(topTypeFace);
        btn1player.setTypeface(topTypeFace);
        btn2player.setTypeface(topTypeFace);

        // Show Ads
        final AdsUtil adsUtil = new AdsUtil();
        adsUtil.showYodo1AdBanner(this);
    }

    /**
     * Builds a fresh cancelable dialog on each call and fills its scroll container with the
     * category grid before showing it.
     */
    private void show1PlayerDialog() {
        Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.categories);
        dialog.setTitle(getResources().getText(R.string.category_select));
        dialog.setCancelable(true);

        final LinearLayout layout = dialog.findViewById(R.id.scroll_container);
        drawScreen(layout);

        dialog.show();
    }

    private void drawScreen(LinearLayout layout) {
        LayoutInflater inflater = LayoutInflater.from(this);

        // Integer division draws only full rows, so any options past a multiple of three are left
        // out; for example, 10 options give 3 rows and 9 buttons.
        int numRows = Constants.MENU_OPTIONS.length / NUM_COLUMNS;

        for (int i = 0; i < numRows; i++) {
            // Layout Line
            final View line = inflater.inflate(R.layout.home_line, null);

            // Index of this row's first option in MENU_OPTIONS; for example, row i = 2 uses
            // entries 6, 7 and 8.
            int row = i * NUM_COLUMNS;

            Log.d(TAG, "Options: " + Constants.MENU_OPTIONS.length);

            for (int col = 0; col < NUM_COLUMNS; col++) {
                // Options
                ImageButton menuOption = null;
                TextView text = null;

                Log.d(TAG, "row = " + row);

                switch (col) {
                    case 0: {
                        menuOption = line.findViewById(R.id.btnLeft);
                        text = line.findViewById(R.id.textLeft);
                    } break;
                    case 1: {
                        menuOption = line.findViewById(R.id.btnCenter);
                        text = line.findViewById(R.id.textCenter);
                    } break;
                    case 2: {
                        menuOption = line.findViewById(R.id.btnRight);
                        text = line.findViewById(R.id.textRight);
                    } break;
                }

                Log.d(TAG, "Option " + Constants.MENU_OPTIONS[row+col].length + ": " + Constants.MENU_OPTIONS[row + col][0]);
                // Each MENU_OPTIONS entry holds a view id at [0], a drawable resource at [1] and a
                // string resource at [2]. Replacing the slot's layout id with the option id lets
                // categoryButtonListener pick the category by switching on the view id.
                menuOption.setId(Constants.MENU_OPTIONS[row + col][0]);
                menuOption.setImageDrawable(
                        ResourcesCompat.getDrawable(getResources(), Constants.MENU_OPTIONS[row + col][1], null));
                menuOption.setOnClickListener(categoryButtonListener);
                String optionText = getResources().getString(Constants.MENU_OPTIONS[row + col][2]);
                Log.d(TAG, "left=" + optionText);
                text.setText(optionText);
            }
            layout.addView(line);
            // Adds 10 pixels above and below each row to space the grid vertically.
            line.setPadding(0, 10, 0, 10);
        }
    }

    /**
     * Handles clicks on the picker buttons built by drawScreen, mapping the clicked view id to a
     * category key and starting MainActivity with it.
     */
    View.OnClickListener categoryButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Play click Sound
            if (mp != null)
                if (isSoundActive())
                    mp.start();

            final int id = v.getId();
            String category;

            // Most categories match both a btn and an img id, while motor and verbs match only
            // their btn id. Any id not listed falls through to "cat_all", so an unknown option
            // still starts a game over every category.
            switch (id) {
                case R.id.btnPeople:
                case R.id.imgPeople:
                    category = "cat_people";
                    break;
                case R.id.btnFood:
                case R.id.imgFood:
                    category = "cat_food";
                    break;
                case R.id.btnHome:
                case R.id.imgHome:
                    category = "cat_home";
                    break;
                case R.id.btnNature:
                case R.id.imgNature:
                    category = "cat_nature";
                    break;
                case R.id.btnClothing:
                case R.id.imgClothing:
                    category = "cat_clothing";
                    break;
                case R.id.btnEducation:
                case R.id.imgEducation:
                    category = "cat_education";
                    break;
                case R.id.btnLeisure:
                case R.id.imgLeisure:
                    category = "cat_leisure";
                    break;
                case R.id.btnHealth:
                case R.id.imgHealth:
                    category = "cat_health";
                    break;
                case R.id.btnMotor:
                    category = "cat_motor";
                    break;
                case R.id.btnVerbs:
                    category = "cat_verbs";
                    break;
                default:
                    category = "cat_all";
                    break;
            }

            // MainActivity receives the chosen key in the "category" extra, the same extra the
            // all-categories button sets.
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.putExtra("category", category);
            startActivity(i);
        }
    };

    // Listener for critical buttons
    View.OnClickListener buttonListener = v -> {
        Intent i;
        final int id = v.getId();

        // Ids not listed here fall out of the switch and do nothing.
        switch (id) {
            case R.id.btn_1playerAll: {
                i = new Intent(getApplicationContext(), MainActivity.class);
                i.putExtra("category", "cat_all");
                startActivity(i);
            } break;
            case R.id.btn_1player: {
                // This button opens the category picker dialog instead of starting a game
                // directly.
                show1PlayerDialog();

            } break;
            case R.id.btn_2player:
                i = new Intent(getApplicationContext(), TwoPlayersGame.class);
                startActivity(i);
                break;
            case R.id.imFacebook:
                // Each link address comes from a string resource and is opened by whatever app
                // handles ACTION_VIEW for that URI.
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.facebook)));
                startActivity(i);
                break;
            case R.id.imTwitter:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.twitter)));
                startActivity(i);
                break;
            case R.id.imInternet:
                i = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.irgsoft)));
                startActivity(i);
                break;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mainmenu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for each menu item handled here; only the default branch asks the superclass.
        boolean result = true;

        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menHelp:
                showHelp();
                break;
            case R.id.menStats:
                showStats();
                break;
            case R.id.menRanking:
                showRanking();
                break;
            case R.id.menSettings:
                Intent i = new Intent(this, SettingsActivity.class);
                startActivityForResult(i, REQUEST_CODE_PREFERENCES);
                break;
            case R.id.menReset:
                resetResult();
                break;
            // Exit moves the whole task to the background instead of finishing the activity.
            case R.id.menExit:
                /* Exit to main screen */
                this.moveTaskToBack(true);
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Sets both counts in "HangdroidPrefs" to zero. apply() saves them in the background, and the
     * change is visible to later reads in this process, such as readResult.
     */
    private void resetResult() {
         // Reset wins and losts in Preferences
        SharedPreferences.Editor editor = getSharedPreferences("HangdroidPrefs", MODE_PRIVATE).edit();

        editor.putInt("wins", 0);
        editor.putInt("losts", 0);
        editor.apply();
    }

    private void showStats() {
        final View statsView = getLayoutInflater().inflate(R.layout.stats, null);

        // The stats view is filled before it is attached to the dialog, so the numbers show as
        // soon as the dialog opens.
        readResult(statsView);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(android.R.drawable.ic_dialog_info)
               .setTitle(getResources().getString(R.string.result_title))
               .setView(statsView)
               .setPositiveButton(getResources().getString(R.string.btnOk), (dialog, id) -> dialog.cancel());

        builder.create().show();
    }

    /*
     * Read Wins and Losts from Internal Preferences
     */
    private void readResult(View view) {
        final SharedPreferences prefs = getSharedPreferences("HangdroidPrefs", MODE_PRIVATE);

        final int wins = prefs.getInt("wins", 0);
        final int losts = prefs.getInt("losts", 0);
        final int total = wins + losts;
        float percent = 0;

        // This guard avoids dividing by zero when no games have been recorded, so the percentage
        // stays 0. Example: 2 wins and 1 loss give 200 / 3 = 66.666…, times 100 is 6666.67, which
        // rounds to 6667, and dividing by 100 gives 66.67.
        if (total > 0) {
            // Percentage rounded to two decimals
            percent = Math.round((wins * 100f) / total * 100f) / 100f;
        }

        final TextView twins = view.findViewById(R.id.textWins);
        final TextView tlosts = view.findViewById(R.id.textLosts);
        final TextView ttotal = view.findViewById(R.id.textTotal);
        final TextView tpercent = view.findViewById(R.id.textPercent);

        twins.setText(String.valueOf(wins));
        tlosts.setText(String.valueOf(losts));
        ttotal.setText(String.valueOf(total));
        // %s prints the float with Float.toString, so no games shows as "0.0 %" and the example
        // above shows as "66.67 %".
        tpercent.setText(String.format("%s %%", percent));
    }

    private boolean isSoundActive() {
        // Read Settings
        final SharedPreferences prefs = PreferenceManager
                .getDefaultSharedPreferences(this);

        // Sound stays off until the prefSound setting is stored as true in the default
        // preferences.
        return prefs.getBoolean("prefSound", false);
    }

    /**
     * Sends the app to the back on the Back key instead of closing it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves the task to the background. Returning false reports the key as not consumed,
        // while every other key goes to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void showHelp() {
        final View helpView = getLayoutInflater().inflate(R.layout.help, null);

        // Gathers the help HTML named by the html_help string resource from the assets folder.
        final StringBuilder buf = new StringBuilder();

        // Open file from assets
        try (final InputStream html = getAssets().open(getResources().getString(R.string.html_help));
             final BufferedReader in = new BufferedReader(new InputStreamReader(html))) {
            String str;

            // readLine drops line terminators, so the lines are joined with no break between them
            // before the HTML is loaded.
            while ((str = in.readLine()) != null) {
                buf.append(str);
            }
        } catch (IOException e) {
            // On a read error only a toast is shown, and the method returns before any dialog is
            // built. try-with-resources still closes the reader and the stream.
            Toast.makeText(this, "Error getting help", Toast.LENGTH_SHORT).show();
            return;
        }

        // Show dialog
        WebView webView = helpView.findViewById(R.id.webView1);
        // The assembled text is shown directly as HTML in the help layout's WebView.
        webView.loadData(buf.toString(), "text/html", null);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(android.R.drawable.ic_menu_help)
               .setTitle(getResources().getString(R.string.help))
               .setView(helpView)
               .setPositiveButton(getResources().getString(R.string.btnOk), (dialog, id) -> dialog.cancel());

        builder.create().show();

    }

    /**
     * Shows the ranking dialog. It prefers fresh data from NetworkClient and falls back to the
     * last copy saved in "HangdroidPrefs", then draws one row per "name,points" line.
     */
    private void showRanking() {
        final View rankingView = getLayoutInflater().inflate(R.layout.ranking, null);

        final NetworkClient client = new NetworkClient();
        String ranking = client.getRanking();

        // A response starting with "ERROR" counts as a failed fetch. Any other response replaces
        // the stored copy, so the fallback is always the last successful result.
        if (ranking.startsWith("ERROR")) {
            // Read stored ranking
            ranking = getStoredRanking();
        } else {
            // Store ranking
            storeRanking(ranking);
        }

        final LinearLayout layout = rankingView.findViewById(R.id.layoutContainer);

        // An empty ranking appears only when the fetch failed and nothing was stored before; a
        // single centered network-error message fills the container instead.
        if ("".equals(ranking)) {
            final TextView view = new TextView(this);
            view.setText(getResources().getString(R.string.error_network));
            view.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            view.setGravity(Gravity.CENTER);
            layout.addView(view);

        } else {
            // Each line of the response is one entry.
            final String[] entries = ranking.split("\n");
            // Lines with fewer than two comma-separated fields are skipped, and fields after the
            // second are ignored.
            for (String rank : entries) {
                final String[] values = rank.split(",");

                if (values.length > 1) {
                    // The added spaces keep the name and the points off the dialog edges. For
                    // example, "player,120" shows " player" on the left and "120 " aligned right.
                    final String name = " " + values[0];
                    final String points = values[1] + " ";

                    final LinearLayout rankingLayout = new LinearLayout(this);
                    rankingLayout.setOrientation(LinearLayout.HORIZONTAL);

                    final TextView pname = new TextView(this);
                    pname.setText(name);
                    // Layout weights of 5 for the name and 1 for the points share the row's spare
                    // width roughly five to one.
                    pname.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 5));
                    rankingLayout.addView(pname);

                    final TextView ppoints = new TextView(this);
                    ppoints.setText(points);
                    ppoints.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    ppoints.setGravity(Gravity.RIGHT);
                    rankingLayout.addView(ppoints);

                    layout.addView(rankingLayout);
                }
            }
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setIcon(R.drawable.ic_menu_ranking)
               .setTitle(getResources().getString(R.string.title_ranking))
               .setView(rankingView)
               .setPositiveButton(getResources().getString(R.string.btnOk), (dialog, which) -> dialog.cancel());

        builder.create().show();
    }

    /**
     * Returns "" when no ranking has ever been stored, which showRanking treats as nothing to
     * show.
     */
    private String getStoredRanking() {
        final SharedPreferences prefs = getSharedPreferences("HangdroidPrefs", MODE_PRIVATE);

        return prefs.getString("ranking", "");
    }

    /**
     * Overwrites any earlier ranking under the single "ranking" key.
     */
    private void storeRanking(String ranking) {
        final SharedPreferences.Editor editor = getSharedPreferences("HangdroidPrefs", MODE_PRIVATE).edit();

        editor.putString("ranking", ranking);
        editor.apply();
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
        super.onDestroy();
        // Frees the click sound's native resources when the activity is destroyed; the null check
        // covers a failed create.
        if (mp != null)
            mp.release();
    }
}
