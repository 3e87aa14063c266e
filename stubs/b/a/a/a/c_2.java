// Stand-in for the billing library's BillingClient base type (shrunk name c_2), as InAppPurchaseActivity calls it.
package b.a.a.a;

public abstract class c_2 {
}
