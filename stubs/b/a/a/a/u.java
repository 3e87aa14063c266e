// Stand-in for the billing library's canned BillingResults (shrunk name u), as InAppPurchaseActivity calls them.
package b.a.a.a;

public final class u {
    public static final t j = of(0, "");
    public static final t b_4 = of(3, "Billing service unavailable on device.");
    public static final t k = of(-1, "Service connection is disconnected.");
    public static final t l = of(-3, "Timeout communicating with service.");
    public static final t g = of(6, "An internal error occurred.");
    public static final t c = of(5, "Client is already in the process of connecting to billing service.");
    public static final t e = of(5, "Please provide a valid SKU type.");
    public static final t h = of(5, "SKU can't be null.");
    public static final t i = of(5, "SKU type can't be null.");
    public static final t f = of(-2, "Client does not support extra params.");
    public static final t m = of(-2, "Client does not support subscriptions.");
    public static final t n = of(-2, "Client does not support subscriptions update.");

    private static t of(int code, String message) {
        t.a_2 builder = t.a();
        builder.a = code;
        builder.b = message;
        return builder.a();
    }
}
