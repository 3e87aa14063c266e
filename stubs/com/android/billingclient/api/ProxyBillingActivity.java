// Stand-in for the billing library's ProxyBillingActivity, as InAppPurchaseActivity calls it: runs the store's
// BUY_INTENT and sends the outcome to the client's "result_receiver".
package com.android.billingclient.api;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

/**
 * onCreate starts the BUY_INTENT only on a fresh launch. A failure to start it, or
 * onActivityResult for REQUEST_CODE, passes a response code and the extras through send to the
 * caller's receiver, and the activity then finishes.
 */
public class ProxyBillingActivity extends Activity {
    private static final String TAG = "ProxyBillingActivity";
    private static final int REQUEST_CODE = 100;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;  // recreated: the purchase flow is already running
        PendingIntent buyIntent = getIntent().getParcelableExtra("BUY_INTENT");
        try {
            startIntentSenderForResult(buyIntent.getIntentSender(), REQUEST_CODE, new Intent(), 0, 0, 0);
        } catch (Exception ex) {  // SendIntentException, or no BUY_INTENT
            b.a.a.b.a_2.c(TAG, "Got exception while trying to start a purchase flow: " + ex);
            send(6, null);
            finish();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            Bundle extras = data == null ? null : data.getExtras();
            boolean hasCode = extras != null && extras.containsKey("RESPONSE_CODE");
            send(hasCode ? b.a.a.b.a_2.b(extras, TAG) : resultCode == RESULT_CANCELED ? 1 : 6, extras);  // USER_CANCELED / ERROR
        }
        finish();
    }

    private void send(int code, Bundle extras) {
        ResultReceiver receiver = getIntent().getParcelableExtra("result_receiver");
        if (receiver != null) receiver.send(code, extras);
        else b.a.a.b.a_2.c(TAG, "No result_receiver for response code " + code);
    }
}
