/*
 * Holds the string keys and values the app sends to the server and reads back, plus the server
 * address that setApiUrl copies into several URL names. Base constants named CODE_n carry the
 * literal strings. The many descriptive names below are aliases that copy a base value when the
 * class is initialized, so each screen can use its own name for one wire key. Every field is
 * public, static and not final, so any code can reassign it, but an alias keeps the value its
 * source had at initialization. Each alias reads only fields declared above it, so moving lines
 * must keep that order or the class stops compiling.
 */
package com.lornevia.lornevia.public_package.cache;

public class ApiConstants {

    /**
     * CODE_1 through CODE_22 hold "13" to "34", rising by one each step, so CODE_n is the decimal
     * string of n + 12; for example CODE_9 is "21". They continue the action numbers that CODE_128
     * to CODE_140 start at "0".
     */
    public static String CODE_1 = "13";

    public static String CODE_2 = "14";
    public static String CODE_3 = "15";

    public static String CODE_4 = "16";
    public static String CODE_5 = "17";
    public static String CODE_6 = "18";
    public static String CODE_7 = "19";
    public static String CODE_8 = "20";
    public static String CODE_9 = "21";
    public static String CODE_10 = "22";
    public static String CODE_11 = "23";
    public static String CODE_12 = "24";
    public static String CODE_13 = "25";
    public static String CODE_14 = "26";
    public static String CODE_15 = "27";
    public static String CODE_16 = "28";
    public static String CODE_17 = "29";
    public static String CODE_18 = "30";
    public static String CODE_19 = "31";
    public static String CODE_20 = "32";
    public static String CODE_21 = "33";
    public static String CODE_22 = "34";
    public static String PAGE_P = "p";
    public static String ABOUT = "about";
    public static String TERMS = "terms";
    public static String PRIVACY = "privacy";
    public static String CODE_23 = "";
    /**
     * GOOGLE copies CODE_24 ("gol"), and CODE_25 to CODE_29 feed the logout and password group
     * below. CODE_25 holds the same "l0" as CODE_63, so KEY_ANDROID_ID and LOGIN_TYPE name one
     * key; put into one HashMap, the second put replaces the first.
     */
    public static String CODE_24 = "gol";
    public static String CODE_25 = "l0";
    public static String CODE_26 = "e";
    public static String CODE_27 = "c0";
    public static String CODE_28 = "c1";
    public static String CODE_29 = "c2";
    /**
     * CODE_30 to CODE_37 ("p0" to "p7") feed the profile group; CODE_36 ("p6") is copied twice,
     * into COUNTRY_KEY and CATEGORY_COUNTRY_KEY.
     */
    public static String CODE_30 = "p0";
    public static String CODE_31 = "p1";
    public static String CODE_32 = "p2";
    public static String CODE_33 = "p3";
    public static String CODE_34 = "p4";
    public static String CODE_35 = "p5";
    public static String CODE_36 = "p6";
    public static String CODE_37 = "p7";
    public static String CODE_38 = "q0";
    public static String CODE_39 = "q1";
    public static String CODE_40 = "s0";
    public static String CODE_41 = "s1";
    public static String CODE_42 = "s2";
    public static String CODE_43 = "s3";
    /**
     * CODE_44 and CODE_45 ("t0", "t1") are the top-ten keys, CODE_46 ("m0") becomes
     * PARAM_SUBSCRIBER_ID, and CODE_47 and CODE_48 ("h0", "h1") become SEASON_KEY and QUALITY_KEY.
     */
    public static String CODE_44 = "t0";
    public static String CODE_45 = "t1";
    public static String CODE_46 = "m0";
    public static String CODE_47 = "h0";
    public static String CODE_48 = "h1";
    public static String CODE_49 = "g0";

    public static String HELP = "help";
    public static String GUEST = "guest";

