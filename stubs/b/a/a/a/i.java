// Stand-in for the billing library's buy-intent-with-extra-params task (shrunk name i), as InAppPurchaseActivity calls it.
package b.a.a.a;

import android.os.Bundle;
import java.util.concurrent.Callable;

public class i implements Callable<Bundle> {
    private final p client;
    private final int apiVersion;
    private final String sku, type;
    private final Bundle extraParams;

    public i(p client, int apiVersion, String sku, String type, Bundle extraParams) {
        this.client = client; this.apiVersion = apiVersion; this.sku = sku; this.type = type; this.extraParams = extraParams;
    }

    @Override public Bundle call() {
        return client.service.getBuyIntent(apiVersion, client.e.getPackageName(), sku, type, extraParams);
    }
}
