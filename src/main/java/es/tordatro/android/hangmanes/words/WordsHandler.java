/*
 * Builds the hangman word lists from raw JSON resources when constructed and later hands out one
 * category's words as an array. The constructor passes each resource to loadJSON, which parses one
 * file and appends its words to categoryMap under the id that the file itself declares. getWords
 * reads that shared map. It picks the stored list for a category constant, or joins several lists
 * for CATEGORY_ALL, and converts the result to an array.
 */
package es.tordatro.android.hangmanes.words;

import android.content.Context;
import android.util.Log;

import es.tordatro.android.hangmanes.model.Word;
import es.tordatro.android.oldhangmanes.R;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles the logic wrt the words that compose the knowledge base of the game.
 *
 */
public class WordsHandler {

    private static final String TAG = "hangman_WordsHandler";

    /**
     * These strings are the map keys that getWords looks up, so they must equal the "id" values
     * inside the JSON files for a category to be found.
     */
    public static final String CATEGORY_HOME = "cat_home";
    public static final String CATEGORY_VERBS = "cat_verbs";
    public static final String CATEGORY_FOOD = "cat_food";
    public static final String CATEGORY_EDUCATION = "cat_education";
    public static final String CATEGORY_CLOTHING = "cat_clothing";
    public static final String CATEGORY_LEISURE = "cat_leisure";
    public static final String CATEGORY_NATURE = "cat_nature";
    public static final String CATEGORY_HEALTH = "cat_health";
    public static final String CATEGORY_MOTOR = "cat_motor";
    public static final String CATEGORY_PEOPLE = "cat_people";

    /**
     * This is not a file id; getWords handles it by joining other categories' lists.
     */
    public static final String CATEGORY_ALL = "cat_all";

    /**
     * Keyed by each file's declared category id; filled only by the constructor and read by
     * getWords.
     */
    Map<String, List<Word>> categoryMap = new HashMap<>();

    /**
     * Default constructor, which loads the word dictionaries and categories
     * from defaults files.
     */
    public WordsHandler(Context context) {
        // Each file is loaded on its own, so a failure in one file is logged inside loadJSON and
        // the remaining files still load.
        this.loadJSON(context.getResources().openRawResource(R.raw.cat_clothing));
        this.loadJSON(context.getResources().openRawResource(R.raw.cat_education));
        this.loadJSON(context.getResources().openRawResource(R.raw.cat_food));
        this.loadJSON(context.getResources().openRawResource(R.raw.cat_health));
        this.loadJSON(context.getResources().openRawResource(R.raw.cat_home));
        this.loadJSON(context.getResources().openRawResource(R.raw.cat_nature));
        this.loadJSON(context.getResources().openRawResource(R.raw.cat_leisure));
        this.loadJSON(context.getResources().openRawResource(R.raw.cat_verbs));
        this.loadJSON(context.getResources().openRawResource(R.raw.cat_motor));
    }