    /**
     * GUEST and CODE_50 hold the same "guest", so DEFAULT_EMAIL, DEFAULT_PASSWORD and GUEST_NAME
     * all send "guest" even though they copy different sources.
     */
    public static String CODE_50 = "guest";
    /**
     * DATA_IMAGE_PREFIX and BASE64_SEPARATOR are the two fixed parts of a data URI of the form
     * data:image/<type>;base64,<data>; they reach the profile group as IMAGE_DATA_PREFIX and
     * IMAGE_DATA_MIDDLE.
     */
    public static String DATA_IMAGE_PREFIX = "data:image/";
    public static String BASE64_SEPARATOR = ";base64,";
    public static String DEFAULT_IMAGE = "base64||aaaaaa.png";
    public static String CODE_51 = "n0";
    public static String NAME_KEY = "name";
    /**
     * CODE_52 to CODE_62 ("r0" to "r10") are the eleven register keys, from KEY_NAME to
     * KEY_DEVICE_ID in order. The rating keys reuse "r0" to "r3" through CODE_82 to CODE_85.
     */
    public static String CODE_52 = "r0";
    public static String CODE_53 = "r1";
    public static String CODE_54 = "r2";
    public static String CODE_55 = "r3";
    public static String CODE_56 = "r4";
    public static String CODE_57 = "r5";
    public static String CODE_58 = "r6";
    public static String CODE_59 = "r7";
    public static String CODE_60 = "r8";
    public static String CODE_61 = "r9";
    public static String CODE_62 = "r10";
    /**
     * CODE_63 to CODE_67 ("l0" to "l4") feed the login group in this order: type, social id,
     * e-mail, password, device id.
     */
    public static String CODE_63 = "l0";
    public static String CODE_64 = "l1";
    public static String CODE_65 = "l2";
    public static String CODE_66 = "l3";
    public static String CODE_67 = "l4";
    public static String DEFAULT = "def";
    public static String FCB = "fcb";
    /**
     * CODE_68 is the single letter "i", the register avatar key, and is a different key from the
     * list keys "i0" and up.
     */
    public static String CODE_68 = "i";

    /**
     * CODE_69 to CODE_94 feed the post groups: comments list "c0" to "c2", new comment "s0" to
     * "s5", like "l0" to "l3", rate "r0" to "r3", play "p0" and "p1", details "q0" to "q2", user
     * and notification keys "n0" to "n2", and wishlist type "w0". These strings repeat those of
     * other groups; for example CODE_69 and CODE_27 are both "c0", so only the alias a screen
     * picks tells the groups apart.
     */
    public static String CODE_69 = "c0";
    public static String CODE_70 = "c1";
    public static String CODE_71 = "c2";
    public static String CODE_72 = "s0";
    public static String CODE_73 = "s1";
    public static String CODE_74 = "s2";
    public static String CODE_75 = "s3";
    public static String CODE_76 = "s4";
    public static String CODE_77 = "s5";
    public static String CODE_78 = "l0";
    public static String CODE_79 = "l1";
    public static String CODE_80 = "l2";
    public static String CODE_81 = "l3";
    public static String CODE_82 = "r0";
    public static String CODE_83 = "r1";
    public static String CODE_84 = "r2";
    public static String CODE_85 = "r3";
    public static String CODE_86 = "p0";
    public static String CODE_87 = "p1";
    public static String CODE_88 = "q0";
    public static String CODE_89 = "q1";
    public static String CODE_90 = "q2";
    public static String CODE_91 = "n0";
    public static String CODE_92 = "n1";
    public static String CODE_93 = "n2";
    public static String CODE_94 = "w0";
    public static String CODE_95 = "g1";
    /**
     * Equal strings here make the CODE constants interchangeable. CODE_98, CODE_103, CODE_108 and
     * CODE_111 are all "i2"; CODE_99, CODE_104, CODE_109 and CODE_112 are "i3"; CODE_100,
     * CODE_105, CODE_110 and CODE_113 are "i4"; CODE_102, CODE_106 and CODE_107 are "i6".
     */
    public static String CODE_96 = "i0";
    public static String CODE_97 = "i1";
    public static String CODE_98 = "i2";
    public static String CODE_99 = "i3";
    public static String CODE_100 = "i4";
    public static String CODE_101 = "i5";
    public static String CODE_102 = "i6";
    public static String CODE_103 = "i2";
    public static String CODE_104 = "i3";
    public static String CODE_105 = "i4";
    public static String CODE_106 = "i6";
    public static String CODE_107 = "i6";
    public static String CODE_108 = "i2";
    public static String CODE_109 = "i3";
    public static String CODE_110 = "i4";
    public static String CODE_111 = "i2";
    public static String CODE_112 = "i3";
    public static String CODE_113 = "i4";
    public static String CODE_114 = "c0";
    public static String CODE_115 = "p0";
    /**
     * CODE_116 and CODE_117 ("g0", "g1") are copied into USER_TYPE_GIFT_KEY and GIFT_CODE_KEY.
     */
    public static String CODE_116 = "g0";
    public static String CODE_117 = "g1";
    public static String CODE_118 = "p0";
    public static String CODE_119 = "p1";
    public static String CODE_120 = "p2";
    public static String ENGLISH = "English";
    public static String CODE_121 = "w1";
    public static String CODE_122 = "w2";
    public static String CODE_123 = "w3";
    public static String CODE_124 = "n0";

