// Stand-in for the billing library's SkuDetails (shrunk name x), as InAppPurchaseActivity calls it.
package b.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class x {
    private final String json;
    public JSONObject b_4;

    public x(String json) throws JSONException {
        this.json = json;
        b_4 = new JSONObject(json);
    }

    public String a() { return b_4.optString("productId"); }

    public String b() { return b_4.optString("skuDetailsToken"); }

    @Override public String toString() { return "SkuDetails: " + json; }
}
