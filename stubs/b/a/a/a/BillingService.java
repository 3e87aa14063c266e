// Stand-in for the app store's in-app billing service interface that the billing library's client talks to.
package b.a.a.a;

import android.os.Bundle;
import android.os.IInterface;

public interface BillingService extends IInterface {
    String DESCRIPTOR = "com.android.vending.billing.InAppBillingService";

    int isBillingSupported(int apiVersion, String packageName, String type);

    // -> RESPONSE_CODE, INAPP_PURCHASE_DATA_LIST, INAPP_DATA_SIGNATURE_LIST
    Bundle getPurchases(int apiVersion, String packageName, String type);

    // skus: ITEM_ID_LIST -> RESPONSE_CODE, DETAILS_LIST
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus);

    // -> RESPONSE_CODE, BUY_INTENT, maybe DEBUG_MESSAGE
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, Bundle extraParams);
}