    public static String CODE_125 = "n1";
    public static String ARABIC = "Arabic";
    public static String LOCALE_EN_US = "en_US";
    public static String COUNTRY_US = "us";
    public static String LANG_AR = "ar";
    public static String LANG_EN = "en";
    /**
     * Six alias names copy CODE_126 and nine copy CODE_127, so each of the two sets is a single
     * key on the wire.
     */
    public static String CODE_126 = "c";
    public static String CODE_127 = "_l";
    /**
     * These name the response fields that ApiRequester reads: the "result" object, its "error_no"
     * code and its "error" text.
     */
    public static String RESULT_KEY = "result";
    public static String ERROR_KEY = "error";
    public static String ERROR_NO_KEY = "error_no";
    /**
     * CODE_128 to CODE_140 hold "0" to "12". Together with CODE_1 to CODE_22, they give the action
     * numbers "0" to "34" without gaps.
     */
    public static String CODE_128 = "0";
    public static String CODE_129 = "1";
    public static String CODE_130 = "2";
    public static String CODE_131 = "3";
    public static String CODE_132 = "4";
    public static String CODE_133 = "5";
    public static String CODE_134 = "6";
    public static String CODE_135 = "7";
    public static String CODE_136 = "8";
    public static String CODE_137 = "9";
    public static String CODE_138 = "10";
    public static String CODE_139 = "11";
    public static String CODE_140 = "12";

    /**
     * The server address. SplashActivity reads it from native-lib into apiUrl and hands it to
     * setApiUrl, which gives every request URL name the same address. Until then they are empty.
     */
    public static String apiUrl = "";
    /**
     * setApiUrl writes these six and apiUrl at once, so after it runs all seven hold the same
     * address.
     */
    public static String MAIN_URL = "";
    public static String API_URL = "";
    public static String BASE_URL = "";
    public static String HOME_URL = "";
    public static String SHARE_URL = "";
    public static String LOGOUT_URL = "";

    /**
     * Path of the info web pages, appended to BASE_URL; the page is chosen by PAGE_P.
     */
    public static String ABOUT_PAGE = "page";
    /**
     * All four path names hold "page", so the about, API, privacy and page paths are one string.
     */
    public static String API_PATH = "page";
    public static String PRIVACY_PATH = "page";
    public static String PAGE_PATH = "page";
    /**
     * These copy PAGE_P and ABOUT when the class is initialized, so giving PAGE_P a new value
     * later does not change ABOUT_PARAM_KEY.
     */
    public static String ABOUT_PARAM_KEY = PAGE_P;
    public static String ABOUT_PARAM_VALUE = ABOUT;

    /**
     * Request key of the language ("ar" or "en"); the screens name it differently.
     */
    public static String LANGUAGE_KEY = CODE_127;
    public static String LANG_KEY = CODE_127;
    public static String KEY_LANG = CODE_127;
    public static String KEY_LANGUAGE = CODE_127;
    public static String LANGUAGE_PARAM = CODE_127;
    public static String PARAM_LANG = CODE_127;
    public static String PARAM_LANGUAGE = CODE_127;
    /**
     * PARAM_APP_TYPE and PARAM_USER_TYPE also resolve to "_l", the same key as the language names
     * above, so a value put under either replaces the language entry of the same map.
     */
    public static String PARAM_APP_TYPE = CODE_127;
    public static String PARAM_USER_TYPE = CODE_127;

    /**
     * Request key of the action; every request but the intro gallery sends one.
     */
    public static String ACTION_KEY = CODE_126;
    public static String KEY_ACTION = CODE_126;
    public static String PARAM_ACTION = CODE_126;
    /**
     * PARAM_DEVICE_TYPE, PLATFORM_KEY and TYPE_KEY also resolve to "c", so a value put under any
     * of them shares the action entry of the params map.
     */
    public static String PARAM_DEVICE_TYPE = CODE_126;
    public static String PLATFORM_KEY = CODE_126;
    public static String TYPE_KEY = CODE_126;

