// Stand-in for ResourcesCompat.getFont and NotificationCompat.getExtras under a shrunk name.
package a.b.a;

import android.app.Notification;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.res.ResourcesCompat;

public class C {

    public static Typeface a(Context context, int fontId) {
        return ResourcesCompat.getFont(context, fontId);
    }

    public static Bundle a(Notification notification) {
        return NotificationCompat.getExtras(notification);
    }
}
