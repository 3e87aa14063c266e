/*
 * Runs the overlay clock as a started service driven by three intent actions, sent through
 * startClock, stopClock and updateClock. START attaches the OverlayClockView made in onCreate to
 * the window manager and schedules a ClockUpdateTask on a fresh Timer with a 1000 ms period; when
 * the high_priority preference is set, it also puts the service in the foreground with a
 * notification. STOP detaches the view, cancels that timer and stops the service, while UPDATE
 * only asks the view to redo its layout. The view's attached flag is the shared state that keeps
 * attach and detach from running twice, and onDestroy repeats the detach for a service that ends
 * without a STOP.
 */
package jp.melremex.overlayclock;

import a.g.a.i;
import a.g.a.j;
import a.g.a.k;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.clock.ClockUpdateTask;
import app.clock.OverlayClockView;
import app.ui.AppUtils;

import java.util.Timer;

public class MainService extends Service {
    public static final String LOG_TAG = MainService.class.getSimpleName();

    /**
     * Created once in onCreate from the application context and reused by every START, STOP and
     * UPDATE, so attaching, detaching and re-attaching always work on this same instance.
     */
    public OverlayClockView clockView;

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(LOG_TAG,
              new StringBuilder().append("onBind(").append(AppUtils.intentToString(intent)).append(")")
                                 .toString());
        // Binding is not offered; clients reach the service only by starting it with one of the
        // actions.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(LOG_TAG, "onCreate");
        clockView = new OverlayClockView(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(LOG_TAG, "onDestroy");

        // Leaves the foreground state and removes its notification; this does nothing harmful when
        // START never promoted the service.
        stopForeground(true);
        // Detach the overlay and stop the update timer, if STOP has not done so
        OverlayClockView overlay = this.clockView;
        // The attached flag guards removeView, which fails for a view that is not in the window.
        // It also guards the timer, which exists only after START has attached the view.
        if (overlay.attached) {
            overlay.windowManager.removeView(overlay);
            overlay.attached = false;
            overlay.timer.cancel();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(LOG_TAG,
              new StringBuilder().append("onStartCommand(").append(AppUtils.intentToString(intent))
                                 .append(", ").append(flags).append(", ").append(startId).append(")")
                                 .toString());
        String action;
        // A null intent is handled as START, so a restart without an intent brings the overlay
        // back.
        if (intent != null) {
            action = intent.getAction();
        } else {
            action = "jp.melremex.overlayclock.action.START";
        }
        if ("jp.melremex.overlayclock.action.START".equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the overlay needs the draw-over-other-apps permission. Without it,
                // the user is sent to that settings page for this package and the service stops
                // before reaching addView.
                if (!Settings.canDrawOverlays(getApplicationContext())) {
                    Log.i(LOG_TAG, "Draw over other apps is OFF");
                    Intent myIntent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                                 Uri.parse(new StringBuilder().append("package:")
                                                                              .append(getPackageName())
                                                                              .toString()));
                    // NEW_TASK is required because the activity is started from a service context,
                    // not from an activity.
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(myIntent);
                    stopSelf();
                    return super.onStartCommand(intent, flags, startId);
                }
            }
            // Attach the overlay and start the once-a-second update timer
            OverlayClockView overlay = this.clockView;
            // Repeated START intents, such as those sent when high_priority changes, skip this
            // block, so the view is never added twice and only one timer runs.
            if (!overlay.attached) {
                overlay.windowManager.addView(overlay, OverlayClockView.layoutParams);
                overlay.attached = true;
                // A new Timer is needed on each attach because a cancelled Timer cannot schedule
                // again. A delay of 0 makes the first update run at once, and the 1000 ms period
                // repeats it each second after that.
                overlay.timer = new Timer();
                overlay.timer.schedule(new ClockUpdateTask(overlay), 0L, 1000L);
            }

            // The foreground state is dropped first. A START sent after high_priority was turned
            // off therefore leaves the service running without the notification; when the
            // preference is on, the code below posts it again.
            stopForeground(true);
            if (AppUtils.getBooleanPref(getApplicationContext(), "high_priority", false)) {
                Intent launchIntent =
                        new Intent(getApplicationContext(), SettingsActivity.class)
                                .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)
                                .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Tapping the notification brings SettingsActivity forward, reusing an instance
                // already on top because of the flags above.
                PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
                final String channelId = "channelId0";
                final i builder = new i(this, channelId);
                Notification builderNotification = builder.M;
                builderNotification.flags |= Notification.FLAG_AUTO_CANCEL;
                builderNotification.icon = R.drawable.ic_launcher_foreground;
                builder.d = i.a(getString(R.string.app_name));
                builder.e = i.a(getString(R.string.app_is_running));
                builder.f = contentIntent;

                // From Android 8.0 a notification must name an existing channel. The channel is
                // created with low importance and no sound, so the lasting notification stays
                // quiet, and the same id is then set on the builder.
                if (AppUtils.isOreoOrLater()) {
                    final NotificationManager manager =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    // A missing NotificationManager is treated as fatal, since the channel cannot
                    // be created without it.
                    if (manager == null) {
                        throw new IllegalStateException("Failed to get NotificationManager.");
                    }
                    NotificationChannel channel =
                            new NotificationChannel(channelId, getString(R.string.app_name),
                                                    NotificationManager.IMPORTANCE_LOW);
                    channel.setSound(null, null);
                    manager.createNotificationChannel(channel);
                    builder.H = channelId;
                }

                // Build the notification according to the platform version
                j compatBuilder = new j(builder);
                // Each branch builds the notification from compatBuilder in the way its API level
                // allows, and the older branches copy extras and RemoteViews onto the result by
                // hand.
                int sdkInt = Build.VERSION.SDK_INT;
                Notification notification;
                if (sdkInt >= 26) {
                    notification = compatBuilder.a_5.build();
                } else if (sdkInt >= 24) {
                    notification = compatBuilder.a_5.build();
                    // When compatBuilder.g is not 0, compatBuilder.a is applied only to a grouped
                    // notification whose 0x200 flag matches the mode: set for mode 2, clear for
                    // mode 1.
                    if (compatBuilder.g != 0) {
                        if (notification.getGroup() != null && (notification.flags & 0x200) != 0
                                && compatBuilder.g == 2) {
                            compatBuilder.a(notification);
                        }
                        if (notification.getGroup() != null && (notification.flags & 0x200) == 0
                                && compatBuilder.g == 1) {
                            compatBuilder.a(notification);
                        }
                    }
                } else if (sdkInt >= 21) {
                    compatBuilder.a_5.setExtras(compatBuilder.f);
                    notification = compatBuilder.a_5.build();
                    RemoteViews contentView = compatBuilder.c;
                    if (contentView != null) {
                        notification.contentView = contentView;
                    }
                    RemoteViews bigContentView = compatBuilder.d;
                    if (bigContentView != null) {
                        notification.bigContentView = bigContentView;
                    }
                    RemoteViews headsUpContentView = compatBuilder.h;
                    if (headsUpContentView != null) {
                        notification.headsUpContentView = headsUpContentView;
                    }
                    if (compatBuilder.g != 0) {
                        if (notification.getGroup() != null && (notification.flags & 0x200) != 0
                                && compatBuilder.g == 2) {
                            compatBuilder.a(notification);
                        }
                        if (notification.getGroup() != null && (notification.flags & 0x200) == 0
                                && compatBuilder.g == 1) {
                            compatBuilder.a(notification);
                        }
                    }
                } else if (sdkInt >= 20) {
                    compatBuilder.a_5.setExtras(compatBuilder.f);
                    notification = compatBuilder.a_5.build();
                    RemoteViews contentView = compatBuilder.c;
                    if (contentView != null) {
                        notification.contentView = contentView;
                    }
                    RemoteViews bigContentView = compatBuilder.d;
                    if (bigContentView != null) {
                        notification.bigContentView = bigContentView;
                    }
                    if (compatBuilder.g != 0) {
                        if (notification.getGroup() != null && (notification.flags & 0x200) != 0
                                && compatBuilder.g == 2) {
                            compatBuilder.a(notification);
                        }
                        if (notification.getGroup() != null && (notification.flags & 0x200) == 0
                                && compatBuilder.g == 1) {
                            compatBuilder.a(notification);
                        }
                    }
                } else if (sdkInt >= 19) {
                    // When k.a returns a SparseArray, it is stored under
                    // android.support.actionExtras in compatBuilder.f before that bundle is set as
                    // the builder's extras.
                    SparseArray<Bundle> actionExtras = k.a(compatBuilder.e);
                    if (actionExtras != null) {
                        compatBuilder.f.putSparseParcelableArray("android.support.actionExtras", actionExtras);
                    }
                    compatBuilder.a_5.setExtras(compatBuilder.f);
                    notification = compatBuilder.a_5.build();
                    RemoteViews contentView = compatBuilder.c;
                    if (contentView != null) {
                        notification.contentView = contentView;
                    }
                    RemoteViews bigContentView = compatBuilder.d;
                    if (bigContentView != null) {
                        notification.bigContentView = bigContentView;
                    }
                } else if (sdkInt >= 16) {
                    notification = compatBuilder.a_5.build();
                    Bundle notificationExtras = NotificationCompat.getExtras(notification);
                    // The merge keeps existing values. For example, if the built notification and
                    // compatBuilder.f both hold key X, X is removed from the copy before putAll,
                    // so the notification's own value stays.
                    Bundle extrasToAdd = new Bundle(compatBuilder.f);
                    for (String key : compatBuilder.f.keySet()) {
                        if (notificationExtras.containsKey(key)) {
                            extrasToAdd.remove(key);
                        }
                    }
                    notificationExtras.putAll(extrasToAdd);
                    SparseArray<Bundle> actionExtras = k.a(compatBuilder.e);
                    if (actionExtras != null) {
                        NotificationCompat.getExtras(notification).putSparseParcelableArray("android.support.actionExtras", actionExtras);
                    }
                    RemoteViews contentView = compatBuilder.c;
                    if (contentView != null) {
                        notification.contentView = contentView;
                    }
                    RemoteViews bigContentView = compatBuilder.d;
                    if (bigContentView != null) {
                        notification.bigContentView = bigContentView;
                    }
                } else {
                    // Below API 16 only getNotification is used, and no extras are merged.
                    notification = compatBuilder.a_5.getNotification();
                }
                // This runs after every branch, so a RemoteViews in compatBuilder.b.E replaces the
                // content view on all API levels.
                RemoteViews customContentView = compatBuilder.b.E;
                if (customContentView != null) {
                    notification.contentView = customContentView;
                }
                // The fixed id means a repeated START updates the same notification rather than
                // posting a second one.
                startForeground(726, notification);
            }
        } else if ("jp.melremex.overlayclock.action.STOP".equals(action)) {
            // Detach the overlay and stop the update timer
            OverlayClockView overlay = this.clockView;
            // This is the same guarded detach as in onDestroy; after stopSelf, onDestroy finds
            // attached already false.
            if (overlay.attached) {
                overlay.windowManager.removeView(overlay);
                overlay.attached = false;
                overlay.timer.cancel();
            }
            stopSelf();
        } else if ("jp.melremex.overlayclock.action.UPDATE".equals(action)) {
            // UPDATE neither attaches nor detaches the view; it only calls updateLayout, and
            // SettingsActivity sends it after a settings change.
            clockView.updateLayout();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Uses startForegroundService only when high_priority is set, because only then does
     * onStartCommand call startForeground, which a service started that way must do.
     */
    public static void startClock(Context context) {
        Intent intent = new Intent(context, MainService.class);
        intent.setAction("jp.melremex.overlayclock.action.START");
        // Without the overlay permission the service stops before startForeground, so it is not
        // started as a foreground service then.
        if (AppUtils.getBooleanPref(context, "high_priority", false)
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context))) {
            ContextCompat.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * STOP goes through startService; if the service is not running, this creates it and
     * onStartCommand then stops it again.
     */
    public static void stopClock(Context context) {
        Intent intent = new Intent(context, MainService.class);
        intent.setAction("jp.melremex.overlayclock.action.STOP");
        context.startService(intent);
    }

    /**
     * Delivered through startService like STOP, so that the view picks up changed settings.
     */
    public static void updateClock(Context context) {
        Intent intent = new Intent(context, MainService.class);
        intent.setAction("jp.melremex.overlayclock.action.UPDATE");
        context.startService(intent);
    }

}
