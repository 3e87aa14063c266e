/*
 * Robolectric tests that drive MainService with the same intents the app sends to it, from the
 * SettingsActivity switches, from MainService.startClock and from StartupReceiver. The intents
 * queue on the application shadow, and deliver() pops each one and runs it through a single
 * ServiceController that is kept across calls, so the overlay view stays reachable. startId grows
 * by one for each command, and the @After hook sends STOP to any service that was started, which
 * detaches its view. Overlay permission, running-service state and preferences are faked through
 * shadows and AppUtils before the app reads them.
 */
package jp.melremex.overlayclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.preference.TwoStatePreference;

import app.clock.OverlayClockView;
import app.ui.AppUtils;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {

    /**
     * START and STOP are the action strings the service receives and the ones the assertions
     * compare against.
     */
    private static final String START = "jp.melremex.overlayclock.action.START";
    private static final String STOP = "jp.melremex.overlayclock.action.STOP";

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingsActivity> settingsScreen;
    /**
     * Stays null until a test delivers an intent; from then on every later intent reaches this
     * same service instance.
     */
    private ServiceController<MainService> clock;
    /**
     * Raised before every startCommand, so each command the service sees carries a new id.
     */
    private int startId;

    @After
    public void stopClock() {
        // Only tests that delivered an intent have a service here; STOP takes the overlay off the
        // window so it does not carry into the next test.
        if (clock != null) {
            clock.withIntent(new Intent(app, MainService.class).setAction(STOP)).startCommand(0, ++startId);
        }
    }

    private PreferenceFragmentCompat openSettings() {
        // setup() runs create, start and resume, so the preference fragment already exists when it
        // is looked up.
        settingsScreen = Robolectric.buildActivity(SettingsActivity.class).setup();
        return (PreferenceFragmentCompat) settingsScreen.get().getSupportFragmentManager()
                .findFragmentById(R.id.settings);
    }

    /** Runs the next intent that the app sent to MainService through the (one) service. */
    private MainService deliver() {
        // getNextStartedService removes the intent from the queue; callers that only want to check
        // the action use peekNextStartedService first and leave the intent for this method.
        Intent intent = shadowOf(app).getNextStartedService();
        // The first intent creates the service, which runs onCreate once; later intents are only
        // attached to the existing controller.
        clock = clock == null ? Robolectric.buildService(MainService.class, intent).create()
                : clock.withIntent(intent);
        // Returns the service so that callers can reach its clockView field.
        return clock.startCommand(0, ++startId).get();
    }

    /**
     * Fakes the ActivityManager's list of running services so that it holds only MainService,
     * which is how the app is seen to detect a clock that is already running.
     */
    private void markRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MainService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
    }

    /**
     * Polls up to 300 times at 10 ms, about 3 s of real time. Each round idles the main looper so
     * that whatever the clock posted runs, and the final assert fails the test if the condition
     * never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void enabledSwitchShowsWhetherTheClockRuns() {
        TwoStatePreference enabled = openSettings().findPreference("enabled");
        // Nothing reports MainService as running yet, so the switch opens unchecked.
        assertFalse(enabled.isChecked());
        settingsScreen.pause();

        // The first screen is paused before the running state is faked, and a fresh screen is
        // opened to read it.
        markRunning();
        enabled = openSettings().findPreference("enabled");
        assertTrue(enabled.isChecked());
        // Opening the screen with the service running writes the preference as well as ticking the
        // switch, and sends no start intent because the clock already runs.
        assertTrue(AppUtils.getBooleanPref(app, "enabled", false));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void enabledSwitchStartsTheTickingClockAndStopsIt() throws InterruptedException {
        // With the overlay permission granted, START attaches the view instead of sending the user
        // to the permission settings.
        ShadowSettings.setCanDrawOverlays(true);
        TwoStatePreference enabled = openSettings().findPreference("enabled");

        enabled.performClick();
        OverlayClockView view = deliver().clockView;
        assertTrue(view.isAttachedToWindow());
        TextView text = OverlayClockView.getTextView(view);
        // Seconds are shown by default, so the text must take the HH:mm:ss shape of the regex.
        waitFor(() -> text.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        String first = text.getText().toString();
        // Waiting for the text to change proves that the clock keeps ticking, and not only that it
        // was drawn once.
        waitFor(() -> !text.getText().toString().equals(first));

        enabled.performClick();
        // peek keeps the STOP intent in the queue so that deliver() can run it.
        assertEquals(STOP, shadowOf(app).peekNextStartedService().getAction());
        deliver();
        assertFalse(view.isAttachedToWindow());
        assertTrue(shadowOf(clock.get()).isStoppedBySelf());
    }

    @Test
    public void startWithoutOverlayPermissionOpensItsSettingsAndStops() {
        ShadowSettings.setCanDrawOverlays(false);
        MainService.startClock(app);
        MainService service = deliver();

        Intent permission = shadowOf(app).getNextStartedActivity();
        // Without the permission, the service opens the system overlay-permission screen for this
        // package, passing a package URI as the intent's data.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, permission.getAction());
        assertEquals("package:jp.melremex.overlayclock", permission.getDataString());
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(service.clockView.attached);
    }

    @Test
    public void highPriorityWithoutOverlayPermissionDoesNotStartInTheForeground() {
        ShadowSettings.setCanDrawOverlays(false);
        AppUtils.putBooleanPref(app, "high_priority", true);
        boolean[] foreground = {false};
        // The wrapper records whether startForegroundService is called; every other call goes
        // through to app, so the started intent still lands on the application shadow.
        MainService.startClock(new ContextWrapper(app) {
            @Override
            public ComponentName startForegroundService(Intent service) {
                foreground[0] = true;
                return super.startForegroundService(service);
            }
        });
        assertFalse("the service stops without startForeground", foreground[0]);
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void appearanceSettingsUpdateTheRunningClock() {
        ShadowSettings.setCanDrawOverlays(true);
        MainService.startClock(app);
        OverlayClockView view = deliver().clockView;
        TextView text = OverlayClockView.getTextView(view);
        PreferenceFragmentCompat settings = openSettings();

        ((ListPreference) settings.findPreference("position_vertical")).setValue("bottom");
        ((ListPreference) settings.findPreference("position_horizontal")).setValue("left");
        ((SeekBarPreference) settings.findPreference("text_size")).setValue(50);
        ((TwoStatePreference) settings.findPreference("show_seconds")).setChecked(false);
        ((TwoStatePreference) settings.findPreference("show_drop_shadow")).setChecked(false);
        // Each of the five preference changes above queued exactly one UPDATE intent, and each is
        // delivered in turn.
        for (int i = 0; i < 5; i++) {
            assertEquals("jp.melremex.overlayclock.action.UPDATE", shadowOf(app).peekNextStartedService().getAction());
            deliver();
        }

        // layoutParams is static, so the gravity is read from the class and not from the view.
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, OverlayClockView.layoutParams.gravity);
        // The expected size in pixels is 50 sp scaled by the display metrics; for example, a
        // scaled density of 2.0 would give 100 px.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 50,
                app.getResources().getDisplayMetrics()), text.getTextSize(), 0.01f);
        assertEquals("HH:mm", OverlayClockView.getTimeFormat(view));
        assertEquals(0f, text.getShadowRadius(), 0f);
    }

    @Test
    public void positionRulesKeepTopAndFallToRight() {
        // Building an OverlayClockView is enough to set the static layoutParams; no service is
        // needed.
        AppUtils.putStringPref(app, "position_vertical", "center");
        AppUtils.putStringPref(app, "position_horizontal", "center");
        new OverlayClockView(app);
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, OverlayClockView.layoutParams.gravity);

        // "middle" is not a value the code recognises, so both axes fall back to TOP and RIGHT.
        AppUtils.putStringPref(app, "position_vertical", "middle");
        AppUtils.putStringPref(app, "position_horizontal", "middle");
        new OverlayClockView(app);
        assertEquals(Gravity.TOP | Gravity.RIGHT, OverlayClockView.layoutParams.gravity);
    }

    @Test
    public void highPriorityRunsInTheForegroundAndRestartsTheClock() {
        ShadowSettings.setCanDrawOverlays(true);
        PreferenceFragmentCompat settings = openSettings();
        ((TwoStatePreference) settings.findPreference("high_priority")).setChecked(true);
        // Changing high_priority while the clock is off sends no intent.
        assertNull(shadowOf(app).getNextStartedService());

        ((TwoStatePreference) settings.findPreference("enabled")).setChecked(true);
        MainService service = deliver();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The service runs in the foreground with notification id 726, and its content intent
        // opens SettingsActivity.
        assertEquals(726, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("App is running", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // markRunning makes the app see the clock as running, so turning high_priority off sends
        // START again, and that START drops the foreground state.
        markRunning();
        ((TwoStatePreference) settings.findPreference("high_priority")).setChecked(false);
        assertEquals(START, shadowOf(app).peekNextStartedService().getAction());
        deliver();
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void bootStartsTheClockWithHighPriorityAndAutoStart() {
        AppUtils.putBooleanPref(app, "high_priority", true);
        AppUtils.putBooleanPref(app, "auto_start", true);
        // The broadcast goes through the application to the receiver registered in the manifest,
        // and idling the looper runs its onReceive.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(START, shadowOf(app).getNextStartedService().getAction());
    }

    @Test
    public void bootLeavesTheClockOffWithoutBothSettings() {
        // The receiver is called directly three times: with only high_priority set, with only
        // auto_start set, and with both set but with a package-replaced action. None of the three
        // starts the service.
        StartupReceiver receiver = new StartupReceiver();
        AppUtils.putBooleanPref(app, "high_priority", true);
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppUtils.putBooleanPref(app, "high_priority", false);
        AppUtils.putBooleanPref(app, "auto_start", true);
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppUtils.putBooleanPref(app, "high_priority", true);
        receiver.onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertNull(shadowOf(app).getNextStartedService());
    }
}
