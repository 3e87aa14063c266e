// Stand-in for AppCompat's AlertController under the name the app imports: only its params (a_2),
// which l.a_2 fills and hands to the real AlertDialog.Builder.
package a.b.a;

import android.content.DialogInterface;
import android.view.View;

public class AlertController {

    public static class a_2 {
        /** title */
        public CharSequence f;
        /** message */
        public CharSequence h;
        /** positive button text and listener */
        public CharSequence i;
        public DialogInterface.OnClickListener k;
        /** negative button text and listener */
        public CharSequence l;
        public DialogInterface.OnClickListener n;
        /** cancel listener */
        public DialogInterface.OnCancelListener s;
        /** custom view, its layout id when there is no view, and whether its spacing is set */
        public View z;
        public int y;
        public boolean E;
    }
}
