// Stand-in for the billing library's SkuDetailsResponseListener (shrunk name y), as InAppPurchaseActivity calls it.
package b.a.a.a;

import java.util.List;

public interface y {
    void a(t result, List<x> details);
}
