// Stand-in for the billing library's sku-details timeout callback (shrunk name f), as InAppPurchaseActivity calls it.
package b.a.a.a;

public class f implements Runnable {
    private final y listener;

    public f(p client, y listener) { this.listener = listener; }

    @Override public void run() { listener.a(u.l, null); }
}
