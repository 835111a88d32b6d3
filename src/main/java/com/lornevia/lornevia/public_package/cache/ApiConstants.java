package com.lornevia.lornevia.public_package.cache;

/**
 * Shared request keys and codes. Many names hold the same value; for example CODE_25, CODE_63 and
 * CODE_78 are all "l0". Comparing by value therefore cannot tell these constants apart. The fields
 * are public, static and not final, so an assignment anywhere changes every later read.
 */
public class ApiConstants {

    /**
     * CODE_1 to CODE_22 hold the consecutive strings "13" to "34". Together with CODE_128 to
     * CODE_140, which hold "0" to "12", they cover "0" to "34" without gaps.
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
    public static String CODE_24 = "gol";
    public static String CODE_25 = "l0";
    public static String CODE_26 = "e";
    public static String CODE_27 = "c0";
    public static String CODE_28 = "c1";
    public static String CODE_29 = "c2";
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
    public static String CODE_44 = "t0";
    public static String CODE_45 = "t1";
    public static String CODE_46 = "m0";
    public static String CODE_47 = "h0";
    public static String CODE_48 = "h1";
    public static String CODE_49 = "g0";

    public static String HELP = "help";
    public static String GUEST = "guest";

    /**
     * Holds the same value as GUEST.
     */
    public static String CODE_50 = "guest";
    /**
     * Concatenated with an image type and a payload, these two form a data URI header. For
     * example, "data:image/" + "png" + ";base64," is followed by the base64 text.
     */
    public static String DATA_IMAGE_PREFIX = "data:image/";
    public static String BASE64_SEPARATOR = ";base64,";
    public static String DEFAULT_IMAGE = "base64||aaaaaa.png";
    public static String CODE_51 = "n0";
    public static String NAME_KEY = "name";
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
    public static String CODE_63 = "l0";
    public static String CODE_64 = "l1";
    public static String CODE_65 = "l2";
    public static String CODE_66 = "l3";
    public static String CODE_67 = "l4";
    public static String DEFAULT = "def";
    public static String FCB = "fcb";
    public static String CODE_68 = "i";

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
    public static String CODE_96 = "i0";
    public static String CODE_97 = "i1";
    public static String CODE_98 = "i2";
    public static String CODE_99 = "i3";
    public static String CODE_100 = "i4";
    public static String CODE_101 = "i5";
    public static String CODE_102 = "i6";
    /**
     * CODE_103 to CODE_113 repeat values already held by CODE_98 to CODE_102.
     */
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
    public static String CODE_126 = "c";
    public static String CODE_127 = "_l";
    /**
     * ApiRequester reads the result object and its error_no, where "0" is the only success value.
     * On failure, the error text is shown in ErrorDialog.
     */
    public static String RESULT_KEY = "result";
    public static String ERROR_KEY = "error";
    public static String ERROR_NO_KEY = "error_no";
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
}
