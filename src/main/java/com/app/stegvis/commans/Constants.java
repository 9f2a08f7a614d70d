package com.app.stegvis.commans;

/**
 * This class is contains sharable constant between classes.
 */
public class Constants {

    /**
     * The four request codes are distinct, so result and permission callbacks can tell which
     * request answered by comparing codes.
     */
    public static final int CAPTURE_IMAGE_REQUEST_CODE = 10;
    public static final int GALLERY_IMAGE_REQUEST_CODE = 20;
    public static final int ALL_PERMISSION = 30;
    public static final int FILE_READ_WRITE_PERMISSION= 40;
    public static final String FOLDER_NAME = "Stegvis";
    public static final String FILE_NAME = "CapturedImage_";
    public static final String APP_PNAME = "com.app.stegvis";

    /* Screen names */
    public static final String MATPLAN_SCREEN = "Matplan";
    /**
     * The screen names are all distinct from one another, although LOCK_SCREEN has the same value
     * as CATEGORY_LOCK_KEY.
     */
    public static final String MATPLAN_DETAIL_SCREEN = "Matplan detaljerad vy";
    public static final String PROBLEM_SOLVING_DETAIL_SCREEN = "Probleml\u00f6sning l\u00e4gg till";
    public static final String MIN_LOGG_SCREEN = "Min logg";
    public static final String MIN_LOGG_DETAIL_SCREEN = "Min logg detaljerad vy";
    public static final String REMINDER_SETTINGS_SCREEN = "P\u00e5minnelser";
    public static final String CHANGE_LANGUAGE_SCREEN = "\u00c4ndra spr\u00e5k";
    public static final String PIN_COD_SEETINGS_SCREEN = "Inloggning";
    public static final String WEEKLY_VIEW_SCREEN = "Veckovy";
    public static final String CREATE_EATING_ENTRY_SCREEN = "L\u00e4gg till n\u00e5got jag \u00e4tit eller druckit";
    public static final String CREATE_ACTIVITY_ENTRY_SCREEN = "L\u00e4gg till n\u00e5got jag gjort";
    public static final String ABOUT_SCREEN = "Om appen";
    public static final String SETTINGS_SCREEN = "Inst\u00e4llningar";
    public static final String START_DATE_SCREEN = "Ange startdatum";
    public static final String COMPENSATION_SCREEN = "Kompensationer";
    public static final String PIN_COD_SCREEN = "S\u00e4tt PIN";
    public static final String PROBLEM_SOLVING_SCREEN = "Probleml\u00f6sning";
    public static final String OVERVIEW_SCREEN ="\u00d6versikt";
    public static final String WEEKLY_DETAIL_VIEW_SCREEN ="Vecko detaljerad vy";
    public static final String LOCK_SCREEN ="L\u00e5s upp";


    /* Screen category */
    public static final String CATEGORY_LOGG = "Logga m\u00e5ltid";
    public static final String CATEGORY_PIN_CODE = "PIN";
    public static final String CATEGORY_LANGUAGE_EDIT = "Redigera spr\u00e5k";
    public static final String CATEGORY_REMINDER_DETAIL = "\u00c4ndra Detaljerade p\u00e5minnelser";
    /**
     * CATEGORY_REMINDER_SET and CATEGORY_REMINDER_UNSET hold the same value, which also equals
     * ACTION_CHANGE; the set/unset difference exists only in the constant names.
     */
    public static final String CATEGORY_REMINDER_SET = "\u00c4ndra";
    public static final String CATEGORY_REMINDER_UNSET = "\u00c4ndra";
    public static final String CATEGORY_CREATE_PDF = "Skapa PDF";
    public static final String CATEGORY_LINK_CLICKED = "Link Clicked";
    public static final String CATEGORY_PICTURE_IMPORT = "bild import";
    /**
     * CATEGORY_PIN_CODE_SET and CATEGORY_PIN_CODE_UNSET are likewise equal in value.
     */
    public static final String CATEGORY_PIN_CODE_SET = "Beg\u00e4r PIN vid inloggning";
    public static final String CATEGORY_PIN_CODE_UNSET = "Beg\u00e4r PIN vid inloggning";
    /**
     * CATEGORY_CREATE_ACTIVITY_ENTRY and CATEGORY_CREATE_EATING_ENTRY hold the same value.
     */
    public static final String CATEGORY_CREATE_ACTIVITY_ENTRY = "L\u00e4gg till";
    public static final String CATEGORY_CREATE_EATING_ENTRY = "L\u00e4gg till";
    /**
     * This value is identical to ACTION_LOGGING.
     */
    public static final String CATEGORY_DELETE_ACTIVITY_ENTRY = "Loggning";
    public static final String CATEGORY_CREATE_PROBLEM = "L\u00e4gg till problem";
    public static final String CATEGORY_MATPLAN_EDIT ="Redigera Matplan";
    public static final String CATEGORY_EDIT_START_DATE ="Redigera startdatum";
    public  static final String CATEGORY_LOCK_KEY="L\u00e5s upp";