    private void loadJSON(InputStream inputStream) {
        int size;
        byte[] buffer;

        // Try-with-resources on the existing stream closes it when loading ends, including when
        // parsing throws.
        try (inputStream) {

            size = inputStream.available();
            buffer = new byte[size];
            while (inputStream.read(buffer) != -1) ;
            String json = new String(buffer);

            JSONObject rootJsonObj = new JSONObject(json);
            JSONObject catJsonObj = rootJsonObj.getJSONObject("category");

            List<Word> words;

            String id = catJsonObj.getString("id");
            // Two files with the same id share one list, and the second file's words are appended
            // after the first's.
            if (this.categoryMap.containsKey(id)) {
                words = this.categoryMap.get(id);
            } else {
                words = new ArrayList<>();
                // The list is registered before any word is parsed, so a later failure leaves an
                // empty or partly filled list in the map rather than no entry.
                this.categoryMap.put(id, words);
            }

            JSONArray jsonWords = catJsonObj.getJSONArray("words");

            Log.d(TAG, "JSON parsed. There are " + jsonWords.length() +
                    " words");
            for (int i = 0; i < jsonWords.length(); i++) {
                JSONObject wordObj = jsonWords.getJSONObject(i);
                Word word = new Word();
                // A missing "plain", "text" or "EN" key throws, which stops this file at that
                // word; words added before it stay in the list.
                word.setPlain(wordObj.getString("plain"));
                word.setText(wordObj.getString("text"));
                word.setTextEN(wordObj.getString("EN"));
                words.add(word);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error w/file: " + e.getMessage());
        }
    }

    /**
     * Obtains the list of words in the default dictionary.
     *
     * @return List of words (in regular format including accents) used for
     * playing
     */
    public Word[] getWords(String category) {
        // This empty list remains for an unrecognised category, so its size of 0 leads to a null
        // result below.
        List<Word> words = new ArrayList<>();

        if (category.equals(CATEGORY_CLOTHING)) {
            Log.d(TAG, "Category: CLOTHING");
            // get returns null when no loaded file declared this id, which also ends in a null
            // result.
            words = this.categoryMap.get(CATEGORY_CLOTHING);
        } else if (category.equals(CATEGORY_EDUCATION)) {
            Log.d(TAG, "Category: EDUCATION");
            words = this.categoryMap.get(CATEGORY_EDUCATION);
        } else if (category.equals(CATEGORY_FOOD)) {
            Log.d(TAG, "Category: FOOD");
            words = this.categoryMap.get(CATEGORY_FOOD);
        } else if (category.equals(CATEGORY_HEALTH)) {
            Log.d(TAG, "Category: HEALTH");
            words = this.categoryMap.get(CATEGORY_HEALTH);
        } else if (category.equals(CATEGORY_HOME)) {
            Log.d(TAG, "Category: HOME");
            words = this.categoryMap.get(CATEGORY_HOME);
        } else if (category.equals(CATEGORY_NATURE)) {
            Log.d(TAG, "Category: NATURE");
            words = this.categoryMap.get(CATEGORY_NATURE);
        } else if (category.equals(CATEGORY_LEISURE)) {
            Log.d(TAG, "Category: LEISURE");
            words = this.categoryMap.get(CATEGORY_LEISURE);
        } else if (category.equals(CATEGORY_PEOPLE)) {
            Log.d(TAG, "Category: PEOPLE");
            words = this.categoryMap.get(CATEGORY_PEOPLE);
        } else if (category.equals(CATEGORY_VERBS)) {
            Log.d(TAG, "Category: VERBS");
            words = this.categoryMap.get(CATEGORY_VERBS);
        } else if (category.equals(CATEGORY_MOTOR)) {
            Log.d(TAG, "Category: MOTOR");
            words = this.categoryMap.get(CATEGORY_MOTOR);
        } else if (category.equals(CATEGORY_ALL)) {
            Log.d(TAG, "Category: ALL");
            // copy so the stored category lists are not modified
            words = new ArrayList<>(this.categoryMap.get(CATEGORY_EDUCATION));
            words.addAll(this.categoryMap.get(CATEGORY_CLOTHING));
            words.addAll(this.categoryMap.get(CATEGORY_FOOD));
            words.addAll(this.categoryMap.get(CATEGORY_HEALTH));
            words.addAll(this.categoryMap.get(CATEGORY_HOME));
            words.addAll(this.categoryMap.get(CATEGORY_NATURE));
            words.addAll(this.categoryMap.get(CATEGORY_LEISURE));
            words.addAll(this.categoryMap.get(CATEGORY_VERBS));
        }

        // load words when found in the map
        Word[] array = null;
        // Returns null rather than an empty array when nothing is found, including for an unknown
        // category or one with no file (people), so callers must check for null.
        if (words != null && words.size() > 0) {
            // Passing an array of exactly the list's size lets toArray fill that array and return
            // it, instead of allocating another.
            array = words.toArray(new Word[words.size()]);
        }

        return array;
    }
}
