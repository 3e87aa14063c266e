// Stand-in for the billing library's subscription-update buy-intent task (shrunk name j), as InAppPurchaseActivity calls it.
package b.a.a.a;

import android.os.Bundle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

public class j implements Callable<Bundle> {
    private final p client;
    private final r params;
    private final String sku;

    public j(p client, r params, String sku) {
        this.client = client; this.params = params; this.sku = sku;
    }

    @Override public Bundle call() {
        Bundle extra = new Bundle();
        extra.putStringArrayList("skusToReplace", new ArrayList<>(Collections.singletonList(params.b)));
        return client.service.getBuyIntent(5, client.e.getPackageName(), sku, "subs", extra);
    }
}