    /* Behaviour category */
    public static final String ACTION_ENTER_CODE = "Ange kod";
    public static final String ACTION_LOGGING = "Loggning";
    public static final String ACTION_CHANGE = "\u00c4ndra";
    public static final String ACTION_REQUEST_PDF = "Beg\u00e4r PDF";
    public static final String ACTION_SET_REQUEST = "Sl\u00e5 p\u00e5";
    public static final String ACTION_UNSET_REQUEST = "Sl\u00e5 av";
    public static final String ACTION_ENTER_PIN = "Ange PIN";
    public static final String ACTION_CLICK ="Click";
    public static final String ACTION_EDIT_REQUEST = "Redigera";
    public static final String ACTION_DELETE_REQUEST = "Ta bort";
    public static final String ACTION_SAVE = "Spara";
    public static final String ACTION_IMPORT = "import";




    /* Label category */
    public static final String LABEL_APP_LOCKED = "Appen l\u00e5st";
    public static final String LABEL_FAILED = "Misslyckades";
    public static final String LABEL_SUCCESS = "Lyckades";

    /* Stored Key */
    public static final String IS_APP_LOCKED = "is_app_locked";
    /**
     * These values are the names under which data is saved, so changing a value leaves anything
     * already stored under the old one unread. The value is what matters, not the constant name:
     * NOTIFICATION_ID, DETAILED_REMINDER and LAX each store under a spelling that differs from
     * their name.
     */
    public static final String IS_FIRST_TIME = "is_first_time";
    public static final String IS_FIRST_TIME_AFTER_UPGRADE = "is_first_time_after_upgrade";
    public static final String PIN_CODE_KEY = "pin_code_key";
    public static final String START_TREATMENT_DATE = "start_treatment_date";
    public static final String SELECTED_LANGUAGE = "selected_language";
    public static final String REMINDER = "reminder";
    public static final String SOUND_REMINDER = "sound_reminder";
    public static final String MEDICAN = "medican";
    public static final String OTHERS = "others";
    public static final String DETAILED_REMINDER = "detail_reminder";
    public static final String REMINDER_TIME = "reminder_time";
    public static final String IS_SET_PIN_CODE = "is_set_pin_code";
    public static final String GRAPH_START_DATE = "graph_start_date";
    public static final String GRAPH_END_DATE = "graph_end_date";
    public static final String IS_LOCK_CODE_ACCEPTED = "is_lock_code_accepted";
    public static final String NOTIFICATION_ID = "notifictation_id";
    public static final String MEAL = "meal";
    public static final String MEAL_NAME = "meal_name";
    public static final String PIN_CODE = "pin_code";
    public static final String VOMIT = "vomit";
    public static final String LAX = "laxermedel";
    public static final String TRAINED = "trained";



    /*Array constants*/
    public static final int[] ALARM_REQUEST_CODE = {0, 1, 2, 3, 4,5} ;
    /**
     * moodsArray has four entries and eatingChoicesArray has five, so index-based lookups must
     * stay within those lengths.
     */
    public static final String[] moodsArray = new String[]{"Jag \u00e5t f\u00f6r lite", "Jag \u00e5t enligt plan", "Jag \u00e5t f\u00f6r mycket", "Jag valde bort att \u00e4ta"};
    public static final String[] eatingChoicesArray = new String[]{"Kr\u00e4ktes", "Tog laxermedel", "Tr\u00e4nade", "Tog v\u00e4tskedrivande medel", "Annat"};
    /**
     * The same snack name appears at indexes 1 and 3, so meals must be told apart by index; a
     * lookup by value such as indexOf finds only index 1.
     */
    public static final String[] mealNamesArray = new String[]{"Frukost", "Mellanm\u00e5l", "Lunch", "Mellanm\u00e5l", "Middag", "Kv\u00e4llsm\u00e5l"};


    /**
     * 24 x 60 x 60 x 1000 = 86,400,000. The constant is a long, so products with a day count stay
     * long: 30 days gives 2,592,000,000, which is beyond int's maximum of 2,147,483,647.
     */
    public static final long MILISECONDS_IN_DAY =24L*60L*60L*1000L;
}
