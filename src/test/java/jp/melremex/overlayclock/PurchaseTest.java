/*
 * Robolectric tests of InAppPurchaseActivity as opened from the settings screen. store() makes the
 * billing bind intent resolve to a fake package and binds a BillingStore to it; without that call,
 * nothing answers the bind. open() clicks the purchase preference and builds the activity it asked
 * for, while the settings screen is paused and stopped. deliverToSettings restarts the settings
 * screen and hands it the purchase screen's result, which is the only point where the premium flag
 * gets stored. The billing client answers from a background thread, so await polls the main looper
 * in real time. ProgressView keeps static fields, and these are cleared before and after every
 * test.
 */
package jp.melremex.overlayclock;

import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.res.Id;
import app.ui.AlertDialogFragment;
import app.ui.ProgressView;
import billing.store.BillingStore;
import com.android.billingclient.api.ProxyBillingActivity;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import jp.melremex.library.util.InAppPurchaseActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The purchase screen as opened from the settings screen, with and without a billing store. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * Package name that the billing bind intent targets and that the fake store is registered
     * under.
     */
    private static final String VENDING = "com.android.vending";

    private Application app;
    private ActivityController<SettingsActivity> settingsScreen;
    private SettingsActivity settings;
    /**
     * The request intent is kept so that deliverToSettings can answer the same request the
     * settings screen made.
     */
    private Intent request;

    @Before
    public void setUp() {
        // Cleared before the test too, because the static fields may still hold values from an
        // earlier test.
        resetProgress();
        app = RuntimeEnvironment.getApplication();
        settingsScreen = Robolectric.buildActivity(SettingsActivity.class).setup();
        settings = settingsScreen.get();
        idle();
    }

    @After
    public void resetProgress() {
        ProgressView.instance = null;
        ProgressView.activity = null;
    }

    @Test
    public void withoutStoreReportsBillingUnavailableAndCloses() {
        InAppPurchaseActivity purchase = open().get();
        settle();
        // settle lets the fade-out end, after which the overlay is no longer attached to any
        // parent.
        assertNull("progress overlay removed", ProgressView.instance.getParent());
        AlertDialog error = dialog(purchase, "error", "Error", "An error occurred (code: 3)");
        // The screen stays open until the error dialog is acknowledged.
        assertFalse(purchase.isFinishing());
        press(error, BUTTON_POSITIVE);
        assertTrue(purchase.isFinishing());
        deliverToSettings(purchase);
        assertFalse(premium());
    }

    @Test
    public void backOnADialogReachesItsCancelListener() {
        boolean[] cancelled = {false};
        AlertDialogFragment fragment = new AlertDialogFragment("Title");
        // A back press on the dialog cancels it, and the cancel is expected to reach the listener
        // set on the fragment.
        fragment.cancelListener = dialog -> cancelled[0] = true;
        fragment.showWhenResumed(settings.getSupportFragmentManager(), "cancel", null);
        idle();
        fragment.getDialog().onBackPressed();
        idle();
        assertTrue(cancelled[0]);
    }

    @Test
    public void buyingPremiumUnlocksItInSettings() {
        // Registers the premium1 item with the title, description and price the row must show.
        store().addItem("premium1", "Premium", "All the extras", "$1.99");
        ActivityController<InAppPurchaseActivity> controller = open();
        InAppPurchaseActivity purchase = controller.get();
        ListView list = awaitList(purchase);
        View row = row(list);
        assertEquals("Premium", text(row, Id.title));
        assertEquals("All the extras", text(row, Id.description));
        assertEquals("$1.99", text(row, Id.price));
        assertNotEquals(View.VISIBLE, row.findViewById(Id.purchased).getVisibility());
        assertNull("progress overlay removed", ProgressView.instance.getParent());

        buy(purchase, list, controller, 0);
        // A purchase alone does not set the premium flag.
        assertFalse(premium());
        // buy() left the screen paused; its result dialog is expected to appear only once the
        // screen resumes.
        controller.resume();
        idle();
        press(dialog(purchase, "confirm", "Confirm", "Premium features unlocked"), BUTTON_POSITIVE);
        // row() builds a fresh view, so it reflects the item's current purchased state.
        assertEquals(View.VISIBLE, row(list).findViewById(Id.purchased).getVisibility());

        // Back finishes the screen with RESULT_OK and the list of bought item names.
        purchase.onBackPressed();
        assertTrue(purchase.isFinishing());
        assertEquals(RESULT_OK, shadowOf(purchase).getResultCode());
        assertTrue(resultSkus(purchase).contains("premium1"));
        assertFalse("only the settings screen stores the purchase", premium());
        deliverToSettings(purchase);
        assertTrue(premium());
        assertTrue(SettingsActivity.isPremium(app));
    }

    @Test
    public void missingItemClosesAndOwnedItemIsNotSoldAgain() {
        BillingStore store = store();
        InAppPurchaseActivity purchase = open().get();
        // The "No item" error arrives from the billing client's background work, so the test waits
        // for it.
        await(() -> purchase.getSupportFragmentManager().findFragmentByTag("error") != null);
        settle();
        AlertDialog noItem = dialog(purchase, "error", "Error", "No item");
        // The error dialog cannot be dismissed with back; only its button closes the screen.
        assertFalse(((DialogFragment) purchase.getSupportFragmentManager().findFragmentByTag("error"))
                .isCancelable());
        press(noItem, BUTTON_POSITIVE);
        assertTrue(purchase.isFinishing());
        deliverToSettings(purchase);
        assertFalse(premium());

        store.addItem("premium1", "Premium", "All the extras", "$1.99");
        // Marks premium1 as already owned in the store, so the second screen flags it as purchased
        // and does not sell it again.
        store.addOwnedPurchase("premium1");
        InAppPurchaseActivity second = open().get();
        ListView list = awaitList(second);
        View row = row(list);
        assertEquals(View.VISIBLE, row.findViewById(Id.purchased).getVisibility());
        list.performItemClick(row, 0, list.getItemIdAtPosition(0));
        idle();
        press(dialog(second, "confirm", "Confirm", "Already purchased"), BUTTON_POSITIVE);
        assertNull("nothing bought", shadowOf(second).getNextStartedActivity());
        assertFalse(second.isFinishing());
    }

    @Test
    public void cancelledPurchaseSaysCanceledAndUnlocksNothing() {
        store().addItem("premium1", "Premium", "All the extras", "$1.99");
        ActivityController<InAppPurchaseActivity> controller = open();
        InAppPurchaseActivity purchase = controller.get();
        buy(purchase, awaitList(purchase), controller, 1);
        controller.resume();
        idle();
        press(dialog(purchase, "canceled", "Canceled", "Operation canceled"), BUTTON_POSITIVE);
        assertNull("nothing unlocked", purchase.getSupportFragmentManager().findFragmentByTag("confirm"));

        purchase.onBackPressed();
        assertFalse(resultSkus(purchase).contains("premium1"));
        deliverToSettings(purchase);
        assertFalse(premium());
    }

    /**
     * Taps the item, confirms, and answers the store's purchase screen with the response code
     * (0: a purchase of premium1). The purchase screen is paused meanwhile, as under the store's.
     */
    private void buy(InAppPurchaseActivity purchase, ListView list,
            ActivityController<InAppPurchaseActivity> controller, int code) {
        // Tapping the row only asks for confirmation; nothing is started until the positive button
        // is pressed.
        list.performItemClick(row(list), 0, list.getItemIdAtPosition(0));
        idle();
        AlertDialog confirm = dialog(purchase, "confirm", "Confirm", "Buy this item?");
        assertNull(shadowOf(purchase).getNextStartedActivity());
        press(confirm, BUTTON_POSITIVE);
        Intent started = shadowOf(purchase).getNextStartedActivity();
        assertNotNull("billing flow started", started);
        assertEquals(ProxyBillingActivity.class.getName(), started.getComponent().getClassName());
        // The billing flow starts ProxyBillingActivity with a BUY_INTENT PendingIntent, whose
        // saved intent names the item.
        PendingIntent buy = started.getParcelableExtra("BUY_INTENT");
        assertEquals("premium1", shadowOf(buy).getSavedIntent().getStringExtra("sku"));

        // The purchase screen is paused here, as it would be while the store's own screen covers
        // it.
        controller.pause();
        ProxyBillingActivity proxy =
                Robolectric.buildActivity(ProxyBillingActivity.class, started).setup().get();
        // The proxy launches the store's purchase screen through an IntentSender, and the shadow
        // records that request so it can be answered.
        ShadowActivity.IntentSenderRequest sent = shadowOf(proxy).getLastIntentSenderRequest();
        assertNotNull("store purchase screen started", sent);
        // The reply carries the response code. A code of 0 also carries purchase data for premium1
        // and an empty signature.
        Intent data = new Intent().putExtra("RESPONSE_CODE", code);
        if (code == 0) {
            data.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"premium1\",\"purchaseState\":0,"
                    + "\"purchaseToken\":\"token-1\"}").putExtra("INAPP_DATA_SIGNATURE", "");
        }
        // RESULT_OK accompanies code 0; any other code is sent with 0, which is RESULT_CANCELED.
        shadowOf(proxy).callOnActivityResult(sent.requestCode, code == 0 ? RESULT_OK : 0, data);
        idle();
        assertTrue(proxy.isFinishing());
    }

    private BillingStore store() {
        // Makes the billing bind intent resolve to a service in the store package, and binding to
        // that component hands back the BillingStore.
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = VENDING;
        info.serviceInfo.name = BillingStore.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage(VENDING), info);
        BillingStore store = new BillingStore(app);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(VENDING, info.serviceInfo.name), store);
        return store;
    }

    /** Clicks "purchase" in the settings and starts (as setup() does) the screen it asks for. */
    private ActivityController<InAppPurchaseActivity> open() {
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        // The preference click starts the purchase screen for a result, with premium1 as the only
        // item asked for.
        fragment.findPreference("purchase").performClick();
        ShadowActivity.IntentForResult started = shadowOf(settings).getNextStartedActivityForResult();
        assertNotNull(started);
        // Only the low 16 bits are compared, because a request started from a fragment can carry
        // extra bits above the request code.
        assertEquals(1, started.requestCode & 0xffff);
        assertEquals(InAppPurchaseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertArrayEquals(new String[] {"premium1"}, started.intent.getStringArrayExtra("sku"));
        // Drops the queued start, so later checks only see activities started afterwards.
        shadowOf(app).clearNextStartedActivities();
        request = started.intent;
        // The settings screen is paused before the purchase screen is created, as the system would
        // do.
        settingsScreen.pause();
        ActivityController<InAppPurchaseActivity> controller =
                Robolectric.buildActivity(InAppPurchaseActivity.class, request).create();
        // Seen right after onCreate: by the end of setup() the client may have hidden it again.
        assertNotNull("progress overlay made", ProgressView.instance);
        assertSame("progress overlay shown", controller.get().findViewById(android.R.id.content),
                ProgressView.instance.getParent());
        assertEquals(View.VISIBLE, ProgressView.instance.getVisibility());
        // The remaining lifecycle steps run after the checks; the settings screen is stopped once
        // the purchase screen is visible.
        controller.start().postCreate(null).resume().visible();
        settingsScreen.stop();
        return controller;
    }

    /** Returns to the settings screen with the purchase screen's result, as the system does. */
    private void deliverToSettings(InAppPurchaseActivity purchase) {
        // The system restarts the caller, calls onActivityResult and then resumes it; this order
        // is followed here.
        settingsScreen.restart();
        shadowOf(settings).receiveResult(request, shadowOf(purchase).getResultCode(),
                shadowOf(purchase).getResultIntent());
        settingsScreen.resume();
        idle();
    }

    private static java.util.List<String> resultSkus(InAppPurchaseActivity purchase) {
        return Arrays.asList(shadowOf(purchase).getResultIntent().getStringArrayExtra("sku"));
    }

    private boolean premium() {
        // Reads the default SharedPreferences directly, without going through AppUtils.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean("purchased_premium1", false);
    }

    private ListView awaitList(InAppPurchaseActivity purchase) {
        ListView list = purchase.findViewById(Id.listView);
        // The adapter appears only once the item details have arrived from the background.
        await(() -> list.getAdapter() != null);
        settle();
        // One row for premium1 and no error dialog are expected.
        assertEquals(1, list.getAdapter().getCount());
        assertNull(purchase.getSupportFragmentManager().findFragmentByTag("error"));
        return list;
    }

    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static AlertDialog dialog(FragmentActivity activity, String tag, String title,
            String message) {
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, fragment);
        AlertDialog dialog = (AlertDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        // R.id.alertTitle is the id of the title view inside the AppCompat alert dialog.
        assertEquals(title, ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
        // Each press must also close its dialog.
        assertFalse(dialog.isShowing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the progress overlay's 300 ms fades run to their end. */
    private static void settle() {
        // Advances the looper clock by 1 s, which is more than the 300 ms fades need.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits (at most ~5 s) for the billing client's background work to reach the main looper. */
    private static void await(BooleanSupplier condition) {
        // Uses wall-clock time, because the billing client's background thread runs in real time
        // and not on the paused looper clock.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for the billing client");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupted sleep is rethrown as an assertion failure so that the test stops.
                throw new AssertionError(e);
            }
        }
    }
}
