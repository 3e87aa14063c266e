// Stand-in for NotificationCompat.Builder under its shrunk name: the fields MainService fills,
// which j hands to the platform's Notification.Builder.
package a.g.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

public class i {

    public final Context context;
    /** the notification whose icon and flags are set directly */
    public final Notification M = new Notification();
    /** title and text */
    public CharSequence d;
    public CharSequence e;
    /** content intent */
    public PendingIntent f;
    /** channel id */
    public String H;
    /** custom content view */
    public RemoteViews E;

    public i(Context context, String channelId) {
        this.context = context;
        H = channelId;
        M.when = System.currentTimeMillis();
    }

    /** limitCharSequenceLength */
    public static CharSequence a(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }
}