    /**
     * Stored language compared with AppPreferences.getLanguage(), and the code sent for a match
     * and otherwise.
     */
    public static String VARIANT_DEFAULT = ARABIC;
    /**
     * The eight names from VARIANT_DEFAULT to USER_TYPE_SPECIAL all hold "Arabic", the next eight
     * hold "ar" and the last eight hold "en". Whichever names a screen uses, the comparison and
     * the codes sent come out the same.
     */
    public static String APP_LANGUAGE_MAIN = ARABIC;
    public static String SECOND_LANGUAGE = ARABIC;
    public static String LANGUAGE_DEFAULT = ARABIC;
    public static String LANGUAGE_PRIMARY = ARABIC;
    public static String LANG_CODE_PRIMARY = ARABIC;
    public static String PRIMARY_LANGUAGE = ARABIC;
    public static String USER_TYPE_SPECIAL = ARABIC;
    public static String APP_TYPE_DEFAULT = LANG_AR;
    public static String LANGUAGE_VALUE_MAIN = LANG_AR;
    public static String SECOND_LANGUAGE_CODE = LANG_AR;
    public static String LANGUAGE_DEFAULT_CODE = LANG_AR;
    public static String LANGUAGE_PRIMARY_PARAM = LANG_AR;
    public static String LANG_PARAM_PRIMARY = LANG_AR;
    public static String PRIMARY_LANGUAGE_VALUE = LANG_AR;
    public static String PARAM_VALUE_SPECIAL = LANG_AR;
    public static String APP_TYPE_ALTERNATE = LANG_EN;
    public static String LANGUAGE_VALUE_OTHER = LANG_EN;
    public static String DEFAULT_LANGUAGE_CODE = LANG_EN;
    public static String LANGUAGE_OTHER_CODE = LANG_EN;
    public static String LANGUAGE_SECONDARY_PARAM = LANG_EN;
    public static String LANG_PARAM_SECONDARY = LANG_EN;
    public static String SECONDARY_LANGUAGE_VALUE = LANG_EN;
    public static String PARAM_VALUE_DEFAULT = LANG_EN;

    /**
     * Action values, one per server job. Screens that ask for the same job under another name
     * send the same value and tell their content apart by the type id ("0" stories ... "8" search).
     */
    public static String LOGIN = CODE_128;
    /**
     * DEVICE_TYPE copies CODE_128 and so sends "0", the same value as LOGIN.
     */
    public static String DEVICE_TYPE = CODE_128;
    public static String SOCIAL_LOGIN_ACTION = CODE_129;
    public static String ACTION_REGISTER = CODE_130;
    public static String ACTION_UPDATE_PROFILE = CODE_131;
    public static String CHANGE_PASSWORD = CODE_132;
    public static String FORGET_PASSWORD = CODE_133;
    public static String ACTION_LOGOUT = CODE_134;
    public static String GIFT_ACTION = CODE_135;
    public static String COUNTRY_TYPE = CODE_136;
    public static String TYPE_HOME = CODE_137;
    public static String SLIDER_ACTION = CODE_138;
    /**
     * COUNT_ACTION and its two aliases send "11"; the seven list names from ACTION_ITEMS to
     * SEARCH_ACTION all send "12".
     */
    public static String COUNT_ACTION = CODE_139;
    public static String ACTION_ITEM_COUNT = CODE_139;
    public static String ACTION_VIDEO_COUNT = CODE_139;
    public static String ACTION_ITEMS = CODE_140;
    public static String GAMES_ACTION = CODE_140;
    public static String ACTION_VIDEO_LIST = CODE_140;
    public static String ACTION_STORES = CODE_140;
    public static String ACTION_POSTS = CODE_140;
    public static String ACTION_PACKAGE_ITEMS = CODE_140;
    public static String SEARCH_ACTION = CODE_140;
    /**
     * From here the values come from CODE_1 onward: ACTION_TOP_SEEN sends "13", ACTION_CATEGORIES
     * "15", the five suggestion names "16", and so on up to ACTION_QUESTIONS_LIST at "34".
     */
    public static String ACTION_TOP_SEEN = CODE_1;
    public static String TOP_SEEN_ACTION = CODE_1;
    public static String ACTION_TOP_TEN = CODE_1;
    public static String ACTION_TOP_SEARCH = CODE_2;
    public static String TOP_SEARCH_ACTION = CODE_2;
    public static String ACTION_CATEGORIES = CODE_3;
    public static String CATEGORIES_ACTION = CODE_3;
    public static String ACTION_CATEGORY_LIST = CODE_3;
    public static String SUGGESTIONS_ACTION = CODE_4;
    public static String ACTION_SUGGESTIONS = CODE_4;
    public static String ACTION_SEARCH_SUGGESTIONS = CODE_4;
    public static String ACTION_SEARCH_SUGGEST = CODE_4;
    public static String SUGGEST_ACTION = CODE_4;
    public static String ACTION_MY_PACKAGES = CODE_5;
    public static String DETAILS_ACTION = CODE_6;
    public static String COMMENTS_ACTION = CODE_7;
    public static String COMMENT_ACTION = CODE_8;
    public static String LIKE_ACTION = CODE_9;
    public static String RATE_ACTION = CODE_10;
    public static String WISHLIST_ACTION = CODE_11;
    public static String PLAY_ACTION = CODE_12;
    /**
     * SHARE_TYPE ("25") and PLATFORM_ANDROID ("28") copy base codes from the same CODE_1 to
     * CODE_22 run as the action names around them.
     */
    public static String SHARE_TYPE = CODE_13;
    public static String NOTIFICATION_ACTION = CODE_14;
    public static String NOTIFICATIONS_ACTION = CODE_15;
    public static String PLATFORM_ANDROID = CODE_16;
    public static String ACTION_LIST_NOTIFICATION_TYPES = CODE_17;
    public static String ACTION_SEND_NOTIFICATION = CODE_18;
    public static String ACTION_CONTACT_INFO = CODE_19;
    public static String ACTION_SEND_MESSAGE = CODE_20;
    public static String ACTION_QUESTIONS_COUNT = CODE_21;
    public static String ACTION_QUESTIONS_LIST = CODE_22;

