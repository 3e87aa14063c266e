// Stand-in for the billing library's plain buy-intent task (shrunk name k), as InAppPurchaseActivity calls it.
package b.a.a.a;

import android.os.Bundle;
import java.util.concurrent.Callable;

public class k implements Callable<Bundle> {
    private final p client;
    private final String sku, type;

    public k(p client, String sku, String type) {
        this.client = client; this.sku = sku; this.type = type;
    }

    @Override public Bundle call() {
        return client.service.getBuyIntent(3, client.e.getPackageName(), sku, type, null);
    }
}
