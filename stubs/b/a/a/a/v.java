// Stand-in for the billing library's Purchase (shrunk name v), as InAppPurchaseActivity calls it.
package b.a.a.a;

import android.os.Bundle;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.List;

public class v {
    private final String json;
    public JSONObject c;

    public v(String json, String signature) throws JSONException {
        this.json = json;
        c = new JSONObject(json);
    }

    public String a() { return c.optString("productId"); }

    @Override public String toString() { return "Purchase. Json: " + json; }

    // Purchases a service bundle carries (list form, else single form); null if it carries none.
    static List<v> fromBundle(Bundle bundle) throws JSONException {
        if (bundle == null) return null;
        ArrayList<String> data = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        ArrayList<String> signatures = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        String single = bundle.getString("INAPP_PURCHASE_DATA");
        if (data == null && single == null) return null;
        List<v> list = new ArrayList<>();
        if (data == null) list.add(new v(single, bundle.getString("INAPP_DATA_SIGNATURE")));
        else for (int n = 0; n < data.size(); n++) list.add(new v(data.get(n), signatures != null && n < signatures.size() ? signatures.get(n) : null));
        return list;
    }

    // PurchasesResult.
    public static class a_2 {
        public List<v> a;
        public t b;

        public a_2(t result, List<v> list) { b = result; a = list; }
    }
}
