/*
 * Reads and writes the app's saved values in one private SharedPreferences file. Each instance
 * opens that file and one Editor in its constructor. Every setter puts one value and calls
 * commit() at once, and every getter reads with a fixed default, so instances created in different
 * places see the same stored values. Feature toggles and privilege flags default to true when
 * never set; filter checks and login flags default to false; strings default to empty, and the id
 * defaults to "0". clearUserData blanks the user keys in one commit and leaves language, mainUrl
 * and the display toggles in place.
 */
package com.lornevia.lornevia.public_package.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Each instance has its own Editor, but reads and commits go to the same named file. A value
 * committed through one instance is returned by the getters of any other.
 */
public class AppPreferences {
    // Members:
    private SharedPreferences preferences;
    /**
     * Created once in the constructor and reused by every setter and by clearUserData. Each of
     * those commits it, so no change is left pending.
     */
    private SharedPreferences.Editor editor;

    // Constructor:
    public AppPreferences(Context context)
    {
        // The file name and private mode fix where every value lives. A different name here would
        // start from an empty file, and every getter would fall back to its default.
        preferences = context.getSharedPreferences("ToyorAljanaPreferance", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Every setter has this shape: put the value under its key, then commit(), which writes to
     * disk on the calling thread before it returns. The key "storyCatigory" must match
     * getStoryCategory and clearUserData exactly.
     */
    public void setStoryCategory(String value) { editor.putString("storyCatigory", value); editor.commit();}
    public boolean isTempLogin() {
        return preferences.getBoolean("tempLogin", false);
    }

    public void setVideoCategory(String value) { editor.putString("videoCatigory", value); editor.commit();}
    /**
     * Defaults to true when the key was never written. clearUserData writes false, so after a
     * clear this returns false, not the default.
     */
    public boolean hasGift() {
        return preferences.getBoolean("haveGift", true);
    }

    public void setMyVideoCategory(String value) { editor.putString("myVideoCatigory", value); editor.commit();}
    /**
     * The display toggles sldshow, quesn, contact, about, term, policy and help all default to
     * true. clearUserData does not touch them, so they keep their values through a clear.
     */
    public boolean isSlideshowEnabled() {
        return preferences.getBoolean("sldshow", true);
    }

    public void setMyStoreCategory(String value) { editor.putString("myStoreCatigory", value); editor.commit();}
    public boolean isQuestionsEnabled() {
        return preferences.getBoolean("quesn", true);
    }

    public void setMyGameCategory(String value) { editor.putString("myGameCatigory", value); editor.commit();}
    public boolean isContactEnabled() {
        return preferences.getBoolean("contact", true);
    }

    public void setMyGameCount(String value) { editor.putString("myGameCount", value); editor.commit();}
    public boolean isAboutEnabled() {
        return preferences.getBoolean("about", true);
    }

    public void setMyStoreCount(String value) { editor.putString("myStoreCount", value); editor.commit();}
    public boolean isTermEnabled() {
        return preferences.getBoolean("term", true);
    }

    public void setMyVideoCount(String value) { editor.putString("myVideoCount", value); editor.commit();}
    public boolean isPolicyEnabled() {
        return preferences.getBoolean("policy", true);
    }

    public void setMySubscriptionCount(String value) { editor.putString("mySubscriptionCount", value); editor.commit();}
    public boolean isHelpEnabled() {
        return preferences.getBoolean("help", true);
    }

    /**
     * The key is spelled "myWihlistCount". getMyWishlistCount and clearUserData use the same
     * spelling, and all three must stay identical or the getter stops finding the stored count.
     */
    public void setMyWishlistCount(String value) { editor.putString("myWihlistCount", value); editor.commit();}
    /**
     * Defaults to true and, unlike the privilege flags below, is not reset by clearUserData.
     */
    public boolean isViewAdPrivilegeEnabled() {
        return preferences.getBoolean("viewAdPriviliege", true);
    }
    /**
     * The seven privilege flags below default to true, so on a fresh install every check passes.
     * clearUserData writes false to all seven, and each then returns false until its setter stores
     * true again.
     */
    public boolean canPlay() {
        return preferences.getBoolean("canPlayPrivilege", true);
    }
    public boolean canSendNotifications() {
        return preferences.getBoolean("canSendNotificationsPriviliege", true);
    }
    public boolean canMyFavorites() {
        return preferences.getBoolean("canMyFavoritesPriviliege", true);
    }
    public boolean canComment() {
        return preferences.getBoolean("canCommentsPriviliege", true);
    }
    public boolean canRate() {
        return preferences.getBoolean("canRatePriviliege", true);
    }
    public boolean canLike() {
        return preferences.getBoolean("canLikePriviliege", true);
    }
    public boolean canShare() {
        return preferences.getBoolean("canSharePriviliege", true);
    }
    /**
     * The six filter checks default to false, and clearUserData also writes false, so they read
     * the same before any write and after a clear.
     */
    public boolean isStoryNewChecked() {
        return preferences.getBoolean("storyNewChecked", false);
    }
    public boolean isStoryFreeChecked() {
        return preferences.getBoolean("storyFreeChecked", false);
    }
    /**
     * The video check keys use the spelling "vedio", and their setters and clearUserData use it
     * too.
     */
    public boolean isVideoFreeChecked() {
        return preferences.getBoolean("vedioFreeChecked", false);
    }
    public boolean isVideoNewChecked() {
        return preferences.getBoolean("vedioNewChecked", false);
    }
    public boolean isGameNewChecked() {
        return preferences.getBoolean("gameNewChecked", false);
    }
    public boolean isGameFreeChecked() {
        return preferences.getBoolean("gameFreeChecked", false);
    }
    /**
     * The category getters return "" when nothing is stored. clearUserData also stores "", so
     * callers cannot tell a cleared category from one that was never set.
     */
    public String getGameCategory() {
        return preferences.getString("gameCatigory", ""); }
    public String getStoryCategory() {
        return preferences.getString("storyCatigory", ""); }
    public String getVideoCategory() {
        return preferences.getString("videoCatigory", ""); }


    /**
     * Writes a blank value for each user key instead of removing the key, stages every change on
     * the shared editor and writes them with one commit. Because the values are written, the
     * getters return the stored blank and not their own default: getId gives "" here, not "0", and
     * hasGift gives false, not true.
     */
    public void clearUserData() {
        editor.putString("username","");
        editor.putString("password","");
        editor.putString("userType","");
        editor.putString("name","");
        editor.putString("email","");
        editor.putString("id","");
        editor.putString("phone","");
        editor.putString("birthday","");
        editor.putString("shortCountry","");
        editor.putString("country","");
        editor.putString("imagepath","");
        editor.putString("gender","");
        editor.putString("loginType","");
        editor.putString("socialMediaId","");
        editor.putString("status","");
        editor.putString("pkgsdays","");
        editor.putString("purchases","");
        editor.putString("gameCatigory","");
        editor.putString("storyCatigory","");
        editor.putString("videoCatigory","");
        editor.putString("myVideoCatigory","");
        editor.putString("myGameCatigory","");
        editor.putString("myStoreCatigory","");
        editor.putString("myGameCount","");
        editor.putString("myStoreCount","");
        editor.putString("myVideoCount","");
        editor.putString("mySubscriptionCount","");
        editor.putString("myWihlistCount","");
        editor.putString("wishList","");
        editor.putString("wishListStore","");
        editor.putString("wishListStoreCount","");
        editor.putString("wishListGames","");
        editor.putString("wishListGamesCount","");
        editor.putString("wishListVideo","");
        editor.putString("wishListVideoCount","");
        editor.putBoolean("haveGift",  false);
        editor.putBoolean("canPlayPrivilege",  false);
        editor.putBoolean("canSendNotificationsPriviliege",  false);
        editor.putBoolean("canMyFavoritesPriviliege",  false);
        editor.putBoolean("canCommentsPriviliege",  false);
        editor.putBoolean("canRatePriviliege",  false);
        editor.putBoolean("canLikePriviliege", false);
        editor.putBoolean("canSharePriviliege", false);
        editor.putBoolean("storyNewChecked",  false);
        editor.putBoolean("storyFreeChecked",  false);
        editor.putBoolean("gameFreeChecked",  false);
        editor.putBoolean("gameNewChecked",  false);
        editor.putBoolean("vedioNewChecked",  false);
        editor.putBoolean("vedioFreeChecked",  false);
        // Both login flags go false, so isLoggedIn and isTempLogin both return false after the
        // clear.
        editor.putBoolean("login",  false);
        editor.putBoolean("tempLogin",  false);
        // Nothing staged above is stored until this single commit runs.
        editor.commit();
    }
    // 1. Main Url
    public void setMainUrl(String value) { editor.putString("mainUrl", value); editor.commit();}

    /**
     * Stored under "firstEnterApp"; clearUserData leaves it untouched.
     */
    public void setFirstEnterApp(boolean firstEnterApp) { editor.putBoolean("firstEnterApp", firstEnterApp); editor.commit();}

    public String getMyVideoCategory() {
        return preferences.getString("myVideoCatigory", ""); }
    public String getMyStoreCategory() {
        return preferences.getString("myStoreCatigory", ""); }
    public String getMyGameCategory() {
        return preferences.getString("myGameCatigory", ""); }
    public String getMyGameCount() {
        return preferences.getString("myGameCount", ""); }
    public String getMyStoreCount() {
        return preferences.getString("myStoreCount", ""); }
    public String getMyVideoCount() {
        return preferences.getString("myVideoCount", ""); }
    public String getMySubscriptionCount() {
        return preferences.getString("mySubscriptionCount", ""); }
    public String getMyWishlistCount() {
        return preferences.getString("myWihlistCount", ""); }
    /**
     * Returns "" until setMainUrl stores a value; clearUserData does not reset it.
     */
    public String getMainUrl() {
        return preferences.getString("mainUrl", "");
    }
    // 1. language
    public void setLanguage(String value) { editor.putString("language", value); editor.commit();}

    // 2. is login
    public void setLogin(boolean value) { editor.putBoolean("login", value); editor.commit(); }

    /**
     * Returns "" when no language was saved. FontUtils.applyFont compares this value with
     * "Arabic", so an unset language gets the non-Arabic font.
     */
    public String getLanguage() {
        return preferences.getString("language", "");
    }

    // 1. Gender
    public void setGender(String value) { editor.putString("gender", value); editor.commit();}

    public void setTempLogin(boolean value) { editor.putBoolean("tempLogin", value); editor.commit(); }

    public String getGender() {
        return preferences.getString("gender", "");
    }

    // 1. socialId
    public void setSocialMediaId(String value) { editor.putString("socialMediaId", value); editor.commit();}
    public void setHaveGift(boolean value) { editor.putBoolean("haveGift", value); editor.commit();}

    public String getSocialMediaId() {
        return preferences.getString("socialMediaId", "");
    }

    // 1. loginType
    public void setLoginType(String value) { editor.putString("loginType", value); editor.commit();}
    public void setSlideshow(boolean value) { editor.putBoolean("sldshow", value); editor.commit();}

    public String getLoginType() {
        return preferences.getString("loginType", "");
    }

    /**
     * Uses the key "imagUrl", which is a different entry from "imagepath" behind getImagePath and
     * setImagePath. clearUserData blanks only "imagepath", so getImageUrl keeps its value after a
     * clear.
     */
    public void setImageUrl(String value) { editor.putString("imagUrl", value); editor.commit();}
    public void setNotifications(boolean value) { editor.putBoolean("notif", value); editor.commit();}

    public String getImageUrl() {
        return preferences.getString("imagUrl", "");
    }

    // 1. id
    public void setId(String value) { editor.putString("id", value); editor.commit();}
    public void setQuestions(boolean value) { editor.putBoolean("quesn", value); editor.commit();}

    /**
     * Defaults to "0" when the key is missing, the only string getter here with a non-empty
     * default. After clearUserData it returns "", because the key then exists with an empty value.
     */
    public String getId() {
        return preferences.getString("id", "0");
    }

    // 1. user type
    public void setUserType(String type) { editor.putString("userType", type); editor.commit();}
    public void setContact(boolean value) { editor.putBoolean("contact", value); editor.commit();}

    public String getUserType() {
        return preferences.getString("userType", "");
    }

    // 1. Username
    public void setUsername(String username) { editor.putString("username", username); editor.commit();}
    public void setAbout(boolean value) { editor.putBoolean("about", value); editor.commit();}

    public String getUsername() {
        return preferences.getString("username", "");
    }

    // 1. Password
    public void setPassword(String password) { editor.putString("password", password); editor.commit();}
    public void setTerm(boolean value) { editor.putBoolean("term", value); editor.commit();}

    public String getPassword() {
        return preferences.getString("password", "");
    }

    // 1. Name
    public void setName(String name) { editor.putString("name", name); editor.commit();}
    public void setPolicy(boolean value) { editor.putBoolean("policy", value); editor.commit();}

    public String getName() {
        return preferences.getString("name", "");
    }

    // 1. Email
    public void setEmail(String email) { editor.putString("email", email); editor.commit();}
    public void setHelp(boolean value) { editor.putBoolean("help", value); editor.commit();}

    public String getEmail() {
        return preferences.getString("email", "");
    }

    // 1. Birthday
    public void setBirthday(String birthday) { editor.putString("birthday", birthday); editor.commit();}
    public void setViewAdPrivilege(boolean value) { editor.putBoolean("viewAdPriviliege", value); editor.commit();}

    public String getBirthday() {
        return preferences.getString("birthday", "");
    }

    // 1. Short Country Name
    public void setShortCountry(String shortCountry) { editor.putString("shortCountry", shortCountry); editor.commit();}
    /**
     * The key "canPlayPrivilege" is spelled unlike the other privilege keys. canPlay and
     * clearUserData use this same spelling.
     */
    public void setCanPlay(boolean value) { editor.putBoolean("canPlayPrivilege", value); editor.commit();}

    public String getShortCountry() {
        return preferences.getString("shortCountry", "");
    }

    // 1. Country
    public void setCountry(String country) { editor.putString("country", country); editor.commit();}
    public void setCanSendNotifications(boolean value) { editor.putBoolean("canSendNotificationsPriviliege", value); editor.commit();}

    public String getCountry() {
        return preferences.getString("country", "");
    }

    public void setWishList(String value) { editor.putString("wishList", value); editor.commit();}
    public void setCanMyFavorites(boolean value) { editor.putBoolean("canMyFavoritesPriviliege", value); editor.commit();}

    public String getWishListStore() {
        return preferences.getString("wishListStore", "");
    }
    public void setWishListStore(String value) { editor.putString("wishListStore", value); editor.commit();}
    public void setCanComment(boolean value) { editor.putBoolean("canCommentsPriviliege", value); editor.commit();}

    public String getWishListStoreCount() {
        return preferences.getString("wishListStoreCount", "");
    }
    public void setWishListStoreCount(String value) { editor.putString("wishListStoreCount", value); editor.commit();}
    public void setCanRate(boolean value) { editor.putBoolean("canRatePriviliege", value); editor.commit();}

    public String getWishListGamesCount() {
        return preferences.getString("wishListGamesCount", "");
    }
    public void setWishListGamesCount(String value) { editor.putString("wishListGamesCount", value); editor.commit();}
    public void setCanLike(boolean value) { editor.putBoolean("canLikePriviliege", value); editor.commit();}

    public String getWishListGames() {
        return preferences.getString("wishListGames", "");
    }
    public void setWishListGames(String value) { editor.putString("wishListGames", value); editor.commit();}
    public void setCanShare(boolean value) { editor.putBoolean("canSharePriviliege", value); editor.commit();}

    public String getWishListVideoCount() {
        return preferences.getString("wishListVideoCount", "");
    }
    public void setWishListVideoCount(String value) { editor.putString("wishListVideoCount", value); editor.commit();}
    public void setStoryNewChecked(boolean value) { editor.putBoolean("storyNewChecked", value); editor.commit();}

    public String getWishListVideo() {
        return preferences.getString("wishListVideo", "");
    }
    public void setWishListVideo(String value) { editor.putString("wishListVideo", value); editor.commit();}
    public void setStoryFreeChecked(boolean value) { editor.putBoolean("storyFreeChecked", value); editor.commit();}

    /**
     * Returns the stored string unchanged; no format is enforced on it.
     */
    public String getPurchases() {
        return preferences.getString("purchases", "");
    }
    public void setPurchases(String value) { editor.putString("purchases", value); editor.commit();}
    public void setVideoFreeChecked(boolean value) { editor.putBoolean("vedioFreeChecked", value); editor.commit();}

    public String getPkgsDays() {
        return preferences.getString("pkgsdays", "");
    }
    public void setPkgsDays(String value) { editor.putString("pkgsdays", value); editor.commit();}
    public void setVideoNewChecked(boolean value) { editor.putBoolean("vedioNewChecked", value); editor.commit();}

    // 1. Image Path
    public String getImagePath() {
        return preferences.getString("imagepath", "");
    }
    public void setImagePath(String value) { editor.putString("imagepath", value); editor.commit();}
    public void setGameNewChecked(boolean value) { editor.putBoolean("gameNewChecked", value); editor.commit();}

    /**
     * Reads the "login" flag, which is false by default and after clearUserData, and true only
     * once setLogin(true) has been committed.
     */
    public boolean isLoggedIn() {
        return preferences.getBoolean("login", false);
    }

    /**
     * Writes "gameCatigory", the same key that getGameCategory reads and clearUserData blanks.
     */
    public void setGameCategory(String value) { editor.putString("gameCatigory", value); editor.commit();}
    public void setGameFreeChecked(boolean value) { editor.putBoolean("gameFreeChecked", value); editor.commit();}

    // Display name of the account used for the last Google/Facebook sign-in.
    public void setSocialName(String value) { editor.putString("socialName", value); editor.commit();}

    // Whether the home screen is currently running.
    public void setHomeActive(boolean value) { editor.putBoolean("homeActive", value); editor.commit();}
}
