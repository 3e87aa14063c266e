// Stand-in for the billing library's PurchasesUpdatedListener (shrunk name w), as InAppPurchaseActivity calls it.
package b.a.a.a;

import java.util.List;

public interface w {
    void b(t result, List<v> purchases);
}
