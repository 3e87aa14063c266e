/*
 * Lists the in-app items whose identifiers arrive in the "sku" string-array extra, lets the user
 * buy them, and returns the identifiers of purchased items to the caller as the activity result.
 * onCreate shows a shared progress overlay and binds the object in billingClient to the Play Store
 * billing service. The setup callback a(t) loads the owned purchases into purchasesResult and
 * starts a detail query for the requested items, whose callback a(t, List<x>) fills the list and
 * turns taps into a confirm dialog that launches the buy flow. Purchase updates arrive in b(t,
 * List<v>) and are appended to purchasesResult, which finishWithPurchaseResult reads when the user
 * leaves through Up or Back.
 */
package jp.melremex.library.util;

import android.animation.ObjectAnimator;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.res.Id;
import app.res.ResourceIds;
import app.res.Strings;
import app.ui.AlertDialogFragment;
import app.ui.AppUtils;
import app.ui.ProgressShowListener;
import app.ui.ProgressView;
import app.ui.ResumeAwareActivity;

import b.a.a.a.c_2;
import b.a.a.a.e;
import b.a.a.a.f;
import b.a.a.a.i;
import b.a.a.a.k;
import b.a.a.a.p;
import b.a.a.a.q;
import b.a.a.a.r;
import b.a.a.a.t;
import b.a.a.a.u;
import b.a.a.a.v;
import b.a.a.a.w;
import b.a.a.a.x;
import b.a.a.a.y;

import com.android.billingclient.api.ProxyBillingActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * This activity is passed as the listener to new p(...) in onCreate and to e and f in the detail
 * query, so its overridden one-letter methods receive results; their log lines name them
 * onPurchasesUpdated, onBillingSetupFinished, onSkuDetailsResponse and
 * onBillingServiceDisconnected.
 */
public class InAppPurchaseActivity extends ResumeAwareActivity implements q, w, y {

    public static final String logTag = "InAppPurchaseActivity";

    /**
     * Created once in onCreate and cast to p at every use. It stays null when the "sku" extra is
     * missing, in which case none of the callbacks below are reached.
     */
    public c_2 billingClient;
    /**
     * Owned purchases loaded by the setup callback, null before that query runs. Its list a is
     * appended to by purchase updates and read by the adapter, item taps, Back and
     * finishWithPurchaseResult. While it or its list is null, Back behaves normally and no result
     * is returned.
     */
    public v.a_2 purchasesResult;

    /**
     * Non-empty once assigned; these identifiers are the items whose details are queried after
     * setup.
     */
    public String skus[];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(logTag, "onCreate(savedInstanceState = " + savedInstanceState + ")");

        setContentView(ResourceIds.activity_in_app_purchase);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Without a non-empty "sku" array there is nothing to list, so the activity stays open
        // with no overlay, no billing client and no callbacks.
        if ((getIntent() == null) || (getIntent().getStringArrayExtra("sku") == null) || (getIntent().getStringArrayExtra("sku").length == 0)) {
            Log.e(logTag, "Invalid arguments : getIntent().getStringArrayExtra(\"sku\")");
            return;
        }
        skus = getIntent().getStringArrayExtra("sku");

