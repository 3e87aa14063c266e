// Stand-in for the billing library's canned BillingResults (shrunk name u), as InAppPurchaseActivity calls them.
package b.a.a.a;

/**
 * Shared fixed results built once through t.of; several reuse code 5 or -2 and differ only by
 * message.
 */
public final class u {
    public static final t j = t.of(0, "");
    public static final t b_4 = t.of(3, "Billing service unavailable on device.");
    public static final t k = t.of(-1, "Service connection is disconnected.");
    public static final t l = t.of(-3, "Timeout communicating with service.");
    public static final t g = t.of(6, "An internal error occurred.");
    public static final t c = t.of(5, "Client is already in the process of connecting to billing service.");
    public static final t e = t.of(5, "Please provide a valid SKU type.");
    public static final t h = t.of(5, "SKU can't be null.");
    public static final t i = t.of(5, "SKU type can't be null.");
    public static final t f = t.of(-2, "Client does not support extra params.");
    public static final t m = t.of(-2, "Client does not support subscriptions.");
    public static final t n = t.of(-2, "Client does not support subscriptions update.");
}
