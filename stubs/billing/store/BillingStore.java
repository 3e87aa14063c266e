// Plain stand-in for the device's app store billing service. Nothing registers it on the device, so there the
// purchase screen reports billing unavailable; tests register it as the store's bound billing service.
package billing.store;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import b.a.a.a.BillingService;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class BillingStore extends Binder implements BillingService {
    private final Context context;
    private final Map<String, String> items = new LinkedHashMap<>();  // sku -> details JSON
    private final Map<String, String> owned = new LinkedHashMap<>();  // sku -> purchase JSON

    public BillingStore(Context context) {
        this.context = context;
        attachInterface(this, DESCRIPTOR);
    }

    public void addItem(String sku, String title, String description, String price) {
        items.put(sku, json("productId", sku, "type", "inapp", "title", title, "description", description,
                "price", price, "skuDetailsToken", "details-" + sku));
    }

    public void addOwnedPurchase(String sku) {
        owned.put(sku, json("productId", sku, "purchaseState", 0, "purchaseToken", "purchase-" + sku));
    }

    private static String json(Object... keysAndValues) {
        try {
            JSONObject object = new JSONObject();
            for (int n = 0; n < keysAndValues.length; n += 2) object.put((String) keysAndValues[n], keysAndValues[n + 1]);
            return object.toString();
        } catch (JSONException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    @Override public IBinder asBinder() { return this; }

    /**
     * Ignores package and type, so subscriptions report as supported although this store sells and
     * lists only inapp items.
     */
    @Override public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && apiVersion <= 9 ? 0 : 3;
    }

    @Override public Bundle getPurchases(int apiVersion, String packageName, String type) {
        boolean inapp = "inapp".equals(type);  // every item this store sells is "inapp"
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", 0);
        out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(inapp ? owned.values() : Collections.emptyList()));
        // Every signature is an empty string, where the store's service returns a signature for
        // each purchase's data.
        out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(inapp ? owned.size() : 0, "")));
        return out;
    }

    @Override public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle out = new Bundle();
        ArrayList<String> ids = skus == null ? null : skus.getStringArrayList("ITEM_ID_LIST");
        if (ids == null) return error(out, 5, "ITEM_ID_LIST is missing.");  // DEVELOPER_ERROR
        ArrayList<String> details = new ArrayList<>();
        for (String id : ids) if (items.containsKey(id) && "inapp".equals(type)) details.add(items.get(id));
        out.putInt("RESPONSE_CODE", 0);
        out.putStringArrayList("DETAILS_LIST", details);
        return out;
    }

    /**
     * apiVersion, type and extraParams go unread, so a subs request or a skusToReplace list gets
     * the same intent as a plain inapp purchase.
     */
    @Override public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, Bundle extraParams) {
        Bundle out = new Bundle();
        if (!items.containsKey(sku)) return error(out, 4, "Item is not available: " + sku);  // ITEM_UNAVAILABLE
        if (owned.containsKey(sku)) return error(out, 7, "Item is already owned: " + sku);  // ITEM_ALREADY_OWNED
        // The store's own purchase screen; nothing here grants the purchase.
        Intent purchase = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
        out.putInt("RESPONSE_CODE", 0);
        out.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return out;
    }

    private static Bundle error(Bundle out, int code, String message) {
        out.putInt("RESPONSE_CODE", code);
        out.putString("DEBUG_MESSAGE", message);
        return out;
    }
}