        if (billingClient == null) {
            // Show the progress overlay on top of this activity's content
            ProgressView.activity = this;
            Context context = ProgressView.activity;
            if (ProgressView.instance == null) {
                ProgressView.instance = new ProgressView(context.getApplicationContext());
                ProgressView.instance.setVisibility(View.INVISIBLE);
                ProgressView.instance.setAlpha(0.0F);
            }
            // A visible overlay is taken as already attached and is not added a second time;
            // otherwise it is attached to this activity's content root and faded from its current
            // alpha to 1 over 300 ms. It stays up until a callback calls ProgressView.hide().
            if (ProgressView.instance.getVisibility() == View.VISIBLE) {
                Log.d(ProgressView.TAG, "show : already shown.");
            } else {
                ((ViewGroup) ProgressView.activity.findViewById(android.R.id.content)).addView(ProgressView.instance);
                RelativeLayout progressView = ProgressView.instance;
                ObjectAnimator animator = ObjectAnimator.ofFloat(progressView, "alpha", new float[]{progressView.getAlpha(), 1.0F});
                animator.setDuration(300L);
                animator.addListener(new ProgressShowListener());
                animator.start();
            }

            // The activity is passed both as the context and as the listener whose callbacks are
            // overridden below.
            billingClient = new p(this, 0, 0, true, this);
            Log.i(logTag, "BillingClient.startConnection");

            // Connect to the billing service
            p client = (p) billingClient;
            // A live connection skips binding and hands u.j straight to the setup callback a(t),
            // still inside onCreate.
            if (client.a()) {
                b.a.a.b.a_2.b("BillingClient", "Service connection is valid. No need to re-initialize.");
                a(u.j);
            } else {
                // The client's a field is its connection state: the logged messages treat 1 as
                // connecting and 3 as closed, and any other value starts a new connection.
                int clientState = client.a;
                if (clientState == 1) {
                    b.a.a.b.a_2.c("BillingClient", "Client is already in the process of connecting to billing service.");
                    a(u.c);
                } else if (clientState == 3) {
                    b.a.a.b.a_2.c("BillingClient", "Client was already closed and can't be reused. Please create another instance.");
                    a(u.k);
                } else {
                    // Set to connecting before binding and reset to 0 below if no bind succeeds,
                    // so a later attempt is not blocked by a stale state.
                    client.a = 1;
                    b.a.a.a.b_2 broadcastManager = client.d;
                    b.a.a.a.b_2.a_2 receiver = broadcastManager.b_4;
                    Context managerContext = broadcastManager.a;
                    IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    // The receiver's b_4 flag records that it has been registered, so repeated
                    // setups do not register it twice with the same context.
                    if (!receiver.b_4) {
                        managerContext.registerReceiver(receiver, filter);
                        receiver.b_4 = true;
                    }
                    b.a.a.b.a_2.b("BillingClient", "Starting in-app billing setup.");
                    // Stored in client.i because bindService below takes it as the
                    // ServiceConnection.
                    client.i = client.new a_2(this, null);
                    Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                    serviceIntent.setPackage("com.android.vending");
                    // Only the first resolved service is tried, and only if it belongs to
                    // com.android.vending and names a class; a null or empty result, a missing
                    // service info, or another package all fall through to the unavailable path.
                    List<ResolveInfo> services = client.e.getPackageManager().queryIntentServices(serviceIntent, 0);
                    if (services != null && !services.isEmpty()) {
                        ResolveInfo resolveInfo = services.get(0);
                        ServiceInfo serviceInfo = resolveInfo.serviceInfo;
                        if (serviceInfo != null) {
                            String packageName = serviceInfo.packageName;
                            String className = resolveInfo.serviceInfo.name;
                            if ("com.android.vending".equals(packageName) && className != null) {
                                ComponentName component = new ComponentName(packageName, className);
                                Intent explicitIntent = new Intent(serviceIntent);
                                explicitIntent.setComponent(component);
                                explicitIntent.putExtra("playBillingLibraryVersion", client.b_4);
                                // Flag 1 is Context.BIND_AUTO_CREATE. Only a successful bind
                                // returns here; a refused bind logs and falls through to the reset
                                // below like the other failures.
                                if (client.e.bindService(explicitIntent, client.i, 1)) {
                                    b.a.a.b.a_2.b("BillingClient", "Service was bonded successfully.");
                                    return;
                                }
                                b.a.a.b.a_2.c("BillingClient", "Connection to Billing service is blocked.");
                            } else {
                                b.a.a.b.a_2.c("BillingClient", "The device doesn't have valid Play Store.");
                            }
                        }
                    }
                    client.a = 0;
                    b.a.a.b.a_2.b("BillingClient", "Billing service unavailable on device.");
                    // Passes u.b_4 synchronously to the setup callback a(t).
                    a(u.b_4);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up returns the loaded purchases as the result before the default menu handling runs.
        if (item.getItemId() == android.R.id.home) {
            finishWithPurchaseResult();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Once purchases are loaded, Back returns them as the result; before that the default
        // handling finishes the activity without RESULT_OK.
        if ((purchasesResult != null) && (purchasesResult.a != null)) {
            finishWithPurchaseResult();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(logTag, "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(logTag, "onResume");
    }

    /**
     * Puts the identifiers (purchase.a()) of the entries that isPurchased accepts into a "sku"
     * extra, the same name the caller used for its request. For example, owned A and pending B
     * give ["A"]. If purchases were never loaded, it finishes without setting a result.
     */
    public final void finishWithPurchaseResult() {
        if ((purchasesResult != null) && (purchasesResult.a != null)) {
            Intent intent = new Intent(getApplicationContext(), InAppPurchaseActivity.class);
            List<String> skusList = new ArrayList<>();
            for (v purchase : purchasesResult.a) {
                if (isPurchased(purchase)) {
                    skusList.add(purchase.a());
                }
            }
            intent.putExtra("sku", skusList.toArray(new String[0]));
            Log.d(logTag, "finishWithPurchaseResult: Finishing with setResult(RESULT_OK, " + AppUtils.intentToString(intent) + ")");
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Null counts as not purchased. Example: purchaseState 0, or a missing state that defaults to
     * 1, maps to 1 and returns true; purchaseState 4 maps to 2 and returns false.
     */
    public static boolean isPurchased(v purchase) {
        // A raw purchase state of 4 is pending (2), anything else counts as purchased (1)
        return (purchase != null) && ((purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2) == 1);
    }

    /**
     * On code 0 with a list, each purchased entry is appended to purchasesResult, but only if the
     * owned query produced a list. Each such entry opens its own confirmation dialog, so two
     * purchases show two dialogs, while pending entries are skipped silently. Code 1 shows a
     * cancelled dialog. Any other code, including 0 with a null list, shows the code in an error
     * dialog that leaves the activity open.
     */
    @Override
    public void b(t billingResult, List<v> purchases) {
        Log.i(logTag, "onPurchasesUpdated: BillingResult.getResponseCode() = " + getResponseCodeName(billingResult.a) + ", BillingResult.getDebugMessage() = " + billingResult.b + ", purchases = " + purchases);
        if (billingResult.a == 0 && purchases != null) {
            for (v purchase : purchases) {
                if (isPurchased(purchase)) {
                    if ((purchasesResult != null) && (purchasesResult.a != null)) {
                        purchasesResult.a.add(purchase);
                    }
                    AlertDialogFragment dialogFragment = new AlertDialogFragment(getString(Strings.Confirm));
                    dialogFragment.message = getString(Strings.Premium_features_unlocked);
                    dialogFragment.positiveText = getString(android.R.string.ok);
                    dialogFragment.positiveListener = null;
                    // invalidateViews makes the adapter rebind its rows, so the purchased marker
                    // appears for the item just added to purchasesResult.
                    dialogFragment.dismissListener = dialog -> {
                        ListView listView = (ListView) findViewById(Id.listView);
                        listView.invalidateViews();
                    };
                    dialogFragment.showWhenResumed(getSupportFragmentManager(), "confirm", this);
                }
            }
        } else if (billingResult.a == 1) {
            AlertDialogFragment dialogFragment = new AlertDialogFragment(getString(Strings.Canceled));
            dialogFragment.message = getString(Strings.Operation_canceled);
            dialogFragment.positiveText = getString(android.R.string.ok);
            dialogFragment.positiveListener = null;
            dialogFragment.showWhenResumed(getSupportFragmentManager(), "canceled", this);
        } else {
            Log.e(logTag, "onPurchasesUpdated: BillingResult.getResponseCode() = " + getResponseCodeName(billingResult.a) + ", BillingResult.getDebugMessage() = " + billingResult.b + ", purchases = " + purchases);
            AlertDialogFragment dialogFragment = new AlertDialogFragment(getString(Strings.Error));
            dialogFragment.message = getString(Strings.Error_occurred_code, billingResult.a);
            dialogFragment.positiveText = getString(android.R.string.ok);
            dialogFragment.positiveListener = null;
            dialogFragment.showWhenResumed(getSupportFragmentManager(), "error", this);
        }
    }

    /**
     * On code 0, this first loads the owned in-app purchases synchronously and then starts the
     * asynchronous detail query; the overlay stays up until the detail callback or the disconnect
     * callback hides it. Any other code hides the overlay and shows an error that finishes the
     * activity when dismissed.
     */
    @Override
    public void a(t billingResult) {
        Log.i(logTag, "onBillingSetupFinished: BillingResult.getResponseCode() = " + getResponseCodeName(billingResult.a) + ", BillingResult.getDebugMessage() = " + billingResult.b);
        if (billingResult.a == 0) {
            // Query the owned in-app purchases
            p client = (p) billingClient;
            v.a_2 result;
            // If the connection is not live, the result carries u.k and a null list, which leaves
            // Back and finishWithPurchaseResult without purchases to return.
            if (!client.a()) {
                result = new v.a_2(u.k, null);
            } else if (TextUtils.isEmpty("inapp")) {
                b.a.a.b.a_2.c("BillingClient", "Please provide a valid SKU type.");
                result = new v.a_2(u.e, null);
            } else {
                // Blocks the calling thread for up to 5000 ms. A timeout or cancellation becomes
                // u.l and any other exception u.g, each with a null purchase list.
                Future future = client.a(new b.a.a.a.l(client, "inapp"), 5000L, null);
                try {
                    result = (v.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
                } catch (TimeoutException | CancellationException e1) {
                    result = new v.a_2(u.l, null);
                } catch (Exception e1) {
                    result = new v.a_2(u.g, null);
                }
            }
            purchasesResult = result;
            // The b field of the result holds the response result and a holds the purchase list,
            // which may be null.
            Log.i(logTag, "onBillingSetupFinished: PurchasesResult.getResponseCode() = " + getResponseCodeName(purchasesResult.b.a));
            Log.i(logTag, "onBillingSetupFinished: PurchasesResult.getPurchasesList() = " + purchasesResult.a);
            List<String> skuList = Arrays.asList(skus);
            // A separate resizable copy is passed on, since Arrays.asList only wraps skus and
            // cannot grow.
            ArrayList<String> sk = new ArrayList<>(skuList);

            // Query the details of the requested SKUs
            p skuClient = (p) billingClient;
            if (!skuClient.a()) {
                // Goes straight to the detail callback with a null list; whatever the code, that
                // callback hides the overlay and shows a dialog that finishes the activity.
                a(u.k, null);
            } else if (TextUtils.isEmpty("inapp")) {
                b.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU type can't be empty.");
                a(u.e, null);
            } else {
                // The query runs asynchronously with a 30000 ms limit, and this activity is passed
                // to both e and f.
                skuClient.a(new e(skuClient, "inapp", sk, this), 30000L, new f(skuClient, this));
            }
        } else {
            // Hides the overlay shown in onCreate before the error dialog appears.
            ProgressView.hide();
            AlertDialogFragment dialogFragment = new AlertDialogFragment(getString(Strings.Error));
            dialogFragment.message = getString(Strings.Error_occurred_code, billingResult.a);
            dialogFragment.positiveText = getString(android.R.string.ok);
            dialogFragment.positiveListener = null;
            dialogFragment.dismissListener = dialog -> finish();
            dialogFragment.showWhenResumed(getSupportFragmentManager(), "error", this);
        }
    }

    /**
     * Used only for log lines. For example, 7 gives "ITEM_ALREADY_OWNED", and an unlisted code
     * such as 9 gives "unknown".
     */
    public static String getResponseCodeName(int responseCode) {
        String responseCodeName;
        switch (responseCode) {
            case -1:
                responseCodeName = "SERVICE_DISCONNECTED";
                break;
            case 0:
                responseCodeName = "OK";
                break;
            case 1:
                responseCodeName = "USER_CANCELED";
                break;
            case 2:
                responseCodeName = "SERVICE_UNAVAILABLE";
                break;
            case 3:
                responseCodeName = "BILLING_UNAVAILABLE";
                break;
            case 4:
                responseCodeName = "ITEM_UNAVAILABLE";
                break;
            case 5:
                responseCodeName = "DEVELOPER_ERROR";
                break;
            case 6:
                responseCodeName = "ERROR";
                break;
            case 7:
                responseCodeName = "ITEM_ALREADY_OWNED";
                break;
            case 8:
                responseCodeName = "ITEM_NOT_OWNED";
                break;
            case -2:
                responseCodeName = "FEATURE_NOT_SUPPORTED";
                break;
            case -3:
                responseCodeName = "SERVICE_TIMEOUT";
                break;
            default:
                responseCodeName = "unknown";
                break;
        }
        return responseCodeName;
    }

    /**
     * Hides the overlay first, so every outcome ends the loading started in onCreate. Code 0 with
     * no items shows a non-cancelable No_item dialog, and any other code shows an error dialog;
     * both finish the activity when dismissed.
     */
    @Override
    public void a(t billingResult, List<x> skuDetailsList) {
        Log.i(logTag, "onSkuDetailsResponse: BillingResult.getResponseCode() = " + getResponseCodeName(billingResult.a) + ", BillingResult.getDebugMessage() = " + billingResult.b + ", skuDetailsList = " + skuDetailsList);
        ProgressView.hide();
        if (billingResult.a == 0) {
            if ((skuDetailsList == null) || skuDetailsList.isEmpty()) {
                AlertDialogFragment dialogFragment = new AlertDialogFragment(getString(Strings.Error));
                dialogFragment.message = getString(Strings.No_item);
                dialogFragment.positiveText = getString(android.R.string.ok);
                dialogFragment.positiveListener = null;
                dialogFragment.setCancelable(false);
                dialogFragment.dismissListener = dialog -> finish();
                dialogFragment.showWhenResumed(getSupportFragmentManager(), "error", this);
            } else {
                final ListView listView = (ListView) findViewById(Id.listView);
                // Resource ids of 0 are accepted because SkuAdapter.getView inflates its own row
                // layout and never uses them.
                listView.setAdapter(new SkuAdapter(this, 0, 0, skuDetailsList));
                listView.setOnItemClickListener((parent, view, position, id) -> {
                    Log.d(logTag, "onItemClick: position = " + position + ", id = " + id);
                    // The same skuDetailsList backs the adapter, so the tapped position indexes
                    // the item shown in that row.
                    final x skuDetails = skuDetailsList.get(position);
                    Log.i(logTag, "onItemClick: skuDetails = " + skuDetails);

                    // Checked against purchasesResult at tap time, so purchases added later by
                    // b(t, List<v>) also count as already bought.
                    if (isPurchased(getPurchase(purchasesResult, skuDetails))) {
                        AlertDialogFragment dialogFragment = new AlertDialogFragment(getString(Strings.Confirm));
                        dialogFragment.message = getString(Strings.Already_purchased);
                        dialogFragment.positiveText = getString(android.R.string.ok);
                        dialogFragment.positiveListener = null;
                        dialogFragment.showWhenResumed(getSupportFragmentManager(), "confirm", this);
                    } else {
                        AlertDialogFragment dialogFragment = new AlertDialogFragment(getString(Strings.Confirm));
                        dialogFragment.message = getString(Strings.Buy_this_item_question);
                        dialogFragment.positiveText = getString(android.R.string.ok);
                        dialogFragment.positiveListener = (dialog, which) -> {
                            // Only the details are set. The null b keeps isSkuUpdate false, and
                            // the false, null and 0 values keep the extra-params check from
                            // firing, so only a reward token can require client.l.
                            r billingParams = new r();
                            billingParams.a = skuDetails;
                            billingParams.b = null;
                            billingParams.c = null;
                            billingParams.d = false;
                            billingParams.e = 0;
                            billingParams.f = null;

                            // Launch the billing flow for the selected SKU
                            p client = (p) billingClient;
                            t responseCode;
                            // Every branch assigns responseCode, either before break launch or by
                            // falling through to the end of the block, so the log line after the
                            // block can always read it.
                            launch:
                            {
                                if (!client.a()) {
                                    responseCode = u.k;
                                    client.a(responseCode);
                                } else {
                                    x details = billingParams.a;
                                    String skuType = (details == null) ? null : details.b_4.optString("type");
                                    String sku = (details == null) ? null : details.a();
                                    boolean hasRewardToken = (details != null) && details.b_4.has("rewardToken");
                                    // The checks run in order: missing sku, missing type,
                                    // subscriptions without client.j, an update without client.k,
                                    // then extra params or a reward token without client.l. The
                                    // first check that fails decides the code, and the buy flow is
                                    // not started.
                                    if (sku == null) {
                                        b.a.a.b.a_2.c("BillingClient", "Please fix the input params. SKU can't be null.");
                                        responseCode = u.h;
                                        client.a(responseCode);
                                    } else if (skuType == null) {
                                        b.a.a.b.a_2.c("BillingClient", "Please fix the input params. SkuType can't be null.");
                                        responseCode = u.i;
                                        client.a(responseCode);
                                    } else if (skuType.equals("subs") && !client.j) {
                                        b.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions.");
                                        responseCode = u.m;
                                        client.a(responseCode);
                                    } else {
                                        boolean isSkuUpdate = billingParams.b != null;
                                        if (isSkuUpdate && !client.k) {
                                            b.a.a.b.a_2.c("BillingClient", "Current client doesn't support subscriptions update.");
                                            responseCode = u.n;
                                            client.a(responseCode);
                                        } else if ((billingParams.d || billingParams.c != null || billingParams.f != null || billingParams.e != 0) && !client.l) {
                                            b.a.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                                            responseCode = u.f;
                                            client.a(responseCode);
                                        } else if (hasRewardToken && !client.l) {
                                            b.a.a.b.a_2.c("BillingClient", "Current client doesn't support extra params for buy intent.");
                                            responseCode = u.f;
                                            client.a(responseCode);
                                        } else {
                                            b.a.a.b.a_2.b("BillingClient", "Constructing buy intent for " + sku + ", item type: " + skuType);
                                            Future future;
                                            // Here details is non-null, because null details leave
                                            // sku null and stop at the first check. The
                                            // skuDetailsToken is added only when non-empty, and
                                            // the child-directed and under-age values only when a
                                            // reward token exists and the value is non-zero.
                                            if (client.l) {
                                                Bundle extraParams = b.a.a.b.a_2.a(billingParams, client.m, client.n, client.b_4);
                                                if (!details.b().isEmpty()) {
                                                    extraParams.putString("skuDetailsToken", details.b());
                                                }
                                                if (hasRewardToken) {
                                                    extraParams.putString("rewardToken", details.b_4.optString("rewardToken"));
                                                    int childDirected = client.f;
                                                    if (childDirected != 0) {
                                                        extraParams.putInt("childDirected", childDirected);
                                                    }
                                                    int underAgeOfConsent = client.g;
                                                    if (underAgeOfConsent != 0) {
                                                        extraParams.putInt("underAgeOfConsent", underAgeOfConsent);
                                                    }
                                                }
                                                // For example, with client.m false and
                                                // billingParams.a() false, the version passed on is
                                                // 6; client.m alone selects 9.
                                                int apiVersion = client.m ? 9 : billingParams.a() ? 7 : 6;
                                                future = client.a(new i(client, apiVersion, sku, skuType, extraParams), 5000L, null);
                                            } else {
                                                // Without client.l, the update path (j) is taken
                                                // only when billingParams.b is set, which never
                                                // happens with the parameters built above, so k is
                                                // used.
                                                future = isSkuUpdate ? client.a(new b.a.a.a.j(client, billingParams, sku), 5000L, null)
                                                        : client.a(new k(client, sku, skuType), 5000L, null);
                                            }
                                            try {
                                                // Waits up to 5000 ms for the bundle. A non-zero
                                                // code in the bundle is wrapped with its debug
                                                // message, passed to client.d.a().b, and ends the
                                                // flow without starting any activity.
                                                Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                                int buyResponseCode = b.a.a.b.a_2.b(buyIntentBundle, "BillingClient");
                                                String debugMessage = b.a.a.b.a_2.a(buyIntentBundle, "BillingClient");
                                                if (buyResponseCode != 0) {
                                                    b.a.a.b.a_2.c("BillingClient", "Unable to buy item, Error response code: " + buyResponseCode);
                                                    t.a_2 resultBuilder = t.a();
                                                    resultBuilder.a = buyResponseCode;
                                                    resultBuilder.b = debugMessage;
                                                    responseCode = resultBuilder.a();
                                                    client.d.a().b(responseCode, null);
                                                    break launch;
                                                }
                                                // The checkout is started through
                                                // ProxyBillingActivity, which receives the client's
                                                // result receiver and the pending intent stored
                                                // under "BUY_INTENT".
                                                Intent intent = new Intent(InAppPurchaseActivity.this, ProxyBillingActivity.class);
                                                intent.putExtra("result_receiver", client.p_2);
                                                intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                                startActivity(intent);
                                            } catch (TimeoutException | CancellationException e1) {
                                                b.a.a.b.a_2.c("BillingClient", "Time out while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                                                responseCode = u.l;
                                                client.a(responseCode);
                                                break launch;
                                            } catch (Exception e1) {
                                                b.a.a.b.a_2.c("BillingClient", "Exception while launching billing flow: ; for sku: " + sku + "; try to reconnect");
                                                responseCode = u.k;
                                                client.a(responseCode);
                                                break launch;
                                            }
                                            // Assigned only after the proxy activity has been
                                            // started.
                                            responseCode = u.j;
                                        }
                                    }
                                }
                            }
                            // Failures in the buy flow are only logged here; no dialog is shown
                            // for them in this listener.
                            Log.i(logTag, "onClick: BillingResult.getResponseCode() = " + getResponseCodeName(responseCode.a) + ", BillingResult.getDebugMessage() = " + responseCode.b);
                        };
                        dialogFragment.negativeText = getString(android.R.string.cancel);
                        dialogFragment.negativeListener = null;
                        dialogFragment.showWhenResumed(getSupportFragmentManager(), "confirm", this);
                    }
                });
            }
        } else {
            AlertDialogFragment dialogFragment = new AlertDialogFragment(getString(Strings.Error));
            dialogFragment.message = getString(Strings.Error_occurred_code, billingResult.a);
            dialogFragment.positiveText = getString(android.R.string.ok);
            dialogFragment.positiveListener = null;
            dialogFragment.dismissListener = dialog -> finish();
            dialogFragment.showWhenResumed(getSupportFragmentManager(), "error", this);
        }
    }

    /**
     * Returns the first purchase whose identifier equals the details' productId, or null when
     * either argument or the list is null or nothing matches. For example, a purchase "A" matches
     * details whose productId is "A".
     */
    public static v getPurchase(v.a_2 purchasesResult, x skuDetails) {
        if ((purchasesResult != null) && (purchasesResult.a != null)) {
            for (v purchase : purchasesResult.a) {
                if ((purchase.a() != null) && (skuDetails != null) && purchase.a().equals(skuDetails.b_4.optString("productId"))) {
                    return purchase;
                }
            }
        }
        return null;
    }

    /**
     * Hides the overlay and shows an error that finishes the activity when dismissed, even if the
     * list was already shown.
     */
    @Override
    public void f() {
        Log.w(logTag, "onBillingServiceDisconnected()");
        ProgressView.hide();
        AlertDialogFragment dialogFragment = new AlertDialogFragment(getString(Strings.Error));
        dialogFragment.message = getString(Strings.Error_occurred);
        dialogFragment.positiveText = getString(android.R.string.ok);
        dialogFragment.positiveListener = null;
        dialogFragment.dismissListener = dialog -> finish();
        dialogFragment.showWhenResumed(getSupportFragmentManager(), "error", this);
    }

    /**
     * An inner class, so getView reads the activity's current purchasesResult each time a row is
     * bound.
     */
    class SkuAdapter extends ArrayAdapter<x> {

        public SkuAdapter(Context context, int resource, int textViewResourceId, List<x> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Reuses the recycled row when there is one and otherwise inflates the row layout
            // without a parent.
            if (convertView == null) {
                convertView = View.inflate(getContext(), ResourceIds.layout_sku, null);
            }

            x item = getItem(position);
            if (item != null) {
                ((TextView) convertView.findViewById(Id.title)).setText(item.b_4.optString("title"));
                ((TextView) convertView.findViewById(Id.description)).setText(item.b_4.optString("description"));
                ((TextView) convertView.findViewById(Id.price)).setText(item.b_4.optString("price"));
                // The purchased marker is shown only when a matching purchase passes isPurchased;
                // this line only ever makes it visible.
                if (isPurchased(getPurchase(purchasesResult, item))) {
                    convertView.findViewById(Id.purchased).setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }
    }

}
