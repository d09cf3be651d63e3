/*
 * Static helpers for the cache location, dp-to-pixel conversion and file copying. They also manage
 * state in the default SharedPreferences: the global hint flag, per-hint dismissal counters, the
 * stored language and the stored account id. setUserHintCounterByHintId links the counters to the
 * flag by switching hints off once a counter reaches the configured count. The account helpers
 * read accounts from the device's AccountManager.
 */
package com.belsania.recipefinder.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Patterns;

import com.belsania.recipefinder.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

public class Utils {

    public static final String USER_HINTS = "userHints";
    public static final String USER_LANGUAGE = "userLanguage";
    public static final String USER_ACCOUNT = "userAccount";
    public static final String USER_ACCOUNT_EMPTY = "userAccountEmpty";
    public static final String USER_LANGUAGE_EMPTY = "userLanguageEmpty";
    public static final boolean USER_HINTS_EMPTY = true;

    /**
     * Falls back to internal cache storage when external storage is unavailable and
     * getExternalCacheDir() returns null.
     */
    public static File getCacheDir(Context context){
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null){
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }

    public static int getDpInPixels(int dp, Context context) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel for positive values, e.g. 3 dp
        // at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * scale + 0.5f);
    }

    public static File getImageFile(String img, File cacheDir){
        // Keeps only the text after the last '/', e.g. "a/b/c.jpg" becomes "c.jpg". With no '/',
        // lastIndexOf returns -1 and the whole string is used.
        return new File(cacheDir, img.substring(img.lastIndexOf("/") + 1));
    }

    public static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read() returns -1 at end of stream; with a non-empty buffer it never returns 0,
                // so the loop ends only at end of file.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    public static boolean getUserHintFromPreference(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getBoolean(USER_HINTS, USER_HINTS_EMPTY);
    }

    public static void setUserHintCounterByHintId(Context context, int id){

        // The counter is stored under the id's decimal string and starts at 0 when absent. It is
        // incremented before being written back.
        int count = PreferenceManager.getDefaultSharedPreferences(context).getInt(String.valueOf(id), 0);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(String.valueOf(id),++count).commit();

        // The threshold comes from a string resource, so a non-numeric value throws
        // NumberFormatException here.
        int requiredCount = Integer.valueOf(context.getResources().getString(R.string.hintsCount));

        // Only an exact match triggers this. With a threshold of 3, the third dismissal turns
        // hints off globally and resets this hint's counter to 0.
        if (count == requiredCount){
            setUserHintPreferenceToFalse(context);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(String.valueOf(id),0).commit();
        }

    }

    public static void setUserHintPreferenceToFalse(Context context){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(USER_HINTS, false).commit();
    }

    public static String getUserId(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns the USER_ACCOUNT_EMPTY sentinel when no account has been stored.
        return sharedPreferences.getString(USER_ACCOUNT,USER_ACCOUNT_EMPTY);
    }

    public static String getUserLangFromPreference(Context context){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(USER_LANGUAGE,USER_LANGUAGE_EMPTY);
    }

    /**
     * getLanguage returns the stored value once one exists, so after the first call this rewrites
     * the same language.
     */
    public static void setUserLangToPreference(Context context){
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putString(USER_LANGUAGE, getLanguage(context))
                        .commit();
    }

    /**
     * Keeps only account names that match the email pattern, dropping duplicates and keeping
     * first-seen order.
     */
    public static ArrayList<String> getAllUserAccounts(Context context){
        ArrayList<String> userNames = new ArrayList<>();
        Pattern emailPattern = Patterns.EMAIL_ADDRESS;

        Account[] accounts = AccountManager.get(context).getAccounts();

        for (Account account : accounts){
            if(emailPattern.matcher(account.name).matches()){
                if (!userNames.contains(account.name)){
                    userNames.add(account.name);
                }
            }
        }

        return userNames;
    }

    public static String getCurrentUserAccount(Context context){

        AccountManager manager = AccountManager.get(context);
        Account[] accounts = manager.getAccounts();
        Account[] accountsGoogle = manager.getAccountsByType("com.google");

        String userId;

        // Prefers the first "com.google" account, then the first account of any type, and
        // otherwise returns the USER_ACCOUNT_EMPTY sentinel.
        if (accountsGoogle.length >= 1) {
            userId = accountsGoogle[0].name;
        } else if (accounts.length != 0){
            userId = accounts[0].name;
        } else {
            userId = USER_ACCOUNT_EMPTY;
        }

        return userId;
    }

    public static String getLanguage(Context context){

        String language = Locale.getDefault().getLanguage();
        String userLanguage = getUserLangFromPreference(context);

        // Without a stored choice, the result is the device's default language code as is: "ru"
        // stays "ru", and "de" is also returned as "de".
        if (userLanguage.equalsIgnoreCase(USER_LANGUAGE_EMPTY)) {
            if (language.equalsIgnoreCase("ru")){
                language = "ru";
            } else if (language.equalsIgnoreCase("en")){
                language = "en";
            } else if (language.equalsIgnoreCase("pt")){
                language = "pt";
            }
        } else {
            // Reads the preference again, giving the same value as userLanguage.
            language = getUserLangFromPreference(context);
        }
        return language;
    }

}
