package es.tordatro.android.hangmanes;

import es.tordatro.android.oldhangmanes.R;

/**
 * Constants of the app.
 */
public class Constants {

    /** The categories of the 1 player menu: {view id, drawable, string}. */
    public static final int[][] MENU_OPTIONS = {
            { R.id.btnClothing, R.drawable.ic_clothing, R.string.cat_clothing },
            { R.id.btnEducation, R.drawable.ic_education, R.string.cat_education },
            { R.id.btnFood, R.drawable.ic_food, R.string.cat_food },
            { R.id.btnHealth, R.drawable.ic_health, R.string.cat_health },
            { R.id.btnHome, R.drawable.ic_home, R.string.cat_home },
            { R.id.btnNature, R.drawable.ic_nature, R.string.cat_nature },
            { R.id.btnLeisure, R.drawable.ic_leisure, R.string.cat_leisure },
            { R.id.btnVerbs, R.drawable.ic_verbs, R.string.cat_verbs },
            { R.id.btnMotor, R.drawable.ic_motor, R.string.cat_motor },
    };
}