    /**
     * Login (LoginDialog, and the splash auto-login) and the guest login of HomeActivity.
     */
    public static String LOGIN_TYPE = CODE_63;
    public static String PARAM_LOGIN_TYPE = CODE_63;
    public static String SOCIAL_TYPE_KEY = CODE_63;
    public static String SOCIAL_MEDIA_ID = CODE_64;
    public static String PARAM_SOCIAL_ID = CODE_64;
    public static String SOCIAL_ID_KEY = CODE_64;
    public static String USERNAME = CODE_65;
    public static String PARAM_EMAIL = CODE_65;
    public static String PASSWORD = CODE_66;
    public static String PARAM_PASSWORD = CODE_66;
    public static String DEVICE_ID = CODE_67;
    public static String PARAM_ANDROID_ID = CODE_67;
    public static String DEVICE_ID_KEY = CODE_67;
    /**
     * SOCIAL_NAME_KEY is the plain "name", not one of the "l" keys the other login names use.
     */
    public static String SOCIAL_NAME_KEY = NAME_KEY;
    public static String DEFAULT_EMAIL = GUEST;
    public static String DEFAULT_PASSWORD = CODE_50;
    public static String GUEST_NAME = CODE_50;
    /**
     * DEFAULT_LOGIN_TYPE sends "def" and GOOGLE sends "gol"; both are copied from the base
     * literals DEFAULT and CODE_24.
     */
    public static String DEFAULT_LOGIN_TYPE = DEFAULT;
    public static String GOOGLE = CODE_24;

    /**
     * Logout, forgotten and changed password.
     */
    public static String KEY_ANDROID_ID = CODE_25;
    /**
     * EMAIL is the single letter "e" and USER_ID is "c0". They differ from EMAIL_KEY ("p3") and
     * USER_ID_KEY ("n0"), so using one group's name in another group's request changes the key
     * sent.
     */
    public static String EMAIL = CODE_26;
    public static String USER_ID = CODE_27;
    public static String OLD_PASSWORD = CODE_28;
    public static String NEW_PASSWORD = CODE_29;

    /**
     * Profile update (with NAME_KEY); EMAIL_KEY is also the guest login's e-mail and COUNTRY_KEY
     * the games list's country.
     */
    public static String USER_TYPE_KEY = CODE_30;
    /**
     * USER_TYPE_KEY through COUNTRY_KEY run "p0" to "p6" in declaration order.
     */
    public static String IMAGE_PATH_KEY = CODE_31;
    public static String IMAGE_DATA_KEY = CODE_32;
    public static String EMAIL_KEY = CODE_33;
    public static String BIRTHDAY_KEY = CODE_34;
    public static String GENDER_KEY = CODE_35;
    public static String COUNTRY_KEY = CODE_36;
    public static String CATEGORY_COUNTRY_KEY = CODE_36;
    /**
     * IMAGE_DATA_SUFFIX copies DEFAULT_IMAGE unchanged, next to the two data URI parts.
     */
    public static String IMAGE_DATA_PREFIX = DATA_IMAGE_PREFIX;
    public static String IMAGE_DATA_MIDDLE = BASE64_SEPARATOR;
    public static String IMAGE_DATA_SUFFIX = DEFAULT_IMAGE;

