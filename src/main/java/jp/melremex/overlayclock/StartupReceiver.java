/*
 * After the device boots, starts the clock only when both high_priority and auto_start are true in
 * the default shared preferences. Any other broadcast action, or either preference being off, does
 * nothing.
 */
package jp.melremex.overlayclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import app.ui.AppUtils;

public class StartupReceiver extends BroadcastReceiver {
    public static final String LOG_TAG = StartupReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(LOG_TAG, "onReceive(" + context + ", " + AppUtils.intentToString(intent) + ")");
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (PreferenceManager.getDefaultSharedPreferences(context)
                                 .getBoolean("high_priority", false)) {
                if (PreferenceManager.getDefaultSharedPreferences(context)
                                     .getBoolean("auto_start", false)) {
                    MainService.startClock(context);
                }
            }
        }
    }
}
