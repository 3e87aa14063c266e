// Stand-in for the billing library's BillingResult (shrunk name t), as InAppPurchaseActivity calls it.
package b.a.a.a;

public class t {
    public int a;     // response code
    public String b;  // debug message

    public static a_2 a() { return new a_2(); }

    static t of(int code, String message) {
        a_2 builder = a();
        builder.a = code;
        builder.b = message;
        return builder.a();
    }

    // Builder.
    public static class a_2 {
        public int a;
        public String b = "";

        public t a() {
            t res = new t();
            res.a = a;
            res.b = b;
            return res;
        }
    }
}
