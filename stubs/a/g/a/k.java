// Stand-in for NotificationCompatJellybean's action extras under a shrunk name.
package a.g.a;

import android.os.Bundle;
import android.util.SparseArray;

import java.util.List;

public class k {

    /** The actions' extras by action index, or null when no action has any. */
    public static SparseArray<Bundle> a(List<Bundle> actionExtras) {
        SparseArray<Bundle> byIndex = null;
        for (int index = 0; index < actionExtras.size(); index++) {
            Bundle extras = actionExtras.get(index);
            if (extras != null) {
                if (byIndex == null) {
                    byIndex = new SparseArray<>();
                }
                byIndex.put(index, extras);
            }
        }
        return byIndex;
    }
}
