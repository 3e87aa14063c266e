// Stand-in for the billing library's logging and bundle helper (shrunk name b.a.a.b.a_2), as InAppPurchaseActivity calls it.
package b.a.a.b;

import android.os.Bundle;
import android.util.Log;
import b.a.a.a.r;
import java.util.ArrayList;
import java.util.Collections;

public final class a_2 {
    public static void b(String tag, String msg) { Log.i(tag, msg); }

    public static void c(String tag, String msg) { Log.w(tag, msg); }

    // Debug message of a service response ("" if none).
    public static String a(Bundle bundle, String tag) {
        Object message = bundle == null ? null : bundle.get("DEBUG_MESSAGE");
        return message == null ? "" : message.toString();
    }

    // Response code of a service response (Integer or Long; absent means OK).
    public static int b(Bundle bundle, String tag) {
        if (bundle == null) {
            c(tag, "Unexpected null bundle received!");
            return 6;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) return 0;
        if (code instanceof Integer || code instanceof Long) return ((Number) code).intValue();
        c(tag, "Unexpected type for bundle response code: " + code.getClass().getName());
        return 6;
    }

    // Extra buy-intent params: the library version and only the fields that are set (apiV8 adds nothing).
    public static Bundle a(r params, boolean apiV9, boolean apiV8, String libraryVersion) {
        Bundle extra = new Bundle();
        extra.putString("playBillingLibraryVersion", libraryVersion);
        if (params.b != null) extra.putStringArrayList("skusToReplace", new ArrayList<>(Collections.singletonList(params.b)));
        if (params.c != null) extra.putString("accountId", params.c);
        if (params.d) extra.putBoolean("vr", true);
        if (params.e != 0) extra.putInt("prorationMode", params.e);
        if (params.f != null) extra.putString("developerId", params.f);
        if (apiV9) extra.putBoolean("enablePendingPurchases", true);
        return extra;
    }
}