    /**
     * Register; the contact message shares its name and e-mail keys.
     */
    public static String KEY_AVATAR = CODE_68;
    public static String KEY_NAME = CODE_52;
    public static String KEY_EMAIL = CODE_53;
    public static String KEY_BIRTHDAY = CODE_54;
    public static String KEY_GENDER = CODE_55;
    public static String KEY_COUNTRY = CODE_56;
    public static String KEY_USER_LOGIN = CODE_57;
    public static String KEY_PASSWORD = CODE_58;
    public static String KEY_DEVICE_TOKEN = CODE_59;
    public static String KEY_FACEBOOK_ID = CODE_60;
    public static String KEY_GOOGLE_ID = CODE_61;
    public static String KEY_DEVICE_ID = CODE_62;
    /**
     * KEY_PHONE ("s0") and KEY_MESSAGE ("s1") share their strings with CONTENTTYPE_KEY_COMMENT and
     * POSTID_KEY_COMMENT, so any two of them put into one map fill one entry.
     */
    public static String KEY_PHONE = CODE_40;
    public static String KEY_MESSAGE = CODE_41;

    /**
     * The contact message's answer is read from the same result object as every response.
     */
    public static String KEY_RESPONSE = RESULT_KEY;
    /**
     * KEY_RESPONSE_CODE and KEY_RESPONSE_MESSAGE resolve to "error_no" and "error", the same
     * fields ApiRequester checks inside "result".
     */
    public static String KEY_RESPONSE_CODE = ERROR_NO_KEY;
    public static String KEY_RESPONSE_MESSAGE = ERROR_KEY;

    /**
     * Gift code, notifications (count, list, delete, send) and the share link.
     */
    public static String USER_TYPE_GIFT_KEY = CODE_116;
    public static String GIFT_CODE_KEY = CODE_117;
    /**
     * USER_TOKEN_KEY and USER_ID_KEY are both "n0", and NOTIFICATION_TYPE_KEY and
     * NOTIFICATION_ID_KEY are both "n1". A single params map can carry only one value for each
     * pair.
     */
    public static String USER_TOKEN_KEY = CODE_51;
    public static String USER_ID_KEY = CODE_91;
    public static String NOTIFICATION_TYPE_KEY = CODE_92;
    public static String MESSAGE_KEY = CODE_93;
    public static String NOTIFICATION_ID_KEY = CODE_125;
    /**
     * SEASON_KEY ("h0") and QUALITY_KEY ("h1") are the only names built from CODE_47 and CODE_48.
     */
    public static String SEASON_KEY = CODE_47;
    public static String QUALITY_KEY = CODE_48;

    /**
     * Post details: details, likes, rating, comments, wishlist and play.
     */
    public static String CONTENT_TYPE_KEY_DETAILS = CODE_88;
    /**
     * Details, like and rate keep one order: content type first, then the value where one is sent,
     * then post id and user id. For example, like runs "l0" type, "l1" value, "l2" post, "l3"
     * user.
     */
    public static String POST_ID_KEY_DETAILS = CODE_89;
    public static String USER_ID_KEY_DETAILS = CODE_90;
    public static String CONTENT_TYPE_KEY_LIKE = CODE_78;
    public static String LIKE_VALUE_KEY = CODE_79;
    public static String POST_ID_KEY_LIKE = CODE_80;
    public static String USER_ID_KEY_LIKE = CODE_81;
    public static String CONTENT_TYPE_KEY_RATE = CODE_82;
    public static String RATE_VALUE_KEY = CODE_83;
    public static String POST_ID_KEY_RATE = CODE_84;
    public static String USER_ID_KEY_RATE = CODE_85;
    /**
     * The comments list sends content type, offset and post id as "c0" to "c2". A new comment
     * sends content type, post id, text, user id, user name and avatar as "s0" to "s5".
     */
    public static String CONTENTTYPE_KEY_COMMENTS = CODE_69;
    public static String OFFSET_KEY_COMMENTS = CODE_70;
    public static String POSTID_KEY_COMMENTS = CODE_71;
    public static String CONTENTTYPE_KEY_COMMENT = CODE_72;
    public static String POSTID_KEY_COMMENT = CODE_73;
    public static String COMMENT_KEY_COMMENT = CODE_74;
    public static String USERID_KEY_COMMENT = CODE_75;
    public static String USER_NAME_KEY_COMMENT = CODE_76;
    public static String AVATAR_KEY_COMMENT = CODE_77;
    /**
     * Wishlist keys "w0" to "w3" follow the same order as like and rate; play sends only "p0" and
     * "p1".
     */
    public static String CONTENT_TYPE_KEY_WISHLIST = CODE_94;
    public static String WISHLIST_VALUE_KEY = CODE_121;
    public static String POST_ID_KEY_WISHLIST = CODE_122;
    public static String USER_ID_KEY_WISHLIST = CODE_123;
    public static String CONTENT_TYPE_KEY_PLAY = CODE_86;
    public static String POST_ID_KEY_PLAY = CODE_87;

