// Stand-in for ContextCompat under its shrunk name.
package a.g.b;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

public class a_2 {

    /** startForegroundService */
    public static void a(Context context, Intent intent) {
        ContextCompat.startForegroundService(context, intent);
    }
}
