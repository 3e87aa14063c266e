// Stand-in for NotificationCompatBuilder under its shrunk name: makes the platform's
// Notification.Builder (a_5) from an i.
package a.g.a;

import android.app.Notification;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.List;

public class j {

    public final Notification.Builder a_5;
    public final i b;
    /** content, big content and heads-up views */
    public RemoteViews c;
    public RemoteViews d;
    public RemoteViews h;
    /** the actions' extras */
    public final List<Bundle> e = new ArrayList<>();
    public final Bundle f = new Bundle();
    /** group alert behaviour */
    public int g;

    @SuppressWarnings("deprecation")
    public j(i builder) {
        b = builder;
        Notification notification = builder.M;
        a_5 = (Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(builder.context, builder.H)
                : new Notification.Builder(builder.context))
                .setWhen(notification.when)
                .setSmallIcon(notification.icon)
                .setContentTitle(builder.d)
                .setContentText(builder.e)
                .setContentIntent(builder.f)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        c = builder.E;
    }

    /** Drops sound and vibration from a group's silent notification. */
    @SuppressWarnings("deprecation")
    public void a(Notification notification) {
        notification.sound = null;
        notification.vibrate = null;
        notification.defaults &= ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
    }
}