    /**
     * Lists, counts, categories, top searches and suggestions of every screen: type id, page,
     * free, new, categories, search text and user, under each screen's names.
     */
    public static String KEY_ITEMS_USER_ID = CODE_96;
    /**
     * The 29 names from KEY_ITEMS_USER_ID to SUGGEST_CATEGORY_KEY all resolve to "i0", whether
     * they say user, language, type or category. A screen that puts two of them into one map keeps
     * only the last value.
     */
    public static String GAMES_LANGUAGE_KEY = CODE_96;
    public static String VIDEO_LIST_TYPE_KEY = CODE_96;
    public static String PARAM_STORES_TYPE = CODE_96;
    public static String PARAM_POSTS_TYPE = CODE_96;
    public static String KEY_VIDEO_TYPE = CODE_96;
    public static String PARAM_CATEGORY = CODE_96;
    public static String CONTENT_TYPE_KEY = CODE_96;
    public static String CATEGORY_KEY = CODE_96;
    public static String KEY_COUNT_USER_ID = CODE_96;
    public static String COUNT_LANGUAGE_KEY = CODE_96;
    public static String VIDEO_COUNT_TYPE_KEY = CODE_96;
    public static String KEY_TOP_SEARCH_USER_ID = CODE_96;
    public static String TOP_SEARCH_TYPE_KEY = CODE_96;
    public static String TOP_SEARCH_CATEGORY_KEY = CODE_96;
    public static String KEY_CATEGORIES_USER_ID = CODE_96;
    public static String CATEGORY_LANGUAGE_KEY = CODE_96;
    public static String CATEGORIES_TYPE_KEY = CODE_96;
    public static String PARAM_CATEGORIES_TYPE = CODE_96;
    public static String KEY_CATEGORY_TYPE = CODE_96;
    public static String KEY_SUGGESTIONS_USER_ID = CODE_96;
    public static String SUGGEST_LANGUAGE_KEY = CODE_96;
    public static String SUGGESTIONS_TYPE_KEY = CODE_96;
    public static String PARAM_SEARCH_TYPE = CODE_96;
    public static String PARAM_SUGGESTIONS_TYPE = CODE_96;
    public static String KEY_SUGGEST_TYPE = CODE_96;
    public static String PARAM_SUGGEST_CATEGORY = CODE_96;
    public static String SUGGEST_TYPE_KEY = CODE_96;
    public static String SUGGEST_CATEGORY_KEY = CODE_96;
    /**
     * Every page name is "i1", the same key that carries PAGE_VALUE for the intro gallery.
     */
    public static String KEY_ITEMS_PAGE = CODE_97;
    public static String PAGE_KEY = CODE_97;
    public static String VIDEO_LIST_PAGE_KEY = CODE_97;
    public static String PARAM_STORES_PAGE = CODE_97;
    public static String PARAM_POSTS_PAGE = CODE_97;
    public static String KEY_PAGE = CODE_97;
    public static String PARAM_PAGE = CODE_97;
    /**
     * Free, new and categories each have several names copied from different CODE constants, but
     * each row resolves alike: "i2", "i3" and "i4".
     */
    public static String KEY_ITEMS_FREE = CODE_98;
    public static String FREE_KEY = CODE_103;
    public static String VIDEO_LIST_FREE_KEY = CODE_108;
    public static String KEY_ITEMS_NEW = CODE_99;
    public static String NEW_KEY = CODE_104;
    public static String VIDEO_LIST_NEW_KEY = CODE_109;
    public static String KEY_ITEMS_CATEGORIES = CODE_100;
    public static String CATEGORIES_KEY = CODE_105;
    public static String VIDEO_LIST_CATEGORIES_KEY = CODE_110;
    public static String PARAM_STORES_CATEGORIES = CODE_113;
    public static String PARAM_POSTS_CATEGORIES = CODE_113;
    public static String KEY_CATEGORIES = CODE_113;
    /**
     * All fifteen search-text names copy CODE_101 and send "i5".
     */
    public static String KEY_ITEMS_SEARCH = CODE_101;
    public static String SEARCH_KEY = CODE_101;
    public static String VIDEO_LIST_SEARCH_KEY = CODE_101;
    public static String PARAM_STORES_KEYWORD = CODE_101;
    public static String PARAM_POSTS_KEYWORD = CODE_101;
    public static String KEY_KEYWORD = CODE_101;
    public static String PARAM_SEARCH_TEXT = CODE_101;
    public static String QUERY_KEY = CODE_101;
    public static String PARAM_SEARCH = CODE_101;
    public static String KEY_SUGGESTIONS_TEXT = CODE_101;
    public static String SUGGEST_QUERY_KEY = CODE_101;
    public static String SUGGESTIONS_TEXT_KEY = CODE_101;
    public static String PARAM_SUGGESTIONS_TEXT = CODE_101;
    public static String KEY_SUGGEST_QUERY = CODE_101;
    public static String PARAM_SUGGEST_TEXT = CODE_101;
    /**
     * The eleven user names send "i6" whether they copy CODE_102, CODE_106 or CODE_107.
     */
    public static String KEY_ITEMS_USER_TOKEN = CODE_102;
    public static String VIDEO_LIST_USER_KEY = CODE_106;
    public static String KEY_CATEGORIES_USER_TOKEN = CODE_107;
    public static String PARAM_STORES_USER = CODE_102;
    public static String PARAM_POSTS_USER = CODE_102;
    public static String KEY_USER_ID = CODE_102;
    public static String PARAM_USER_ID = CODE_102;
    public static String TOKEN_KEY = CODE_102;
    public static String CATEGORIES_USER_KEY = CODE_102;
    public static String PARAM_CATEGORIES_USER = CODE_102;
    public static String KEY_CATEGORY_USER_ID = CODE_102;

