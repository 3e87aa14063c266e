// Stand-in for the billing library's BillingFlowParams (shrunk name r), as InAppPurchaseActivity calls it.
package b.a.a.a;

public class r {
    public x a;         // item to buy
    public String b;    // old sku to replace
    public String c;    // account id
    public boolean d;   // vr purchase flow
    public int e;       // replace proration mode
    public String f;    // developer id

    public boolean a() { return d; }
}
