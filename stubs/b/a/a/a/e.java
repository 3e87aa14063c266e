// Stand-in for the billing library's query-sku-details task (shrunk name e), as InAppPurchaseActivity calls it.
package b.a.a.a;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class e implements Callable<Void> {
    private final p client;
    private final String type;
    private final ArrayList<String> skus;
    private final y listener;

    public e(p client, String type, ArrayList<String> skus, y listener) {
        this.client = client; this.type = type; this.skus = skus; this.listener = listener;
    }

    @Override public Void call() {
        t result;
        List<x> details = null;
        try {
            Bundle request = new Bundle();
            // Sends every SKU in one request; the billing library splits the list into requests of
            // at most 20 SKUs.
            request.putStringArrayList("ITEM_ID_LIST", skus);
            Bundle bundle = client.service.getSkuDetails(3, client.e.getPackageName(), type, request);
            result = t.of(b.a.a.b.a_2.b(bundle, "BillingClient"), b.a.a.b.a_2.a(bundle, "BillingClient"));
            if (result.a == 0) {
                details = new ArrayList<>();
                ArrayList<String> list = bundle.getStringArrayList("DETAILS_LIST");
                if (list != null) for (String json : list) details.add(new x(json));
            }
        } catch (Exception ex) {
            b.a.a.b.a_2.c("BillingClient", "querySkuDetails got an exception: " + ex);
            result = u.g;
            details = null;
        }
        if (Thread.currentThread().isInterrupted()) return null;  // timed out: f has already reported
        t finalResult = result;
        List<x> finalDetails = details;
        new Handler(Looper.getMainLooper()).post(() -> listener.a(finalResult, finalDetails));
        return null;
    }
}