    /**
     * Further list options; most screens always send "0" for them.
     */
    public static String FILTER_KEY = "i7";
    /**
     * These continue the list keys past "i6" as literals: "i7" for two names, "i8" for five, "i9"
     * for four, then "i10" and "i11".
     */
    public static String PARAM_CONTENT_TYPES = "i7";
    public static String PARAM_STORES_FILTER = "i8";
    public static String KEY_VIDEO_FILTER = "i8";
    public static String PARAM_STATUS = "i8";
    public static String EXTRA_KEY = "i8";
    public static String PARAM_POSTS_CATEGORY_ID = "i8";
    public static String PARAM_STORES_SORT = "i9";
    public static String KEY_VIDEO_OPTION = "i9";
    public static String PARAM_POSTS_TAG_ID = "i9";
    public static String SORT_KEY = "i9";
    public static String ORDER_KEY = "i10";
    public static String LIMIT_KEY = "i11";
    /**
     * PARAM_SUBSCRIBER_ID copies CODE_46 ("m0"), while PARAM_PACKAGE_ID is the literal "m1".
     */
    public static String PARAM_SUBSCRIBER_ID = CODE_46;
    public static String PARAM_PACKAGE_ID = "m1";

    /**
     * Top ten: type id and mode ("0" views, "1" stars, "2" likes).
     */
    public static String KEY_TOP_SEEN_USER_ID = CODE_44;
    /**
     * The three type names are all "t0" and the three mode names below are all "t1".
     */
    public static String TOP_SEEN_LANGUAGE_KEY = CODE_44;
    public static String TOP_TEN_TYPE_KEY = CODE_44;
    public static String KEY_TOP_SEEN_MODE = CODE_45;
    public static String TOP_SEEN_MODE_KEY = CODE_45;
    public static String TOP_TEN_MODE_KEY = CODE_45;

    /**
     * The intro gallery sends no action: PAGE_KEY carries PAGE_VALUE.
     */
    public static String PAGE_VALUE = "intro";

    /**
     * Gives every request URL name the one server address, which SplashActivity reads from
     * native-lib at start.
     */
    public static void setApiUrl(String url) {
        // Every field gets the same reference, so later reassigning one name, for example API_URL,
        // leaves the other six unchanged.
        apiUrl = url;
        MAIN_URL = url;
        API_URL = url;
        BASE_URL = url;
        HOME_URL = url;
        SHARE_URL = url;
        LOGOUT_URL = url;
    }
}
