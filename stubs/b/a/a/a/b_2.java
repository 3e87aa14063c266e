// Stand-in for the billing library's purchases-updated broadcast manager (shrunk name b_2), as InAppPurchaseActivity calls it.
package b.a.a.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import org.json.JSONException;

public class b_2 {
    private static final String TAG = "BillingBroadcastManager";
    public Context a;
    public a_2 b_4;
    private final w listener;

    public b_2(Context context, w listener) {
        a = context;
        this.listener = listener;
        b_4 = new a_2();
    }

    public w a() { return listener; }

    // Hands a purchase result bundle to the listener; fallbackCode applies when it carries no RESPONSE_CODE.
    void deliver(int fallbackCode, Bundle extras) {
        t result = t.of(extras != null && extras.containsKey("RESPONSE_CODE") ? b.a.a.b.a_2.b(extras, TAG) : fallbackCode,
                b.a.a.b.a_2.a(extras, TAG));
        try {
            listener.b(result, v.fromBundle(extras));
        } catch (JSONException ex) {
            b.a.a.b.a_2.c(TAG, "Got an exception trying to decode the purchase: " + ex);
            listener.b(u.g, null);
        }
    }

    public class a_2 extends BroadcastReceiver {
        public boolean b_4;  // registered

        @Override public void onReceive(Context context, Intent intent) {
            if ("com.android.vending.billing.PURCHASES_UPDATED".equals(intent.getAction())) {
                deliver(b.a.a.b.a_2.b(intent.getExtras(), TAG), intent.getExtras());
            }
        }
    }
}
