/*
 * Robolectric tests of the premium-gated font and colour settings. Premium is granted by writing
 * purchased_premium1 through AppUtils. A font picked in SelectFontActivity comes back to
 * SettingsActivity as an activity result, and a colour comes from a touch on a view inside the
 * preference's dialog. Either pick is stored in preferences and queues an UPDATE intent.
 * deliverUpdate passes that intent to the MainService controller that runClock built, and then the
 * clock's TextView is inspected. The @After hook sends STOP to any clock that was started.
 */
package jp.melremex.overlayclock;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import app.clock.OverlayClockView;
import app.ui.AppUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FontAndColourTest {
    private static final String ACTION = "jp.melremex.overlayclock.action.";
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<MainService> clock;

    @After
    public void stopClock() {
        if (clock != null) clock.withIntent(new Intent(app, MainService.class).setAction(ACTION + "STOP")).startCommand(0, 9);
    }

    // The font picked on SelectFontActivity is stored and restyles the running clock.
    @Test
    public void fontPickWithPremiumIsStoredAndRestylesClock() {
        // Premium must be set before the clock and the settings screen are built.
        AppUtils.putBooleanPref(app, "purchased_premium1", true);
        runClock();
        Typeface before = clockText().getTypeface();
        ActivityController<SettingsActivity> settings = settings();
        Intent request = clickFont(settings.get());
        SelectFontActivity picker = Robolectric.buildActivity(SelectFontActivity.class, request).setup().get();
        ListView list = picker.findViewById(R.id.listView);
        // The picker lists 33 fonts. Row 2 shows its formatted name and its own non-default
        // typeface, so each row previews its font.
        assertEquals(33, list.getAdapter().getCount());
        TextView row = (TextView) list.getAdapter().getView(2, null, list);
        assertEquals("Arial Bold Italic", row.getText().toString());
        assertNotNull(row.getTypeface());
        assertNotEquals(Typeface.DEFAULT, row.getTypeface());

        // The picker's result is handed to the settings activity by hand through receiveResult,
        // and idle then runs the work it posts.
        shadowOf(settings.get()).receiveResult(request, Activity.RESULT_OK, pick(picker, list, 2));
        idle();
        // The stored value is the underscore name, not the display text of the row.
        assertEquals("arial_bold_italic", AppUtils.getStringPref(app, "font", null));
        deliverUpdate();
        assertNotSame(before, clockText().getTypeface());
        // assertSame checks that the clock holds the very Typeface instance the row used, not just
        // an equal one.
        assertSame(row.getTypeface(), clockText().getTypeface());
    }

    @Test
    public void fontPickWithoutPremiumIsRefused() {
        SettingsActivity settings = settings().get();
        Intent request = clickFont(settings);
        SelectFontActivity picker = Robolectric.buildActivity(SelectFontActivity.class, request).setup().get();
        shadowOf(settings).receiveResult(request, Activity.RESULT_OK, pick(picker, picker.findViewById(R.id.listView), 15));
        idle();
        assertEquals("This feature is for premium", ShadowToast.getTextOfLatestToast());
        assertNull(AppUtils.getStringPref(app, "font", null));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void formatFontName() {
        // Underscores become spaces and each word is capitalised; null passes through as null.
        assertEquals("Arial Bold Italic", SelectFontActivity.formatFontName("arial_bold_italic"));
        assertEquals("Georgia", SelectFontActivity.formatFontName("georgia"));
        assertNull(SelectFontActivity.formatFontName(null));
    }

    // A colour picked on the wheel is stored and recolours the running clock.
    @Test
    public void colourPicksWithPremiumAreStoredAndRecolourClock() {
        AppUtils.putBooleanPref(app, "purchased_premium1", true);
        runClock();
        // Before any pick, the clock text is drawn in white.
        assertEquals(Color.WHITE, clockText().getCurrentTextColor());
        SettingsActivity settings = settings().get();

        // A touch at the right edge and half height of the first b.b.a.e view is expected to
        // select opaque red, 0xFFFF0000, which the positive button then stores.
        press(pickRed(settings, "text_color"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFFFF0000, AppUtils.getIntPref(app, "text_color", 0));
        deliverUpdate();
        assertEquals(0xFFFF0000, clockText().getCurrentTextColor());

        press(pickRed(settings, "drop_shadow_color"), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0xFFFF0000, AppUtils.getIntPref(app, "drop_shadow_color", 0));
        deliverUpdate();
        assertEquals(0xFFFF0000, clockText().getShadowColor());
    }

    @Test
    public void colourPickRefusedWithoutPremiumAndCancelStoresNothing() {
        ActivityController<SettingsActivity> settings = settings();
        press(pickRed(settings.get(), "text_color"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("This feature is for premium", ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.getBooleanPref(app, "purchased_premium1", false));
        assertNothingStored();

        // leave the screen, buy premium, come back and cancel a pick
        settings.pause();
        AppUtils.putBooleanPref(app, "purchased_premium1", true);
        settings.resume();
        AlertDialog dialog = pickRed(settings.get(), "drop_shadow_color");
        // The negative button closes the dialog without storing the colour or sending an UPDATE.
        press(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNothingStored();
    }

    private void assertNothingStored() {
        // -1 stands for "not stored" here; any stored colour other than -1 would fail the check.
        assertEquals(-1, AppUtils.getIntPref(app, "text_color", -1));
        assertEquals(-1, AppUtils.getIntPref(app, "drop_shadow_color", -1));
        assertNull(shadowOf(app).getNextStartedService());
    }

    private ActivityController<SettingsActivity> settings() {
        ActivityController<SettingsActivity> c = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Clearing the queue leaves only intents sent after the screen opened for the later
        // assertions.
        shadowOf(app).clearStartedServices();
        return c;
    }

    private static Preference pref(SettingsActivity settings, String key) {
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        return f.findPreference(key);
    }

    private static Intent clickFont(SettingsActivity settings) {
        pref(settings, "font").performClick();
        // Clicking the font preference starts SelectFontActivity for a result, and that request is
        // returned for both building the picker and delivering its result.
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(SelectFontActivity.class.getName(), request.getComponent().getClassName());
        return request;
    }

    private static Intent pick(SelectFontActivity picker, ListView list, int position) {
        // The position doubles as the row id. A click should finish the picker with RESULT_OK and
        // a result intent carrying the pick.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    private static AlertDialog pickRed(SettingsActivity settings, String key) {
        pref(settings, key).performClick();
        // Idling shows the dialog that the click posted.
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View wheel = find(dialog.getWindow().getDecorView());
        long t = SystemClock.uptimeMillis();
        // Only an ACTION_DOWN is dispatched, at the right-most pixel and vertical middle; the pick
        // is expected to register from that alone.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    private static View find(View view) {
        // Depth-first search that returns the first b.b.a.e view it meets, or null if the tree has
        // none.
        if (view instanceof b.b.a.e) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private void runClock() {
        ShadowSettings.setCanDrawOverlays(true);
        // Builds the service directly with START instead of going through startClock, so that this
        // controller receives later UPDATE intents.
        clock = Robolectric.buildService(MainService.class, new Intent(app, MainService.class).setAction(ACTION + "START")).create().startCommand(0, 1);
        assertTrue(clock.get().clockView.attached);
    }

    private TextView clockText() {
        return OverlayClockView.getTextView(clock.get().clockView);
    }

    private void deliverUpdate() {
        // Pops the next started service, which must be an UPDATE aimed at MainService.
        Intent update = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), update.getComponent().getClassName());
        assertEquals(ACTION + "UPDATE", update.getAction());
        clock.withIntent(update).startCommand(0, 2);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
