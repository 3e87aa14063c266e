// Stand-in for the billing library's BillingClientStateListener (shrunk name q), as InAppPurchaseActivity calls it.
package b.a.a.a;

public interface q {
    void a(t result);  // setup finished

    void f();  // service disconnected
}
