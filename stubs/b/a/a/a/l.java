// Stand-in for the billing library's query-purchases task (shrunk name l), as InAppPurchaseActivity calls it.
package b.a.a.a;

import android.os.Bundle;
import org.json.JSONException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class l implements Callable<v.a_2> {
    private final p client;
    private final String type;

    public l(p client, String type) { this.client = client; this.type = type; }

    @Override public v.a_2 call() {
        // Makes one call only; the billing library keeps calling while INAPP_CONTINUATION_TOKEN
        // returns a further page.
        Bundle bundle = client.service.getPurchases(3, client.e.getPackageName(), type);
        t result = t.of(b.a.a.b.a_2.b(bundle, "BillingClient"), b.a.a.b.a_2.a(bundle, "BillingClient"));
        if (result.a != 0) return new v.a_2(result, null);
        try {
            List<v> purchases = v.fromBundle(bundle);
            return new v.a_2(u.j, purchases != null ? purchases : new ArrayList<>());
        } catch (JSONException ex) {
            b.a.a.b.a_2.c("BillingClient", "Got an exception trying to decode the purchase: " + ex);
            return new v.a_2(u.g, null);
        }
    }
}
