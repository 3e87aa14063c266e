/*
 * Static helpers: a running-service lookup through ActivityManager, typed get and put wrappers
 * over the app's default SharedPreferences, API-level checks and a null-tolerant Intent-to-string.
 * Every preference helper resolves the application context first, so any context may be passed.
 * Puts use apply(), which updates the in-memory values at once and writes to disk in the
 * background.
 */
package app.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import java.util.List;

public class AppUtils {

    private static final String TAG = AppUtils.class.getSimpleName();

    /**
     * Returns false for null input or a missing ActivityManager; otherwise scans the running
     * services for an exact class-name match, so serviceName must be the fully qualified class
     * name.
     */
    public static boolean isServiceRunning(final Context context, final String serviceName) {
        if(context == null || serviceName == null) {
            return false;
        }

        ActivityManager manager = (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if(manager == null) {
            return false;
        }

        // At most 300 entries are returned, so a service beyond that count is reported as not
        // running.
        List<ActivityManager.RunningServiceInfo> runningServiceInfos
                = manager.getRunningServices(300);
        for (int i = 0; i < runningServiceInfos.size(); i++) {
            if(serviceName.equals(runningServiceInfos.get(i).service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void putStringPref(final Context context, final String key, final String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).edit();

        editor.putString(key, value);
        editor.apply();
    }

    public static void putBooleanPref(final Context context, final String key, final boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).edit();

        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * Returns defaultValue when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getStringPref(final Context context, final String key,
                                       final String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString(key, defaultValue);
    }

    @SuppressWarnings("SameParameterValue")
    public static boolean getBooleanPref(final Context context, final String key,
                                         final boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getBoolean(key, defaultValue);
    }

    public static void putIntPref(final Context context, final String key, final int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                context.getApplicationContext()).edit();

        editor.putInt(key, value);
        editor.apply();
    }

    @SuppressWarnings("SameParameterValue")
    public static int getIntPref(final Context context, final String key, final int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getInt(key, defaultValue);
    }

    /**
     * Each check compares the running SDK level with the named release, so a true result means
     * that release or a later one.
     */
    public static boolean isJellyBeanOrLater() {
        return android.os.Build.VERSION_CODES.JELLY_BEAN <= Build.VERSION.SDK_INT;
    }

    public static boolean isOreoOrLater() {
        return android.os.Build.VERSION_CODES.O <= Build.VERSION.SDK_INT;
    }

    /**
     * Gives the string "null" both for a null intent and for a null URI, so callers can log the
     * result without a check.
     */
    public static String intentToString(final Intent intent) {
        if(intent == null) {
            return "null";
        }

        String intentString = intent.toUri(0);
        return intentString == null ? "null" : intentString;
    }

}
